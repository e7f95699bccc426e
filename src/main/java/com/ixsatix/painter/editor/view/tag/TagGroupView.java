/*
 * Group view for tag elements whose overlay has three items: delete, a highlight toggle, and a
 * flip. The highlight item is kept in lightedItem, and its icon id doubles as the on/off state.
 * Each rebuild of the config carries the icon over into a fresh item. Tapping the item swaps the
 * icon, reports the change, and toggles the model's highlight. The group's flag marker is hidden
 * on the overlay.
 */
package com.ixsatix.painter.editor.view.tag;

import android.content.Context;

import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.GroupEditStatus;
import com.ixsatix.painter.editor.view.group.GroupView;

public class TagGroupView extends GroupView {

    /**
     * Written by updateLayoutParams and flipped by onBoxItemClick. It stays null until the first
     * config is built.
     */
    private EditStatusConfig.EditStatusItem lightedItem;

    public TagGroupView(Context context) {
        super(context);
    }


    @Override
    protected ElementViewBase createEditRender() {
        return initView();
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        GroupElementModel model = getElement();
        if (model == null) {
            return;
        }

        // After the base refresh, the model is bound again. When no element is bound, this step is
        // skipped.
        bindElement(model);
    }

    @Override
    protected GroupEditStatus<GroupElementModel> initView() {
        GroupEditStatus<GroupElementModel> statusView = super.initView();
        if (statusView != null) {
            statusView.setFlagHidden(true);
        }
        return statusView;
    }

    @Override
    protected EditStatusConfig.EditStatusConfigBuilder updateLayoutParams() {
        // Only the previous item's icon id carries over, because a new item is created at slot 2
        // on every call. For example, if the old item showed the selected icon, the rebuilt one
        // keeps it. The first call starts from the plain tag icon.
        int lightedRes = lightedItem != null ? lightedItem.getResourceId() : R.drawable.editor_ic_tag_lighted;
        lightedItem = new EditStatusConfig.EditStatusItem(lightedRes, 2, "lighted");
        EditStatusConfig.EditStatusConfigBuilder builder = new EditStatusConfig.EditStatusConfigBuilder();
        // Slots 0, 2 and 4 hold delete, lighted and mirror. The builder is returned without being
        // built.
        builder.addItem(R.drawable.editor_ic_delete, 0, "delete")
                .addItem(lightedItem)
                .addItem(R.drawable.editor_ic_tag_flip, 4, "mirror");
        return builder;
    }

    @Override
    protected void onBoxItemClick(EditStatusConfig.EditStatusItem item) {
        // The base handler runs first on every tap, before the key is matched here.
        super.onBoxItemClick(item);
        // The cast assumes the bound group element is a TagElementModel. Any other type throws
        // ClassCastException here.
        TagElementModel model = (TagElementModel) getElement();
        if (model == null) {
            return;
        }
        if ("delete".equals(item.getKey())) {
            gestureProxy.onTargetSelect(this);
        } else if ("mirror".equals(item.getKey())) {
            model.doMirrorByClick();
            gestureProxy.onElementRelease(model);
        } else if ("lighted".equals(item.getKey())) {
            // The icon swap, the state notification and the model's highlight toggle need both
            // lightedItem and the overlay.
            if (lightedItem != null && editStatusView != null) {
                editStatusView.invalidate();
                // The icon id is the toggle state: the plain icon becomes selected, and the
                // selected icon becomes plain.
                if (lightedItem.getResourceId() == R.drawable.editor_ic_tag_lighted) {
                    lightedItem.setResourceId(R.drawable.editor_ic_tag_lighted_selected);

                } else {
                    lightedItem.setResourceId(R.drawable.editor_ic_tag_lighted);
                }
                // The change is reported to the gesture proxy before the model's own highlight
                // toggle runs.
                gestureProxy.onElementChange(model);
                model.doHighLightedByClick();
            }

        } else {
            gestureProxy.onTargetAction(this, item.getPosition(), item.getKey());
        }
    }

}
