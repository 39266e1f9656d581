/*
 * Inherits all Meizu push handling from UmengMeizuPushReceiver and adds nothing.
 */
package com.dradedex.app.receiver;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuTestReceiver extends UmengMeizuPushReceiver {
}
