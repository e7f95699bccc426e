/*
 * Style tab presenter that adds nothing to its contract base.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

class WatermarkStyleEditor extends WatermarkEditStyleContract.Presenter {
}
