package animation.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Holds a value that {@link #calculateValue(Object, Object)} returns after recording the given pair.
 */
public final class ValueCallback<T> {
  public final KeyframePair<T> pair = new KeyframePair<>();

  @Nullable public T value = null;

  /**
   * @param value The value returned by calculateValue.
   */
  public ValueCallback(@Nullable T value) {
    this.value = value;
  }

  /**
   * Stores the start and end values in the pair and returns the held value.
   */
  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public Object calculateValue(Object value, Object value2) {
    pair.first = (T) value;
    pair.second = (T) value2;
    return this.value;
  }
}
