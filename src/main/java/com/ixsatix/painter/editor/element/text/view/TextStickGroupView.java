/*
 * Group view for text stick groups. When TextGroupHelper recognises the view as such a group, it
 * builds a GroupEditStatusController whose listener hands every gesture callback to
 * EditStatusUtils and box item clicks to onBoxItemClick. In any other case the base GroupView edit
 * status is used. The group box is drawn without a path effect, while child boxes get an even dash
 * pattern.
 */
package com.ixsatix.painter.editor.element.text.view;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.element.text.helper.TextGroupHelper;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.EditStatusController;
import com.ixsatix.painter.editor.view.editstatus.EditStatusFactory;
import com.ixsatix.painter.editor.view.editstatus.EditStatusUtils;
import com.ixsatix.painter.editor.view.editstatus.GroupEditStatusController;
import com.ixsatix.painter.editor.view.group.GroupView;

public class TextStickGroupView extends GroupView {
	public TextStickGroupView(Context context) {
		super(context);
	}

	public TextStickGroupView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TextStickGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Nullable
	@Override
	protected EditStatusController<GroupElementModel> createEditStatusView() {
		// The check runs each time the edit status view is created, so a group that stops
		// qualifying falls back to the base controller.
		if (TextGroupHelper.isTextStickGroup(this)) {
			EditStatusConfig editStatusConfig = buildEditStatusConfig().build();
			return new GroupEditStatusController<>(editStatusConfig, new EditStatusFactory.EditStatusListener() {
				@Override
				public void onItemClick(@NonNull EditStatusConfig.Item item) {
					TextStickGroupView.this.onBoxItemClick(item);
				}

				@Override
				public void onEditStart() {
					EditStatusUtils.onEditStart(this);
				}

				@Override
				public void onTransform(BaseElement element, float f, float f1, float f2, float f3, float f4, float f5) {
					EditStatusUtils.onTransform(this, element, f, f1, f2, f3, f4, f5);
				}

				@Override
				public void onItemSelected(EditStatusConfig.Item item) {
					EditStatusUtils.onItemSelected(this, item);
				}

				@Override
				public void onScale(BaseElement element, float scale) {
					EditStatusUtils.onScale(this, element, scale);
				}

				@Override
				public void onRotate(BaseElement element, float angle) {
					EditStatusUtils.onRotate(this, element, angle);
				}

				@Override
				public void onEditEnd() {
					EditStatusUtils.onEditEnd(this);
				}
			});
		} else {
			return super.createEditStatusView();
		}
	}

	@NonNull
	@Override
	protected EditStatusConfig.Builder buildEditStatusConfig() {
		EditStatusConfig.Builder builder = super.buildEditStatusConfig();
		// Clearing the path effect draws the outer group box solid, unlike its children.
		builder.setPathEffect(null);
		// The length is in pixels at the device density, for example 2dp at density 3 gives 6px.
		// It is used for both the dash and the gap, so child borders alternate 6px on and 6px off.
		int dashLength = DensityUtils.dp2px(IxsatixApplication.getContext(), 2f);
		builder.setChildConfig(new EditStatusConfig.Builder().setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0)).build());
		return builder;
	}
}
