package org.bradalix.engine;

/**
 * Stand-in for the game engine: reads the last message its native side (stubs/native/engine.c)
 * received from EvtHelper.
 */
public class Engine {
    static {
        System.loadLibrary("engine");
    }

    public static native String lastMessage();
}
