package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

/**
 * A keyframe holding start and end values, frames and an optional interpolator.
 */
public class Keyframe<T>  {
  /**
   * May be null; the progress getters then report a fixed range of 0 to 1.
   */
  @Nullable public final com.airbnb.lottie.LottieComposition composition;
  public final float startFrame;
  @Nullable public final T startValue;
  @Nullable public T endValue;
  @Nullable public final Interpolator interpolator;
  @Nullable public Float endFrame;

  // Float.MIN_VALUE marks a progress that has not been computed yet.
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;

  // Cached path points.
  public PointF pathStartPoint = null;
  public PointF pathEndPoint = null;

  // Cached values, starting at sentinel markers.
  public float startValueFloat = -3987645.8f;
  public float endValueFloat = -3987645.8f;
  public int startValueInt = 784923401;
  public int endValueInt = 784923401;

  /**
   * Non animated value.
   */
  public Keyframe(T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public Keyframe(
      @Nullable com.airbnb.lottie.LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * A keyframe without an interpolator holds its start value.
   */
  public final boolean isHold() {
    return interpolator == null;
  }

  /**
   * Computed once and cached. Example: a composition from frame 0 to 100 and startFrame=25 give
   * 0.25.
   */
  public final float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      startProgress = (startFrame - composition.getStartFrame()) / (composition.getEndFrame() - composition.getStartFrame());
    }
    return startProgress;
  }

  /**
   * With endFrame unset the result is 1. Example: a composition from frame 0 to 100, startFrame=25
   * and endFrame=75 give 0.25 + 0.5 = 0.75.
   */
  public final float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        // This must be computed first, because the end is an offset from the start.
        float startProgress = getStartProgress();
        float endProgressFromDuration = (endFrame - startFrame) /
            (composition.getEndFrame() - composition.getStartFrame());
        endProgress = startProgress + endProgressFromDuration;
      }
    }
    return endProgress;
  }

  @Override
  public String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" +
        startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }
}
