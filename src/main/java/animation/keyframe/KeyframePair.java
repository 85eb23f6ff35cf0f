package animation.keyframe;

/**
 * A pair of start and end values.
 */
public final class KeyframePair<T> {
  /**
   * Both fields start null and are overwritten on each calculation.
   */
  public T first;
  public T second;
}
