/*
 * Base class fixing two integers at construction and leaving handling of a non-null ActionState to
 * subclasses.
 */
package app.tasks;

import androidx.annotation.NonNull;

import state.ActionState;

public abstract class ActionHandler {
    public final int code;

    public final int weight;

    public abstract void handle(@NonNull ActionState state);

    public ActionHandler(int code, int weight) {
        this.code = code;
        this.weight = weight;
    }
}
