// Stands in for Getui's push manager (com.igexin.sdk.PushManager): initialize starts the app's push service,
// registerPushIntentService names the service that receives messages; with no Getui server here, a message is
// started on that service directly (see GTIntentService).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        context.startService(new Intent(context, userPushService));
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> service) {
    }
}
