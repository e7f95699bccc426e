/*
 * Shows each border width as an icon from its drawable id, with a tick over the inherited selected
 * position; cells are recycled through a holder kept as the view's tag.
 */
package com.ixsatix.module.jigsawpuzzle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsatix.module.jigsawpuzzle.R;
import com.evrinia.daydaytobusiness.adapter.SortableAdapter;
import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;

import java.util.List;

public class BorderWidthAdapter extends SortableAdapter<JigsawBorderWidthResource> {

    public BorderWidthAdapter(Context context, List widths) {
        super(context, R.layout.puzzle_item_jigsaw_border_width, widths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WidthViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            convertView = inflater.inflate(R.layout.puzzle_item_jigsaw_border_width, null);
            holder = new WidthViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (WidthViewHolder) convertView.getTag();
        }

        JigsawBorderWidthResource width = getItem(position);

        holder.icon.setImageResource(width.drawableId);
        // Every bind sets the tick's visibility one way or the other, because a recycled cell may
        // still show the tick from an earlier position.
        if (position == selectedPosition) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class WidthViewHolder {
        ImageView icon;
        ImageView selectImage;
    }
}
