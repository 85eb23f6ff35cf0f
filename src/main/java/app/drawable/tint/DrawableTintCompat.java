/*
 * Static helpers that pass a tint mode, a tint list or a single tint colour straight to the
 * Drawable's own setters, plus unwrap, which returns the inner drawable of a WrappedDrawable and
 * returns any other drawable unchanged.
 */
package app.drawable.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.WrappedDrawable;

public final class DrawableTintCompat {

    public static void setTintMode(@NonNull Drawable drawable, @Nullable PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    public static void setTintList(
            @NonNull Drawable drawable,
            @Nullable ColorStateList tint
    ) {

        drawable.setTintList(tint);
    }

    public static void setTint(@NonNull Drawable drawable, @ColorInt int tintColor) {
        drawable.setTint(tintColor);
    }

    /**
     * The cast to T is unchecked, so asking for the wrong subtype fails with ClassCastException at
     * the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Drawable> T unwrap(@NonNull Drawable drawable) {
        if (drawable instanceof WrappedDrawable) {
            return (T) ((WrappedDrawable) drawable).getWrappedDrawable();
        }
        return (T) drawable;
    }

}
