/*
 * Holds an event id, a name and string parameters. EventBuilder fills in a fresh instance and
 * returns that same instance from build.
 */
package com.ixsatix.focobranch.shadow;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class CustomEvent {
    private String eventId;
    private String eventName;
    private HashMap<String, String> params;

    public CustomEvent() {
        params = new HashMap<>();
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getEventName() {
        return this.eventName;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller show up in the event.
     */
    public Map<String, String> getParams() {
        return this.params;
    }


    public static class EventBuilder {

        private CustomEvent customEvent;

        public EventBuilder(String eventId, String eventName) {
            this.customEvent = new CustomEvent();

            customEvent.eventId = eventId;
            customEvent.eventName = eventName;
        }

        /**
         * Merges into the existing params. When a key repeats, the later value replaces the
         * earlier one.
         */
        public EventBuilder addParams(Map<String, String> params) {

            customEvent.params.putAll(params);

            return this;
        }

        /**
         * Each call returns the same object, so addParams calls made after build still change it.
         */
        public CustomEvent build() {
            return customEvent;
        }

    }

}
