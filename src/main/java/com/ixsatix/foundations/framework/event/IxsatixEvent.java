package com.ixsatix.foundations.framework.event;

/**
 * The event the base activity and fragment subscribe to on the default EventBus (EventBus needs
 * one subscriber method on every registered object); carries no data.
 */
public class IxsatixEvent {
}
