/*
 * Lottie 2.8.0's TextLayer (Apache License 2.0), patched for the modified Lottie of this app: the current frame's text can be drawn alone (getFrameOnlyText).
 */
package com.airbnb.lottie.model.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.TextDelegate;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.TextFrameEntity;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.animatable.AnimatableTextProperties;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a layer's animated text, either as glyph shapes from the composition's character data or
 * with a platform Typeface, chosen by lottieDrawable.useTextGlyphs(). The constructor turns the
 * text keyframes into an animation, plus color, stroke color, stroke width and tracking animations
 * for whichever of those properties are present. drawLayer puts their current values, or the
 * document's values, into one fill and one stroke paint. It then draws each character and moves
 * the canvas right by that character's advance plus tracking. getFrameOnlyText reuses drawLayer on
 * a new bitmap shifted to the document's text box, and maps the box's corners through the layer
 * transform.
 */
public class TextLayer extends BaseLayer {
  /**
   * A one-character buffer shared by drawText and measureText, so no array is allocated per
   * character.
   */
  private final char[] tempCharArray = new char[1];
  private final RectF rectF = new RectF();
  private final Matrix matrix = new Matrix();
  /**
   * The two paints are shared across draws. Their color, alpha, width, typeface and size are set
   * again on each drawLayer.
   */
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
    setStyle(Style.FILL);
  }};
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
    setStyle(Style.STROKE);
  }};
  /**
   * Glyph contents per character, built on first use and then reused for every later draw of that
   * character.
   */
  private final Map<FontCharacter, List<ContentGroup>> contentsForCharacter = new HashMap<>();
  private final TextKeyframeAnimation textAnimation;
  private final LottieDrawable lottieDrawable;
  private final LottieComposition composition;
  @Nullable private BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  @Nullable private BaseKeyframeAnimation<Integer, Integer> strokeColorAnimation;
  @Nullable private BaseKeyframeAnimation<Float, Float> strokeWidthAnimation;
  @Nullable private BaseKeyframeAnimation<Float, Float> trackingAnimation;

  TextLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
    this.lottieDrawable = lottieDrawable;
    composition = layerModel.getComposition();
    //noinspection ConstantConditions
    textAnimation = layerModel.getText().createAnimation();
    textAnimation.addUpdateListener(this);
    addAnimation(textAnimation);

    AnimatableTextProperties textProperties = layerModel.getTextProperties();
    // Each optional property gets an animation only when it is present. Otherwise drawLayer falls
    // back to the document's own value.
    if (textProperties != null && textProperties.color != null) {
      colorAnimation = textProperties.color.createAnimation();
      colorAnimation.addUpdateListener(this);
      addAnimation(colorAnimation);
    }


    if (textProperties != null && textProperties.stroke != null) {
      strokeColorAnimation = textProperties.stroke.createAnimation();
      strokeColorAnimation.addUpdateListener(this);
      addAnimation(strokeColorAnimation);
    }

    if (textProperties != null && textProperties.strokeWidth != null) {
      strokeWidthAnimation = textProperties.strokeWidth.createAnimation();
      strokeWidthAnimation.addUpdateListener(this);
      addAnimation(strokeWidthAnimation);
    }

    if (textProperties != null && textProperties.tracking != null) {
      trackingAnimation = textProperties.tracking.createAnimation();
      trackingAnimation.addUpdateListener(this);
      addAnimation(trackingAnimation);
    }
  }

  /**
   * The text of the current frame drawn alone into a bitmap of its text box (the box's corners
   * on the layer are given as well). advancedTextEffect tells that the text uses the modified
   * Lottie's own effects; they are drawn as plain text here.
   */
  public TextFrameEntity getFrameOnlyText(boolean advancedTextEffect) {
    DocumentData documentData = textAnimation.getValue();
    // A missing padding position is set to the origin on the document data itself, so later reads
    // see (0, 0).
    if (documentData.paddingPosition == null) {
      documentData.paddingPosition = new PointF();
    }
    // Padding and bounds are in file units and are multiplied by dpScale. Example: bounds of
    // 200x50 at dpScale 2 give a 400x100 text box.
    float scale = Utils.dpScale();
    float left = documentData.paddingPosition.x * scale;
    float top = documentData.paddingPosition.y * scale;
    float width = documentData.bounds != null ? documentData.bounds.width() * scale : 0f;
    float height = documentData.bounds != null ? documentData.bounds.height() * scale : 0f;
    // Without bounds, width and height are 0 and the bitmap is clamped to 1x1, because
    // createBitmap rejects zero sizes.
    Bitmap frame = Bitmap.createBitmap(Math.max(1, Math.round(width)), Math.max(1, Math.round(height)),
        Bitmap.Config.ARGB_8888);
    Matrix frameMatrix = new Matrix();
    // Shifting by minus the padding puts the text box's top-left corner at the bitmap origin.
    frameMatrix.setTranslate(-left, -top);
    // drawLayer takes its alpha from the layer opacity, not from this 255.
    drawLayer(new Canvas(frame), frameMatrix, 255);
    // Corners in the order top-left, top-right, bottom-left, bottom-right. They are mapped only
    // through this layer's own transform matrix.
    float[] corners = {left, top, left + width, top, left, top + height, left + width, top + height};
    transform.getMatrix().mapPoints(corners);
    return new TextFrameEntity(frame, documentData, (float) documentData.size,
        new PointF(corners[0], corners[1]), new PointF(corners[2], corners[3]),
        new PointF(corners[4], corners[5]), new PointF(corners[6], corners[7]));
  }

  @Override void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    canvas.save();
    // In font mode the canvas matrix is replaced by parentMatrix. In glyph mode parentMatrix is
    // applied to each path instead.
    if (!lottieDrawable.useTextGlyphs()) {
      canvas.setMatrix(parentMatrix);
    }
    DocumentData documentData = textAnimation.getValue();
    Font font = composition.getFonts().get(documentData.fontName);
    // With no font of that name nothing is drawn. The canvas still has to be restored to balance
    // the save above.
    if (font == null) {
      // Something is wrong.
      canvas.restore();
      return;
    }

    if (colorAnimation != null) {
      fillPaint.setColor(colorAnimation.getValue());
    } else {
      fillPaint.setColor(documentData.color);
    }

    if (strokeColorAnimation != null) {
      strokePaint.setColor(strokeColorAnimation.getValue());
    } else {
      strokePaint.setColor(documentData.strokeColor);
    }
    // Opacity runs from 0 to 100. Example: 50 gives 50 * 255 / 100 = 127 after integer division.
    int alpha = transform.getOpacity().getValue() * 255 / 100;
    fillPaint.setAlpha(alpha);
    strokePaint.setAlpha(alpha);

    // An animated stroke width is used as it is. The document's width is multiplied by dpScale and
    // the parent scale, e.g. 2 * 3 * 0.5 = 3.
    if (strokeWidthAnimation != null) {
      strokePaint.setStrokeWidth(strokeWidthAnimation.getValue());
    } else {
      float parentScale = Utils.getScale(parentMatrix);
      strokePaint.setStrokeWidth((float) (documentData.strokeWidth * Utils.dpScale() * parentScale));
    }

    if (lottieDrawable.useTextGlyphs()) {
      drawTextGlyphs(documentData, parentMatrix, font, canvas);
    } else {
      drawTextWithFont(documentData, font, parentMatrix, canvas);
    }

    canvas.restore();
  }

  private void drawTextGlyphs(
      DocumentData documentData, Matrix parentMatrix, Font font, Canvas canvas) {
    // Glyph shapes are stored at size 100, so a size of 50 gives a fontScale of 0.5.
    float fontScale = (float) documentData.size / 100f;
    float parentScale = Utils.getScale(parentMatrix);
    String text = documentData.text;


    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      int characterHash = FontCharacter.hashFor(c, font.getFamily(), font.getStyle());
      FontCharacter character = composition.getCharacters().get(characterHash);
      // A character with no glyph data is skipped and gets no advance.
      if (character == null) {
        // Something is wrong. Potentially, they didn't export the text as a glyph.
        continue;
      }
      drawCharacterAsGlyph(character, parentMatrix, fontScale, documentData, canvas);
      // Example: a glyph width of 60, size 50, dpScale 2 and parent scale 1 give an advance of 60
      // * 0.5 * 2 * 1 = 60.
      float tx = (float) character.getWidth() * fontScale * Utils.dpScale() * parentScale;
      // Add tracking
      float tracking = documentData.tracking / 10f;
      if (trackingAnimation != null) {
        tracking += trackingAnimation.getValue();
      }
      // Document tracking is in tenths. For example, 100 adds 10, multiplied by the parent scale,
      // giving 70 in the example above.
      tx += tracking * parentScale;
      canvas.translate(tx, 0);
    }
  }

  private void drawTextWithFont(
      DocumentData documentData, Font font, Matrix parentMatrix, Canvas canvas) {
    float parentScale = Utils.getScale(parentMatrix);
    // If the drawable has no typeface for this family and style, nothing is drawn.
    Typeface typeface = lottieDrawable.getTypeface(font.getFamily(), font.getStyle());
    if (typeface == null) {
      return;
    }
    String text = documentData.text;
    TextDelegate textDelegate = lottieDrawable.getTextDelegate();
    // A text delegate can swap the whole string, so the characters drawn and measured are the
    // delegate's.
    if (textDelegate != null) {
      text = textDelegate.getTextInternal(text);
    }
    fillPaint.setTypeface(typeface);
    // Only dpScale is applied here, because the canvas already carries parentMatrix.
    fillPaint.setTextSize((float) (documentData.size * Utils.dpScale()));
    strokePaint.setTypeface(fillPaint.getTypeface());
    strokePaint.setTextSize(fillPaint.getTextSize());
    for (int i = 0; i < text.length(); i++) {
      char character = text.charAt(i);
      drawCharacterFromFont(character, documentData, canvas);
      tempCharArray[0] = character;
      // Measured in paint units; the canvas matrix scales the advance along with the glyph.
      float charWidth = fillPaint.measureText(tempCharArray, 0, 1);
      // Add tracking
      float tracking = documentData.tracking / 10f;
      if (trackingAnimation != null) {
        tracking += trackingAnimation.getValue();
      }
      float tx = charWidth + tracking * parentScale;
      canvas.translate(tx, 0);
    }
  }

  private void drawCharacterAsGlyph(
      FontCharacter character,
      Matrix parentMatrix,
      float fontScale,
      DocumentData documentData,
      Canvas canvas) {
    List<ContentGroup> contentGroups = getContentsForCharacter(character);
    for (int j = 0; j < contentGroups.size(); j++) {
      Path path = contentGroups.get(j).getPath();
      path.computeBounds(rectF, false);
      // The pre-calls apply to path points first: scale by fontScale, then shift up by the
      // baseline shift, then parentMatrix.
      matrix.set(parentMatrix);
      matrix.preTranslate(0, (float) -documentData.baselineShift * Utils.dpScale());
      matrix.preScale(fontScale, fontScale);
      path.transform(matrix);
      // The paint drawn second ends up on top. With strokeOverFill the stroke covers the fill,
      // otherwise the fill covers the stroke.
      if (documentData.strokeOverFill) {
        drawGlyph(path, fillPaint, canvas);
        drawGlyph(path, strokePaint, canvas);
      } else {
        drawGlyph(path, strokePaint, canvas);
        drawGlyph(path, fillPaint, canvas);
      }
    }
  }

  private void drawGlyph(Path path, Paint paint, Canvas canvas) {
    // Fully transparent paints are skipped. A zero stroke width is skipped too, because Android
    // would draw it as a hairline.
    if (paint.getColor() == Color.TRANSPARENT) {
      return;
    }
    if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
      return;
    }
    canvas.drawPath(path, paint);
  }

  private void drawCharacterFromFont(char c, DocumentData documentData, Canvas canvas) {
    tempCharArray[0] = c;
    if (documentData.strokeOverFill) {
      drawCharacter(tempCharArray, fillPaint, canvas);
      drawCharacter(tempCharArray, strokePaint, canvas);
    } else {
      drawCharacter(tempCharArray, strokePaint, canvas);
      drawCharacter(tempCharArray, fillPaint, canvas);
    }
  }

  private void drawCharacter(char[] character, Paint paint, Canvas canvas) {
    if (paint.getColor() == Color.TRANSPARENT) {
      return;
    }
    if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
      return;
    }
    // Always drawn at the origin; the position comes from the canvas translations made after each
    // earlier character.
    canvas.drawText(character, 0, 1, 0, 0, paint);
  }

  private List<ContentGroup> getContentsForCharacter(FontCharacter character) {
    // Keyed by FontCharacter, so every occurrence of a character shares the ContentGroups built
    // for it, with this layer as their owner.
    if (contentsForCharacter.containsKey(character)) {
      return contentsForCharacter.get(character);
    }
    List<ShapeGroup> shapes = character.getShapes();
    int size = shapes.size();
    List<ContentGroup> contents = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      ShapeGroup sg = shapes.get(i);
      contents.add(new ContentGroup(lottieDrawable, this, sg));
    }
    contentsForCharacter.put(character, contents);
    return contents;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    super.addValueCallback(property, callback);
    // The base class always receives the callback. Here it is attached only when the matching
    // animation exists; otherwise it has no effect on the text.
    if (property == LottieProperty.COLOR && colorAnimation != null) {
      colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.STROKE_COLOR && strokeColorAnimation != null) {
      strokeColorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.STROKE_WIDTH && strokeWidthAnimation != null) {
      strokeWidthAnimation.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.TEXT_TRACKING && trackingAnimation != null) {
      trackingAnimation.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }
}
