package com.ixsatix.foundations.framework.door;

/**
 * A feature switch ("door"): its name and whether it is open.
 */
public class DoorBean {
    public String name;
    public boolean enabled;

    public DoorBean(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
