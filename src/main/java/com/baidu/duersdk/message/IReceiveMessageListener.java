/*
 * Callback that hands a received message to the listener as a string.
 */
package com.baidu.duersdk.message;

public interface IReceiveMessageListener {

    public void messageReceive(String message);
}
