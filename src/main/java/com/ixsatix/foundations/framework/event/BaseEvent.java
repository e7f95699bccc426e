package com.ixsatix.foundations.framework.event;

/**
 * Base type of the events posted on the default EventBus; carries no data of its own.
 */
public class BaseEvent {
}
