/*
 * RecyclerView adapter that shows a strip of video-frame thumbnails with one header cell and one
 * footer cell. Positions map as 0 for the header, 1 to n for data items and n+1 for the footer, so
 * three items give a count of five. Each data cell's frame is decoded on a background thread, and
 * the bitmap is applied on the UI thread only if the image view is still tagged with the same
 * item, which drops stale results from recycled holders. Setting the items or a fixed cell width
 * triggers a full refresh.
 */
package com.evrinia.module.mediaprocessor.audiocutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.evrinia.component.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = HeaderBottomAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private List<ImageItem> items;
    private int itemWidth;

    /**
     * Both counts are fixed at 1; view types 0, 1 and 2 (header, data, footer) are derived from
     * them.
     */
    private int headerCount = 1;
    private int bottomCount  = 1;
    /**
     * Hold the most recently inflated header and footer views.
     */
    public View headerView;
    public View bottomView;

    public HeaderBottomAdapter(Context context) {
        this.context = context;
        inflater =LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * A width of 0 or less leaves each cell at its XML layout width.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
        notifyDataSetChanged();
    }

    /**
     * Copies the list into the adapter's own list, so later changes to the caller's list are not
     * shown until setItems is called again.
     */
    public void setItems(ArrayList<ImageItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return headerCount + getDataCount() + bottomCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, position 0 gives 0, positions 1 to 3 give 1, and position 4 gives 2.
        int dataCount = getDataCount();
        //头部
        if (headerCount != 0 &&
                position < headerCount) {
            return 0;
        }

        //底部
        if (bottomCount != 0 &&
                position >= headerCount + dataCount) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            if (itemWidth > 0) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = contentViewHolder.contentImage.getLayoutParams();
                layoutParams.width = itemWidth;
                contentViewHolder.contentImage.setLayoutParams(layoutParams);
            }
            // Subtracting the header offset gives the data index, so position 1 maps to item 0.
            ImageItem imageItem = items.get(position - headerCount);
            ((ContentViewHolder) holder).contentImage.setTag(imageItem);
            // Decode the thumbnail off the UI thread
            ThreadUtils.runOnBackground(() -> {
                // Decoding a frame is slow, so it runs off the UI thread.
                loadThumbnail(imageItem, holder);
            });
        } else if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof BottomViewHolder) {

        }
    }

    private static void loadThumbnail(ImageItem imageItem, RecyclerView.ViewHolder holder) {
        Bitmap bitmap = MediaUtils.getVideoFrame(imageItem.path, imageItem.position);
        ThreadUtils.runOnUiThread(() -> {
            // Reference comparison: if the holder was rebound to another item meanwhile, this
            // bitmap is discarded.
            if (((ContentViewHolder) holder).contentImage.getTag() == imageItem) {
                setItemBitmap(holder, bitmap);
            }
        });
    }

    private static void setItemBitmap(RecyclerView.ViewHolder holder,Bitmap bitmap) {
        ((ContentViewHolder) holder).contentImage.setImageBitmap(bitmap);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type values must match those returned by getItemViewType.
        if (viewType == 0) {
            headerView =inflater.inflate(R.layout.view_header_recycler,parent,false);
            return new HeaderViewHolder(headerView);
        } else if (viewType == 1) {
            return new ContentViewHolder(inflater.inflate(R.layout.cui_view_image_item,parent,false));
        } else if (viewType == 2) {
            bottomView =inflater.inflate(R.layout.view_bottom_recycler,parent,false);
            return new BottomViewHolder(bottomView);
        }
        return null;
    }

    /**
     * path names the video, and position is passed to MediaUtils.getVideoFrame to pick the frame
     * to extract.
     */
    public static class ImageItem{
        public String path;
        public int position;

        public ImageItem(String path,int position){
            this.path = path;
            this.position = position;
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder{

        private ImageView contentImage;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(com.ixsatix.video.R.id.iv_item_image);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        private ImageView headerImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder{
        private ImageView  bottomImage;

        public BottomViewHolder(View itemView) {
            super(itemView);
            bottomImage = itemView.findViewById(R.id.iv_bottom);
        }
    }
}
