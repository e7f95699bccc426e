/*
 * Overlay layer for a JigsawModelLayout that, on each touch-down, collects the in-control items
 * under the finger that overlap one another enough, draws a row of small numbered thumbnails for
 * them, and reports taps to a listener. onInterceptTouchEvent first hit-tests the thumbnails drawn
 * for the previous gesture, which toggles image editing, and then rebuilds mPositions for the new
 * point. On a quick, unmoved single-finger up it reports either -1 or the chosen item index.
 * dispatchDraw stores each thumbnail's screen rect in its PositionEntity, and those rects are what
 * the next down is tested against.
 */
package com.ixsatix.videokit.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.evrinia.component.utils.PointUtils;
import com.evrinia.component.utils.RectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.ixsatix.videokit.template.entity.ModelType;

public class JigsawModelControllerLayer extends BaseLayer<JigsawModelLayout> {

    /**
     * Values for mTouchMode; only SINGLE_POINT_TOUCH lets a move be tracked or an up be judged as
     * a click.
     */
    private static final int NO_TOUCH = 0;
    private static final int SINGLE_POINT_TOUCH = 1;
    private static final int TOW_POINT_TOUCH = 2;
    /**
     * Milliseconds allowed between down and up for a click; an up at exactly 250 ms still counts
     * because the test is strictly greater-than.
     */
    private static final int MAX_INTERVAL_FOR_CLICK = 250;
    /**
     * Pixels the finger may travel from the down point before the gesture counts as moved.
     */
    private static final float DRAG_THRESHOLD = 20f;

    private int mTouchMode;
    private boolean mIsSingleTouchMoved;
    private int mDownX, mDownY;
    private long mStartTime;
    /**
     * Bound of the previous hit while getPointsToModels walks the items; each later hit is
     * compared against it.
     */
    private Rect mPreRect = new Rect();
    private CurSelectChangeListener mCurSelectChangeListener;
    /**
     * Overlapping items found at the last down, topmost (highest list index) first; shared by
     * drawing, tap handling and selection.
     */
    private List<PositionEntity> mPositions = new ArrayList<>();

    //点和矩形的接触面积占矩形面积的 , 0 < RATION < 1
    private float mRation = 0.5f;


    /**
     * Reused for every thumbnail so drawing allocates no rects per frame.
     */
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Paint mSmallItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Fill for image items without a bitmap and for text items, outline for editable images, and
     * colour of the number label.
     */
    private int mSmallItemColor = Color.parseColor("#949596");
    private int mSmallItemSelectColor = Color.parseColor("#FF500B");
    private int mSmallItemTextColor = 0xffffffff;
    private RectF mRectF = new RectF();
    /**
     * Maps one thumbnail from its unscaled local space into view coordinates.
     */
    private Matrix mSmallMatrix = new Matrix();
    private Context mContext;
    private int mSmallItemWidth;
    private int mSmallItemPadding;
    private int mSmallItemMarginTop;

    /**
     * Stroke width and text size apply in the unscaled thumbnail space, which is view-width
     * square, so the matrix shrinks them too; e.g. 84dp text at 3x density is 252px, and with a
     * 1080px view and 144px thumbnails it shows at about 33.6px.
     */
    public JigsawModelControllerLayer(Context context, AttributeSet attrs, JigsawModelLayout view) {
        super(view);
        mContext = context;
        mSmallItemPaint.setStrokeWidth(24);
        mSmallItemMarginTop = DensityUtils.dpToPx(mContext, 13f);
        mSmallItemWidth = DensityUtils.dpToPx(mContext, 48f);
        mSmallItemPadding = DensityUtils.dpToPx(mContext, 6f);
        mSmallItemPaint.setTextSize(DensityUtils.dpToPx(mContext, 84f));
    }


    /**
     * 在重叠的各项右上角绘制带序号的小方框
     */
    private void drawSmallItem(Canvas canvas) {
        // Thumbnails are only drawn when at least two items overlap.
        if (mPositions.size() <= 1) {
            return;
        }
        List<IFrameItemView> itemViewList = this.getview().getItemViewList();
        // Offscreen layer over the whole view, released by the final restore.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        mRectF.setEmpty();
        int tx = mSmallItemPadding;
        // Each thumbnail sits at its own item's right edge minus tx, and tx grows per thumbnail,
        // so walking backwards puts the last entry nearest the right edge and earlier ones further
        // left.
        for (int index = mPositions.size() - 1; index >= 0; index--) {
            IFrameItemView itemView = itemViewList.get(mPositions.get(index).getId());
            Rect bound = itemView.getData().getLocationBound();
            mSmallMatrix.reset();
            // Scale that turns a view-width square into one thumbnail; e.g. 144px thumbnails in a
            // 1080px view give 0.1333, so the 1080px square drawn below ends up 144px wide.
            float size = mSmallItemWidth * 1f / this.getWidth();
            mSmallMatrix.preTranslate(bound.right - tx - mSmallItemWidth, bound.top + mSmallItemMarginTop);
            mSmallMatrix.preScale(size, size);
            mRectF.set(0, 0, (int) (mSmallItemWidth / size), (int) (mSmallItemWidth / size));
            // The mapped rect is the thumbnail's on-screen area; it is copied into the entry so
            // handleSmallItem can hit-test it on the next down.
            mSmallMatrix.mapRect(mRectF);
            mPositions.get(index).setRectF(mRectF);
            canvas.save();
            canvas.concat(mSmallMatrix);
            dst.set(0, 0, (int) (mSmallItemWidth / size), (int) (mSmallItemWidth / size));
            if (itemView.getModelType() == ModelType.IMAGE) {
                FrameImageView frameImageView = (FrameImageView) itemView;
                Bitmap bmp = frameImageView.getSourceBmp();
                if (bmp != null) {
                    src.set(0, 0, bmp.getWidth(), bmp.getHeight());
                    canvas.drawBitmap(bmp, src, dst, mSmallItemPaint);
                } else {
                    mSmallItemPaint.setStyle(Paint.Style.FILL);
                    mSmallItemPaint.setColor(mSmallItemColor);
                    canvas.drawRect(dst, mSmallItemPaint);
                }
                // An editable image gets an outline in the select colour on top of its picture or
                // grey fill.
                if (frameImageView.isEditAble()) {
                    mSmallItemPaint.setStyle(Paint.Style.STROKE);
                    mSmallItemPaint.setColor(mSmallItemSelectColor);
                    canvas.drawRect(dst, mSmallItemPaint);
                }
            } else if (itemView.getModelType() == ModelType.TEXT) {
                mSmallItemPaint.setStyle(Paint.Style.FILL);
                mSmallItemPaint.setColor(mSmallItemColor);
                canvas.drawRect(dst, mSmallItemPaint);
            }
            //画序号
            mSmallItemPaint.setStyle(Paint.Style.FILL);
            mSmallItemPaint.setColor(mSmallItemTextColor);
            // Label is the frame string followed by the 1-based position in mPositions.
            String text = ResourceUtils.getString(getContext(), R.string.video_template_picture_frame) + (index + 1);
            // Vertical centring: the top gap is (height - text height) / 2, so the baseline is the
            // height minus that gap minus the font's bottom metric.
            float baseline = dst.height() - (dst.height() - (mSmallItemPaint.getFontMetrics().bottom - mSmallItemPaint.getFontMetrics().top)) / 2 - mSmallItemPaint.getFontMetrics().bottom;
            float ty = mSmallItemPaint.measureText(text) / 2;
            // Centred horizontally by shifting left half the measured text width.
            canvas.drawText(text, dst.centerX() - ty, baseline, mSmallItemPaint);
            canvas.restore();
            // Next thumbnail moves one width plus a 6dp gap further left.
            tx += mSmallItemWidth + DensityUtils.dpToPx(mContext, 6f);
        }
        canvas.restore();
    }

    /**
     * 返回重叠项中第一个可编辑的图片项的id, 没有则返回第一项的id
     */
    private int findSelectPosition() {
        List<IFrameItemView> itemViewList = this.getview().getItemViewList();
        // Falls back to the first entry; callers must ensure mPositions is not empty or the get
        // below throws.
        int select = 0;
        for (int k = 0; k < mPositions.size(); k++) {
            IFrameItemView frameImageView = itemViewList.get(mPositions.get(k).getId());
            if (frameImageView.getModelType() == ModelType.IMAGE && frameImageView.isEditAble()) {
                select = k;
                break;
            }
        }
        // Returns the item-list index stored in the entry, not the position within mPositions.
        return mPositions.get(select).getId();
    }

    /**
     * Rebuilds mPositions for a point by walking items from last to first: the first in-control
     * item whose bound contains the point is always kept, and each later one only if its
     * RectUtils.overlapRatio against the previous hit's bound reaches mRation.
     */
    private void getPointsToModels(int x, int y) {
        mPositions.clear();
        mPreRect.setEmpty();
        List<IFrameItemView> itemViewList = this.getview().getItemViewList();
        for (int i = itemViewList.size() - 1; i >= 0; i--) {
            IFrameItemView itemView = itemViewList.get(i);
            if (itemView.getData().isInControl()) {
                Rect bound = itemView.getData().getLocationBound();
                if (bound.contains(x, y)) {
                    //判断重合的区域大小
                    if (!mPreRect.isEmpty()) {
                        float rat = RectUtils.overlapRatio(mPreRect, bound);
                        if (rat >= mRation) {
                            PositionEntity entity = new PositionEntity();
                            entity.setId(i);
                            mPositions.add(entity);
                        }
                    } else {
                        PositionEntity entity = new PositionEntity();
                        entity.setId(i);
                        mPositions.add(entity);
                    }
                    // Updated for every containing hit, even rejected ones, so each comparison is
                    // against the nearest hit above.
                    mPreRect.set(bound);
                }
            }
        }
    }

    /**
     * Hit-tests a point against the thumbnail rects from the last draw; the first matching image
     * entry has editing toggled and all other entries cleared, while matching text entries are
     * passed over. Entries never drawn keep an empty RectF, which contains no point.
     */
    private void handleSmallItem(int x, int y) {
        for (int i = 0; i < mPositions.size(); i++) {
            RectF r = mPositions.get(i).getRectF();
            if (r.contains(x, y)) {
                int id = mPositions.get(i).getId();
                List<IFrameItemView> itemViewList = this.getview().getItemViewList();
                IFrameItemView itemView = itemViewList.get(id);
                if (itemView.getModelType() == ModelType.IMAGE) {
                    for (int j = 0; j < mPositions.size(); j++) {
                        if (j != i) {
                            IFrameItemView itemView1 = itemViewList.get(mPositions.get(j).getId());
                            itemView1.setEditAble(false);
                        }
                    }
                    itemView.setEditAble(!itemView.isEditAble());
                    break;
                }
            }
        }

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Thumbnails are drawn after the base layer so they sit above it.
        super.dispatchDraw(canvas);
        drawSmallItem(canvas);
    }

    public float getRation() {
        return mRation;
    }

    /**
     * 除了点之外不做处理, 点处理的细节就交给了下级
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                // Start time and down point feed the click test at ACTION_UP.
                mStartTime = System.currentTimeMillis();
                mIsSingleTouchMoved = false;
                mTouchMode = SINGLE_POINT_TOUCH;
                //这里有小方框的预处理
                if (!mPositions.isEmpty()) {
                    // Must run before getPointsToModels, because the thumbnail rects belong to the
                    // entries from the previous gesture.
                    handleSmallItem(mDownX, mDownY);
                }
                getPointsToModels(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends click detection for this gesture.
                mTouchMode = TOW_POINT_TOUCH;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == SINGLE_POINT_TOUCH) {
                    //判断是否移动该处
                    float distance = PointUtils.distance(mDownX, mDownY, event.getX(), event.getY());
                    if (distance > DRAG_THRESHOLD) {
                        mIsSingleTouchMoved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchMode == SINGLE_POINT_TOUCH) {
                    //判断是否是一次click
                    if (!mIsSingleTouchMoved && !(System.currentTimeMillis() - mStartTime > MAX_INTERVAL_FOR_CLICK)) {
                        if (mPositions.isEmpty()) {
                            if (mCurSelectChangeListener != null) {
                                // A tap over no overlapping items reports -1.
                                mCurSelectChangeListener.selectUpdate(-1);
                            }
                        } else {
                            //选择一个显示
                            if (mPositions.get(0).getId() <= Objects.requireNonNull(this.getview().getModelList()).size() - 1) {
                                int position = findSelectPosition();
                                if (mCurSelectChangeListener != null) {
                                    mCurSelectChangeListener.selectUpdate(position);
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers leaves NO_TOUCH, so the last finger's up is not a
                // click until the next down.
                mTouchMode = NO_TOUCH;
                break;
            default:
                break;
        }
        // Never intercepts, so children keep receiving the whole gesture.
        return false;
    }

    /**
     * 清空当前记录的重叠项
     */
    public void resetData() {
        mPositions.clear();
    }

    public void setCurSelectChangeListener(CurSelectChangeListener curSelectChangeListener) {
        this.mCurSelectChangeListener = curSelectChangeListener;
    }

    /**
     * Threshold compared with overlap ratios in getPointsToModels; the field comment expects a
     * value between 0 and 1.
     */
    public void setRation(float ration) {
        mRation = ration;
    }

    /**
     * Receives an item-list index, or -1 when a tap hit nothing.
     */
    public interface CurSelectChangeListener {
        void selectUpdate(int curSelectPosition);
    }

    /**
     * One overlapping item: its index in the item list and its thumbnail's on-screen rect.
     */
    private static class PositionEntity {
        private int id;
        private RectF mRectF = new RectF();

        int getId() {
            return id;
        }

        RectF getRectF() {
            return mRectF;
        }

        void setId(int id) {
            this.id = id;
        }

        /**
         * Copies into its own rect because the caller passes the shared, reused mRectF.
         */
        void setRectF(RectF mRectF) {
            this.mRectF.set(mRectF);
        }
    }
}
