package com.baidu.speech;

/**
 * Stand-in for the wake-word engine's listener (an outside SDK): receives the engine's events by name,
 * with their JSON params.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
