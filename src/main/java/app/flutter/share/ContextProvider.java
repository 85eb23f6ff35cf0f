/*
 * Returns a Context whenever asked; each implementation decides which one.
 */
package app.flutter.share;

import android.content.Context;

/** Hands out the context that FileProviderAuthority builds the share provider's authority from. */
public interface ContextProvider {
    Context getContext();
}
