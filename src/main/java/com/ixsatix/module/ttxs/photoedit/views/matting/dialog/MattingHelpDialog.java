/*
 * Shows a help sheet that explains the matting tools as a list of image, title and tip rows in a
 * RecyclerView. A mode flag chooses the title and the rows: three items for smart matting, two for
 * manual. Callers set the flag with setIsSmartMatting before showing. It is written to instance
 * state and read back in onCreate, so a recreated dialog keeps the same mode. onCreate also runs a
 * tablet check, and the result picks the background in onCreateView and the window size in
 * onStart. Phones get a full-width sheet with wrapped height, and tablets get a centred box of 360
 * by 480 dp.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.photoedit.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MattingHelpDialog extends DialogFragment {

    private RecyclerView rcvMattingHelpDialog;

    private ImageView ivMattingHelpDialogClose;
    private TextView tvMattingHelpDialogTitle;

    /**
     * Bundle key under which onSaveInstanceState stores mIsSmartMatting and onCreate reads it
     * back.
     */
    private static final String KEY_IS_SMART_MATTING = "is_smart_matting";

    private boolean mIsSmartMatting;
    /**
     * Set once in onCreate from the tablet check, and read for the background and window size.
     */
    private boolean isLandscapeOrientation;

    /**
     * One help row: a title, a tip and a drawable resource id, shown as is by the adapter.
     */
    static class MattingItem implements Serializable {
        public MattingItem(String mTitle, String mTip, int mResImageId) {
            title = mTitle;
            tip = mTip;
            resImageId = mResImageId;
        }

        public String title;
        public String tip;
        public int resImageId;
    }

    /**
     * Looks up the three row views once per inflated item, so binding does no further findViewById
     * calls.
     */
    static class MattingItemHolder extends RecyclerView.ViewHolder {
        public IxsatixImageView imageView;
        public TextView titleView;
        public TextView tipView;

        public MattingItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.gifView_mattingHelpDialog_item);
            tipView = view.findViewById(R.id.tv_mattingHelpDialog_item_tip);
            titleView = view.findViewById(R.id.tv_mattingHelpDialog_item_title);
        }
    }

    /**
     * Plain adapter over a fixed list; it never changes items after construction.
     */
    static class MattingItemAdapter extends RecyclerView.Adapter<MattingItemHolder> {
        private List<MattingItem> items;
        private Context context;

        public MattingItemAdapter(Context context, List<MattingItem> itemList) {
            this.context = context;
            items = itemList;
        }

        @NonNull
        @Override
        public MattingItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull MattingItemHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty RecyclerView rather than failing.
            return items != null ? items.size() : 0;
        }

        public MattingItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new MattingItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_matting_help, parent, false));
        }

        public void bindItemHolder(MattingItemHolder holder, int position) {
            MattingItem item = items.get(position);
            // Corner radius is 8 dp converted to pixels with this context, reapplied at each bind.
            holder.imageView.setRadius(DensityUtils.dp2px(context, 8f));
            holder.imageView.setImageResource(item.resImageId);
            holder.titleView.setText(item.title);
            holder.tipView.setText(item.tip);
        }
    }

    /**
     * Builds a new list on each call from string resources, so it needs the fragment attached for
     * getString.
     */
    private List<MattingItem> getMattingItemList() {
        List<MattingItem> itemList = new ArrayList<>();
        // Smart mode gets keep/drop, eraser and preview rows; manual mode gets separate keep and
        // drop rows.
        if (mIsSmartMatting) {
            //保留消除
            itemList.add(new MattingItem(getString(R.string.mark_smart_matting_keep_drop), getString(R.string.mark_smart_matting_keep_drop_tip), R.drawable.matting_smart_keep_drop));
            //橡皮
            itemList.add(new MattingItem(getString(R.string.mark_smart_matting_eraser), getString(R.string.mark_smart_matting_eraser_tip), R.drawable.matting_smart_eraser));
            //预览
            itemList.add(new MattingItem(getString(R.string.mark_smart_matting_preview), getString(R.string.mark_smart_matting_preview_tip), R.drawable.matting_smart_preview));
        } else {
            //保留
            itemList.add(new MattingItem(getString(R.string.mark_matting_keep), getString(R.string.mark_matting_keep_tip), R.drawable.matting_keep));
            //消除
            itemList.add(new MattingItem(getString(R.string.mark_matting_drop), getString(R.string.mark_matting_drop_tip), R.drawable.matting_drop));
        }
        return itemList;
    }

    private void init() {
        // The title follows the same flag as the rows, so it has to be set before onCreateView for
        // both to match.
        tvMattingHelpDialogTitle.setText(mIsSmartMatting ? R.string.mark_smart_matting_help : R.string.mark_matting_help);
        ivMattingHelpDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rcvMattingHelpDialog.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the activity as its context for the dp conversion when binding.
        rcvMattingHelpDialog.setAdapter(new MattingItemAdapter(getActivity(), getMattingItemList()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        // Only a recreated dialog has saved state; on a first show the value from
        // setIsSmartMatting stays, and it is also the fallback if the key is absent.
        if (savedInstanceState != null) {
            mIsSmartMatting = savedInstanceState.getBoolean(KEY_IS_SMART_MATTING, mIsSmartMatting);
        }
        // Depends on the activity, so it runs in onCreate, where the fragment is already attached.
        isLandscapeOrientation = TabletChecker.isPadDevice(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_matting_help, container, false);
        // Only tablets get the separate dialog background; phones keep the layout's own.
        if(isLandscapeOrientation){
            view.setBackgroundResource(R.drawable.mark_matting_guide_dialog_bg);
        }
        ivMattingHelpDialogClose = view.findViewById(R.id.iv_mattingHelpDialog_close);
        rcvMattingHelpDialog = view.findViewById(R.id.rcv_mattingHelpDialog);
        tvMattingHelpDialogTitle = view.findViewById(R.id.tv_mattingHelpDialog_title);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        int w;
        int h;
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Phones: full width and content height. Tablets: a fixed 360 by 480 dp box converted to
        // pixels, e.g. 720 by 960 px at a density of 2.
        if(!isLandscapeOrientation){
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            Context context = IxsatixApplication.getContext();
            w = DensityUtils.dp2px(context, 360f);
            h = DensityUtils.dp2px(context, 480f);
        }
        params.width = w;
        params.height = h;
        // On tablets CENTER places the fixed-size box in the middle of the screen.
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the mode so onCreate can restore it when the dialog is recreated.
        outState.putBoolean(KEY_IS_SMART_MATTING, mIsSmartMatting);
    }

    /**
     * Must be called before the view is created, since onCreateView reads the flag for the title
     * and the rows; it returns this for chaining.
     */
    public MattingHelpDialog setIsSmartMatting(boolean isSmartMatting) {
        mIsSmartMatting = isSmartMatting;
        return this;
    }
}
