// Stands in for SMSSDK's pre-send hook (cn.smssdk.OnSendMessageHandler): returning true cancels the send.
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
