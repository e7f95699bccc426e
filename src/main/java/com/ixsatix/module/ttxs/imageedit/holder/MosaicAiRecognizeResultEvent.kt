/*
 * Event carrying the background URL from an AI mosaic recognition; the URL may be null.
 */
package com.ixsatix.module.ttxs.imageedit.holder

data class MosaicAiRecognizeResultEvent(val bgUrl: String?)
