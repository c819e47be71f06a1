// Replaces the speech engine's EventListener: a plain stand-in; the real engine is a device and cloud service.
package com.baidu.speech;

/**
 * Receives the events of an EventManager.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
