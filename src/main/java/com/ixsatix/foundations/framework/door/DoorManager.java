package com.ixsatix.foundations.framework.door;

import java.util.HashMap;
import java.util.Map;

/**
 * Feature switches by name. A switch nobody has set yet is created with the caller's default and
 * kept, so later reads of the same name agree.
 */
public class DoorManager {

    private static final DoorManager INSTANCE = new DoorManager();

    private final Map<String, DoorBean> doors = new HashMap<>();

    private DoorManager() {
    }

    public static DoorManager getInstance() {
        return INSTANCE;
    }

    public synchronized DoorBean getDoor(String name, boolean defaultEnabled) {
        DoorBean door = doors.get(name);
        if (door == null) {
            door = new DoorBean(name, defaultEnabled);
            doors.put(name, door);
        }
        return door;
    }
}
