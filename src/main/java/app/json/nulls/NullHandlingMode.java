/*
 * Declares five named modes with no fields or behavior of their own.
 */
package app.json.nulls;

public enum NullHandlingMode {
    SET,
    SKIP,
    FAIL,
    AS_EMPTY,
    DEFAULT
}
