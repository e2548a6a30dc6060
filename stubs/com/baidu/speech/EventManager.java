package com.baidu.speech;

/**
 * Stand-in for the wake-word engine (an outside SDK): commands go in through send, events come back
 * to the registered listeners.
 */
public interface EventManager {
    void registerListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
