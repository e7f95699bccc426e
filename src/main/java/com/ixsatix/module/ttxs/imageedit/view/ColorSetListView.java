/*
 * Draws a grid of color swatches and reports taps on them; a swatch can be a solid color string, a
 * linear gradient or an image fill. setColors wraps each ToolItem tag in a ColorItem, then either
 * starts async bitmap loads or calls refresh. refresh runs calculateLayout, which gives each item
 * a center point and square bounds from the measured width, and then invalidates so onDraw can
 * pick a drawing method from the runtime type of each value. Taps go through a GestureDetector
 * that hit-tests those same squares, moves the selected flag and notifies both the item's own
 * listener and the view-level listener. Layout needs a nonzero measured width, so items have no
 * position until the view has been measured.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.colorpicker.ColorPickerBitmaps;
import com.ixsatix.module.ttxs.imageedit.text.edit.model.ToolItem;
import com.ixsatix.module.ttxs.imageedit.util.ActivityUtils;
import com.ixsatix.module.ttxs.imageedit.util.PickerLayoutUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.EffectFilling;
import com.ixsatix.painter.core.model.EffectGradient;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.GradientLocation;
import com.ixsatix.painter.core.model.TextEffectFilling;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.util.GradientUtil;

import java.util.ArrayList;
import java.util.List;

public class ColorSetListView extends View{

    /**
     * Maximum number of rows laid out. calculateLayout overwrites zero or negative values with 3,
     * and canDraw refuses to draw while it is zero.
     */
    private int lineCount;
    /**
     * Columns per row, first set from the activity's picker column count; calculateLayout also
     * uses it as the index stride from one row to the next.
     */
    private int lineItemCount;
    private float itemHorizontalSpace;
    private float itemVerticalSpace;
    private List<ColorItem> colors;
    private GestureDetector gestureDetector;
    /**
     * Swatch diameter in pixels, recomputed on every calculateLayout; itemRadius is half of it and
     * also sets the half-size of the tap hit area.
     */
    private float itemWidth;
    private float itemRadius;
    private Paint fillPaint;
    private Paint gradientPaint;
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Reused by drawGradientItem so that onDraw does not allocate a rectangle per gradient item.
     */
    private RectF tempRect = new RectF();
    /**
     * Margin added before the first row and the first column, and around every invalidation
     * rectangle, so that pixels drawn just outside an item's bounds still fall inside the laid-out
     * area.
     */
    private float selectedStrokeWidth;
    private Bitmap darkIcon;
    private Bitmap lightIcon;
    private float cornerRadius;
    private String borderColor;
    private float borderWidth;
    /**
     * The item most recently marked selected by a tap; the tap handler clears its flag before it
     * marks the new item.
     */
    private ColorItem selectedItem;
    /**
     * Short rows are centered only when this equals Gravity.CENTER_HORIZONTAL; the default of -1
     * leaves them aligned to the start padding.
     */
    private int gravity = -1;
    /**
     * Source rectangle covering the whole checker bitmap, so the full image is stretched into each
     * translucent swatch.
     */
    private Rect opacityRect;
    private Bitmap opacityBitmap;
    private ColorItemClickListener clickListener;

    public ColorSetListView(Context context) {
        this(context, null);
    }

    public ColorSetListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The item's own View.OnClickListener runs first and receives a null view; the view-level
     * listener then gets the item's index in colors and its raw value.
     */
    private void notifyItemClick(int index, ColorItem item) {
        if (item.clickListener != null) {
            item.clickListener.onClick(null);
        }
        if (clickListener != null) {
            clickListener.onClick(index, item.value);
        }
    }

    /**
     * The value is a color string in RGBA order, converted to ARGB before parsing. A weighted
     * channel sum of 192 or more counts as a light swatch and gets darkIcon: white gives 0.299*255
     * + 0.578*255 + 0.114*255 ≈ 252.7, so it gets darkIcon, while pure red gives about 76.2 and
     * gets lightIcon.
     */
    private void drawTextItem(Canvas canvas, ColorItem item) {
        Log.d("color_debug", "drawTextItemSetColor: value = " + item.value);
        int color = ColorConverter.parseColorSafe(ColorConverter.convertRGBA2ARGB((String) item.value));
        int alpha = Color.alpha(color);
        double brightness = 0.299 * Color.red(color) + 0.578 * Color.green(color) + 0.114 * Color.blue(color);
        boolean darkColor = brightness >= 192;

        // fillPaint is shared with drawImageItem, so its shader is cleared and its color set on
        // every call to make this a plain color fill.
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        drawBorder(canvas, item);

        // 绘制透明度背景
        if (alpha != 255) {
            // The source rectangle covers the whole checker bitmap, which is scaled into the item
            // bounds under the fill so that the alpha can be seen.
            canvas.drawBitmap(opacityBitmap, opacityRect, item.bounds, null);
        }

        canvas.drawRoundRect(item.bounds, cornerRadius, cornerRadius, fillPaint);

        if (darkColor || "#00000000".equals(item.value)) { // 如果文字暗或者全透明
            // Subtracting half the icon size centers the icon on item.position.
            canvas.drawBitmap(darkIcon, item.position.x - darkIcon.getWidth() / 2.0f, item.position.y - darkIcon.getHeight() / 2.0f, null);
        } else {
            canvas.drawBitmap(lightIcon, item.position.x - lightIcon.getWidth() / 2.0f, item.position.y - lightIcon.getHeight() / 2.0f, null);
        }
    }

    /**
     * Paints and the gesture detector are created before initResources, which reads the
     * dimensions, column count and icon bitmaps from the context.
     */
    private void initView(AttributeSet attrs) {
        // 使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initPaints();
        initGestureDetector();
        initResources();
    }

    /**
     * Takes the angle and stops from either an EffectGradient or a GradientInfo. Any other value,
     * or a gradient without stops, returns before anything is drawn, including the border.
     */
    private void drawGradientItem(Canvas canvas, ColorItem item) {
        float angle = 0;
        List<GradientLocation> stops = null;
        if (item.value instanceof EffectGradient) {
            EffectGradient gradient = (EffectGradient) item.value;
            angle = gradient.getAngle();
            stops = gradient.getStops();
        } else if (item.value instanceof GradientInfo) {
            GradientInfo gradient = (GradientInfo) item.value;
            angle = gradient.getAngle();
            stops = gradient.getStops();
        }

        if (stops == null || stops.isEmpty()) {
            return;
        }

        // colors and offsets are parallel arrays. If a stop's color string throws
        // IllegalArgumentException, its entry in colors keeps the default int 0 while its offset
        // is still recorded.
        int[] colors = new int[stops.size()];
        float[] offsets = new float[stops.size()];
        for (int i = 0, size = stops.size(); i < size; i++) {
            try {
                colors[i] = ColorJsonKt.parseColor(ColorConverter.convertRGBA2ARGB(stops.get(i).getColor()));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            offsets[i] = stops.get(i).getOffset();
        }

        // The shader is computed for a box of the item's size placed at (0,0), so it only lines up
        // with the swatch once the canvas is translated to bounds.left/top.
        LinearGradient shader = GradientUtil.createGradient(item.bounds.width(), item.bounds.height(), angle, colors, offsets);
        gradientPaint.setShader(shader);

        // 平移画布后在原点区域绘制渐变
        canvas.save();
        canvas.translate(item.bounds.left, item.bounds.top);
        tempRect.set(0, 0, item.bounds.width(), item.bounds.height());
        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, gradientPaint);
        // restore must pair with the save above so that the following items draw in untranslated
        // view coordinates.
        canvas.restore();

        // Icon contrast is judged from the first stop only, by the same weighting as drawTextItem;
        // a gradient that starts at white gets darkIcon whatever its later stops are.
        double brightness = 0.299 * Color.red(colors[0]) + 0.578 * Color.green(colors[0]) + 0.114 * Color.blue(colors[0]);
        boolean darkColor = brightness >= 192;

        if (darkColor || "#00000000".equals(item.value)) { // 如果文字暗或者全透明
            canvas.drawBitmap(darkIcon, item.position.x - darkIcon.getWidth() / 2.0f, item.position.y - darkIcon.getHeight() / 2.0f, null);
        } else {
            canvas.drawBitmap(lightIcon, item.position.x - lightIcon.getWidth() / 2.0f, item.position.y - lightIcon.getHeight() / 2.0f, null);
        }

        // The border is stroked last, on top of the gradient fill and the icon.
        drawBorder(canvas, item);
    }

    /**
     * Paints are created once and reused for every item. gradientPaint is kept apart from
     * fillPaint so that its shader never affects the solid fills.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ColorJsonKt.parseColor("#000000"));
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 12f));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * A white rounded rectangle is drawn first, so transparent areas of the image and items whose
     * bitmap has not arrived show white. The bitmap is rescaled and its corners rounded on every
     * draw, and the light icon is always used here.
     */
    private void drawImageItem(Canvas canvas, ColorItem item){
        fillPaint.setShader(null);
        fillPaint.setColor(ColorJsonKt.parseColor("#FFFFFF"));
        canvas.drawRoundRect(item.bounds, cornerRadius, cornerRadius, fillPaint);
        if(item.image != null) {
            canvas.drawBitmap(ColorPickerBitmaps.roundCorners(Bitmap.createScaledBitmap(item.image,
                    (int) item.bounds.width(), (int) item.bounds.height(), true), cornerRadius), null, item.bounds, null);
        }
        canvas.drawBitmap(lightIcon, item.position.x - lightIcon.getWidth() / 2.0f, item.position.y - lightIcon.getHeight() / 2.0f, null);
    }

    /**
     * onDown returns true so that the detector receives the rest of the gesture. Taps are handled
     * in onSingleTapConfirmed, which fires only after the double-tap window has passed.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(colors == null || colors.isEmpty()){
                    return true;
                }

                // Each hit area is the square of side itemWidth centered on the item's position,
                // the same square as its bounds.
                RectF rect = new RectF();
                for (int i = 0; i < colors.size(); i++) {
                    ColorItem item = colors.get(i);
                    if (item == null || item.position == null) {  // 防异常
                        continue;
                    }
                    rect.set(
                        item.position.x - itemRadius,
                        item.position.y - itemRadius,
                        item.position.x + itemRadius,
                        item.position.y + itemRadius
                    );

                    if (rect.contains(e.getX(), e.getY())) {
                        if(selectedItem != null){
                            selectedItem.selected = false;
                            // Only the old item's square, grown by selectedStrokeWidth on every
                            // side, is redrawn to remove its selected state; postInvalidate also
                            // works off the UI thread.
                            postInvalidate((int) (selectedItem.position.x - itemRadius - selectedStrokeWidth),
                                (int) (selectedItem.position.y - itemRadius - selectedStrokeWidth),
                                (int) (selectedItem.position.x + itemRadius + selectedStrokeWidth),
                                (int) (selectedItem.position.y + itemRadius + selectedStrokeWidth));
                        }
                        item.selected = true;
                        postInvalidate((int) (item.position.x - itemRadius - selectedStrokeWidth),
                            (int) (item.position.y - itemRadius - selectedStrokeWidth),
                            (int) (item.position.x + itemRadius + selectedStrokeWidth),
                            (int) (item.position.y + itemRadius + selectedStrokeWidth));
                        selectedItem = item;
                        // i is the item's index in colors, which follows the order of the list
                        // passed to setColors.
                        notifyItemClick(i, item);
                    }
                }
                return true;
            }
        });
    }

    /**
     * The border color string is parsed and bounds are copied into a new RectF on each call; the
     * stroke is centered on the bounds edge.
     */
    private void drawBorder(Canvas canvas, ColorItem item){
        strokePaint.setColor(ColorJsonKt.parseColor(borderColor));
        strokePaint.setStrokeWidth(borderWidth);
        RectF rectF = new RectF(item.bounds);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint);
    }

    private void initResources(){
        // Column count depends on the hosting activity, found from this view.
        setLineItemCount(PickerLayoutUtils.getColumnCount(ActivityUtils.findActivity(this)));
        Resources resources = IxsatixApplication.getApplication().getResources();
        itemHorizontalSpace = resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_item_horizontal_space);
        itemVerticalSpace = resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_item_vertical_space);
        cornerRadius = DensityUtils.dp2px(getContext(), 4f);
        borderColor = "#E0E5EA";
        borderWidth = DensityUtils.dp2px(getContext(), 1f);
        selectedStrokeWidth = resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_selected_stroke_width);
        darkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_color_dark);
        lightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_color_light);
        opacityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_opacity);

        // On tablets both icons are rescaled to 15dp squares; updateIconSize can rescale them
        // again later.
        if (TabletChecker.isPadDevice(ActivityUtils.findActivity(this))) {
            int iconSize = DensityUtils.dp2px(getContext(), 15f);
            darkIcon = Bitmap.createScaledBitmap(darkIcon, iconSize, iconSize, true);
            lightIcon = Bitmap.createScaledBitmap(lightIcon, iconSize, iconSize, true);
        }
        // Built after the bitmap is decoded so that it matches the bitmap's pixel size.
        opacityRect = new Rect(0, 0, opacityBitmap.getWidth(), opacityBitmap.getHeight());
    }

    /**
     * itemRadius becomes positive only after calculateLayout has run with a measured width, so
     * drawing waits for both measurement and a nonempty colors list.
     */
    private boolean canDraw() {
        return lineCount >0
                && getMeasuredWidth() > 0
                && getMeasuredHeight() > 0
                && this.itemRadius > 0
                && colors != null
                && !colors.isEmpty();
    }

    /**
     * Starts one async load per image-fill item and leaves other items alone. setColors skips its
     * own refresh when any image item is present, so a redraw comes only from these callbacks.
     * Each callback writes into the item it captured.
     */
    private void loadImages(){
        for (final ColorItem item : colors) {
            if (item.value instanceof EffectFilling.ImageContent) {
                String url = ((EffectFilling.ImageContent) item.value).getImage();
                EditorManager.getInstance().getConfig().loadBitmap(url, null, new BitmapCallback() {
                    @Override
                    public void onFailure() {
                        refresh();
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        item.image = bitmap;
                        // Refresh only once every image item has a bitmap, so the list redraws
                        // once rather than per image; a failed load leaves image null and
                        // refreshes the list from its failure callback.
                        if(allImagesLoaded()){
                            refresh();
                        }
                    }
                });
            } else if (item.value instanceof TextEffectFilling.ImageContent) {
                String url = ((TextEffectFilling.ImageContent) item.value).getImage();
                EditorManager.getInstance().getConfig().loadBitmap(url, null, new BitmapCallback() {
                    @Override
                    public void onFailure() {
                        refresh();
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        item.image = bitmap;
                        if(allImagesLoaded()){
                            refresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true when no image-fill item still lacks its bitmap, which includes a list with no
     * image items at all.
     */
    private boolean allImagesLoaded(){
        for (final ColorItem item : colors) {
            if ((item.value instanceof EffectFilling.ImageContent || item.value instanceof TextEffectFilling.ImageContent)
                    && item.image == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns early, leaving positions unset, when there are no colors or no measured width. Item
     * widths come from PickerLayoutUtils based on the content width, that is the width inside the
     * start and end padding.
     */
    public void calculateLayout() {
        if(this.colors == null || this.colors.isEmpty()){
            return;
        }

        if(getMeasuredWidth() <= 0){
            return;
        }

        int colorsCount = this.colors.size();

        if(this.lineCount <= 0){
            this.lineCount = 3;
        }

        // 减去左右边距后的实际宽度
        float contentWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();

        this.itemWidth = PickerLayoutUtils.calcItemWidth(
            ActivityUtils.findActivity(this),
            contentWidth
        );

        this.itemRadius = this.itemWidth / 2;

        float offset = 0;  //使item位于中间的偏移

        // Centering offset for fewer than six items. For example, contentWidth 300, itemWidth 40,
        // 3 items and spacing 10 give (300 − (120 + 20)) / 2 = 80.
        if (colorsCount < 6) {
            offset = ((contentWidth - (itemWidth * colorsCount + (colorsCount - 1) * itemHorizontalSpace)) / 2);
        }

        // Gravity decides whether the offset is used at all: any value other than
        // CENTER_HORIZONTAL discards it.
        if (gravity != Gravity.CENTER_HORIZONTAL) {
            offset = 0;
        }

        // At most lineCount rows are filled, each taking lineItemCount items. Items past the last
        // row keep a null position, so onDraw and the tap handler skip them.
        for (int i = 0, pos = 0; i < this.lineCount && pos < colorsCount; i++, pos += this.lineItemCount) {
            int fromIndex = pos;
            int toIndex = fromIndex + this.lineItemCount;

            if(toIndex > colorsCount){
                toIndex = colorsCount;
            }

            float itemX = getPaddingStart();
            // Row centers are spaced one diameter plus the vertical gap apart. With paddingTop 0,
            // stroke 2, radius 20 and gap 10, row 0 sits at y = 22 and row 1 at 2 + 60 + 10 = 72.
            float itemY = getPaddingTop() + selectedStrokeWidth + (i * 2 + 1) * this.itemRadius +  i * itemVerticalSpace;
            for (int j = fromIndex; j < toIndex; j++) {
                int colorIndex = j;
                ColorItem item = this.colors.get(colorIndex);
                int postion = j - fromIndex;
                // The first item of each row gets the start padding, radius, offset and stroke
                // margin; each later item moves one diameter plus the spacing. With padding 0,
                // radius 20, offset 80, stroke 2 and spacing 10 the centers are at 102, 152 and
                // 202.
                if (postion == 0) {
                    itemX += this.itemRadius + offset + selectedStrokeWidth;
                } else {
                    itemX += this.itemRadius * 2 + this.itemHorizontalSpace;
                }
                item.position = new PointF(itemX, itemY);
                item.bounds = new RectF(itemX - itemRadius, itemY - itemRadius, itemX + itemRadius, itemY + itemRadius);
            }
        }
    }

    /**
     * Rescales the current icons, which may already be scaled versions; a size of zero or less is
     * ignored.
     */
    public void updateIconSize(int size) {
        if (size > 0) {
            darkIcon = Bitmap.createScaledBitmap(darkIcon, size, size, true);
            lightIcon = Bitmap.createScaledBitmap(lightIcon, size, size, true);
            refresh();
        }
    }

    /**
     * onDraw only reads stored positions, so any change to items or sizes must go through
     * calculateLayout before the view is invalidated.
     */
    public void refresh() {
        calculateLayout();
        invalidate();
    }

    public List<ColorItem> getColors() {
        return colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!canDraw()) {
            return;
        }

        for (ColorItem item : this.colors) {
            if(item == null || item.position == null || item.value == null){ // 容错防御
                continue;
            }

            if (item.value instanceof String) {
                drawTextItem(canvas, item);
            } else if(item.value instanceof EffectGradient || item.value instanceof GradientInfo){
                drawGradientItem(canvas, item);
            } else if(item.value instanceof EffectFilling.ImageContent || item.value instanceof TextEffectFilling.ImageContent){
                drawImageItem(canvas, item);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateLayout();
        int height = (int) (this.itemWidth * this.lineCount
            + this.itemVerticalSpace * 2
            + selectedStrokeWidth * 2
            + getPaddingTop()
            + getPaddingBottom());
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to the detector, whose onDown returning true keeps the gesture
        // coming to this view.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The internal list is reused and cleared; a null argument leaves it empty. If any tag is an
     * image fill, the redraw is left to the image callbacks instead of refreshing here.
     */
    public void setColors(List<ToolItem> colors) {
        if (this.colors == null) {
            this.colors = new ArrayList<>();
        }
        this.colors.clear();
        boolean isImage = false;
        if(colors != null) {
            for (ToolItem toolItem : colors) {
                ColorItem colorItem = new ColorItem(toolItem.getTag(), toolItem.getClickListener());
                this.colors.add(colorItem);
                if(colorItem.selected){
                    selectedItem = colorItem;
                }
                if(toolItem.getTag() instanceof EffectFilling.ImageContent || toolItem.getTag() instanceof TextEffectFilling.ImageContent){
                    isImage = true;
                }
            }
        }
        if(isImage){
            loadImages();
        } else {
            refresh();
        }
    }

    /**
     * Stored only; it takes effect at the next calculateLayout, for example through refresh.
     */
    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    /**
     * Stored only; measure and layout read it at their next pass.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setLineItemCount(int lineItemCount) {
        this.lineItemCount = lineItemCount;
    }

    /**
     * Replaces the horizontal gap between items read from resources; it takes effect at the next
     * calculateLayout.
     */
    public void setItemSpacing(int spacing) {
        this.itemHorizontalSpace = spacing;
    }

    public void setOnColorItemClickListener(ColorItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The type of value decides how the item is drawn. position and bounds stay null until
     * calculateLayout reaches the item, and image is set only for image fills once their load
     * succeeds.
     */
    private static class ColorItem {
        public Object value;
        public PointF position;
        public RectF bounds;
        public boolean selected;
        public Bitmap image;
        public View.OnClickListener clickListener;

        public ColorItem(Object value, View.OnClickListener onClickListener) {
            this.value = value;
            this.clickListener = onClickListener;
        }
    }

    /**
     * index is the item's position in the list passed to setColors; value is its original ToolItem
     * tag.
     */
    public interface ColorItemClickListener {
        void onClick(int index, Object value);
    }

}
