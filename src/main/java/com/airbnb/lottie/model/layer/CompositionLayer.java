/*
 * Lottie 2.8.0's CompositionLayer (Apache License 2.0), patched for the modified Lottie of this app: drawing can be limited to one layer (by id) or to or without one layer type (setDrawLimitEntity); its layers are handed out (getLayers).
 */
package com.airbnb.lottie.model.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.DrawLimitEntity;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the child layers of a group from a list of layer models, then draws them, measures them,
 * sets their time and answers mask and matte queries for the group as a whole. The constructor
 * walks the models from last to first, so a layer whose matte type is Add or Invert takes the next
 * valid layer before it in the list as its matte, and that matte is not drawn on its own.
 * Afterwards each child is linked to its parent by id. drawLayer clips to the precomp size and
 * draws the children from the end of the list to the start, skipping any that the draw limit rules
 * out; setDrawLimitEntity hands that limit down to nested compositions. setProgress turns the
 * group's progress into the children's through time remapping, time stretch and start offset.
 */
public class CompositionLayer extends BaseLayer {
  /**
   * Set from the model's time remapping or from a TIME_REMAP value callback. When it is set,
   * setProgress multiplies its value by 1000 and divides by the composition duration to get the
   * children's progress.
   */
  @Nullable private BaseKeyframeAnimation<Float, Float> timeRemapping;
  private final List<BaseLayer> layers = new ArrayList<>();
  /**
   * Null means no limit, so isDrawAllowed passes every layer.
   */
  @Nullable private DrawLimitEntity drawLimitEntity;
  /**
   * Reused by getBounds for each child, so no RectF is allocated per call.
   */
  private final RectF rect = new RectF();
  private final RectF newClipRect = new RectF();

  /**
   * Both are null until the first hasMatte or hasMasks call. The answer is then kept and is not
   * recomputed in this class.
   */
  @Nullable private Boolean hasMatte;
  @Nullable private Boolean hasMasks;

  public CompositionLayer(LottieDrawable lottieDrawable, Layer layerModel, List<Layer> layerModels,
      LottieComposition composition) {
    super(lottieDrawable, layerModel);

    AnimatableFloatValue timeRemapping = layerModel.getTimeRemapping();
    if (timeRemapping != null) {
      // Registered and listened to like the layer's other animations, so a change in the remapped
      // time reaches this layer.
      this.timeRemapping = timeRemapping.createAnimation();
      addAnimation(this.timeRemapping);
      //noinspection ConstantConditions
      this.timeRemapping.addUpdateListener(this);
    } else {
      this.timeRemapping = null;
    }

    // Holds every built child keyed by layer id, mattes included, so parent ids can be looked up
    // among siblings only.
    LongSparseArray<BaseLayer> layerMap =
        new LongSparseArray<>(composition.getLayers().size());

    BaseLayer mattedLayer = null;
    // Example: models [A, B] with B's matte type Add. At i = 1, B goes into layers and waits for a
    // matte. At i = 0, A becomes B's matte and is left out, so layers ends as [B].
    for (int i = layerModels.size() - 1; i >= 0; i--) {
      Layer lm = layerModels.get(i);
      BaseLayer layer = BaseLayer.forModel(lm, lottieDrawable, composition);
      // A model that yields no layer is skipped without clearing mattedLayer, so the next valid
      // layer before it still becomes the matte.
      if (layer == null) {
        continue;
      }
      // Mattes are put in the map as well, so they can still serve as parents.
      layerMap.put(layer.getLayerModel().getId(), layer);
      if (mattedLayer != null) {
        mattedLayer.setMatteLayer(layer);
        mattedLayer = null;
      } else {
        layers.add(0, layer);
        switch (lm.getMatteType()) {
          case Add:
          case Invert:
            mattedLayer = layer;
            break;
        }
      }
    }

    // Runs only after every child exists, because a parent can come later in the model list than
    // its child.
    for (int i = 0; i < layerMap.size(); i++) {
      long key = layerMap.keyAt(i);
      BaseLayer layerView = layerMap.get(key);
      // This shouldn't happen but it appears as if sometimes on pre-lollipop devices when
      // compiled with d8, layerView is null sometimes.
      // https://github.com/airbnb/lottie-android/issues/524
      if (layerView == null) {
        continue;
      }
      // A parent id with no matching sibling (for example one that points outside this group)
      // leaves the layer without a parent.
      BaseLayer parentLayer = layerMap.get(layerView.getLayerModel().getParentId());
      if (parentLayer != null) {
        layerView.setParentLayer(parentLayer);
      }
    }
  }

  /** The layers of this composition, top first. */
  public List<BaseLayer> getLayers() {
    return layers;
  }

  /**
   * Limits what this composition (and the compositions in it) draw; null draws everything.
   */
  public void setDrawLimitEntity(@Nullable DrawLimitEntity drawLimitEntity) {
    this.drawLimitEntity = drawLimitEntity;
    // Only CompositionLayer children receive the limit, so each nested group filters its own
    // children by the same rule.
    for (BaseLayer layer : layers) {
      if (layer instanceof CompositionLayer) {
        ((CompositionLayer) layer).setDrawLimitEntity(drawLimitEntity);
      }
    }
  }

  /**
   * Example with drawType Text and isExcludeThisType false: a Text layer gives false != true,
   * which is drawn, and an Image layer gives false != false, which is skipped. CompositionLayer
   * children always pass so their own children can be filtered in turn.
   */
  private boolean isDrawAllowed(BaseLayer layer) {
    DrawLimitEntity limit = drawLimitEntity;
    if (limit == null) {
      return true;
    }
    if (limit.drawType != null) {
      boolean sameType = layer.getLayerModel().getLayerType() == limit.drawType;
      return limit.isExcludeThisType != sameType || layer instanceof CompositionLayer;
    }
    // With no type set, INVALID_ID draws everything. Otherwise only a layer with that id, or a
    // group holding it at any depth, is drawn.
    return limit.drawId == DrawLimitEntity.INVALID_ID || containsLayer(layer, limit.drawId);
  }

  /**
   * Depth-first search: the layer's own id is checked before any children.
   */
  private static boolean containsLayer(BaseLayer layer, long id) {
    if (layer.getLayerModel().getId() == id) {
      return true;
    }
    if (layer instanceof CompositionLayer) {
      for (BaseLayer child : ((CompositionLayer) layer).layers) {
        if (containsLayer(child, id)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    L.beginSection("CompositionLayer#draw");
    canvas.save();
    // mapRect stores the axis-aligned bounds of the precomp rectangle after parentMatrix is
    // applied.
    newClipRect.set(0, 0, layerModel.getPreCompWidth(), layerModel.getPreCompHeight());
    parentMatrix.mapRect(newClipRect);

    // Walking backwards draws the first layer in the list last, so it ends up on top.
    for (int i = layers.size() - 1; i >= 0 ; i--) {
      boolean nonEmptyClip = true;
      // An empty rectangle (zero width or height) means no clipping at all. Clipping again with
      // the same rectangle on each pass leaves the clip unchanged.
      if (!newClipRect.isEmpty()) {
        nonEmptyClip = canvas.clipRect(newClipRect);
      }
      // clipRect returns false when the clip becomes empty; nothing can then be seen, so the child
      // is skipped. The save and restore around the loop undo the clip.
      if (nonEmptyClip) {
        BaseLayer layer = layers.get(i);
        if (isDrawAllowed(layer)) {
          layer.draw(canvas, parentMatrix, parentAlpha);
        }
      }
    }
    canvas.restore();
    L.endSection("CompositionLayer#draw");
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    // The children's bounds are unioned into outBounds using boundsMatrix. If outBounds is still
    // empty, the first child's bounds replace it.
    rect.set(0, 0, 0, 0);
    for (int i = layers.size() - 1; i >= 0; i--) {
      BaseLayer content = layers.get(i);
      content.getBounds(rect, boundsMatrix);
      if (outBounds.isEmpty()) {
        outBounds.set(rect);
      } else {
        outBounds.set(
            Math.min(outBounds.left, rect.left),
            Math.min(outBounds.top, rect.top),
            Math.max(outBounds.right, rect.right),
            Math.max(outBounds.bottom, rect.bottom)
        );
      }
    }
  }

  @Override public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
    super.setProgress(progress);
    if (timeRemapping != null) {
      float duration = lottieDrawable.getComposition().getDuration();
      // Example: a remapped value of 1.5 gives 1500. With a duration of 3000, progress becomes
      // 0.5. The cast to long drops fractions of a millisecond.
      long remappedTime = (long) (timeRemapping.getValue() * 1000);
      progress = remappedTime / duration;
    }
    // A zero stretch leaves progress unchanged instead of dividing by zero. Example: 0.5 with a
    // stretch of 2 gives 0.25, and a start progress of 0.1 then leaves 0.15 for the children.
    if (layerModel.getTimeStretch() != 0) {
      progress /= layerModel.getTimeStretch();
    }

    progress -= layerModel.getStartProgress();
    for (int i = layers.size() - 1; i >= 0; i--) {
      layers.get(i).setProgress(progress);
    }
  }

  public boolean hasMasks() {
    if (hasMasks == null) {
      for (int i = layers.size() - 1; i >= 0; i--) {
        BaseLayer layer = layers.get(i);
        // Only ShapeLayer children's own masks and nested groups count; masks on other child types
        // are not looked at. The search stops at the first hit.
        if (layer instanceof ShapeLayer) {
          if (layer.hasMasksOnThisLayer()) {
            hasMasks = true;
            return true;
          }
        } else if (layer instanceof CompositionLayer && ((CompositionLayer) layer).hasMasks()) {
          hasMasks = true;
          return  true;
        }
      }
      hasMasks = false;
    }
    return hasMasks;
  }

  public boolean hasMatte() {
    if (hasMatte == null) {
      if (hasMatteOnThisLayer()) {
        hasMatte = true;
        return true;
      }

      // Checks the direct children's own mattes only. hasMatte is not called on nested groups.
      for (int i = layers.size() - 1; i >= 0; i--) {
        if (layers.get(i).hasMatteOnThisLayer()) {
          hasMatte = true;
          return true;
        }
      }
      hasMatte = false;
    }
    return hasMatte;
  }

  @Override
  protected void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath) {
    // Every child gets the same depth and partial key path, in list order.
    for (int i = 0; i < layers.size(); i++) {
      layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    super.addValueCallback(property, callback);

    if (property == LottieProperty.TIME_REMAP) {
      // A null callback removes the remapping, so setProgress then applies only the stretch and
      // start offset. A non-null callback replaces the model's remapping.
      if (callback == null) {
        timeRemapping = null;
      } else {
        timeRemapping = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<Float>) callback);
        addAnimation(timeRemapping);
      }
    }
  }
}
