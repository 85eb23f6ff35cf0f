/*
 * A deprecated Application subclass that adds nothing to the platform class.
 */
package app.legacy;

import android.app.Application;

@Deprecated
public class LegacyApplication
        extends Application {
}
