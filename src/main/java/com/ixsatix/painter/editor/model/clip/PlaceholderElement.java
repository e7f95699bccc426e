/*
 * Element that fills a slot without content. It is typed "placeholder" on construction, never
 * reports a content difference, and provides no view or renderer.
 */
package com.ixsatix.painter.editor.model.clip;

import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;

@Keep
public class PlaceholderElement extends BaseElement {

	public final static String TYPE = "placeholder";

	public PlaceholderElement() {
		super();
		// Setting the type here means every instance, including ones made by the no-arg
		// constructor, carries the placeholder type.
		setType(TYPE);
	}

	@Override
	public PlaceholderElement clone() {
		return (PlaceholderElement) super.clone();
	}

	@Override
	public boolean areContentDifferent(ElementContent other) {
		return false;
	}

	@NonNull
	@Override
	public BaseElementView createElementView(@NonNull ViewGroup parent) {
		return null;
	}

	@NonNull
	@Override
	public ElementRenderer createRenderer() {
		return null;
	}
}
