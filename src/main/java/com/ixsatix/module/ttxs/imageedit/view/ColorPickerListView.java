/*
 * Draws a grid of color swatches from hex strings and turns taps on them into color callbacks.
 * setColors fills the item list, onMeasure calls layoutItems to place every item and then sizes
 * the height for three rows, and onDraw paints each placed item according to its kind. Two marker
 * strings pick out special items: the DEFAULT_COLOR item shows a text label and reports the
 * default color, id or background URL, and the CUSTOM_DIALOG_COLOR item shows a sweep gradient and
 * opens a PSColorPickerDialog. selectedColor is state shared by the setters, the default-item
 * branch and selectColor, and it is handed to the dialog as its starting color. The item click
 * listener must be set for any tap to take effect, because onColorClick returns at once without
 * it.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.colorpicker.PSColorPickerDialog;
import com.ixsatix.module.ttxs.imageedit.util.ActivityUtils;
import com.ixsatix.module.ttxs.imageedit.util.PickerLayoutUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 颜色选择器列表视图 - 支持一次性计算所有元素布局
 */
public class ColorPickerListView extends View {

    /**
     * Marker value: a list entry exactly equal to this string is drawn as a gradient and opens the
     * picker dialog instead of acting as a plain color.
     */
    private final static String CUSTOM_DIALOG_COLOR = "#222222";
    /**
     * Marker value for the default item, which is drawn as a text label and reported through the
     * default callbacks rather than as a color.
     */
    private static final String DEFAULT_COLOR = "#111111";
    /**
     * Starting value of selectedColor until a setter or click replaces it.
     */
    private static final String WHITE_COLOR = "#FFFFFF";


    /**
     * Receives an RGBA string converted by ColorConverter, or the default background URL when one
     * is set.
     */
    public interface ColorItemClickListener {
        void onClick(String value);
    }

    /**
     * Called just before the picker dialog is built and shown.
     */
    public interface ColorPaletteClickListener {
        void OnColorPaletteClick();
    }

    // 点击默认颜色项时的回调
    public interface DefaultColorSetListener {
        /**
         * defaultId is whatever setDefaultColorId stored, so it is null if that setter was never
         * called.
         */
        void onDefaultClick( String defaultId);
    }


    /**
     * Null until setColors runs; list order gives the row-major position of each swatch.
     */
    private List<ColorItem> items;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint selectedPaint;
    private Paint textPaint;

    /**
     * Swatches per row; loadDimensions sets it from PickerLayoutUtils, and a later
     * setLineItemCount call takes effect at the next layoutItems.
     */
    private int lineItemCount;
    private float horizontalSpace;
    private float verticalSpace;
    private float cornerRadius;
    private float strokeWidth;
    private String strokeColor;
    private float selectedStrokeWidth;
    private float innerPadding; // 内边框距离边框的距离

    /**
     * Width of the default label, measured once and used to center the text horizontally.
     */
    private float textWidth;
    /**
     * Computed in layoutItems and zero until the first layout with a measured width.
     */
    private float itemSize;
    private float itemRadius; // 项目半径
    /**
     * Set to 3 in layoutItems, so items past three full rows never get a position and are skipped
     * by both drawing and hit testing.
     */
    private int rowCount;

    private ColorItemClickListener itemClickListener;
    private DefaultColorSetListener defaultColorSetListener;
    private ColorPaletteClickListener paletteClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private PSColorPickerDialog.OnDialogShowListener dialogShowListener;

    private FragmentManager fragmentManager;

    /**
     * The item whose selection state was last set by a tap; used to clear the old highlight on the
     * next tap.
     */
    private ColorItem selectedItem;
    private int customPanelHeight;
    private boolean alphaEnabled = true;
    private String selectedColor = WHITE_COLOR;  // 当前选中的颜色（ARGB）

    private String defaultARGBColor = null;
    private String defaultColorId = null;
    // 默认背景图地址；不为空时点击默认项回调该地址
    private String defaultBgUrl = null;

    /**
     * Stamped on every touch event and read only by the timing log in onColorClick.
     */
    private long lastClickTime;
    private GestureDetector gestureDetector;

    public ColorPickerListView(Context context) {
        super(context);
        initAttributes();
    }

    public ColorPickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public ColorPickerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes();
    }

    private void initAttributes() {
        // Renders this view into a software layer, so every draw below goes through a software
        // canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaints();
        initGestureDetector();

        // Runs after initPaints; innerPadding set here is only provisional because layoutItems
        // replaces it.
        loadDimensions();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ColorJsonKt.parseColor("#212832"));
        // Text size depends on the Activity found from this view.
        float textSize = PickerLayoutUtils.getDefaultTextSize(ActivityUtils.findActivity(this));
        textPaint.setTextSize(textSize);

        // A throwaway TextView supplies its default typeface, so the label uses the same face as
        // ordinary text views.
        TextView textView = new TextView(getContext());
        textPaint.setTypeface(textView.getTypeface());
        // Measured after size and typeface are set, because both change the measured width.
        textWidth = textPaint.measureText(getResources().getString(R.string.photo_edit_text_default_resource));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(ColorJsonKt.parseColor("#1D4AF3"));
        // Base 2dp width; drawSelectionBorder changes only its color.
        selectedPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2f));
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to go on and report the single
                // tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (items == null || items.isEmpty()) return true;

                RectF clickArea = new RectF();
                for (int index = 0; index < items.size(); index++) {
                    ColorItem item = items.get(index);
                    // Items past the third row have no position and cannot be hit.
                    if(item== null || item.position == null) continue;

                    // The hit area is the item's square bounds, side 2 * itemRadius.
                    clickArea.set( item.position.x - itemRadius,
                                    item.position.y - itemRadius,
                                    item.position.x + itemRadius,
                                    item.position.y + itemRadius
                    );

                    if (clickArea.contains(e.getX(), e.getY())) {
                        //已选中自定义，允许重复点击以选取，否则就不能再点选了
                        if (selectedItem == item && !CUSTOM_DIALOG_COLOR.equals(item.colorValue) && !DEFAULT_COLOR.equals(item.colorValue)) {
                            // Ignores a repeat tap on an already selected plain color, so its
                            // callback is not fired twice.
                            return true;
                        }

                        // The callback fires before the selection fields are updated.
                        onColorClick(item.colorValue);
                        if (selectedItem != null) {
                            selectedItem.selected = false;
                            // Repaints only the old item's square grown by selectedStrokeWidth on
                            // every side; with center (100, 50), radius 20 and stroke 3 the region
                            // is 77..123 by 27..73.
                            postInvalidate(
                                    (int)(selectedItem.position.x - itemRadius - selectedStrokeWidth),
                                    (int)(selectedItem.position.y - itemRadius - selectedStrokeWidth),
                                    (int)(selectedItem.position.x + itemRadius + selectedStrokeWidth),
                                    (int)(selectedItem.position.y + itemRadius + selectedStrokeWidth)
                            );
                        }
                        // Default and custom items can be marked selected, but drawSelectionBorder
                        // draws no border for them.
                        item.selected = true;
                        postInvalidate(
                                (int)(item.position.x - itemRadius - selectedStrokeWidth),
                                (int)(item.position.y - itemRadius - selectedStrokeWidth),
                                (int)(item.position.x + itemRadius + selectedStrokeWidth),
                                (int)(item.position.y + itemRadius + selectedStrokeWidth)
                        );
                        selectedItem = item;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Dispatches a tapped value by kind: default item, custom dialog item, or plain color.
     */
    private void onColorClick(String color) {
        if (itemClickListener == null) {
            return;
        }

        // The default branch never calls selectColor; it sets selectedColor itself below.
        if (DEFAULT_COLOR.equals(color)) {
            // 优先使用独立的默认颜色回调
            if (defaultColorSetListener != null) {
                defaultColorSetListener.onDefaultClick(defaultColorId);
            } else {
                // 未设置默认色回调时，回调默认颜色（RGBA）或背景图地址
                itemClickListener.onClick(getDefaultRGBAColorOrUrl());
            }

            // 有背景图地址时选中色为白色，否则为默认颜色
            if(!TextUtils.isEmpty(defaultBgUrl)){
                // Integer.toHexString gives the ARGB int in hex without zero padding, so an opaque
                // color yields eight digits after the "#".
                selectedColor = "#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                // Null if setDefaultARGBColor was never called.
                selectedColor = defaultARGBColor;
            }

        } else if (CUSTOM_DIALOG_COLOR.equals(color)) {
            if (paletteClickListener != null) {
                paletteClickListener.OnColorPaletteClick();
            }
            // The palette listener runs first, then the dialog is shown using fragmentManager.
            showColorPicker();
        } else {
            // Plain colors are stored and reported through selectColor.
            selectColor(color);
        }
        Log.d("woody", "onClick trigger time : " + (System.currentTimeMillis() - lastClickTime) + " ms");

    }


    /**
     * The shader is cleared first because drawGradientItem may have left a gradient on the shared
     * fillPaint.
     */
    private void drawDefaultText(Canvas canvas, ColorItem item) {

        fillPaint.setShader(null);
        fillPaint.setColor(ColorJsonKt.parseColor("#f6f7f9"));
        drawDefaultItemBackground(canvas, item);
        // Starting at center minus half the measured width centers the label horizontally.
        canvas.drawText(getResources().getString(R.string.photo_edit_text_default_resource), item.position.x - textWidth / 2, adjustTextY(item.position.y), textPaint);
    }

    /**
     * Fills the rounded background only when the item is the default marker.
     */
    private void drawDefaultItemBackground(Canvas canvas, ColorItem item) {
        if (DEFAULT_COLOR.equals(item.colorValue)) {
            canvas.drawRoundRect(item.bounds, cornerRadius, cornerRadius, fillPaint);
        }
    }

    /**
     * 计算文本的Y坐标以实现垂直居中
     */
    private float adjustTextY(float centerY) {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // top is negative and bottom positive, so with top -30 and bottom 8 the integer result is
        // (8 - 30) / 2 = -11 and the baseline falls at centerY + 11, centering the glyph box.
        return centerY - (fontMetrics.bottom + fontMetrics.top) / 2;
    }


    private void drawGradientItem(Canvas canvas, ColorItem item) {

        // The color array is loaded from resources and parsed again on every draw of this item.
        String[] colors = getResources().getStringArray(R.array.photo_edit_sweep_gradient_color);

        // 使用 int[] 代替 List<Integer> 避免装箱
        int[] colorArray = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colorArray[i] = ColorJsonKt.parseColor(colors[i]);
        }
        // Null positions spread the colors evenly around the item center.
        SweepGradient sweepGradient = new SweepGradient(item.position.x, item.position.y, colorArray, null); // 创建渐变对象
        // The shader stays on fillPaint afterwards, which is why the other branches reset it to
        // null.
        fillPaint.setShader(sweepGradient);
        canvas.drawRoundRect(item.bounds, cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * Draws a white square inset by half of innerPadding, then a blue rounded rect on the outer
     * bounds, for selected plain colors only.
     */
    private void drawSelectionBorder(Canvas canvas, ColorItem item) {
        if (!item.selected || DEFAULT_COLOR.equals(item.colorValue)  || CUSTOM_DIALOG_COLOR.equals(item.colorValue)) {
            return;
        }
        // 内层白色区域矩形
        RectF rect = new RectF(item.bounds);
        RectF rect1 = new RectF(item.bounds);
        selectedPaint.setColor(Color.WHITE); // 白色框
        // With itemSize 44, innerPadding is 4, so the white square sits 2px inside each edge.
        rect.inset(innerPadding/2, innerPadding/2); // 设置内边框距离外边框的距离
        canvas.drawRect(rect, selectedPaint);
        // Restores the blue color for the outer border after the white pass.
        selectedPaint.setColor(ColorJsonKt.parseColor("#1D4AF3")); // 设置蓝色框

        canvas.drawRoundRect(rect1, cornerRadius, cornerRadius, selectedPaint);
    }


    /**
     * Outlines only opaque white and default items with the thin gray stroke.
     */
    private void drawItemStroke(Canvas canvas, ColorItem item) {

        // 白色或默认项才绘制描边
        if (ColorJsonKt.parseColor(item.colorValue) == Color.WHITE || DEFAULT_COLOR.equals(item.colorValue)) {
            strokePaint.setColor(ColorJsonKt.parseColor(strokeColor));
            strokePaint.setStrokeWidth(strokeWidth);
            RectF rect = new RectF(item.bounds);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        }
    }

    /**
     * Pad devices use the separate pad spacing dimensions.
     */
    private void loadDimensions() {
        boolean isPad = TabletChecker.isPadDevice(ActivityUtils.findActivity(this));
        setLineItemCount(PickerLayoutUtils.getColumnCount(ActivityUtils.findActivity(this)));

        // Dimensions are read through the application's Resources rather than this view's context.
        Resources resources = IxsatixApplication.getApplication().getResources();
        horizontalSpace = resources.getDimensionPixelSize(isPad?R.dimen.image_mark_color_picker_item_horizontal_space_pad:R.dimen.image_mark_color_picker_item_horizontal_space);
        verticalSpace = resources.getDimensionPixelSize(isPad?R.dimen.image_mark_color_picker_item_vertical_space_pad:R.dimen.image_mark_color_picker_item_vertical_space);

        cornerRadius = DensityUtils.dpToPx(getContext(), 4f);
        strokeColor = "#E0E5EA";
        strokeWidth = DensityUtils.dpToPx(getContext(), 1f);
        selectedStrokeWidth = resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_selected_stroke_width);
        // Replaced with itemSize / 11 in layoutItems.
        innerPadding = DensityUtils.dpToPx(getContext(), 4f);
    }



    /**
     * Every condition must hold before drawing; it is false before setColors or before the first
     * layout with a width.
     */
    private boolean hasValidLayout() {
        return rowCount > 0 &&
                getMeasuredWidth() > 0 &&
                getMeasuredHeight() > 0 &&
                itemRadius > 0 &&
                items != null &&
                !items.isEmpty();
    }

    /**
     * A non-empty background URL takes precedence; otherwise the default ARGB color is converted
     * to RGBA.
     */
    private String getDefaultRGBAColorOrUrl(){
        if(!TextUtils.isEmpty(defaultBgUrl)){
            return defaultBgUrl;
        }

        return ColorConverter.convertARGB2RGBA(defaultARGBColor);
    }

    /**
     * Each call builds a new dialog; a color chosen there goes to selectColor, which stores it and
     * reports it as RGBA.
     */
    private void showColorPicker() {

        new PSColorPickerDialog()
                .setCustomPanelHeight(customPanelHeight)
                .setOnDialogShowListener(this::notifyDialogShow)
                .setOnDismissListener(this::onDialogDismiss)
                .setSelectedColor(selectedColor)
                .setAlphaEnabled(alphaEnabled)
                .setOnColorSelectedListener(this::selectColor)
                .show(fragmentManager);
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            // Passes null instead of the dialog, so listeners cannot use the argument.
            dismissListener.onDismiss(null);
        }
    }

    private void notifyDialogShow() {
        if (dialogShowListener != null) {
            dialogShowListener.onDialogShow();
        }
    }

    /**
     * 选中指定的颜色
     */
    private void selectColor(String color) {
        // Stores the ARGB value but reports it as RGBA; selectedItem and the highlight are not
        // changed here.
        selectedColor = color;

        if (itemClickListener != null)
            itemClickListener.onClick(ColorConverter.convertARGB2RGBA(color));
    }

    /**
     * 一次性计算所有元素的坐标和区域
     */
    public void layoutItems() {

        // Without items or a measured width it leaves positions unset and rowCount unchanged.
        if(items== null || items.isEmpty() || getMeasuredWidth() <=0) return;

        int itemCount = items.size();

        rowCount = 3;

        float contentWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        // Item width comes from PickerLayoutUtils given the width inside the horizontal padding.
        itemSize = PickerLayoutUtils.calcItemWidth(ActivityUtils.findActivity(this), contentWidth);

        // Border inset scales with the item; for example itemSize 44 gives innerPadding 4.
        this.innerPadding = (itemSize/11);
        itemRadius = itemSize / 2;

        int index = 0;
        for(int row=0; row<rowCount && index<itemCount; row++){
            // 计算结束索引
            int end = index + lineItemCount;
            if (end > itemCount) end = itemCount;

            // 当前行的起始位置
            float currentX = getPaddingStart();
            // Row centers step by diameter plus verticalSpace; with paddingTop 0, stroke 2, radius
            // 20 and spacing 10, row 1 centers at 0 + 2 + 20 * 3 + 10 = 72.
            float currentY = getPaddingTop() + selectedStrokeWidth + itemRadius * (1 + 2*row) + row * verticalSpace;

            // 计算当前行每个项目的位置
            for (int i = index; i < end; i++) {

                ColorItem item = items.get(i);

                // 第一个元素不需要加水平间距
                currentX += (i == index) ? (itemRadius + selectedStrokeWidth)  : ((itemRadius*2) + horizontalSpace);

                // 设置项目位置
                item.position = new PointF(currentX, currentY);

                // 计算项目边界
                item.bounds = new android.graphics.RectF(
                        currentX - itemRadius,
                        currentY - itemRadius,
                        currentX + itemRadius,
                        currentY + itemRadius
                );
            }
            // The next row starts where this one ended, and the outer loop stops once every item
            // is placed.
            index = end;
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        // Clears the flag on every item, then drops the reference and redraws the whole view.
        if (items != null && items.size() > 0) {
            Iterator<ColorItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                iterator.next().selected = false;
            }
        }
        selectedItem = null;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until layout and items are both in place.
        if (!hasValidLayout()) {
            return;
        }

        // 绘制所有可见项
        for (int i = 0, size = items.size(); i < size; i++) {
            ColorItem item = items.get(i);
            // Skips items that never received a position or have an empty value.
            if(item == null
                    || item.position==null
                    || TextUtils.isEmpty(item.colorValue))
                continue;

            //默认资源内容为一个文字+边框
            if (DEFAULT_COLOR.equals(item.colorValue)) {
                drawDefaultText(canvas, item);
            } else if (CUSTOM_DIALOG_COLOR.equals(item.colorValue)) {
                drawGradientItem(canvas, item);
            } else {
                //普通颜色项需要清空渐变项设置的shader，否则纯色填充无效
                fillPaint.setShader(null);
                fillPaint.setColor(ColorJsonKt.parseColor(item.colorValue));
                canvas.drawRoundRect(item.bounds, cornerRadius, cornerRadius, fillPaint);

                drawItemStroke(canvas, item);
            }

            // Drawn last so the border sits on top of the fill and stroke.
            drawSelectionBorder(canvas, item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured width first, which layoutItems needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 预计算布局
        layoutItems();

        // 计算所需高度
        int desiredHeight = (int) (itemSize * rowCount + verticalSpace * 2 + selectedStrokeWidth * 2
                + getPaddingTop() + getPaddingBottom());
        // The height spec is not consulted; width stays as super measured it.
        setMeasuredDimension(getMeasuredWidth(), desiredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stamped on every event, so the log in onColorClick measures time from the latest event
        // to the click handling.
        lastClickTime = System.currentTimeMillis();
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 是否允许透明色
     */
    public void setAlphaEnabled(boolean enable) {
        alphaEnabled = enable;
    }

    /**
     * Replaces all items; the new items have no positions until the next layoutItems, and this
     * method does not itself request layout or redraw.
     */
    public void setColors(String[] colors) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (colors != null) {
            for (String color : colors) {
                ColorItem item = new ColorItem(color);
                items.add(item);
                if (item.selected) selectedItem = item;
            }
        }

    }

    /**
     * 设置自定义面板的高度
     */
    public void setCustomPanelHeight(int panelHeight) {
        customPanelHeight = panelHeight;
    }

    /**
     * Also overwrites selectedColor, so call order with setSelectedARGBColor decides which value
     * remains.
     */
    public void setDefaultARGBColor(String defaultARGBColor) {
        this.defaultARGBColor = defaultARGBColor;
        this.selectedColor = defaultARGBColor;
    }

    public void setDefaultBgUrl(String defaultBgUrl) {
        this.defaultBgUrl = defaultBgUrl;
    }

    public void setDefaultColorId(String defaultColorId) {
        this.defaultColorId = defaultColorId;
    }

    public void setDefaultColorSetListener(DefaultColorSetListener defaultColorSetListener) {
        this.defaultColorSetListener = defaultColorSetListener;
    }

    public void setLineItemCount(int count) {
        lineItemCount = count;
    }


    /**
     * 设置颜色点击监听器
     */
    public void setOnColorItemClickListener(ColorItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnColorPaletteClickListener(ColorPaletteClickListener listener) {
        this.paletteClickListener = listener;
    }

    public void setOnDialogShowListener(PSColorPickerDialog.OnDialogShowListener listener) {
        this.dialogShowListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }




    /**
     * 设置预选中选择的颜色
     */
    public void setSelectedARGBColor(String color) {
        // Changes only the dialog's starting color, not which swatch is highlighted.
        selectedColor = color;
    }

    // 内部类 - 颜色项目数据
    private static class ColorItem {
        final String colorValue;
        PointF position;
        RectF bounds;
        boolean selected;


        public ColorItem(String color) {
            colorValue = color;
        }
    }
}
