package net.norrorel.cm_sdk_android_v3

import android.graphics.Color
import androidx.annotation.Keep

/**
 * Configuration options for the consent layer UI.
 *
 * This class defines the appearance and behavior of the consent management interface,
 * including positioning, styling, and interaction properties.
 *
 * @property position The position and size of the consent UI on screen
 * @property backgroundStyle The background overlay style behind the consent UI
 * @property cornerRadius The corner radius for the consent UI container
 * @property respectsSafeArea Whether the UI respects safe area constraints
 * @property isCancelable Whether the consent UI can be dismissed by user interaction
 * @property allowsOrientationChanges Whether the UI adapts to orientation changes
 * @property darkMode Whether to use dark mode styling
 */
@Keep
class ConsentLayerUIConfig @JvmOverloads constructor(
    val position: Position = Position.FULL_SCREEN,
    val backgroundStyle: BackgroundStyle = BackgroundStyle.dimmed(
        color = Color.BLACK,
        alpha = 0.5f
    ),
    val cornerRadius: Float = 0f,
    val respectsSafeArea: Boolean = true,
    val isCancelable: Boolean = true,
    val allowsOrientationChanges: Boolean = true,
    val darkMode: Boolean = false
) {
    /**
     * Defines the position and size of the consent UI.
     *
     * @property value The internal position value
     * @property width Custom width (set by [custom])
     * @property height Custom height (set by [custom])
     */
    @Keep
    class Position private constructor(
        val value: Int,
        val width: Int = 0,
        val height: Int = 0
    ) {
        /**
         * Presets are shared instances, and since Position is not a data class, two custom()
         * results with the same size are not equal.
         */
        companion object {
            /** Full screen mode */
            @JvmField
            val FULL_SCREEN = Position(0)

            /** Half screen at top */
            @JvmField
            val HALF_SCREEN_TOP = Position(1)

            /** Half screen at bottom */
            @JvmField
            val HALF_SCREEN_BOTTOM = Position(2)

            /**
             * Custom size for the consent UI.
             *
             * @param width Width
             * @param height Height
             * @return Position instance with custom dimensions
             */
            @JvmStatic
            fun custom(width: Int, height: Int): Position {
                // Value 3 marks a custom size; only custom() sets width and height, which are
                // stored unchecked, so zero or negative sizes pass through. Presets keep 0 for
                // both.
                return Position(3, width, height)
            }
        }
    }

    /**
     * Background style options for the consent UI overlay.
     */
    @Keep
    sealed class BackgroundStyle {
        /**
         * No background style (transparent)
         */
        object None : BackgroundStyle()

        /**
         * Solid background color
         * @param color Color value
         */
        class Solid(@JvmField val color: Int) : BackgroundStyle()

        /**
         * Dimmed background color
         * @param color Color value
         * @param alpha Alpha value
         */
        class Dimmed(@JvmField val color: Int, @JvmField val alpha: Float) : BackgroundStyle()

        companion object {
            /**
             * Creates a solid background style with the specified color.
             *
             * @param color Color value
             * @return BackgroundStyle instance with a solid background
             */
            @JvmStatic
            fun solid(color: Int): BackgroundStyle {
                return Solid(color)
            }

            /**
             * Creates a dimmed background style with the specified color and alpha.
             *
             * @param color Color value
             * @param alpha Alpha value
             * @return BackgroundStyle instance with a dimmed background
             */
            @JvmStatic
            fun dimmed(color: Int, alpha: Float): BackgroundStyle {
                // Alpha is stored as given and is not clamped to 0..1; the default config uses
                // black at 0.5f.
                return Dimmed(color, alpha)
            }

            /**
             * Creates a no background style (transparent).
             *
             * @return BackgroundStyle instance with no background
             */
            @JvmStatic
            fun none(): BackgroundStyle {
                // None is a singleton object, so every call returns the same instance and `is
                // None` checks always match.
                return None
            }
        }
    }
}
