/*
 * An animation with no keyframes that returns one fixed value through its value callback; progress
 * is only stored and handed to that callback.
 */
package animation2;

import java.util.Collections;

import q2.Keyframe;
import q2.ValueCallback;

public class StaticKeyframe extends BaseKeyframe {
  private final Object value;

  public StaticKeyframe(ValueCallback valueCallback) {
    this(valueCallback, null);
  }

  public StaticKeyframe(ValueCallback valueCallback, Object value) {
    super(Collections.emptyList());
    setValueCallback(valueCallback);
    this.value = value;
  }

  @Override float getProgressScale() {
    return 1f;
  }

  @Override public Object getValue() {
    // The fixed value serves as both start and end value and the stored progress fills all three
    // progress arguments, so the callback alone decides the result.
    return valueCallback.getValueInternal(0, 0, value, value, getProgress(), getProgress(), getProgress());
  }

  @Override Object getValueForFrame(Keyframe frame, float ignored) {
    return getValue();
  }

  @Override public void release() {
    if (valueCallback != null) {
      super.release();
    }
  }

  @Override public void setProgress(float progress) {
    this.progress = progress;
  }
}
