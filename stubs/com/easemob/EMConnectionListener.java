// Stands in for the Easemob chat SDK's connection listener (com.easemob.EMConnectionListener).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
