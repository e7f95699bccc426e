package com.evrinia.daydaytobusiness.tdc.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.multi.qrcode.detector.MultiDetector;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds every QR code in a black-and-white image (zxing's multi detector) and gives the finder
 * patterns of each.
 */
public class FinderPatternDetector {
    private final BitMatrix image;
    private final ResultPointCallback callback;

    public FinderPatternDetector(BitMatrix image, ResultPointCallback callback) {
        this.image = image;
        this.callback = callback;
    }

    /** Throws NotFoundException when the image holds no QR code. */
    public List<FinderPatternInfo> findPatterns(Map<DecodeHintType, ?> hints) throws NotFoundException {
        Map<DecodeHintType, Object> allHints = new EnumMap<>(DecodeHintType.class);
        if (hints != null) {
            allHints.putAll(hints);
        }
        if (callback != null) {
            allHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
        }
        List<FinderPatternInfo> patterns = new ArrayList<>();
        for (DetectorResult result : new MultiDetector(image).detectMulti(allHints)) {
            // A QR code's points are its bottom-left, top-left and top-right finder patterns.
            ResultPoint[] points = result.getPoints();
            patterns.add(new FinderPatternInfo((FinderPattern) points[0], (FinderPattern) points[1], (FinderPattern) points[2]));
        }
        return patterns;
    }
}
