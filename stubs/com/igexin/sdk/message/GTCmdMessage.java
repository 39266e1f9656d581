// Stands in for Getui's command result (com.igexin.sdk.message.GTCmdMessage) given to onReceiveCommandResult.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
