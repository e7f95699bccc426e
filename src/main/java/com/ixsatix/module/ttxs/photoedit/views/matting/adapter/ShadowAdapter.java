/*
 * Shows shadow and background materials as a RecyclerView list of thumbnails and marks one as
 * selected. Each bind chooses how to draw a row from the material's type: a bundled mosaic bitmap,
 * a flat color swatch, or an image loaded from the material's URL. Clicking a row notifies the
 * listener, records that row's position as the selection and rebinds every row, so only the chosen
 * row shows its overlay. addItems and setData change the backing list in place and then rebind all
 * rows.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.ShadowMaterial;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.RoundedBitmapBorderDrawable;
import com.ixsatix.module.ttxs.photoedit.views.matting.view.RoundedColorBorderDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 阴影/背景 列表
 */

public class ShadowAdapter extends RecyclerView.Adapter<ShadowAdapter.ShadowHolder> {

    /**
     * When the constructor is given a list, it keeps that list itself, so addItems and setData
     * also change the caller's list.
     */
    private List<ShadowMaterial> items;
    private OnItemClickListener listener;
    /**
     * Corner radius in pixels (9dp), used by both the mosaic drawable and the loaded-image view.
     */
    private int padding;
    /**
     * Starts at 0, so the first row is shown as selected before any click.
     */
    private int selectedPosition = 0;


    public ShadowAdapter(List<ShadowMaterial> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        // Converted once here from the application context instead of on every bind.
        padding = DensityUtils.dpToPx(IxsatixApplication.getContext(), 9.0F);
    }

    @Override
    public ShadowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shadow_item, parent, false);
        return new ShadowHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShadowHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        final ShadowMaterial item = items.get(position);
        // Clears the recycled view's previous drawable so an old thumbnail does not stay visible
        // while the new one is set or loading.
        holder.image.setImageDrawable(null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
                // Uses the position captured when this row was bound; notifyDataSetChanged then
                // rebinds all rows, which hides the previous selection's overlay.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        // The literal is on the left side of equals, so a null type is safe here; any type other
        // than these two, including null, falls through to the URL image branch.
        if ("background_mosaic".equals(item.getType())) {
            // The mosaic resource is decoded again on every bind of a mosaic item.
            Bitmap bitmap = BitmapFactory.decodeResource(IxsatixApplication.getContext().getResources(),
                    R.drawable.mosaic_shadow);
            holder.image.setImageDrawable(new RoundedBitmapBorderDrawable(bitmap, padding));
        } else if ("background_color".equals(item.getType())) {
            holder.image.setImageDrawable(new RoundedColorBorderDrawable(item.getColor()));
        } else {
            // Radius, border and scale type are applied only in this branch; the other two
            // branches draw their own rounded border.
            holder.image.setRadius(padding);
            holder.image.setBorderColor(ColorJsonKt.parseColor("#FFE7E7E7"));
            holder.image.setBorderWidth(1);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LoadOptions options = new LoadOptions();
            options.placeholder(R.drawable.btn_corner_gray);
            // A material with no image object passes null as the URL, and the gray placeholder
            // from the options is set for the load.
            ImageLoader.getInstance()
                    .load(item.getImage() != null ? item.getImage().getUrl() : null, holder.image, options);
        }

        // INVISIBLE rather than GONE keeps the overlay's layout space, so rows keep the same size
        // whether they are selected or not.
        if (selectedPosition == position) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.INVISIBLE);
        }
    }

    public void addItems(List<ShadowMaterial> moreItems) {
        // Inserts at index size(), which appends to the end of the list.
        items.addAll(items.size(), moreItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the given items.
     */
    public void setData(List<ShadowMaterial> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the thumbnail view and the selection overlay once for each inflated row.
     */
    public static class ShadowHolder extends RecyclerView.ViewHolder {

        IxsatixImageView image;
        FrameLayout selectedOverlay;

        public ShadowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.shadow_icon);
            selectedOverlay = itemView.findViewById(R.id.iv_selected);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the clicked material before the adapter updates the selection.
     */
    public interface OnItemClickListener {

        void onItemClick(ShadowMaterial item);
    }
}
