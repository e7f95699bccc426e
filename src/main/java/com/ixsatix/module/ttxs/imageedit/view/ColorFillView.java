/*
 * A color swatch view that fills a rounded rectangle or a circle with one color. It can outline
 * the shape and can draw a diagonal "forbidden" slash from bottom-left to top-right. XML
 * attributes set the defaults, and onSizeChanged records the size and builds the drawing
 * rectangle. setColor derives the fill, border and slash flags from a hex string, and onDraw
 * paints them in that order: fill, border, then slash.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;

public class ColorFillView extends View {

    private Paint fillPaint;
    private Paint borderPaint;

    private RectF rect;

    private int viewWidth;
    private int viewHeight;

    /**
     * A third of the corner radius, e.g. 4px for a 12px radius; it pulls both slash ends in from
     * the corners. It is set once from the XML radius.
     */
    private float forbiddenLineInset;

    //颜色 - 主色调
    private int fillColor;

    //是否显示边框
    private boolean showBorder;
    //边框颜色
    private int borderColor;

    //框线宽
    private float lineWidth;

    //禁止线颜色
    private int forbiddenLineColor;
    //显示禁止线
    private boolean showForbiddenLine;

    //背景颜色圆角 - 默认4dp
    private float cornerRadius;

    //是否为圆形
    private boolean isCircle;

    public ColorFillView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ColorFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ColorFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        fillPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFilterBitmap(true);
        borderPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorFillView);
        fillColor = typedArray.getColor(R.styleable.ColorFillView_colorFillView_color, 0);
        showBorder = typedArray.getBoolean(R.styleable.ColorFillView_colorFillView_showBorder, true);
        borderColor = typedArray.getColor(R.styleable.ColorFillView_colorFillView_borderColor, ColorJsonKt.parseColor("#99A0AA"));
        forbiddenLineColor = typedArray.getColor(R.styleable.ColorFillView_colorFillView_forbiddenLineColor, ColorJsonKt.parseColor("#E81C3F"));
        showForbiddenLine = typedArray.getBoolean(R.styleable.ColorFillView_colorFillView_showForbiddenLine, false);
        // The defaults are 4dp for the corner radius and 1dp for the line width, converted with
        // the application context.
        cornerRadius = typedArray.getDimension(R.styleable.ColorFillView_colorFillView_borderCornerSize, DensityUtils.dp2px(IxsatixApplication.getContext(), 4.0F));
        forbiddenLineInset = cornerRadius / 3f;
        lineWidth = typedArray.getDimension(R.styleable.ColorFillView_colorFillView_lineWidth, DensityUtils.dp2px(IxsatixApplication.getContext(), 1.0F));
        isCircle = typedArray.getBoolean(R.styleable.ColorFillView_colorFillView_isCircle, false);
        typedArray.recycle();
        initPaints();
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill color is reapplied on every draw because setColor changes only the field.
        fillPaint.setColor(fillColor);
        if (isCircle) {
            float radius = Math.min(viewWidth * 0.5f, viewHeight * 0.5f);
            canvas.drawCircle(viewWidth * 0.5f, viewHeight * 0.5f, radius, fillPaint);
            if (showBorder) {
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(lineWidth);
                canvas.drawCircle(viewWidth * 0.5f, viewHeight * 0.5f, radius, borderPaint);
            }
        } else {
            // rect is inset by half the line width, so the centered border stroke lies fully
            // inside the view.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            if (showBorder) {
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(lineWidth);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }
        }
        if (showForbiddenLine) {
            borderPaint.setColor(forbiddenLineColor);
            borderPaint.setStrokeWidth(lineWidth);
            // Slash endpoints on a 40x40 view with a 2px line and a 4px inset run from (5, 35) to
            // (35, 5).
            float inset = lineWidth / 2f;
            canvas.drawLine(inset + forbiddenLineInset, viewHeight - forbiddenLineInset - inset, viewWidth - forbiddenLineInset - inset,
                    forbiddenLineInset + inset, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        float lineInset = lineWidth / 2f;
        // Insets every side by half the line width, e.g. a 1px line on a 40x40 view gives
        // 0.5..39.5.
        rect.set(0f + lineInset, 0f + lineInset, w - lineInset, h - lineInset);
    }

    /**
     * 设置颜色
     *
     * @param color 颜色，以 # 开头
     */
    public void setColor(String color) {
        // Null, empty, non-'#' strings and values that parse to exactly Color.TRANSPARENT (0) all
        // show as "no color": a transparent fill with a border and the slash. Any other color
        // hides the slash and shows the border only for opaque white, so a white swatch still has
        // an outline.
        if (TextUtils.isEmpty(color) || !color.startsWith("#") || ColorJsonKt.parseColor(color) == Color.TRANSPARENT) {
            fillColor = Color.TRANSPARENT;
            showForbiddenLine = true;
            showBorder = true;
        } else {
            fillColor = ColorJsonKt.parseColor(color);
            showForbiddenLine = false;
            showBorder = fillColor == Color.WHITE;
        }
        // postInvalidate lets this setter be called off the UI thread.
        postInvalidate();
    }
}
