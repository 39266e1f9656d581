// Stands in for the Easemob chat SDK's command body (com.easemob.chat.CmdMessageBody): a pass-through action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
