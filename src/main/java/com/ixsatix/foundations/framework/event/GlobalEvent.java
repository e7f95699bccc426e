/*
 * Carries no data; only its type distinguishes it from other events.
 */
package com.ixsatix.foundations.framework.event;

public class GlobalEvent {
}
