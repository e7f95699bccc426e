/*
 * Wraps a group of text elements as one selectable unit and supplies the view that draws it. A
 * content-diff check compares its text children pairwise, and the edit box padding is derived from
 * a shared dimension resource. createElementView binds a TextStickGroupView to this model and
 * sizes it with the base layout params.
 */
package com.ixsatix.painter.editor.element.text.model;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.element.text.view.TextStickGroupView;
import com.ixsatix.painter.editor.model.GroupElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字胶囊 model
 */
public class TextStickGroupElementModel extends GroupElementModel {

	public final static String CATEGORY = "text";

	@Override
	public boolean areContentDifferent(ElementContent content) {
		// Any content that is not a text stick group counts as different, so the method returns
		// true for it.
		if (content instanceof TextStickGroupElementModel) {
			TextStickGroupElementModel other = (TextStickGroupElementModel) content;
			List<TextElementModel> otherElementList = getAllTextElements(other);
			List<TextElementModel> ownElementList = getAllTextElements(this);

			// Children are compared by position only when both groups have the same, non-zero
			// number of text elements. For example, two groups with two texts each, where the
			// second text differs, return true at index 1. If the counts differ or both are empty,
			// the loop is skipped and the result depends only on toString.
			if (otherElementList.size() == ownElementList.size() && otherElementList.size() > 0) {
				for (int i = 0; i < otherElementList.size(); i++) {
					TextElementModel otherElement = otherElementList.get(i);
					TextElementModel ownElement = ownElementList.get(i);
					if (otherElement.areContentDifferent(ownElement)) {
						return true;
					}
				}
			}
			return !this.toString().equals(other.toString());
		}
		return true;
	}

	@NonNull
	@Override
	public BaseElementView createElementView(@NonNull ViewGroup parent) {
		TextStickGroupView view = new TextStickGroupView(parent.getContext());
		view.setElement(this);
		view.setLayoutParams(createElementViewLayoutParams());
		return view;
	}

	/**
	 * Collects the text elements from the group's getAllElements(true) list in order. Any other
	 * element type is dropped, so the result may be empty.
	 */
	public List<TextElementModel> getAllTextElements(BaseGroupElement group) {
		List<TextElementModel> children = new ArrayList<>();
		List<BaseElement> list = group.getAllElements(true);
		for (BaseElement e : list) {
			if (e instanceof TextElementModel) {
				children.add(((TextElementModel)e));
			}
		}
		return children;
	}

	@Override
	public boolean canShowWatermark() {
		return true;
	}

	@Override
	public int getElementBoxPadding(boolean ignoreZoomToCurrentScale) {
		// With ignoreZoomToCurrentScale set, the padding is divided by the global scale. For
		// example, a 20px dimension at global scale 2 gives round(0.5 * 20) = 10px; otherwise the
		// result is 20px.
		float scale = ignoreZoomToCurrentScale ? 1.f/getGlobalScale() : 1.f;
		return Math.round(scale * IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.core_element_box_common_padding));
	}
}
