/*
 * Holds one animation per transform property, built from a TransformModel, and turns their current
 * values into an android Matrix. The owner registers the animations on a layer with addAnimations,
 * subscribes with addListeners, drives them with setProgress, then reads getMatrix or
 * getMatrixAtProgress. Both getters reset and return the same Matrix field, so a caller that needs
 * a result past the next call must copy it. Any property may be null and is then skipped, and
 * setValueCallback can supply a StaticKeyframe for a missing one.
 */
package animation2;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.oplus.anim.q_2;

import java.util.Collections;

import j2.TransformModel;
import l2.BaseLayer;
import q2.Keyframe;
import q2.ScaleXY;
import q2.ValueCallback;

public class AnimatableTransform {
  /**
   * Each animation field stays null when the model lacks that property; the readers below check
   * for null, while addAnimations passes nulls to the layer as they are.
   */
  private BaseKeyframe anchorPoint;
  private BaseKeyframe position;

  private BaseKeyframe scale;

  private BaseKeyframe opacity;

  private BaseKeyframe startOpacity;
  private BaseKeyframe endOpacity;

  private ListKeyframe skew;

  private ListKeyframe skewAngle;

  private BaseKeyframe rotation;
  private final Matrix matrix = new Matrix();

  /**
   * Scratch matrices for the skew step, refilled and multiplied on every getMatrix call, so they
   * carry nothing from one call to the next.
   */
  private Matrix skewRotation;
  private Matrix skewShear;
  private Matrix skewCombined;
  private float[] matrixValues;

  /**
   * The skew matrices and the shared value array are allocated only when the model has skew or a
   * skew callback is set.
   * getMatrix touches them only inside its skew branch.
   */
  public AnimatableTransform(TransformModel transform) {
    position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
    anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
    scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
    rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
    // The cast expects the skew model to build a ListKeyframe, which getMatrix reads with
    // getFloatValue; any other type throws ClassCastException here.
    skew = transform.getSkew() == null ? null : (ListKeyframe) transform.getSkew().createAnimation();
    if (skew != null) {
      skewRotation = new Matrix();
      skewShear = new Matrix();
      skewCombined = new Matrix();
      matrixValues = new float[9];
    } else {
      skewRotation = null;
      skewShear = null;
      skewCombined = null;
      matrixValues = null;
    }
    skewAngle = transform.getSkewAngle() == null ? null : (ListKeyframe) transform.getSkewAngle().createAnimation();
    if (transform.getOpacity() != null) {
      opacity = transform.getOpacity().createAnimation();
    }
    if (transform.getStartOpacity() != null) {
      startOpacity = transform.getStartOpacity().createAnimation();
    } else {
      startOpacity = null;
    }
    if (transform.getEndOpacity() != null) {
      endOpacity = transform.getEndOpacity().createAnimation();
    } else {
      endOpacity = null;
    }
  }

  /**
   * Clears all nine entries so that each fill starts from zero and the entries it leaves out, such
   * as translation and perspective, stay 0.
   */
  private void resetMatrixValues() {
    for (int i = 0; i < 9; i++) {
      matrixValues[i] = 0;
    }
  }

  /**
   * Registers every animation, nulls included, in a fixed order; a StaticKeyframe created later by
   * setValueCallback is not registered unless this runs again.
   */
  public void addAnimations(BaseLayer layer) {
    layer.addAnimation(opacity);
    layer.addAnimation(startOpacity);
    layer.addAnimation(endOpacity);
    layer.addAnimation(position);
    layer.addAnimation(anchorPoint);
    layer.addAnimation(scale);
    layer.addAnimation(rotation);
    layer.addAnimation(skew);
    layer.addAnimation(skewAngle);
  }

  /**
   * The same listener goes to each non-null animation; a StaticKeyframe created later by
   * setValueCallback gets none unless this is called again.
   */
  public void addListeners(BaseKeyframe.Listener listener) {
    if (opacity != null) {
      opacity.addListener(listener);
    }
    if (startOpacity != null) {
      startOpacity.addListener(listener);
    }
    if (endOpacity != null) {
      endOpacity.addListener(listener);
    }
    if (position != null) {
      position.addListener(listener);
    }
    if (anchorPoint != null) {
      anchorPoint.addListener(listener);
    }
    if (scale != null) {
      scale.addListener(listener);
    }
    if (rotation != null) {
      rotation.addListener(listener);
    }
    if (skew != null) {
      skew.addListener(listener);
    }
    if (skewAngle != null) {
      skewAngle.addListener(listener);
    }
  }

  /**
   * Matches the property by reference against the q_2 constants. An existing animation keeps its
   * keyframes and only gets the callback, while a missing one is replaced by a StaticKeyframe
   * holding a default value. The x and y anchor keys apply only when the anchor is a PathKeyframe.
   * Returns false when no branch handles the property.
   */
  public boolean setValueCallback(final Object property, final ValueCallback callback) {
    if (property == q_2.f) {
      if (position == null) {
        position = new StaticKeyframe(callback, new PointF());
      } else {
        position.setValueCallback(callback);
      }
    } else if (property == q_2.g) {
      if (anchorPoint == null) {
        anchorPoint = new StaticKeyframe(callback, new PointF());
      } else {
        anchorPoint.setValueCallback(callback);
      }
    } else if (property == q_2.h
        && anchorPoint instanceof PathKeyframe) {
      ((PathKeyframe) anchorPoint).setXValueCallback(callback);
    } else if (property == q_2.i
        && anchorPoint instanceof PathKeyframe) {
      ((PathKeyframe) anchorPoint).setYValueCallback(callback);
    } else if (property == q_2.o) {
      if (scale == null) {
        scale = new StaticKeyframe(callback, new ScaleXY());
      } else {
        scale.setValueCallback(callback);
      }
    } else if (property == q_2.p) {
      if (rotation == null) {
        rotation = new StaticKeyframe(callback, 0f);
      } else {
        rotation.setValueCallback(callback);
      }
    } else if (property == q_2.c) {
      if (opacity == null) {
        // Opacity defaults to the Integer 100, while start and end opacity below default to the
        // Float 100f.
        opacity = new StaticKeyframe(callback, 100);
      } else {
        opacity.setValueCallback(callback);
      }
    } else if (property == q_2.C) {
      if (startOpacity == null) {
        startOpacity = new StaticKeyframe(callback, 100f);
      } else {
        startOpacity.setValueCallback(callback);
      }
    } else if (property == q_2.D) {
      if (endOpacity == null) {
        endOpacity = new StaticKeyframe(callback, 100f);
      } else {
        endOpacity.setValueCallback(callback);
      }
    } else if (property == q_2.q) {
      if (skew == null) {
        // A single keyframe at 0 gives the new ListKeyframe a base for the callback to override.
        skew = new ListKeyframe(Collections.singletonList(new Keyframe(0f)));
        skewRotation = new Matrix();
        skewShear = new Matrix();
        skewCombined = new Matrix();
        matrixValues = new float[9];
      }
      skew.setValueCallback(callback);
    } else if (property == q_2.r) {
      if (skewAngle == null) {
        skewAngle = new ListKeyframe(Collections.singletonList(new Keyframe(0f)));
      }
      skewAngle.setValueCallback(callback);
    } else {
      return false;
    }
    return true;
  }

  public BaseKeyframe getEndOpacity() {
    return endOpacity;
  }

  /**
   * Builds by pre-concatenation, so the steps act on a point in reverse order: translate by the
   * negated position, scale, skew, rotate, then translate by the anchor. Zero or identity values
   * are skipped, which leaves the product unchanged.
   */
  public Matrix getMatrix() {
    matrix.reset();
    if (anchorPoint != null) {
      PointF anchorPoint = (PointF) this.anchorPoint.getValue();
      if (anchorPoint != null && (anchorPoint.x != 0 || anchorPoint.y != 0)) {
        matrix.preTranslate(anchorPoint.x, anchorPoint.y);
      }
    }

    if (rotation != null) {
      float rotation;
      // A StaticKeyframe from setValueCallback holds a Float; anything else is taken to be a
      // ListKeyframe.
      if (this.rotation instanceof StaticKeyframe) {
        rotation = (Float) ((StaticKeyframe) this.rotation).getValue();
      } else {
        rotation = ((ListKeyframe) this.rotation).getFloatValue();
      }

      if (rotation != 0) {
        matrix.preRotate(rotation);
      }
    }
    if (skew != null) {
      // Skew is built as rotate, shear along the rotated axis, then rotate back.
      float angle = this.skewAngle == null ? 0f : (float) Math.cos(Math.toRadians(-this.skewAngle.getFloatValue() + 90));

      float mCos = this.skewAngle == null ? 1f : (float) Math.sin(Math.toRadians(-this.skewAngle.getFloatValue() + 90));

      // Skew is in degrees; 45 gives a shear factor of 1.
      float tan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

      resetMatrixValues();
      matrixValues[0] = angle;
      matrixValues[1] = mCos;
      float mSin = -mCos;
      matrixValues[3] = mSin;
      matrixValues[4] = angle;
      matrixValues[8] = 1f;
      skewRotation.setValues(matrixValues);

      resetMatrixValues();
      matrixValues[0] = 1f;
      // Index 3 is the y-skew entry, so this shear maps (x, y) to (x, tan * x + y).
      matrixValues[3] = tan;
      matrixValues[4] = 1f;
      matrixValues[8] = 1f;
      skewShear.setValues(matrixValues);

      resetMatrixValues();
      // Same entries as the first matrix with mCos and its negation swapped, which transposes it
      // and gives the reverse rotation.
      matrixValues[0] = angle;
      matrixValues[1] = mSin;
      matrixValues[3] = mCos;
      matrixValues[4] = angle;
      matrixValues[8] = 1f;
      skewCombined.setValues(matrixValues);

      // preConcat changes its receiver, so this order must hold: skewShear becomes shear times
      // rotation, then skewCombined becomes the reverse rotation times that product.
      skewShear.preConcat(skewRotation);
      skewCombined.preConcat(skewShear);
      matrix.preConcat(skewCombined);
    }

    if (scale != null) {
      ScaleXY scale = (ScaleXY) this.scale.getValue();
      if ((scale.getScaleX() != 1f) || (scale.getScaleY() != 1f)) {
        matrix.preScale(scale.getScaleX(), scale.getScaleY());
      }
    }
    if (position != null) {
      PointF position = (PointF) this.position.getValue();
      if (position != null && (position.x != 0 || position.y != 0)) {
        matrix.preTranslate(-position.x, -position.y);
      }
    }
    return matrix;
  }

  /**
   * Applies translation, scale and rotation scaled by the given progress.
   */
  public Matrix getMatrixAtProgress(float progress) {
    // At progress 0 the result is the identity and at 1 the full anchor translation, scale and
    // rotation. Translation and rotation grow linearly and scale geometrically: a scale of 4 at
    // progress 0.5 gives pow(4, 0.5) = 2. Rotation pivots on the position point, and skew is not
    // applied.
    PointF anchorPoint = this.anchorPoint == null ? null : (PointF) this.anchorPoint.getValue();
    ScaleXY scale = this.scale == null ? null : (ScaleXY) this.scale.getValue();
    matrix.reset();
    if (anchorPoint != null) {
      matrix.preTranslate(anchorPoint.x * progress, anchorPoint.y * progress);
    }
    if (scale != null) {
      matrix.preScale((float) Math.pow(scale.getScaleX(), progress),
          (float) Math.pow(scale.getScaleY(), progress));
    }
    if (rotation != null) {
      float rotation = (Float) this.rotation.getValue();
      PointF position = this.position == null ? null : (PointF) this.position.getValue();
      float px = position == null ? 0f : position.x;
      float py = position == null ? 0f : position.y;
      matrix.preRotate(rotation * progress, px, py);
    }
    return matrix;
  }

  public BaseKeyframe getOpacity() {
    return opacity;
  }

  public BaseKeyframe getStartOpacity() {
    return startOpacity;
  }

  /**
   * Passes the same progress to every non-null animation; getMatrix then reads whatever values
   * they hold.
   */
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.setProgress(progress);
    }
    if (startOpacity != null) {
      startOpacity.setProgress(progress);
    }
    if (endOpacity != null) {
      endOpacity.setProgress(progress);
    }
    if (position != null) {
      position.setProgress(progress);
    }
    if (anchorPoint != null) {
      anchorPoint.setProgress(progress);
    }
    if (scale != null) {
      scale.setProgress(progress);
    }
    if (rotation != null) {
      rotation.setProgress(progress);
    }
    if (skew != null) {
      skew.setProgress(progress);
    }
    if (skewAngle != null) {
      skewAngle.setProgress(progress);
    }
  }
}
