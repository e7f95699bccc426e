/*
 * Overlay element placed over the selected element while it is edited. It dims the whole view
 * except a hole shaped like that element and draws a popup of icon buttons beside it.
 * setFocusElement is the entry point: updatePopupButtons picks buttons by kind (QR code, video or
 * plain image), and positionPopupWindow scrolls the background if needed and places the popup.
 * updata recomputes the surrounding rectangles and rebuilds the dim mask. Every touch point counts
 * as inside this element; on ACTION_UP a tap that no button takes closes the focus. Most button
 * actions cast focusElement to TemImageElement, so the handlers and the popup-positioning code
 * assume an image element.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.guide.GuidePrefs;
import com.ixsatix.module.tools.base.photo.activitys.HUDActivity;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.template.widget.ClickListener;
import com.ixsatix.module.tools.base.photo.template.widget.ImageWidget;
import com.ixsatix.module.tools.base.photo.template.widget.WidgetGroup;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

public class TemFocusElement extends TemElement {

    /**
     * The element being edited, set through setFocusElement; draw, updata and every button handler
     * read it.
     */
    private TemElement focusElement; // 当前焦点元素
    /**
     * Holds the popup buttons, rebuilt on every focus change and drawn last in draw.
     */
    private WidgetGroup temPopuWindow; // popu弹窗

    private ImageWidget choicePictureButton;
    private ImageWidget roatePictureButton;
    private ImageWidget locateTDCButton;
    private ImageWidget addPictureButton;
    private ImageWidget volumeButton;
    private ImageWidget zoomOutButton;
    private ImageWidget zoomInButton;

    /**
     * The left and right strips span the full view height beside the content rectangle; the top
     * and bottom strips span only the content width.
     */
    private RectF leftRect = new RectF(); // 灰色区域
    private RectF rightRect = new RectF(); // 灰色区域
    private RectF topRect = new RectF(); // 灰色区域
    private RectF BottomRect = new RectF(); // 灰色区域

    /**
     * A full-view dim layer with a hole, regenerated by updateGrayBorder and recycled in clear and
     * close.
     */
    private Bitmap grayBorderImage; // 蒙版
    private Paint rectPaint;


    public TemFocusElement(TemplateEditView parent, TemplateDetailsResource.Element elementRes, int alignType) {
        // Passed no resource; alignType goes into the base class's index argument.
        super(parent, 0, 0, null, alignType);

        // This red stroke paint is also used to draw the dim bitmap and the focus border.
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.parseColor("#99000000"));

        initButtons();
    }

    private ImageWidget createButton(int resId, int iw, int ih, ClickListener clickListener) {
        // Decodes the resource bitmap anew on each call.
        Bitmap bitmap = BitmapFactory.decodeResource(parentView.getResources(), resId);
        ImageWidget imageWidget = new ImageWidget(bitmap, iw, ih);
        imageWidget.setClickListener(clickListener);
        return imageWidget;
    }

    private void initButtons() {
        temPopuWindow = new WidgetGroup();

        // Each button slot is taken as 2.3333 times the icon size. If five slots would not fit,
        // the icon shrinks. Example: iw 48 gives a unit of 112, and with a view 500 wide, 560 ≥
        // 500, so iw becomes (500/5)/2.3333 ≈ 42.
        int iw = (int) parentView.getResources().getDimension(R.dimen.tem_popuwindow_size);

        float unit = iw * 2.3333f;
        if (unit * 5 >= parentView.viewWidth)
            iw = (int) ((1.000f * parentView.viewWidth / 5) / 2.3333f);
        int ih = iw;

        // Each button action except volume sets focusPending on the parent before acting.
        choicePictureButton = createButton(R.drawable.ic_tem_choice_image, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                parentView.focusPending = true;
                chooseImage();
            }
        });

        roatePictureButton = createButton(R.drawable.ic_tem_rotation, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                parentView.focusPending = true;
				parentView.focusPending = true;
                rotateFocusElement();
            }
        });

        locateTDCButton = createButton(R.drawable.ic_template_local_tdc, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                parentView.focusPending = true;
                locateQrCode();
            }
        });

        addPictureButton = createButton(R.drawable.ic_matting, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                parentView.focusPending = true;
                startMatting();
            }
        });

        // zoomInButton passes 0.8 and zoomOutButton passes 1.2 to zoomOperation.
        zoomInButton = createButton(R.drawable.ic_tem_zoom_in, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                parentView.focusPending = true;
                zoomFocusElement(0.8f);
            }
        });

        zoomOutButton = createButton(R.drawable.ic_tem_zoom_out, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                parentView.focusPending = true;
                zoomFocusElement(1.2f);
            }
        });
        // Starts with the zoom-out drawable; updatePopupButtons swaps in the voice or mute icon
        // before showing it. It does not set focusPending.
        volumeButton = createButton(R.drawable.ic_tem_zoom_out, iw, ih, new ClickListener() {
            @Override
            public void onClick() {
                toggleVolume();
            }
        });
    }

    // 缩放元素
    private void zoomFocusElement(float scale) {
        ((TemImageElement) focusElement).zoomOperation(scale);
    }

    /**
     * The dim layer is drawn at the view origin because it covers the whole view. An image element
     * then draws its own border on top.
     */
    private void drawGrayBorder(Canvas canvas) {
        if (grayBorderImage != null) {
            canvas.drawBitmap(grayBorderImage, 0, 0, paint);
        }
        if (focusElement instanceof TemImageElement) {
            ((TemImageElement) focusElement).drawFocusBorder(canvas, paint);
        }
    }

    /**
     * Matting applies only to image elements. An empty image path shows a toast; otherwise the
     * matting activity starts for a result, which needs the view's context to be an Activity.
     */
    private void startMatting() {
        if (focusElement instanceof TemImageElement) {
            String path = ((TemImageElement) focusElement).getImagePath();
            Context context = parentView.getContext();

            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(context.getResources().getString(R.string.tool_toast_temfocuselement_nopicture));
            } else {
                ShadowManager.getPhotoEditBridge().startMattingActivityForResult((Activity) context, path, 9177);
            }
        }
    }

    // 更新popu上显示的按钮
    private void updatePopupButtons() {
        // Built from scratch each time. A QR element without video gets choose, rotate and locate.
        // A video element gets choose, rotate, the two zooms and volume. Any other image gets
        // choose, rotate, optional matting and the two zooms.
        temPopuWindow.clear();
        if (focusElement instanceof TemImageElement) {
            TemImageElement imageElement = (TemImageElement) focusElement;

            TemplateDetailsResource.Imageelement elementRes = (TemplateDetailsResource.Imageelement) imageElement.getResource();

            // is_qrcode is a string and must equal "1"; a null value is checked first.
            if (elementRes.is_qrcode != null && elementRes.is_qrcode.equals("1") && !imageElement.isHasVideo()) {
                temPopuWindow.addChild(choicePictureButton);
                temPopuWindow.addChild(roatePictureButton);
                temPopuWindow.addChild(locateTDCButton);
            } else if (imageElement.isHasVideo()) {
                temPopuWindow.addChild(choicePictureButton);
                temPopuWindow.addChild(roatePictureButton);
                temPopuWindow.addChild(zoomInButton);
                temPopuWindow.addChild(zoomOutButton);
                temPopuWindow.addChild(volumeButton);
                // The volume icon shows the current voice state.
                if (imageElement.isOpenVoice()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(parentView.getResources(), R.drawable.icon_voice);
                    volumeButton.setBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(parentView.getResources(), R.drawable.icon_mute);
                    volumeButton.setBitmap(bitmap);
                }
            } else {
                temPopuWindow.addChild(choicePictureButton);
                temPopuWindow.addChild(roatePictureButton);
                // Matting appears only while setMatButtonVisiable has left the button visible.
                if (addPictureButton.isVisible())
                    temPopuWindow.addChild(addPictureButton);
                temPopuWindow.addChild(zoomInButton);
                temPopuWindow.addChild(zoomOutButton);

            }
        }
    }

    // 换装图
    private void chooseImage() {
        // Clearing the popup hides the buttons while an image is picked.
        temPopuWindow.clear();
        parentView.refreshTextHints();
    }

    public void choicePictureReturn(String path) {
        ((TemImageElement) focusElement).setImage(path, true, true, true);
    }

    // 旋转图片
    private void rotateFocusElement() {
        ((TemImageElement) focusElement).angle90Rotate();
    }

    // 二维码定位
    private void locateQrCode() {
        ((TemImageElement) focusElement).enableQRCodeLocate(true);
        ((TemImageElement) focusElement).locateTwoDimensionCode();
    }


    /**
     * Closing focus after the toggle means the popup, and its volume icon, are rebuilt the next
     * time the element is focused.
     */
    private void toggleVolume() {

        ((TemImageElement) focusElement).switchVolume();
        parentView.closeFocusElement();
    }

    @Override
    public boolean isTouch(float x, float y) {
        // Reports every point as inside, so the whole view counts as this overlay's area.
        return true;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        // Only ACTION_UP acts. If no popup button takes the tap, focus closes.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!temPopuWindow.onClick(downX, downY)) {
                parentView.closeFocusElement();
            }
        }
    }

    // 调整popu位置
    private void positionPopupWindow() {
        float popuX, popuY;
        // 矫正focusElement的x、y，不让contentRec越界
        if (focusElement.mContentByMatrix.top > parentView.getmHeight()) {
            float offset = focusElement.mContentByMatrix.bottom - parentView.getHeight();
            parentView.getTemBackground().scroll(-offset);
        } else if (focusElement.mContentByMatrix.bottom < 0) {
            float offset = -focusElement.mContentByMatrix.top;
            parentView.getTemBackground().scroll(offset);
        }

        // The popup is centered on the element and then clamped to the view. Example: element left
        // 600, width 100, popup 400 wide, view 720: popuX = 600 - 150 = 450, and 850 > 720 moves
        // it to 320, flush with the right edge.
        popuX = focusElement.mContentByMatrix.left + (focusElement.mContentByMatrix.width() - temPopuWindow.getWidth()) / 2;
        if (popuX < 0) {
            //  不允许popuX<0;
            popuX = 0;
        } else if (popuX + temPopuWindow.getWidth() > parentView.viewWidth) {
            popuX = popuX - (popuX + temPopuWindow.getWidth() - parentView.viewWidth);
        }

        // Elements with elementPoint anchor the popup at their middle. Otherwise the popup goes
        // below if it fits, above if it fits, and else at the element's top with the arrow up.
        if (focusElement.getResource().elementPoint != null) {
            temPopuWindow.setArrowUp(true);
            popuY = focusElement.mContentByMatrix.top + focusElement.mContentByMatrix.height() / 2;
        } else if (parentView.viewHeight - focusElement.mContentByMatrix.bottom > temPopuWindow.getHeight()) {
            temPopuWindow.setArrowUp(true);
            popuY = focusElement.mContentByMatrix.bottom;
        } else if (focusElement.mContentByMatrix.top > temPopuWindow.getHeight()) {
            temPopuWindow.setArrowUp(false);
            popuY = focusElement.mContentByMatrix.top - temPopuWindow.getHeight();
        } else {
            temPopuWindow.setArrowUp(true);
            popuY = focusElement.mContentByMatrix.top;
        }

        float arrowX = focusElement.mContentByMatrix.centerX();
        // The arrow points at the element's horizontal center.
        temPopuWindow.setPositionArrowAt(popuX, popuY, arrowX);

        Context context = parentView.getContext();
        // Editing type 2, QR elements and video elements stop here, so no matting guide is shown.
        if (mEditingType == 2) {
            return;
        }
        TemImageElement temImageElement = (TemImageElement) this.focusElement;
        if (temImageElement.isQrcode() || temImageElement.isHasVideo()) {
            return;
        }

        // The guide shows when the matting button is visible and the preference allows it. The
        // preference is then set to false so the guide does not show again.
        if (addPictureButton.isVisible() && GuidePrefs.isPosterMattingGuideShown(context)) {
            RectF rectF = this.addPictureButton.getImageRect();
            // The radius is half the diagonal of a square with the larger side, so it covers the
            // icon. Example: 60x40 gives 60 × 1.414 × 0.5 ≈ 42.
            int radius = (int) (Math.max(rectF.width(), rectF.height()) * Math.sqrt(2) * 0.5);
            Intent intent = new Intent(context, HUDActivity.class);
            Rect globalVisibleRect = new Rect();
            parentView.getGlobalVisibleRect(globalVisibleRect);

            // Converts view coordinates to screen coordinates with the view's global visible
            // rectangle; y also subtracts the status bar height.
            intent.putExtra("px", (int) rectF.centerX() + globalVisibleRect.left);
            intent.putExtra("py", (int) rectF.centerY() + globalVisibleRect.top - DensityUtils.getStatusBarHeight(context));
            intent.putExtra("radius", radius);

            Context applicationContext = IxsatixApplication.getContext();
            intent.putExtra("textContent", applicationContext.getString(R.string.tool_click_icon_matting));

            context.startActivity(intent);
            GuidePrefs.setPosterMattingGuideShown(context, false);
        }
    }

    @Override
    public void updata() {
        super.updata();
        // All four rectangles are taken from the focus element's content rectangle, so
        // focusElement must be set first.
        leftRect.set(0, 0, focusElement.mContentByMatrix.left, parentView.viewHeight);
        rightRect.set(focusElement.mContentByMatrix.right, 0, parentView.viewWidth, parentView.viewHeight);
        topRect.set(focusElement.mContentByMatrix.left, 0, focusElement.mContentByMatrix.right,
                focusElement.mContentByMatrix.top);
        BottomRect.set(focusElement.mContentByMatrix.left, focusElement.mContentByMatrix.bottom,
                focusElement.mContentByMatrix.right, parentView.viewHeight);
        updateGrayBorder();
    }

    @Override
    public void setFocus(boolean focus) {
        // 焦点元素不出现边框
    }

    // 生成整屏半透明灰色蒙版，并挖空焦点元素的区域
    private void updateGrayBorder() {
        // The old layer is recycled before a new one is made, since this runs on every updata.
        if (grayBorderImage != null) {
            grayBorderImage.recycle();
            grayBorderImage = null;
        }
        grayBorderImage = Bitmap.createBitmap(parentView.viewWidth,
                parentView.viewHeight,
                Bitmap.Config.ARGB_4444);

        // Sizes are truncated to int. A zero size returns early, leaving the new layer fully
        // transparent, so nothing is dimmed.
        int realWidth = (int) focusElement.mContentByMatrix.width();
        int realHeight = (int) focusElement.mContentByMatrix.height();

        if (realWidth == 0 || realHeight == 0)
            return;

        Bitmap mask = Bitmap.createBitmap(realWidth,
                realHeight, Bitmap.Config.ARGB_4444);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setColor(Color.RED);
        Canvas canvas = new Canvas(mask);
        // The hole's shape comes from the resource. elementPoint gives the element's focus path
        // shifted into mask coordinates; a "0.5px" border radius gives an oval; any other radius
        // is parsed into a rounded rectangle. Non-image elements leave the mask empty, so the
        // whole view dims.
        if (focusElement.elementRes instanceof TemplateDetailsResource.Imageelement) {
            TemplateDetailsResource.Imageelement imageelement = (TemplateDetailsResource.Imageelement) focusElement.elementRes;

            if (imageelement.elementPoint != null) {
                TemImageElement element = (TemImageElement) focusElement;
                Path path = new Path(element.getFocusPath());
                Matrix transMatrix = new Matrix();
                transMatrix.postTranslate(-focusElement.mContentByMatrix.left, -focusElement.mContentByMatrix.top);
                path.transform(transMatrix);
                canvas.drawPath(path, maskPaint);
            } else if (!StringUtils.isEmpty(imageelement.border_radius) && imageelement.border_radius.equals("0.5px")) {
                RectF contentRectF = new RectF(0, 0, focusElement.mContentByMatrix.width(), focusElement.mContentByMatrix.height());
                canvas.drawOval(contentRectF, maskPaint);
            } else {
                float radius = ValueParser.parseFloat(imageelement.border_radius);
                RectF contentRectF = new RectF(0, 0, focusElement.mContentByMatrix.width(), focusElement.mContentByMatrix.height());
                canvas.drawRoundRect(contentRectF,
                        radius,
                        radius, maskPaint);
            }
        }

        // DST_OUT erases the destination wherever the mask is opaque, cutting the hole out of the
        // dim layer.
        maskPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        canvas.setBitmap(grayBorderImage);
        // The dim color fills the whole layer first, and the mask then cuts the hole.
        canvas.drawColor(Color.parseColor("#99000000"));
        canvas.drawBitmap(mask, focusElement.mContentByMatrix.left,
                focusElement.mContentByMatrix.top, maskPaint);
        // The temporary mask is recycled once it has been drawn.
        mask.recycle();
    }

    @Override
    public void clear() {
        super.clear();
        if (grayBorderImage != null) {
            grayBorderImage.recycle();
            grayBorderImage = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawGrayBorder(canvas);
        // The popup is drawn after the dim layer, so the buttons are not dimmed.
        temPopuWindow.draw(canvas);
    }

    public void close() {
        // Releases only the dim layer and does not call super.clear.
        if (grayBorderImage != null) {
            grayBorderImage.recycle();
            grayBorderImage = null;
        }
    }

    public TemElement getFocusElement() {
        return focusElement;
    }

    /**
     * The popup is rebuilt before it is placed, because its size depends on the buttons added.
     */
    public void setFocusElement(TemElement element) {
        this.focusElement = element;
        updatePopupButtons();
        positionPopupWindow();
    }

    public void setMatButtonVisiable(boolean b) {
        addPictureButton.setVisible(b);
    }
}
