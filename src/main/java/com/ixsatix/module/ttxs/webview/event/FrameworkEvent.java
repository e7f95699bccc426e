/*
 * Marker event type that adds nothing to the fields or behavior of BaseEvent.
 */
package com.ixsatix.module.ttxs.webview.event;

import com.ixsatix.foundations.framework.event.BaseEvent;

public class FrameworkEvent extends BaseEvent {
}
