/*
 * Shows the materials of one highlight page as round thumbnails in a RecyclerView grid.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, which inflate
 * item_highlight_pager_content and fill its icon and badge views. Thumbnails load into a fixed 69
 * dp square computed once in the constructor. A click callback set before binding receives the
 * tapped view and its position.
 */
package com.pelvivia.pelvivia.ui.adapter.main;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ext.ResLogoKt;
import com.pelvivia.pelvivia.image.ImageLoader;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import java.util.List;

/**
 * 适配器
 */
public class HighLightPagerItemAdapter extends RecyclerView.Adapter {

    private List<ResourcesBean> items;
    private int itemSize;
    private ItemClickListener clickListener;

    public HighLightPagerItemAdapter(List<ResourcesBean> items) {
        this.items = items;
        // Computed once from the application context and shared by every row, for example 207 px
        // at density 3.
        this.itemSize = DensityUtils.dpToPx(IxsatixApplication.getContext(), 69f);
    }

    public HighLightPagerItemHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_highlight_pager_content, parent, false);
        return new HighLightPagerItemHolder(view);
    }

    public void bindHolder(HighLightPagerItemHolder holder, final int position) {
        final ResourcesBean bean = items.get(position);
        // The listener is attached only during bind, so one set later reaches a row only on its
        // next bind. The click reports the position captured at bind time.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
        }
        // Without a preview, the badge, border and icon are left as the holder last had them.
        if (bean.getPreview() == null) {
            return;
        }

        ResLogoKt.setResLogo(holder.vipView, bean);

        holder.iconView.setCircle(true);
        holder.iconView.setBorderWidth(DensityUtils.dpToPx(holder.iconView.getContext(), 0.5f));
        holder.iconView.setBorderColor(ContextCompat.getColor(holder.iconView.getContext(), R.color.gray_e4e4e4));
        // The preview's hex colour fills the circle behind the image while it loads. An empty or
        // missing hex falls back to opaque light gray (232, 232, 232).
        if (bean.getPreview() != null && StringUtils.isNotEmpty(bean.getPreview().getHex())) {
            holder.iconView.setBackgroundColor(Color.parseColor(bean.getPreview().getHex()));
        } else {
            holder.iconView.setBackgroundColor(Color.argb(255, 232, 232, 232));
        }
        ImageLoader.loadImage(holder.iconView, bean.getPreview().getUrl(), itemSize, itemSize, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HighLightPagerItemHolder.
        bindHolder((HighLightPagerItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches the circular icon view and the badge view that setResLogo fills.
     */
    public class HighLightPagerItemHolder extends RecyclerView.ViewHolder {
        private IxsatixImageView iconView;
        private ImageView vipView;

        public HighLightPagerItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            vipView = itemView.findViewById(R.id.iv_vip);
        }
    }

    public void setOnClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface ItemClickListener {

        /**
         * 点击事件
         *
         * @param view     View
         * @param position 下标
         */
        void onItemClick(View view, int position);
    }

}
