// Stands in for the Easemob chat SDK's state (com.easemob.chat.EMChat): signed in or not (see EMChatManager.login).
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();
    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser() != null;
    }

    /** The app is ready for incoming messages; none come in on this device, so there is nothing to start. */
    public void setAppInited() {
    }
}
