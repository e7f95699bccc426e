/*
 * A compound button that shows an icon above a title, with an optional red-dot badge. Every
 * constructor goes through initAttributes, which reads the custom XML attributes with their
 * defaults and then calls initViews. initViews inflates the layout into this view, binds the icon
 * and title, hides the badge and applies the default gap between icon and text. The badge is
 * positioned again on each measure, and selection tints the icon blue unless the colour filter is
 * disabled.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.LayoutTextImageButtonBinding;

public class TextImageButton extends RelativeLayout {

    private LayoutTextImageButtonBinding binding;
    /**
     * Read from XML and changeable through the setter; a change only affects later setSelected
     * calls, so a tint that is already applied stays.
     */
    private boolean imageColorFilterEnable = true;

    private Drawable imageDrawable;
    private int imageWidth;
    private int imageHeight;

    private String text;
    private int textSize;
    private ColorStateList textColor;

    /**
     * With null attributes every value comes from its default: the default_img drawable at its
     * intrinsic size, and a 10px text size.
     */
    public TextImageButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 属性初始化
     *
     * @param context it.
     * @param attrs   自定义属性.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // attrs.xml中声明的styleable，名称格式: <declare-styleable name="name" />
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton);
        imageDrawable = styled.getDrawable(R.styleable.TextImageButton_tibImage);
        // When no image is given, the fallback drawable also sets the default icon size through
        // its intrinsic width and height. A drawable with no intrinsic size reports -1, which as a
        // layout width or height means MATCH_PARENT.
        if (imageDrawable == null) {
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.default_img);
        }
        int dw = imageDrawable.getIntrinsicWidth(), dh = imageDrawable.getIntrinsicHeight();
        imageWidth = styled.getDimensionPixelSize(R.styleable.TextImageButton_tibImageWidth, dw);
        imageHeight = styled.getDimensionPixelSize(R.styleable.TextImageButton_tibImageHeight, dh);
        imageColorFilterEnable = styled.getBoolean(R.styleable.TextImageButton_tibImageColorFilterEnable, true);
        text = styled.getString(R.styleable.TextImageButton_tibText);
        // The default of 10 is in pixels, because bindTitle applies it with COMPLEX_UNIT_PX.
        textSize = styled.getDimensionPixelSize(R.styleable.TextImageButton_tibTextSize, 10);
        textColor = styled.getColorStateList(R.styleable.TextImageButton_tibTextColor);

        // 释放自定义属性
        styled.recycle();

        initViews();
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        // Turning off child clipping lets the badge, which has a negative top margin, draw above
        // this view's top edge.
        setClipChildren(false);
        // Attaching to this view makes the layout's views its children, so bind(this) can find
        // ivIcon, tvTitle and tvRetDot by id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_text_image_button, this, true);
        binding = LayoutTextImageButtonBinding.bind(this);

        bindIcon();
        bindTitle();
        hideRedDot();
        // Must run after binding, because setTextMargin changes tvTitle's layout params.
        applyDefaultTextMargin();
    }

    private void applyDefaultTextMargin() {
        setTextMargin(getResources().getDimensionPixelSize(R.dimen.photo_edit_menu_text_image_btn_margin));
    }

    /**
     * 绑定图片.
     */
    private void bindIcon() {
        binding.ivIcon.setImageDrawable(imageDrawable);

        ViewGroup.LayoutParams params = binding.ivIcon.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        binding.ivIcon.setLayoutParams(params);
    }

    /**
     * 绑定文本.
     */
    private void bindTitle() {
        binding.tvTitle.setText(text);
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        binding.tvTitle.setTextColor(textColor);
    }

    /**
     * 隐藏红点.
     */
    private void hideRedDot() {
        binding.tvRetDot.setVisibility(GONE);
    }

    /**
     * 设置红点位置.
     */
    private void layoutRedDot() {
        // A hidden badge is not repositioned; its margins are only recomputed on measures that
        // happen while it is visible.
        if (binding.tvRetDot.getVisibility() != VISIBLE) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.tvRetDot.getLayoutParams();
        int padding = DensityUtils.dp2px(getContext(), 4.0F);
        // For example, with a 200px width, a 48px icon and 4dp equal to 8px: left = 100 + 24 - 8 =
        // 116 and top = -8. This puts the badge's left edge 4dp inside the right edge of an icon
        // centred in this view, and lifts it 4dp above the top.
        int left = (getMeasuredWidth() / 2) + (imageWidth / 2) - padding;
        int top = -padding;
        // setLayoutParams asks for a new layout, so the margins set during onMeasure are applied.
        params.setMargins(left, top, 0, 0);
        binding.tvRetDot.setLayoutParams(params);
    }

    /**
     * 图片和文字的间距.
     *
     * @param i 间距值.
     */
    private void setTextMargin(int i) {
        // The cast needs tvTitle's parent in the layout to be a LinearLayout; the gravity is set
        // to centre again on every call.
        LinearLayout.LayoutParams txtLp = (LinearLayout.LayoutParams) binding.tvTitle.getLayoutParams();
        txtLp.setMargins(0, i, 0, 0);
        binding.tvTitle.setGravity(Gravity.CENTER);
        binding.tvTitle.setLayoutParams(txtLp);
    }

    /**
     * 图片和文字的间距.
     *
     * @param margin 间距值.
     */
    public void setTextMarginTop(int margin) {
        setTextMargin(margin);
    }

    /**
     * 设置图标大小.
     *
     * @param width  宽度.
     * @param height 高度.
     */
    public void setIconSize(int width, int height) {
        // Only the icon's layout params change; imageWidth keeps its value from XML, and
        // layoutRedDot still uses it to place the badge.
        ViewGroup.LayoutParams params = binding.ivIcon.getLayoutParams();
        params.width = width;
        params.height = height;
        binding.ivIcon.setLayoutParams(params);
    }

    public ImageView getImageView() {
        return binding.ivIcon;
    }

    public TextView getTextView() {
        return binding.tvTitle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutRedDot();
    }

    /**
     * 设置图片是否可使用颜色选中过滤.
     * <p>
     * 建议当原图片选中状态有不同颜色时设置为false
     *
     * @param imageColorFilterEnable if enabled color filter of image.
     */
    public void setImageColorFilterEnable(boolean imageColorFilterEnable) {
        this.imageColorFilterEnable = imageColorFilterEnable;
    }

    /**
     * 设置图片.
     *
     * @param drawable 图标资源.
     */
    public void setImageDrawable(Drawable drawable) {
        binding.ivIcon.setImageDrawable(drawable);
        // A null image removes the gap above the text; setting a non-null drawable here does not
        // bring the gap back, but setImageUrl does.
        if (drawable == null) {
            setTextMargin(0);
        }
    }

    /**
     * 设置网络图片.
     *
     * @param url 图片链接
     */
    public void setImageUrl(String url) {
        ImageLoader.getInstance().load(url, binding.ivIcon);
        // Restores the default gap that a setImageDrawable(null) call may have set to zero.
        applyDefaultTextMargin();
    }

    /**
     * 设置红点文字.
     *
     * @param text 红点显示文字.
     */
    public void setRedDotText(String text) {
        binding.tvRetDot.setText(text);
    }

    /**
     * 设置红点显隐.
     *
     * @param visibility 显隐.
     */
    public void setRetDotVisibility(int visibility) {
        binding.tvRetDot.setVisibility(visibility);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so state-based drawables and text colours update even when the icon
        // tint is disabled.
        super.setSelected(selected);

        if (!imageColorFilterEnable) {
            return;
        }

        if (selected) {
            // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
            // shape but takes the selected colour.
            binding.ivIcon.setColorFilter(IxsatixApplication.getContext().getResources().getColor(R.color.blue_a), PorterDuff.Mode.SRC_ATOP);
        } else {
            binding.ivIcon.clearColorFilter();
        }
    }

    public void setText(String text) {
        binding.tvTitle.setText(text);
    }
}
