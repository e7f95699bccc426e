/*
 * Describes a child-fragment change by a url, a payload map and an event type, where 1 marks add
 * and 2 marks remove. Equality looks only at the type and the url, and toString prints all three
 * fields inside braces.
 */
package com.ixsatix.foundations.framework.event;

import android.text.TextUtils;

import java.util.HashMap;

public class ChildFragmentHost {
    private String url;
    private SerializableMap map = new SerializableMap(new HashMap<String, Object>());

    /**
     * Stays 0 after the no-argument constructor, which is neither add nor remove until
     * markAddEvent or markRemoveEvent runs.
     */
    private int eventType; // 1 - Add,  2 - Remove

    public ChildFragmentHost() {

    }

    public ChildFragmentHost(int eventType) {
        this.eventType = eventType;
    }

    public String getUrl() {
        return url;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    protected StringBuilder buildDescription() {
        StringBuilder stringBuilder = new StringBuilder()
                .append("FragmentChangeEvent")
                .append(": { ")
                .append(" url ").append(url)
                .append(" map ").append(map == null ? "" : map.toString())
                .append(" eventType ").append(eventType);
        // Returned without a closing brace; toString appends it, so overriders can add more fields
        // first.
        return stringBuilder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof ChildFragmentHost) {
            ChildFragmentHost host = (ChildFragmentHost) obj;
            // The map is ignored here. TextUtils.equals treats two null urls as equal, so two
            // fresh hosts with the same type compare equal.
            if (getEventType() == host.getEventType()
                    && TextUtils.equals(getUrl(), host.getUrl())) {
                return true;
            }
        }

        return false;
    }

    public boolean isRemoveEvent() {
        // True only for type 2; both 0 and 1 count as not removing.
        return eventType == 2;
    }

    public void markAddEvent() {
        setEventType(1);
    }

    public void markRemoveEvent() {
        setEventType(2);
    }

    @Override
    public String toString() {
        return buildDescription().append(" }").toString();
    }
}
