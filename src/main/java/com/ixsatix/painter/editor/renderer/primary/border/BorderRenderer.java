/*
 * Draws a solid-colour border as separate straight lines along any of the four sides of a content
 * rect, with each side chosen by a direction list. setInfo caches the content inset, colour and
 * stroke width into the inherited paint, so it must run again whenever the properties change. draw
 * reads the remaining sizes at paint time.
 */
package com.ixsatix.painter.editor.renderer.primary.border;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.ixsatix.painter.core.render.properties.border.BorderProperties;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BorderInfo;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;

import java.util.List;

public class BorderRenderer extends BasePrimaryRender {
    private BorderProperties mInfo;
    /**
     * Offset of the content area for the current mode; its left and top are the origin the lines
     * are placed from.
     */
    private RectF mContentInset;

    public BorderRenderer(boolean isGenerate, BorderProperties info) {
        super(isGenerate);
        setInfo(info);
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        String type = mInfo.getBorderInfo().getType();
        switch (type) {
            case "color":
                drawColor(canvas);
                break;
            case "gradient":
                drawGradient();
                break;
            case "image":
                drawImage();
                break;
            default:
                break;
        }
    }

    private void drawGradient() {
    }

    private void drawImage() {
    }

    private void drawColor(CanvasWrapper canvas) {
        // Sets a canvas-wide draw filter that adds anti-alias and bitmap filtering to later paints
        // on this canvas too.
        canvas.getDelegate().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        BorderInfo borderInfo = mInfo.getBorderInfo();
        boolean isGenerate = isGenerate();
        float strokeWidth = getStrokeWidth();
        // Half the stroke width; lines are inset by it so the whole stroke stays inside the
        // content rect. Example: a stroke of 4 gives radius 2, so the top line sits at top + 2 and
        // covers top to top + 4.
        float radius = strokeWidth / 2f;
        List<Integer> direction = borderInfo.getDirection();
        // A missing or empty list means no sides are drawn.
        if (direction == null || direction.size() == 0) {
            return;
        }
        // Indexes 0 to 3 map to top, right, bottom and left; a zero entry skips that side, and
        // indexes past 3 are ignored.
        for (int i = 0; i < direction.size(); i++) {
            if (direction.get(i) == 0) {
                continue;
            }
            switch (i) {
                // Example for the top side: left 10, width 100 and radius 2 give a line from x 12
                // to x 108 at y top + 2.
                case 0:
                    //draw top
                    canvas.getDelegate().drawLine(mContentInset.left + radius
                            , mContentInset.top + radius
                            , mContentInset.left + mInfo.getWidthByMode(isGenerate) - radius
                            , mContentInset.top + radius
                            , mPaint);
                    break;
                case 1:
                    //draw right
                    canvas.getDelegate().drawLine(mContentInset.left + mInfo.getWidthByMode(isGenerate) - radius
                            , mContentInset.top + radius
                            , mContentInset.left + mInfo.getWidthByMode(isGenerate) - radius
                            , mContentInset.top + mInfo.getHeightByMode(isGenerate) - radius
                            , mPaint);
                    break;
                case 2:
                    //draw bottom
                    canvas.getDelegate().drawLine(mContentInset.left + radius
                            , mContentInset.top + mInfo.getHeightByMode(isGenerate) - radius
                            , mContentInset.left + mInfo.getWidthByMode(isGenerate) - radius
                            , mContentInset.top + mInfo.getHeightByMode(isGenerate) - radius
                            , mPaint);
                    break;
                case 3:
                    //draw left
                    canvas.getDelegate().drawLine(mContentInset.left + radius
                            , mContentInset.top + radius
                            , mContentInset.left + radius
                            , mContentInset.top + mInfo.getHeightByMode(isGenerate) - radius
                            , mPaint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Generate mode uses the raw border width; otherwise it is multiplied by the global scale, so
     * width 3 at scale 2 gives 6.
     */
    private float getStrokeWidth() {
        if (mIsGenerate) {
            return mInfo.getBorderInfo().getWidth();
        } else {
            float globalScale = mInfo.getGlobalScale();
            return mInfo.getBorderInfo().getWidth() * globalScale;
        }
    }

    public void setInfo(BorderProperties info) {
        this.mInfo = info;
        mContentInset = info.getContentInset(isGenerate());
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        BorderInfo borderInfo = mInfo.getBorderInfo();
        // The colour string goes through an RGBA-to-ARGB conversion before it is parsed into the
        // paint colour.
        mPaint.setColor(Integer.valueOf(ColorConverter.parseHexColor(ColorConverter.convertRGBA2ARGB(borderInfo.getColor()))));
        // The paint's width is set here, while draw recomputes the same value for the inset
        // radius.
        mPaint.setStrokeWidth(getStrokeWidth());
    }
}
