/*
 * Holds typed references to every view in the activity_video_history_new layout so callers can
 * reach them without repeated lookups. Callers either call inflate, which inflates the layout and
 * hands the new tree to bind, or call bind on a tree they already have. bind looks up each
 * required id in a fixed order. Only when every id resolves does it call the private constructor,
 * which copies the views into public final fields. A binding keeps no other state, its fields
 * never change after construction, and getRoot returns the CoordinatorLayout at the top of the
 * tree.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.history.view.HistoryClassicsFooter;
import com.ixsatix.video.clip.history.view.HistoryRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implementing ViewBinding lets generic code ask any binding for its root through getRoot, while
 * all other access goes through the public fields below.
 */
public final class ActivityVideoHistoryNewBinding implements ViewBinding {
    /**
     * Top of the inflated tree. It stays private and is exposed only through getRoot, which
     * narrows the return type to CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * bottomMenuBgLeft and bottomMenuBgRight are bound as plain View, so callers get only View
     * methods on them unless they cast.
     */
    @NonNull
    public final View bottomMenuBgLeft;

    @NonNull
    public final View bottomMenuBgRight;

    /**
     * A ConstraintLayout Group sets the visibility of every view it references, so
     * bottomMenuGroup, contentEmpty, loginLayout and tipsLayout can show or hide whole sets of
     * views with one call.
     */
    @NonNull
    public final Group bottomMenuGroup;

    @NonNull
    public final ConstraintLayout bottomOptionLayout;

    @NonNull
    public final ConstraintLayout clHead;

    @NonNull
    public final View clHeadLoginBg;

    @NonNull
    public final TextView clHeadTipBt;

    @NonNull
    public final TextView clHeadTipText;

    @NonNull
    public final View clHeadTipsBg;

    @NonNull
    public final Group contentEmpty;

    /**
     * Same object as rootView, because bind casts the root itself instead of looking up an id, so
     * this field and getRoot always return one instance.
     */
    @NonNull
    public final CoordinatorLayout contentView;

    @NonNull
    public final LinearLayout copy;

    @NonNull
    public final ImageView copyIv;

    @NonNull
    public final TextView copyText;

    @NonNull
    public final LinearLayout delete;

    @NonNull
    public final ImageView deleteIv;

    @NonNull
    public final TextView deleteText;

    /**
     * Typed as AppCompatImageView, like imageView11, imageView5 and ivStyleSwitch, while
     * imageView6 is a plain ImageView. The layout must keep a compatible class on each id or bind
     * fails on the cast.
     */
    @NonNull
    public final AppCompatImageView editAllBt;

    @NonNull
    public final AppCompatImageView imageView11;

    @NonNull
    public final AppCompatImageView imageView5;

    @NonNull
    public final ImageView imageView6;

    /**
     * Declared a TextView despite its name, because bind assigns the view under R.id.imageView7 to
     * a TextView. The layout must therefore define that id on a TextView or a subclass.
     */
    @NonNull
    public final TextView imageView7;

    @NonNull
    public final AppCompatImageView ivStyleSwitch;

    @NonNull
    public final ConstraintLayout llContainer;

    @NonNull
    public final LinearLayout llCreateNew;

    @NonNull
    public final LinearLayout llLoginText;

    @NonNull
    public final TextView loginBt;

    @NonNull
    public final Group loginLayout;

    /**
     * refreshFooter, refreshHeader and refreshLayout use HistoryClassicsFooter,
     * HistoryRefreshHeader and SmartRefreshLayout as their types, so the layout must use exactly
     * those classes or subclasses for these ids.
     */
    @NonNull
    public final HistoryClassicsFooter refreshFooter;

    @NonNull
    public final HistoryRefreshHeader refreshHeader;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvView;

    @NonNull
    public final TextView selectAll;

    @NonNull
    public final LinearLayout smartCaptions;

    @NonNull
    public final ImageView smartCaptionsIco;

    @NonNull
    public final TextView smartCaptionsTitle;

    @NonNull
    public final LinearLayout smartRemove;

    @NonNull
    public final ImageView smartRemoveIco;

    @NonNull
    public final TextView smartRemoveTitle;

    @NonNull
    public final Group tipsLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout utilsLayout;

    @NonNull
    public final View utilsLayoutLine;

    @NonNull
    public final LinearLayout videoCut;

    @NonNull
    public final ImageView videoCutIco;

    @NonNull
    public final TextView videoCutTitle;

    @NonNull
    public final LinearLayout videoSpeed;

    @NonNull
    public final ImageView videoSpeedIco;

    @NonNull
    public final TextView videoSpeedTitle;

    /**
     * Private, so instances only come from bind, which proves every argument non-null first.
     * Parameters are sorted by field name, and many neighbours share a type such as TextView or
     * ImageView. A swapped pair would therefore still compile and silently bind the wrong widget,
     * so any reorder must be mirrored in the call in bind.
     */
    private ActivityVideoHistoryNewBinding(@NonNull CoordinatorLayout rootView,
            @NonNull View bottomMenuBgLeft, @NonNull View bottomMenuBgRight,
            @NonNull Group bottomMenuGroup, @NonNull ConstraintLayout bottomOptionLayout,
            @NonNull ConstraintLayout clHead, @NonNull View clHeadLoginBg,
            @NonNull TextView clHeadTipBt, @NonNull TextView clHeadTipText,
            @NonNull View clHeadTipsBg, @NonNull Group contentEmpty,
            @NonNull CoordinatorLayout contentView, @NonNull LinearLayout copy,
            @NonNull ImageView copyIv, @NonNull TextView copyText, @NonNull LinearLayout delete,
            @NonNull ImageView deleteIv, @NonNull TextView deleteText,
            @NonNull AppCompatImageView editAllBt, @NonNull AppCompatImageView imageView11,
            @NonNull AppCompatImageView imageView5, @NonNull ImageView imageView6,
            @NonNull TextView imageView7, @NonNull AppCompatImageView ivStyleSwitch,
            @NonNull ConstraintLayout llContainer, @NonNull LinearLayout llCreateNew,
            @NonNull LinearLayout llLoginText, @NonNull TextView loginBt,
            @NonNull Group loginLayout, @NonNull HistoryClassicsFooter refreshFooter,
            @NonNull HistoryRefreshHeader refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvView, @NonNull TextView selectAll,
            @NonNull LinearLayout smartCaptions, @NonNull ImageView smartCaptionsIco,
            @NonNull TextView smartCaptionsTitle, @NonNull LinearLayout smartRemove,
            @NonNull ImageView smartRemoveIco, @NonNull TextView smartRemoveTitle,
            @NonNull Group tipsLayout, @NonNull TextView title, @NonNull LinearLayout utilsLayout,
            @NonNull View utilsLayoutLine, @NonNull LinearLayout videoCut,
            @NonNull ImageView videoCutIco, @NonNull TextView videoCutTitle,
            @NonNull LinearLayout videoSpeed, @NonNull ImageView videoSpeedIco,
            @NonNull TextView videoSpeedTitle) {
        // Only field copies happen here; no view is touched or configured, so building a binding
        // has no visible effect on the UI.
        this.rootView = rootView;
        this.bottomMenuBgLeft = bottomMenuBgLeft;
        this.bottomMenuBgRight = bottomMenuBgRight;
        this.bottomMenuGroup = bottomMenuGroup;
        this.bottomOptionLayout = bottomOptionLayout;
        this.clHead = clHead;
        this.clHeadLoginBg = clHeadLoginBg;
        this.clHeadTipBt = clHeadTipBt;
        this.clHeadTipText = clHeadTipText;
        this.clHeadTipsBg = clHeadTipsBg;
        this.contentEmpty = contentEmpty;
        this.contentView = contentView;
        this.copy = copy;
        this.copyIv = copyIv;
        this.copyText = copyText;
        this.delete = delete;
        this.deleteIv = deleteIv;
        this.deleteText = deleteText;
        this.editAllBt = editAllBt;
        this.imageView11 = imageView11;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.ivStyleSwitch = ivStyleSwitch;
        this.llContainer = llContainer;
        this.llCreateNew = llCreateNew;
        this.llLoginText = llLoginText;
        this.loginBt = loginBt;
        this.loginLayout = loginLayout;
        this.refreshFooter = refreshFooter;
        this.refreshHeader = refreshHeader;
        this.refreshLayout = refreshLayout;
        this.rvView = rvView;
        this.selectAll = selectAll;
        this.smartCaptions = smartCaptions;
        this.smartCaptionsIco = smartCaptionsIco;
        this.smartCaptionsTitle = smartCaptionsTitle;
        this.smartRemove = smartRemove;
        this.smartRemoveIco = smartRemoveIco;
        this.smartRemoveTitle = smartRemoveTitle;
        this.tipsLayout = tipsLayout;
        this.title = title;
        this.utilsLayout = utilsLayout;
        this.utilsLayoutLine = utilsLayoutLine;
        this.videoCut = videoCut;
        this.videoCutIco = videoCutIco;
        this.videoCutTitle = videoCutTitle;
        this.videoSpeed = videoSpeed;
        this.videoSpeedIco = videoSpeedIco;
        this.videoSpeedTitle = videoSpeedTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from a parent and is attached nowhere, so the
     * caller must attach it.
     */
    @NonNull
    public static ActivityVideoHistoryNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's layout params are generated from it. attachToRoot
        // stays false and attaching is done by hand below, so bind always receives the inflated
        // root rather than the parent that LayoutInflater returns when it attaches.
        View root = inflater.inflate(R.layout.activity_video_history_new, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if the layout lacks any expected id, so inflating and binding succeed or
        // fail together.
        return bind(root);
    }

    @NonNull
    public static ActivityVideoHistoryNewBinding bind(@NonNull View rootView) {
        // Overwritten before each lookup, so after a break it still holds the id of the view that
        // was missing.
        int id;
        // Labeled block: any failed lookup jumps past the return to the error code after the
        // block, giving one exit path for every failure. For example, if every id up to
        // cl_head_tip_bt resolves but that one does not, id is R.id.cl_head_tip_bt when the break
        // runs, and the message below names that resource.
        missingId: {
            id = R.id.bottomMenuBgLeft;
            // findViewById searches rootView and its descendants and returns the first match, so a
            // duplicate id deeper in the tree never reaches these fields.
            View bottomMenuBgLeft = rootView.findViewById(id);
            if (bottomMenuBgLeft == null) {
                break missingId;
            }

            id = R.id.bottomMenuBgRight;
            View bottomMenuBgRight = rootView.findViewById(id);
            if (bottomMenuBgRight == null) {
                break missingId;
            }

            id = R.id.bottomMenuGroup;
            // The assignment casts the result to the declared type. If the id sits on a view of
            // another class, a ClassCastException is thrown here rather than the missing-view
            // exception.
            Group bottomMenuGroup = rootView.findViewById(id);
            if (bottomMenuGroup == null) {
                break missingId;
            }

            id = R.id.bottomOptionLayout;
            ConstraintLayout bottomOptionLayout = rootView.findViewById(id);
            if (bottomOptionLayout == null) {
                break missingId;
            }

            id = R.id.cl_head;
            ConstraintLayout clHead = rootView.findViewById(id);
            if (clHead == null) {
                break missingId;
            }

            id = R.id.cl_head_login_bg;
            View clHeadLoginBg = rootView.findViewById(id);
            if (clHeadLoginBg == null) {
                break missingId;
            }

            id = R.id.cl_head_tip_bt;
            TextView clHeadTipBt = rootView.findViewById(id);
            if (clHeadTipBt == null) {
                break missingId;
            }

            id = R.id.cl_head_tip_text;
            TextView clHeadTipText = rootView.findViewById(id);
            if (clHeadTipText == null) {
                break missingId;
            }

            id = R.id.cl_head_tips_bg;
            View clHeadTipsBg = rootView.findViewById(id);
            if (clHeadTipsBg == null) {
                break missingId;
            }

            id = R.id.contentEmpty;
            Group contentEmpty = rootView.findViewById(id);
            if (contentEmpty == null) {
                break missingId;
            }

            // No lookup is needed because the root itself is the content view. This cast throws
            // ClassCastException, before any later lookup runs, when the layout's root is not a
            // CoordinatorLayout.
            CoordinatorLayout contentView = (CoordinatorLayout) rootView;

            id = R.id.copy;
            LinearLayout copy = rootView.findViewById(id);
            if (copy == null) {
                break missingId;
            }

            id = R.id.copyIv;
            ImageView copyIv = rootView.findViewById(id);
            if (copyIv == null) {
                break missingId;
            }

            id = R.id.copyText;
            TextView copyText = rootView.findViewById(id);
            if (copyText == null) {
                break missingId;
            }

            id = R.id.delete;
            LinearLayout delete = rootView.findViewById(id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.deleteIv;
            ImageView deleteIv = rootView.findViewById(id);
            if (deleteIv == null) {
                break missingId;
            }

            id = R.id.deleteText;
            TextView deleteText = rootView.findViewById(id);
            if (deleteText == null) {
                break missingId;
            }

            id = R.id.editAllBt;
            AppCompatImageView editAllBt = rootView.findViewById(id);
            if (editAllBt == null) {
                break missingId;
            }

            id = R.id.imageView11;
            AppCompatImageView imageView11 = rootView.findViewById(id);
            if (imageView11 == null) {
                break missingId;
            }

            id = R.id.imageView5;
            AppCompatImageView imageView5 = rootView.findViewById(id);
            if (imageView5 == null) {
                break missingId;
            }

            id = R.id.imageView6;
            ImageView imageView6 = rootView.findViewById(id);
            if (imageView6 == null) {
                break missingId;
            }

            id = R.id.imageView7;
            // The view under R.id.imageView7 is read into a TextView, matching its field type
            // rather than its name.
            TextView imageView7 = rootView.findViewById(id);
            if (imageView7 == null) {
                break missingId;
            }

            id = R.id.iv_style_switch;
            AppCompatImageView ivStyleSwitch = rootView.findViewById(id);
            if (ivStyleSwitch == null) {
                break missingId;
            }

            id = R.id.ll_container;
            ConstraintLayout llContainer = rootView.findViewById(id);
            if (llContainer == null) {
                break missingId;
            }

            id = R.id.ll_create_new;
            LinearLayout llCreateNew = rootView.findViewById(id);
            if (llCreateNew == null) {
                break missingId;
            }

            id = R.id.ll_login_text;
            LinearLayout llLoginText = rootView.findViewById(id);
            if (llLoginText == null) {
                break missingId;
            }

            id = R.id.loginBt;
            TextView loginBt = rootView.findViewById(id);
            if (loginBt == null) {
                break missingId;
            }

            id = R.id.loginLayout;
            Group loginLayout = rootView.findViewById(id);
            if (loginLayout == null) {
                break missingId;
            }

            id = R.id.refreshFooter;
            // The refresh header, footer and container are found by id like any other view, so
            // they must sit under rootView even though their classes come from outside the Android
            // framework.
            HistoryClassicsFooter refreshFooter = rootView.findViewById(id);
            if (refreshFooter == null) {
                break missingId;
            }

            id = R.id.refreshHeader;
            HistoryRefreshHeader refreshHeader = rootView.findViewById(id);
            if (refreshHeader == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.rv_view;
            RecyclerView rvView = rootView.findViewById(id);
            if (rvView == null) {
                break missingId;
            }

            id = R.id.selectAll;
            TextView selectAll = rootView.findViewById(id);
            if (selectAll == null) {
                break missingId;
            }

            id = R.id.smart_captions;
            LinearLayout smartCaptions = rootView.findViewById(id);
            if (smartCaptions == null) {
                break missingId;
            }

            id = R.id.smart_captions_ico;
            ImageView smartCaptionsIco = rootView.findViewById(id);
            if (smartCaptionsIco == null) {
                break missingId;
            }

            id = R.id.smart_captions_title;
            TextView smartCaptionsTitle = rootView.findViewById(id);
            if (smartCaptionsTitle == null) {
                break missingId;
            }

            id = R.id.smart_remove;
            LinearLayout smartRemove = rootView.findViewById(id);
            if (smartRemove == null) {
                break missingId;
            }

            id = R.id.smart_remove_ico;
            ImageView smartRemoveIco = rootView.findViewById(id);
            if (smartRemoveIco == null) {
                break missingId;
            }

            id = R.id.smart_remove_title;
            TextView smartRemoveTitle = rootView.findViewById(id);
            if (smartRemoveTitle == null) {
                break missingId;
            }

            id = R.id.tipsLayout;
            Group tipsLayout = rootView.findViewById(id);
            if (tipsLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.utils_layout;
            LinearLayout utilsLayout = rootView.findViewById(id);
            if (utilsLayout == null) {
                break missingId;
            }

            id = R.id.utils_layout_line;
            View utilsLayoutLine = rootView.findViewById(id);
            if (utilsLayoutLine == null) {
                break missingId;
            }

            id = R.id.video_cut;
            LinearLayout videoCut = rootView.findViewById(id);
            if (videoCut == null) {
                break missingId;
            }

            id = R.id.video_cut_ico;
            ImageView videoCutIco = rootView.findViewById(id);
            if (videoCutIco == null) {
                break missingId;
            }

            id = R.id.video_cut_title;
            TextView videoCutTitle = rootView.findViewById(id);
            if (videoCutTitle == null) {
                break missingId;
            }

            id = R.id.video_speed;
            LinearLayout videoSpeed = rootView.findViewById(id);
            if (videoSpeed == null) {
                break missingId;
            }

            id = R.id.video_speed_ico;
            ImageView videoSpeedIco = rootView.findViewById(id);
            if (videoSpeedIco == null) {
                break missingId;
            }

            id = R.id.video_speed_title;
            TextView videoSpeedTitle = rootView.findViewById(id);
            if (videoSpeedTitle == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. Arguments follow the constructor's order,
            // and both the cast rootView and contentView are the root view.
            return new ActivityVideoHistoryNewBinding((CoordinatorLayout) rootView, bottomMenuBgLeft,
                    bottomMenuBgRight, bottomMenuGroup, bottomOptionLayout, clHead, clHeadLoginBg,
                    clHeadTipBt, clHeadTipText, clHeadTipsBg, contentEmpty, contentView, copy,
                    copyIv, copyText, delete, deleteIv, deleteText, editAllBt, imageView11,
                    imageView5, imageView6, imageView7, ivStyleSwitch, llContainer, llCreateNew,
                    llLoginText, loginBt, loginLayout, refreshFooter, refreshHeader, refreshLayout,
                    rvView, selectAll, smartCaptions, smartCaptionsIco, smartCaptionsTitle,
                    smartRemove, smartRemoveIco, smartRemoveTitle, tipsLayout, title, utilsLayout,
                    utilsLayoutLine, videoCut, videoCutIco, videoCutTitle, videoSpeed, videoSpeedIco,
                    videoSpeedTitle);
        }
        // getResourceName gives the full package:type/entry name of the id, so the message
        // identifies the missing view by name rather than by number. It throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null, means a caller never receives a binding with
        // a missing field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
