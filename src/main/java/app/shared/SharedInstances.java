/*
 * Holds one SharedObject, created once when this class is first initialized.
 */
package app.shared;

public final class SharedInstances {
    public static final SharedObject instance;

    static {
        instance = new SharedObject();
    }

}
