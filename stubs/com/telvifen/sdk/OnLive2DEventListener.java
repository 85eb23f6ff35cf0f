// Stand-in for the Live2D renderer's event listener (see Live2DView).
package com.telvifen.sdk;

public interface OnLive2DEventListener {
    void onMotionFinished(String motionName, int index, int priority);
}
