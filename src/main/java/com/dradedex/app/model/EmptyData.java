/*
 * Result whose parse reads no keys from the JSON object it is given, so parsing changes none of
 * its state.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class EmptyData extends BaseResult {
    @Override
    protected void parse(JSONObject jsonObject) {

    }
}
