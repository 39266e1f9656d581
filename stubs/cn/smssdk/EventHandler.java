// Stands in for SMSSDK's event handler (cn.smssdk.EventHandler): afterEvent hears each request's result.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
