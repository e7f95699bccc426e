/*
 * Subclass that start() launches on devices DeviceUtils reports as pads.
 */
package com.ixsatix.module.ttxs.photoedit.activitys.matting;

public class MattingTransferPadActivity extends MattingTransferActivity {
}
