// Replaces the speech engine's EventManagerFactory: a plain stand-in that makes the stand-in
// EventManager and remembers the last one made for each name, so tests can reach it.
package com.baidu.speech;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventManagerFactory {

    private static final Map<String, EventManager> lastCreated = new HashMap<>();

    public static EventManager create(Context context, String name) {
        return create(context, name, false);
    }

    /**
     * Gives an engine for "asr" (recognition), "wp" (wake-up) or "slot" (word lists), and null for
     * any other name. The stand-in needs neither the context nor the flag.
     */
    public static EventManager create(Context context, String name, boolean flag) {
        if (!"asr".equals(name) && !"wp".equals(name) && !"slot".equals(name)) {
            return null;
        }
        EventManager manager = new EventManager();
        synchronized (lastCreated) {
            lastCreated.put(name, manager);
        }
        return manager;
    }

    /**
     * The engine that create made last for this name, or null.
     */
    public static EventManager getLastCreated(String name) {
        synchronized (lastCreated) {
            return lastCreated.get(name);
        }
    }
}
