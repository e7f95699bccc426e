/*
 * Finds QR finder patterns in a bitmap and shows a help dialog when scanning fails. decodeQrCode
 * runs detection on the bitmap and, while nothing is found, replaces the bitmap with a
 * high-contrast copy and checks again, for up to three rounds. Detection binarizes the bitmap with
 * a global histogram and runs a finder-pattern detector, turning any exception into a null result.
 */
package com.ixsatix.module.tools.base.photo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.tdc.BinaryBitmap;
import com.evrinia.daydaytobusiness.tdc.RGBLuminanceSource;
import com.evrinia.daydaytobusiness.tdc.common.GlobalHistogramBinarizer;
import com.evrinia.daydaytobusiness.tdc.detector.FinderPatternDetector;
import com.evrinia.daydaytobusiness.tdc.detector.FinderPatternInfo;
import com.evrinia.daydaytobusiness.util.WindowDialog;

import java.util.List;

public class QrCodeDecoder {

    public static List<FinderPatternInfo> decodeQrCode(Bitmap bitmap) {
        List<FinderPatternInfo> finderPatternInfos = null;
        // A round can detect twice, on the current bitmap and on its high-contrast copy. The next
        // round starts by detecting on that same enhanced bitmap, and the loop stops at the first
        // non-empty result from that opening check.
        int i = 3;
        while (i > 0) {
            i--;
            finderPatternInfos = detectQrPatterns(bitmap);
            if (finderPatternInfos != null && finderPatternInfos.size() != 0) {
                break;
            } else {
                // A new processor is built each time rather than the shared instance; each round
                // applies contrast on top of the previous round's output.
                bitmap = new ImageFilterProcessor(IxsatixApplication.getApplication()).applyHighContrast(bitmap);
                finderPatternInfos = detectQrPatterns(bitmap);
            }
        }
        // May be null or empty when no patterns were found.
        return finderPatternInfos;
    }

    public static void showQrFailDialog(Activity activity) {
        showFailDialog(activity);
    }

    /**
     * 检测二维码范围
     *
     * @return 二维码范围
     */
    private static List<FinderPatternInfo> detectQrPatterns(Bitmap sourceBitmap) {
        // A null or recycled bitmap yields null instead of an exception.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        List<FinderPatternInfo> finderPatternInfos = null;
        RGBLuminanceSource source = new RGBLuminanceSource(sourceBitmap);
        BinaryBitmap learnBinaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        try {
            finderPatternInfos = new FinderPatternDetector(learnBinaryBitmap.getBlackMatrix(), null).findPatterns(null);
        } catch (Exception e) {
            // Detection errors are printed and reported as null, the same as finding no patterns.
            e.printStackTrace();
        }
        return finderPatternInfos;
    }

    /**
     * Reuses the update-version dialog layout with QR failure texts. The help button closes the
     * dialog and opens the help URL from resources through the platform bridge; the cancel button
     * only closes it.
     */
    private static void showFailDialog(Activity activity) {
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_update_version, null);
        WindowDialog windowDialog = new WindowDialog(activity, inflate);
        TextView tvUpdateTitle = inflate.findViewById(R.id.tv_update_title);
        tvUpdateTitle.setText(R.string.tool_qrcode_failed_dialog_title);
        TextView tvUpdate = inflate.findViewById(R.id.tv_update);
        tvUpdate.setText(R.string.tool_qrcode_failed_dialog_help);
        tvUpdate.setOnClickListener(v -> {
            windowDialog.dismiss();
            String url = activity.getResources().getString(R.string.tool_qrcode_failed_help);
            ShadowManager.getPlatformBridge().startOfflineQrcodeFailWebPage(activity, url);
        });
        TextView tvCancel = inflate.findViewById(R.id.tv_cancle);
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(v -> windowDialog.dismiss());
        windowDialog.show();
    }
}
