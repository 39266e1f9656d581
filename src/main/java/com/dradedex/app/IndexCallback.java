/*
 * Callback that reports one selected integer index to its implementer.
 */
package com.dradedex.app;

public interface IndexCallback {
    void onIndexSelected(int index);
}
