/*
 * Sets the given window attributes so content may extend into display cutouts on the short edges;
 * the change takes effect once the window uses these attributes.
 */
package app.window.cutout;

import android.view.WindowManager;

public final class WindowCutoutUtil {
    public static void setShortEdgesCutoutMode(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

}
