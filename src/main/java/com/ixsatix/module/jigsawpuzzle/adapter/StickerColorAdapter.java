/*
 * Shows each sticker color in a color image view built from the item's effectcolor, with a tick on
 * the inherited selected position. Cells are recycled through a holder kept as the view's tag.
 */
package com.ixsatix.module.jigsawpuzzle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatix.foundations.uikit.widget.ColorImageView;
import com.ixsatix.module.jigsawpuzzle.R;
import com.evrinia.daydaytobusiness.adapter.SortableAdapter;
import com.evrinia.daydaytobusiness.modle.StickerContent;

import java.util.List;

public class StickerColorAdapter extends SortableAdapter<StickerContent.ColorInfo> {

    public StickerColorAdapter(Context context, List<StickerContent.ColorInfo> colors) {
        super(context, R.layout.puzzle_item_jigsaw_border_color, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            convertView = inflater.inflate(R.layout.puzzle_item_jigsaw_border_color, null);
            holder = new ColorViewHolder();
            holder.colorImage = (ColorImageView) convertView.findViewById(R.id.img_color);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // Color and tick are reset on every bind, because a recycled cell may still carry another
        // position's color and tick.
        holder.colorImage.setImageColor(getItem(position).effectcolor);

        if (selectedPosition == position) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ColorViewHolder {
        ColorImageView colorImage;
        ImageView selectImage;
    }
}
