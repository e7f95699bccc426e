/*
 * Presenter for the watermark properties, with no members of its own.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

class WatermarkPropertyAdapter extends WatermarkPropertyContract.WatermarkPropertyPresenter {
}
