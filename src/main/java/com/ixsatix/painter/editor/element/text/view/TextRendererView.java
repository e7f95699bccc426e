/*
 * Displays one text element by drawing it through a TextElementRenderer. After a move, at the end
 * of a move and on model updates, it resyncs the element's layout. Its edit status is a rotate
 * handler whose listener turns scale and rotate gestures into calls on the text model and sends
 * box item clicks to the view listener. The rotation handle is placed on the side that suits the
 * element's writing mode. A green debug outline can be drawn on top of the content.
 */
package com.ixsatix.painter.editor.element.text.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.element.text.model.TextElementModel;
import com.ixsatix.painter.editor.element.text.render.TextElementRenderer;
import com.ixsatix.painter.editor.view.editstatus.EditStatusBox;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.EditStatusFactory;
import com.ixsatix.painter.editor.view.editstatus.EditStatusRotateHandler;
import com.ixsatix.painter.editor.view.editstatus.EditStatusUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 文字视图
 */
public class TextRendererView extends BaseElementView<TextElementModel> {
	/**
	 * Set once and never changed, so debugPaint exists only when this is true. drawDebugBorder
	 * checks the same flag, so a null paint is never used.
	 */
	private boolean debugEnabled = false;
	private Paint   debugPaint;

	public TextRendererView(Context context) {
		super(context);
		initPaints();
	}

	public TextRendererView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TextRendererView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	@Override
	public void setElement(@NonNull @NotNull TextElementModel element) {
		super.setElement(element);
	}

	private void drawDebugBorder(Canvas canvas) {
		if (debugEnabled) {
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), debugPaint);
		}
	}

	private void initDebugPaint() {
		if (!debugEnabled) {
			return;
		}
		debugPaint = new Paint();
		debugPaint.setAntiAlias(true);
		debugPaint.setStyle(Paint.Style.STROKE);
		debugPaint.setColor(Color.GREEN);
		debugPaint.setStrokeWidth(4);
	}

	private void initPaints() {
		Paint mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setFilterBitmap(true);
		mTextPaint.setDither(true);
		initDebugPaint();
	}

	@Override
	protected void onMove(float diffX, float diffY) {
		// With no element bound there is nothing to sync. Otherwise the layout is synced from the
		// model before the base class handles the move.
		if ((TextElementModel) getElement() == null) {
			return;
		}
		syncElementLayout((TextElementModel) getElement());
		super.onMove(diffX, diffY);
	}

	@Override
	protected void onMoveEnd() {
		if ((TextElementModel) getElement() == null) {
			return;
		}
		syncElementLayout((TextElementModel) getElement());
		super.onMoveEnd();
	}

	@Override
	protected void onElementUpdated() {
		if ((TextElementModel) getElement() == null) {
			return;
		}
		// Here the base update runs first and the layout sync follows, the reverse of the move
		// handlers.
		super.onElementUpdated();
		syncElementLayout((TextElementModel) getElement());
	}

	@Nullable
	@Override
	protected ElementViewBase<TextElementModel> createEditStatusView() {
		TextElementModel element = getElement();
		if (element == null) {
			return null;
		}
		// Returns null when no element is bound. The listener's BaseElement callbacks cast to
		// TextElementModel and forward to the typed overloads. Scaling passes pivot (0, 0) and
		// true, and rotation passes true.
		return new EditStatusRotateHandler(EditStatusFactory.getDefaultConfig(), new EditStatusFactory.EditStatusListener() {
			@Override
			public void onScale(@NonNull BaseElement element, float scale) {
				onScale((TextElementModel) element, scale);
			}

			public void onScale(@NonNull TextElementModel element, float scale) {
				element.onScale(scale, 0f, 0f, true);
			}

			@Override
			public void onRotate(@NonNull BaseElement element, float angle) {
				onRotate((TextElementModel) element, angle);
			}

			public void onRotate(@NonNull TextElementModel element, float angle) {
				element.onRotate(angle, true);
			}

			@Override
			public void onItemClick(@NonNull EditStatusConfig.Item item) {
				if ((TextElementModel) getElement() == null) {
					return;
				}
				// Only the "delete" key goes to onDeleteClick. Every other key goes to
				// onEditItemClick with the item's value and key.
				if ("delete".equals(item.getKey())) {
					elementViewListener.onDeleteClick(TextRendererView.this);
				} else {
					elementViewListener.onEditItemClick(TextRendererView.this, item.getValue(), item.getKey());
				}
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
			public void onItemSelected(@NonNull EditStatusConfig.Item item) {
			}

			@Override
			public void onEditEnd() {
				EditStatusUtils.onEditEnd(this);
			}
		});
	}

	@Override
	protected boolean isEditable() {
		return true;
	}

	@NonNull
	@Override
	protected ElementRenderer<TextElementModel> createRenderer() {
		return new TextElementRenderer();
	}

	@Nullable
	@Override
	protected ElementViewBase<TextElementModel> adjustEditStatusView(@NonNull ElementViewBase<TextElementModel> viewDelegate) {
		TextElementModel element = getElement();
		if (viewDelegate instanceof EditStatusBox && element != null) {
			// Only the "vertical-lr" writing mode moves the rotation handle to the left; every
			// other mode, null included, keeps it on the right. The config is changed in place and
			// set back on the box.
			boolean isVertical = "vertical-lr".equals(element.getWritingMode());
			EditStatusBox<TextElementModel> editStatusBox = (EditStatusBox<TextElementModel>) viewDelegate;
			EditStatusConfig config = editStatusBox.getConfig();
			for (EditStatusConfig.Item item : config.getItems()) {
				if ("rotation".equals(item.getKey())) {
					item.setGravity(isVertical ? Gravity.LEFT : Gravity.RIGHT);
				}
			}
			editStatusBox.setConfig(config);
		}
		return viewDelegate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The border is drawn after super.onDraw, so it sits above the rendered text.
		drawDebugBorder(canvas);
	}
}
