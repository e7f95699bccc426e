/*
 * Inflates a bottom menu panel layout and binds its views, including one included sub-layout, into
 * typed final fields. inflate always ends in bind, which looks ids up in a fixed order, casts each
 * to its expected type and throws with the first missing id's name if any lookup returns null. The
 * included confirm view is not stored as a plain View: bind hands it to
 * CommonBtnConfirmWithShadowBinding.bind and keeps that nested binding, so its children are
 * reached through vgConfirm. All references are set once in the private constructor and never
 * change.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ScrawlColorIndicatorView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPaintMenuPanelBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout btnLayoutPaintMenuStyle;

    /**
     * A project view type found by id; the cast in bind ties this field to that exact class in the
     * layout.
     */
    @NonNull
    public final ScrawlColorIndicatorView ivAdjustCircle;

    @NonNull
    public final RelativeLayout layoutPaintMenuPanelClose;

    @NonNull
    public final RecyclerView rvLayoutPaintMenuStyle;

    @NonNull
    public final TextView tvTabTitle;

    /**
     * A nested binding, not a view; its own root is the view found under the vgConfirm id.
     */
    @NonNull
    public final CommonBtnConfirmWithShadowBinding vgConfirm;

    @NonNull
    public final View viewLayoutPaintMenuStyleSelect;

    private LayoutPaintMenuPanelBottomBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout btnLayoutPaintMenuStyle,
            @NonNull ScrawlColorIndicatorView ivAdjustCircle,
            @NonNull RelativeLayout layoutPaintMenuPanelClose,
            @NonNull RecyclerView rvLayoutPaintMenuStyle, @NonNull TextView tvTabTitle,
            @NonNull CommonBtnConfirmWithShadowBinding vgConfirm,
            @NonNull View viewLayoutPaintMenuStyleSelect) {
        this.rootView = rootView;
        this.btnLayoutPaintMenuStyle = btnLayoutPaintMenuStyle;
        this.ivAdjustCircle = ivAdjustCircle;
        this.layoutPaintMenuPanelClose = layoutPaintMenuPanelClose;
        this.rvLayoutPaintMenuStyle = rvLayoutPaintMenuStyle;
        this.tvTabTitle = tvTabTitle;
        this.vgConfirm = vgConfirm;
        this.viewLayoutPaintMenuStyleSelect = viewLayoutPaintMenuStyleSelect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPaintMenuPanelBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // Overload with no parent, so the caller attaches the returned root and XML layout params
        // are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPaintMenuPanelBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; attaching is done manually below so bind always gets the
        // panel's own root. If attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.layout_paint_menu_panel_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPaintMenuPanelBottomBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id in id, so a break leaves id at the failing view and the
        // shared error path names it.
        missingId: {
            id = R.id.btn_layout_paint_menu_style;
            RelativeLayout btnLayoutPaintMenuStyle = (RelativeLayout) rootView.findViewById(id);
            if (btnLayoutPaintMenuStyle == null) {
                break missingId;
            }

            id = R.id.iv_adjust_circle;
            // If the view under this id is not a ScrawlColorIndicatorView, the cast throws
            // ClassCastException rather than reporting a missing id.
            ScrawlColorIndicatorView ivAdjustCircle = (ScrawlColorIndicatorView) rootView.findViewById(id);
            if (ivAdjustCircle == null) {
                break missingId;
            }

            id = R.id.layout_paint_menu_panel_close;
            RelativeLayout layoutPaintMenuPanelClose = (RelativeLayout) rootView.findViewById(id);
            if (layoutPaintMenuPanelClose == null) {
                break missingId;
            }

            id = R.id.rv_layout_paint_menu_style;
            RecyclerView rvLayoutPaintMenuStyle = (RecyclerView) rootView.findViewById(id);
            if (rvLayoutPaintMenuStyle == null) {
                break missingId;
            }

            id = R.id.tv_tab_title;
            TextView tvTabTitle = (TextView) rootView.findViewById(id);
            if (tvTabTitle == null) {
                break missingId;
            }

            id = R.id.vgConfirm;
            // Only the presence of the included root is checked here; whatever its children need
            // is left to the nested bind call below.
            View vgConfirm = rootView.findViewById(id);
            if (vgConfirm == null) {
                break missingId;
            }
            // Runs before the last lookup, so the nested bind is called even if
            // view_layout_paint_menu_style_select is absent afterwards.
            CommonBtnConfirmWithShadowBinding binding_vgConfirm = CommonBtnConfirmWithShadowBinding.bind(vgConfirm);

            id = R.id.view_layout_paint_menu_style_select;
            // Kept as a plain View, so no cast can fail here.
            View viewLayoutPaintMenuStyleSelect = rootView.findViewById(id);
            if (viewLayoutPaintMenuStyleSelect == null) {
                break missingId;
            }

            // The nested binding object is what gets stored, so vgConfirm gives access to the
            // confirm view's children, not the raw included view.
            return new LayoutPaintMenuPanelBottomBinding((LinearLayout) rootView,
                    btnLayoutPaintMenuStyle, ivAdjustCircle, layoutPaintMenuPanelClose,
                    rvLayoutPaintMenuStyle, tvTabTitle, binding_vgConfirm,
                    viewLayoutPaintMenuStyleSelect);
        }
        // Builds the message from the resource name of the id that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
