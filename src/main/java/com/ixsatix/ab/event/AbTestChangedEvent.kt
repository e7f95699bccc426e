package com.ixsatix.ab.event

/**
 * Posted on EventBus when fetched A/B data changes the variants: bit 1 for event variants, bit 2
 * for URL variants.
 */
class AbTestChangedEvent(val changed: Int)
