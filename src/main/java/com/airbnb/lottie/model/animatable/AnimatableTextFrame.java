/*
 * Lottie 2.8.0's AnimatableTextFrame (Apache License 2.0), patched for the modified Lottie of this app: the text of the first key frame is handed out (getInitialValue).
 */
package com.airbnb.lottie.model.animatable;

import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class AnimatableTextFrame extends BaseAnimatableValue<DocumentData, DocumentData> {

  public AnimatableTextFrame(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  /** The text the layer starts with (its first key frame). */
  public DocumentData getInitialValue() {
    return keyframes.get(0).startValue;
  }

  @Override public TextKeyframeAnimation createAnimation() {
    return new TextKeyframeAnimation(keyframes);
  }
}
