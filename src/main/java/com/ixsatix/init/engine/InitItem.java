/*
 * One startup-list entry with a component path, delay, thread and process flags, debug-only flag,
 * priority and timing name. Each field is a plain value with a getter and a setter.
 */
package com.ixsatix.init.engine;

/**
 * One entry of the startup list: the component class, when (initTiming) and how it runs.
 * Parsed from the list's JSON by field name.
 */
public class InitItem {

    private String path;
    private long delay;
    private boolean background;
    /**
     * Defaults to true, unlike the other flags, so an entry allows child processes unless set
     * otherwise.
     */
    private boolean inChildProcess = true;
    /**
     * The flags background and onlyInDebug start false, while delay and priority start at 0.
     */
    private boolean onlyInDebug;
    private int priority;
    /**
     * Null when never set.
     */
    private String initTiming;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public long getDelay() { return delay; }
    public void setDelay(long delay) { this.delay = delay; }

    public boolean isBackground() { return background; }
    public void setBackground(boolean background) { this.background = background; }

    public boolean isInChildProcess() { return inChildProcess; }
    public void setInChildProcess(boolean inChildProcess) { this.inChildProcess = inChildProcess; }

    public boolean isOnlyInDebug() { return onlyInDebug; }
    public void setOnlyInDebug(boolean onlyInDebug) { this.onlyInDebug = onlyInDebug; }

    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }

    public String getInitTiming() { return initTiming; }
    public void setInitTiming(String initTiming) { this.initTiming = initTiming; }
}
