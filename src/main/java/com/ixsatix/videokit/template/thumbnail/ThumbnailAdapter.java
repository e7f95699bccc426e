/*
 * Backs a horizontal list of frame thumbnails with one cover-picker header row before the models
 * and one footer row after them, so adapter position equals model index plus HEAD_COUNT. The
 * selected frame is kept as a model index in mSelectedPos and drawn as a border background during
 * bind. Clicks on the cover and on frames share one timestamp, so a tap on either blocks the other
 * for 500 ms. The update methods replace a frame's image URL and clear its background URL, so the
 * rebind drops the old background.
 */
package com.ixsatix.videokit.template.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.module.ttxs.video.template.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: the header sits at position 0 and the footer after
     * the last model.
     */
    private static final int ITEM_TYPE_HEAD = 0;
    private static final int ITEM_TYPE_CONTENT = 1;
    private static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Number of rows ahead of the first model, used to convert between adapter positions and model
     * indices.
     */
    private static final int HEAD_COUNT = 1;
    /**
     * Minimum gap in milliseconds between accepted clicks, passed to canClick.
     */
    private static final int FREQUENT_INTERVAL = 500;

    private List<ThumbnailModel> mModels = new ArrayList<>();
    private Context mContext;
    /**
     * Index into mModels of the highlighted frame, not an adapter position.
     */
    private int mSelectedPos = 0;
    private OnItemClickListener mItemClickListener;
    /**
     * Assigned when the header holder is created and null before that.
     */
    private RelativeLayout mCoverLayout;
    /**
     * Time of the last accepted click in milliseconds, shared by header and frame clicks.
     */
    private long mLastProcessTime = 0;

    public RelativeLayout getCoverLayout() {
        return mCoverLayout;
    }

    public ThumbnailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Counts the models plus the header and the footer, so 3 models give 5 rows and an empty
        // list still gives 2.
        return mModels.size() + HEAD_COUNT + 1;
    }

    public int getRealItemCount() {
        return mModels.size();
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * Takes a model index, not an adapter position.
     */
    public ThumbnailModel getThumbnailModel(int position) {
        return mModels.get(position);
    }

    /**
     * Each key is a model index and must be below the model count, or get throws; all entries are
     * applied before a single full refresh.
     */
    public void updateData(SparseArray<String> datas) {
        for (int i = 0; i < datas.size(); i++) {
            int key = datas.keyAt(i);
            ThumbnailModel model = mModels.get(key);
            model.setImgUrl(datas.get(key));
            model.setBgUrl(null);
            mModels.set(key, model);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the image of the currently selected frame; an empty or null URL is ignored.
     */
    public void updateCurData(String url) {
        updateData(mSelectedPos, url);
    }

    /**
     * 刷新
     * @param position
     * @param url
     */
    private void updateData(int position, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThumbnailModel model = mModels.get(position);
        model.setImgUrl(url);
        model.setBgUrl(null);
        mModels.set(position, model);
        // Shifts the model index by the header so that the matching row is redrawn.
        notifyItemChanged(position + HEAD_COUNT);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 models, position 0 is the header, 1 to 3 are content and 4 is the footer.
        if (position == 0) {
            return ITEM_TYPE_HEAD;
        }
        if (position >= mModels.size() + HEAD_COUNT) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    /**
     * Accepts a click only if more than interval ms have passed since the last accepted one; a
     * rejected click does not move the timestamp, so rapid taps cannot extend the window. With the
     * last click at 1000 and an interval of 500, a tap at 1400 is rejected and one at 1600 is
     * accepted. An interval of zero or less always passes.
     */
    private boolean canClick(int interval) {
        if (interval <= 0) {
            return true;
        }
        boolean flag = true;
        long time = System.currentTimeMillis();
        if ((time - mLastProcessTime) > interval) {
            mLastProcessTime = time;
        } else {
            flag = false;
        }
        return flag;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_HEAD:
                holder = new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.video_template_pick_cover, viewGroup, false));
                break;
            case ITEM_TYPE_BOTTOM:
                View bottomView = LayoutInflater.from(mContext).inflate(R.layout.item_key_frame_bottom, viewGroup, false);
                holder = new BottomHolder(bottomView);
                break;
            default:
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_frame, viewGroup, false);
                holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // With no models, every row keeps its inflated layout.
        if (mModels.size() == 0) {
            return;
        }
        if (holder instanceof ViewHolder) {
            // Converts the adapter position to a model index, so position 1 maps to model 0.
            int curPos = position - HEAD_COUNT;
            final ThumbnailModel model = mModels.get(curPos);
            final ViewHolder viewHolder = ((ViewHolder) holder);
            // Stores the model index so that the click listener reports the right frame.
            viewHolder.position = curPos;
            viewHolder.mIvFrame.setSelected(model.isSelected());
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    ((ViewHolder)holder).mIvFrame.setImageBitmap(bitmap);
                }

            };
            // Glide loads asynchronously and the bitmap is set in the target callback.
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(model.getImgUrl())
                    .dontAnimate()
                    .into(target);

            SimpleTarget<Bitmap> bgTarget = new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    ((ViewHolder) holder).mIvFrameBg.setImageBitmap(bitmap);
                }
            };
            // An empty background URL clears the image, so a recycled view does not show the
            // previous row's background.
            if (!TextUtils.isEmpty(model.getBgUrl())) {
                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(model.getBgUrl())
                        .dontAnimate()
                        .into(bgTarget);
            } else {
                viewHolder.mIvFrameBg.setImageDrawable(null);
            }
            // The border comes from mSelectedPos, while model.isSelected only drives the selected
            // state of the frame image.
            if (mSelectedPos == curPos) {
                viewHolder.mVSelect.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.template_frame_selected));
            } else {
                viewHolder.mVSelect.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_e4e8ec_box));
            }
        }
    }

    /**
     * Copies the items into the adapter's own list and replaces any earlier contents.
     */
    public void setDatas(List<ThumbnailModel> datas) {
        mModels.clear();
        mModels.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * A full refresh redraws both the previously selected frame and the newly selected one.
     */
    public void setSelectedPos(int position) {
        mSelectedPos = position;
        notifyDataSetChanged();
    }

    /**
     * Header row that publishes its cover layout through getCoverLayout and reports throttled taps
     * as onPickCoverClick.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View view) {
            super(view);
            mCoverLayout = view.findViewById(R.id.rl_template_cover);
            mCoverLayout.setOnClickListener(v -> {
                if (canClick(FREQUENT_INTERVAL) && mItemClickListener != null) {
                    mItemClickListener.onPickCoverClick(mCoverLayout);
                }
            });
        }
    }

    public class BottomHolder extends RecyclerView.ViewHolder {

        public BottomHolder(View view) {
            super(view);
            View vBottom = view.findViewById(R.id.v_item_key_frame_bottom);
        }
    }

    /**
     * Frame row whose click first moves the selection, then refreshes, then notifies the listener,
     * all behind the shared throttle.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvFrameBg;
        ImageView mIvFrame;
        View mVSelect;
        /**
         * Model index written by onBindViewHolder and read when the row is clicked.
         */
        public int position;

        public ViewHolder(View view) {
            super(view);
            mIvFrameBg = view.findViewById(R.id.iv_item_frame_bg);
            mIvFrame = view.findViewById(R.id.iv_item_frame);
            mVSelect = view.findViewById(R.id.v_item_frame_select);
            view.setOnClickListener(v -> {
                if (canClick(FREQUENT_INTERVAL) && mItemClickListener != null) {
                    mSelectedPos = position;
                    notifyDataSetChanged();
                    mItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * onItemClick receives a model index, not an adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onPickCoverClick(View view);
    }

}
