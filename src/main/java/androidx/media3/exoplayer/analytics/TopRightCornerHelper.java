/*
 * Two independent static calls: one reads the top-right rounded corner from window insets, and the
 * other sets or clears the render effect of a RenderNode. They share no state, so either can be
 * used alone and in any order.
 */
package androidx.media3.exoplayer.analytics;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.view.RoundedCorner;
import android.view.WindowInsets;

/**
 * Helper class for getting top right corner insets and applying render effects.
 */
public final class TopRightCornerHelper {
    /**
     * Reads the top-right rounded corner; null when that corner is not rounded.
     */
    public static RoundedCorner getTopRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    /**
     * Passing a null effect clears any effect on the node.
     */
    public static void applyRenderEffect(RenderNode renderNode, RenderEffect effect) {
        renderNode.setRenderEffect(effect);
    }
}
