/*
 * A color palette view that lays out round swatches in a staggered grid. Even rows hold
 * lineItemCount items, and odd rows hold one fewer, each shifted half a step right. setItems
 * builds the items and marks the one matching the current color. A size change runs layoutItems,
 * which computes the radius, the row count and every center. onDraw paints fills, outlines, the
 * transparent swatch and the selection ring. Taps go through a GestureDetector, which moves the
 * selection and notifies the listener.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.ColorConverter;

import java.util.ArrayList;
import java.util.List;

public class ColorListView extends View {

    /**
     * Null until the first setItems call; each item's center stays null until layoutItems has run
     * with a real size.
     */
    private List<ColorItem> items;

    // 列数
    private int lineItemCount;

    // 隔行列数 默认 lineItemCount - 1
    private int alternateRowItemCount;

    // 条目间隔
    private float itemGap;

    /**
     * A hex string, parsed at draw time, that outlines white swatches and the transparent swatch.
     */
    private String unselectedBorderColor;

    // 线宽
    private float borderWidth;

    // 选中框颜色
    private String selectedBorderColor;

    // 选中框线宽
    private float selectedBorderWidth;

    /**
     * Receives every touch event; its tap handler does the hit-testing and selection changes.
     */
    private GestureDetector gestureDetector;

    //监听
    private OnColorItemClickListener listener;

    //文本画笔
    private Paint textPaint;

    //填充画笔
    private Paint fillPaint;

    //描边画笔
    private Paint strokePaint;

    //文本宽度
    private float textWidth;

    //文本尺寸描述
    private Paint.FontMetricsInt fontMetrics;

    //视图宽高
    private int viewWidth, viewHeight;

    //选中项目
    private ColorItem selectedItem;

    //行间隔
    private float rowGap;

    //行数
    private int rowCount;

    //条目半径
    private float itemRadius;

    //初始化样式属性
    private void initAttributes(AttributeSet attrs) {
        // The view renders on a software layer, which is where drawTransparentItem's offscreen
        // layer and PorterDuff compositing run.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //初始化画笔
        initPaints();
        //初始化手势识别
        initGestureDetector();
        //初始化默认属性
        initDefaults();
    }

    private void initDefaults() {
        // Even rows get 7 swatches and odd rows 6, since setLineItemCount derives the odd-row
        // count.
        setLineItemCount(7);
        itemGap = DensityUtils.dp2px(getContext(), 12.0F);
        rowGap = DensityUtils.dp2px(getContext(), 12.0F);
        unselectedBorderColor = "#99A0AA";
        borderWidth = DensityUtils.dp2px(getContext(), 1.0F);
        selectedBorderColor = "#2254F4";
        selectedBorderWidth = DensityUtils.dp2px(getContext(), 2.0F);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ColorConverter.parseColorSafe("#000000"));
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 12.0F));

        String textSample = getResources().getString(R.string.photo_edit_text_default_resource);
        textWidth = textPaint.measureText(textSample);
        fontMetrics = textPaint.getFontMetricsInt();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit-tests the bounding square of each circle, so taps near its corners also
                // count. The first item hit wins, and a tap on the current selection changes
                // nothing.
                if (items == null || items.isEmpty()) return true;
                RectF itemRect = new RectF();
                for (ColorItem item : items) {
                    if (item == null || item.center == null) {
                        continue;
                    }
                    itemRect.set(item.center.x - itemRadius,
                            item.center.y - itemRadius,
                            item.center.x + itemRadius,
                            item.center.y + itemRadius);
                    //如果项目不包含点击位置则跳过
                    if (!itemRect.contains(e.getX(), e.getY())) continue;
                    //如果选中项没有变化，不进行重绘
                    if (selectedItem == item) return true;
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                        // Only the old and new swatch areas are redrawn, each grown by the
                        // selection stroke width to cover the ring.
                        postInvalidate((int) (selectedItem.center.x - itemRadius - selectedBorderWidth),
                                (int) (selectedItem.center.y - itemRadius - selectedBorderWidth),
                                (int) (selectedItem.center.x + itemRadius + selectedBorderWidth),
                                (int) (selectedItem.center.y + itemRadius + selectedBorderWidth));
                    }
                    //更新选中效果
                    item.selected = true;
                    postInvalidate((int) (item.center.x - itemRadius - selectedBorderWidth),
                            (int) (item.center.y - itemRadius - selectedBorderWidth),
                            (int) (item.center.x + itemRadius + selectedBorderWidth),
                            (int) (item.center.y + itemRadius + selectedBorderWidth));
                    selectedItem = item;
                    //回调函数
                    notifyItemClick(item.color);
                    break;
                }
                return true;
            }
        });
    }

    private void notifyItemClick(String color) {
        if (listener == null) return;
        listener.onClick(color);
    }

    /**
     * Returns 0 when there is nothing to show. An EXACTLY or AT_MOST spec gives its full size. An
     * UNSPECIFIED spec gives rows × (diameter + rowGap): width 360, gap 12 and 7 per row give
     * diameter 41, so 13 items make 2 rows and 106px. In that case rowCount is also set here.
     */
    private int measureHeight(int heightMeasureSpec, int parentWidth) {
        if (items == null || items.isEmpty() || lineItemCount == 0) {
            return 0;
        }
        float itemWidth = itemWidth(parentWidth);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.AT_MOST) {
            rowCount = countRows(items.size());
            measuredHeight = (int) (itemWidth * rowCount + rowGap * rowCount);
        }
        return measuredHeight;
    }

    /**
     * Each pair of rows holds lineItemCount + alternateRowItemCount items. With 7 and 6, 13 items
     * give 2 rows, 20 give 2 + countRows(7) = 3, and 10 give 1 + countRows(3) = 2.
     */
    private int countRows(int itemCount) {
        if (itemCount <= 0) return 0;
        if (itemCount >= lineItemCount + alternateRowItemCount) {
            return itemCount / (lineItemCount + alternateRowItemCount) * 2 + countRows(itemCount % (lineItemCount + alternateRowItemCount));
        } else if (itemCount >= lineItemCount) {
            return 1 + countRows(itemCount % lineItemCount);
        } else {
            return 1;
        }
    }

    public ColorListView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ColorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * The list is reused and cleared. Colors are matched by parsed value, not by string. Every
     * matching item is flagged selected, and selectedItem ends up as the last match.
     */
    public void setItems(String[] colors, String curColor) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        items.clear();
        if (colors != null) {
            for (String color : colors) {
                ColorItem item = new ColorItem(color, ColorConverter.parseColorSafe(color) == ColorConverter.parseColorSafe(curColor));
                items.add(item);
                if (item.selected) {
                    selectedItem = item;
                }
            }
        }
        // The height follows the item count, so the view is measured again. Positions are only
        // computed once a size is known; otherwise onSizeChanged does it.
        requestLayout();
        // The grid is laid out at once only if a size is already known.
        layoutItems();
    }

    /**
     * One swatch: its color string, its selection flag and the center that layoutItems assigns.
     */
    private static class ColorItem {
        // 坐标
        public PointF center;

        // 颜色
        public String color;

        // 选中
        public boolean selected;

        public ColorItem(String color, boolean selected) {
            this.color = color;
            this.selected = selected;
        }
    }

    /**
     * Odd rows always get one fewer item. Positions are not recomputed here, so the new count
     * takes effect at the next layout.
     */
    public void setLineItemCount(int lineItemCount) {
        this.lineItemCount = lineItemCount;
        this.alternateRowItemCount = lineItemCount - 1;
    }

    public interface OnColorItemClickListener {
        void onClick(String color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a layout with a positive size, row count and radius has run.
        if (!isLayoutReady()) return;
        for (ColorItem item : items) {
            if (item == null || item.center == null || TextUtils.isEmpty(item.color)) continue;
            // Only colors that parse to exactly 0 count as transparent; all others are filled, and
            // unselected white ones also get a gray outline.
            if (ColorConverter.parseColorSafe(item.color) != Color.TRANSPARENT) {
                //填充颜色
                fillPaint.setColor(ColorConverter.parseColorSafe(item.color));
                canvas.drawCircle(item.center.x, item.center.y, itemRadius, fillPaint);
                //白色条目绘制边框
                drawUnselectedRing(canvas, item);
            } else {
                //绘制透明背景
                drawTransparentItem(canvas, item);
            }
            //绘制选中效果
            drawSelectionRing(canvas, item);
        }
    }

    private boolean isLayoutReady() {
        return
                !(rowCount <= 0 || viewWidth <= 0 || viewHeight <= 0 || itemRadius <= 0 || lineItemCount <= 0 || items == null || items.isEmpty());
    }

    /**
     * For non-transparent colors, a white ring centered at radius - 1.5w sits just inside the
     * outer ring centered at radius - w/2. With radius 20 and w = 2, the white spans 16..18 and
     * the blue spans 18..20.
     */
    private void drawSelectionRing(Canvas canvas, ColorItem item) {
        if (item.selected) {
            strokePaint.setStrokeWidth(selectedBorderWidth);
            // 如果颜色不透明，绘制一个宽的白边
            if (ColorConverter.parseColorSafe(item.color) != Color.TRANSPARENT) {
                strokePaint.setColor(Color.WHITE);
                canvas.drawCircle(item.center.x, item.center.y, itemRadius - 1.5f * selectedBorderWidth, strokePaint);
            }
            // 绘制选中的描边
            strokePaint.setColor(ColorConverter.parseColorSafe(selectedBorderColor));
            canvas.drawCircle(item.center.x, item.center.y, itemRadius - selectedBorderWidth / 2f, strokePaint);
        }
    }

    /**
     * Only unselected swatches of exactly opaque white get the outline; it is inset by half the
     * border width so it stays inside the circle.
     */
    private void drawUnselectedRing(Canvas canvas, ColorItem item) {
        if (item.selected) return;
        if (ColorConverter.parseColorSafe(item.color) == Color.WHITE) {
            strokePaint.setColor(ColorConverter.parseColorSafe(unselectedBorderColor));
            strokePaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(item.center.x, item.center.y, itemRadius - borderWidth / 2f, strokePaint);
        }
    }

    /**
     * Draws the gray outline, then works in an offscreen layer the size of the item's square. A
     * white circle is drawn first. The square drawn with SRC_OUT keeps white only outside the
     * circle and clears the inside. The red diagonal, also drawn with SRC_OUT, then shows only
     * where the layer is clear, inside the circle. The shared strokePaint is put back to STROKE
     * with no xfermode so later rings draw normally.
     */
    private void drawTransparentItem(Canvas canvas, ColorItem item) {
        strokePaint.setColor(ColorConverter.parseColorSafe(unselectedBorderColor));
        strokePaint.setStrokeWidth(borderWidth);
        canvas.drawCircle(item.center.x, item.center.y, itemRadius - borderWidth / 2f, strokePaint);
        int saved = canvas.saveLayer(new RectF(item.center.x - itemRadius, item.center.y - itemRadius, item.center.x + itemRadius, item.center.y + itemRadius), strokePaint, Canvas.ALL_SAVE_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(item.center.x, item.center.y, itemRadius, strokePaint);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawRect(item.center.x - itemRadius, item.center.y - itemRadius, item.center.x + itemRadius, item.center.y + itemRadius, strokePaint);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(item.center.x - itemRadius, item.center.y + itemRadius, item.center.x + itemRadius, item.center.y - itemRadius, strokePaint);
        strokePaint.setXfermode(null);
        canvas.restoreToCount(saved);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode; only the height depends on the
        // item count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec, measuredWidth);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Each new size recomputes the radius and every center.
        layoutItems();
    }


    /**
     * 计算颜色圆的直径
     *
     * @param curViewWidth 当前视图宽度
     * @return 计算颜色圆的直径
     */
    private int itemWidth(int curViewWidth) {
        // The diameter is the width left after padding and gaps, split evenly and truncated: (360
        // - 6 × 12) / 7 = 41.
        int maxSpaceForItems = (int) ((curViewWidth - getPaddingStart() - getPaddingEnd() - (lineItemCount - 1) * itemGap) / lineItemCount * 1.0f);
        return maxSpaceForItems;
    }

    /**
     * Skips the layout until there are items and a real size. It sets itemRadius and rowCount,
     * which isLayoutReady checks, then assigns centers row by row and redraws.
     */
    private void layoutItems() {
        if (items == null || items.isEmpty()) return;
        if (viewWidth <= 0 || viewHeight <= 0) return;
        int startLineCount;
        int endLineCount;
        int rowIndex;
        itemRadius = itemWidth(viewWidth) / 2f;
        rowCount = countRows(items.size());
        // Each row takes the next slice of items: lineItemCount on even rows and
        // alternateRowItemCount on odd ones, with the last row cut to what is left.
        for (startLineCount = 0, endLineCount = 0, rowIndex = 0; rowIndex < rowCount && startLineCount < items.size(); rowIndex++) {
            startLineCount = endLineCount;
            endLineCount = startLineCount + (rowIndex % 2 == 0 ? lineItemCount : alternateRowItemCount);
            endLineCount = endLineCount > items.size() ? items.size() : endLineCount;
            float centerX = getPaddingStart();
            // Row i is centered at paddingTop + r(2i + 1) + i × rowGap, e.g. r = 20 and gap = 12
            // give 20, 72, 124.
            float centerY = getPaddingTop() + itemRadius * (2 * rowIndex + 1) + rowIndex * rowGap;
            for (int itemIndex = startLineCount; itemIndex < endLineCount; itemIndex++) {
                ColorItem curItem = items.get(itemIndex);
                int curIndex = itemIndex - startLineCount;
                if (curIndex == 0) {
                    if (rowIndex % 2 == 0) {
                        centerX = centerX + itemRadius;
                    } else {
                        // 隔行首项位于上一行前两项中间
                        float left = getPaddingStart() + itemRadius;
                        // Midway between the first two centers of an even row: with r = 20, gap =
                        // 12 and no padding, those are 20 and 72, so the odd row starts at 46.
                        float right = getPaddingStart() + 2 * itemRadius + itemGap + itemRadius;
                        centerX = (left + right) / 2f;
                    }
                } else {
                    // Later items step one diameter plus one gap to the right.
                    centerX = centerX + (2 * itemRadius + itemGap);
                }
                curItem.center = new PointF(centerX, centerY);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector, and its result becomes the view's answer.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns notifications off.
     */
    public void setOnColorItemClickListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }
}
