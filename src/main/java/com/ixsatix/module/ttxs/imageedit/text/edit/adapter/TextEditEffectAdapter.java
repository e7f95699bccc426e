/*
 * Binds the text-effect picker list, where each row is a square cell whose side is computed once
 * in the constructor. That side comes from the screen width, or from a fixed picker width on
 * tablets, minus the picker's horizontal padding. convert forces that size onto every recycled row
 * and then picks one of three looks. The entry whose title equals the default-type string gets no
 * icon and a text size from PickerLayoutUtils, entries with a drawable resource id show that
 * drawable, and the rest load their preview URL through ImageLoaderManager with rounded corners
 * and the cell size as target. Resources come from the application context, while device and
 * layout measures use the passed Activity.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadOptions;
import com.ixsatix.foundations.sdk.imageloader.ImageLoaderManager;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.module.ttxs.imageedit.util.PickerLayoutUtils;
import com.ixsatix.module.ttxs.photoedit.R;

import java.util.List;

/**
 * 自定义字形 列表适配
 */
public class TextEditEffectAdapter extends BaseQuickAdapter<MarkFilterDetailBean, BaseViewHolder> {

    /**
     * Application context, used for string and dimension resources and for the dp conversion; the
     * Activity is kept separately for screen and text-size measures.
     */
    private Context context = IxsatixApplication.getContext();
    private int cornerRadius = 0;
    private int cellSize;
    private Activity activity;

    private boolean isPad;

    public TextEditEffectAdapter(Activity activity, List<MarkFilterDetailBean> list) {
        super(R.layout.item_text_edit_effect, list);
        this.activity = activity;
        // 4dp converted to pixels once, then used as the corner radius of every loaded preview.
        cornerRadius = DensityUtils.dpToPx(context, 4.0F);
        // Must be set before updateCellSize, which reads it to choose between the fixed tablet
        // picker width and the full screen width.
        isPad = DeviceUtils.isPad(activity);
        updateCellSize(activity);
    }

    private void updateCellSize(Activity activity) {
        int width = DensityUtils.getScreenWidth(activity);
        Resources resources = this.context.getResources();
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_padding_left);
        int paddingRight = resources.getDimensionPixelSize(R.dimen.image_mark_color_picker_padding_right);
        int pickerWidth = isPad ? resources.getDimensionPixelSize(R.dimen.image_mark_pad_color_picker_layout_width) : width;
        // For example, a 1080px screen with 30px padding on each side leaves 1020px, which
        // calcItemWidth turns into the side of one cell; only the constructor calls this, so the
        // size is not recomputed later.
        int availableWidth = pickerWidth - paddingLeft - paddingRight;
        cellSize = (int) PickerLayoutUtils.calcItemWidth(activity, availableWidth);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarkFilterDetailBean item) {
        RelativeLayout rootLayout = helper.getView(R.id.rl_root);
        IxsatixImageView ivIcon = helper.getView(R.id.iv_icon);

        // Rows are recycled, so the size is reassigned on every bind; the cast relies on the row's
        // parent being the RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.width = cellSize;
        layoutParams.height = cellSize;
        rootLayout.setLayoutParams(layoutParams);

        if (context.getResources().getString(R.string.mark_text_edit_color_default_type).equals(item.getTitle())) {
            helper.setGone(R.id.tv_title, true);
            //默认按钮的逻辑
            ivIcon.setImageResource(0);
            TextView textView = rootLayout.findViewById(R.id.tv_title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PickerLayoutUtils.getDefaultTextSize(activity));
        } else {
            helper.setGone(R.id.tv_title, false);
            if (item.getIconResId() != 0) {
                ivIcon.setImageResource(item.getIconResId());
            } else {
                if (item.getPreview() == null) {
                    // A null preview leaves the cell blank, and the early return skips the loader
                    // because there is no URL to load.
                    ivIcon.setImageResource(0);
                    return;
                }
                ImageLoadOptions options = new ImageLoadOptions();
                options.setCornerRadius(cornerRadius);
                options.setWidth(cellSize);
                options.setHeight(cellSize);
                ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderManager.getInstance().load(item.getPreview().getUrl(), ivIcon, options);
            }
        }
    }
}
