/*
 * Three sort order constants; their declaration order sets their ordinals, 0 to 2.
 */
package app.sort;

public enum SortOrder {
    NAME_ASCENDING,
    JVM,
    DEFAULT,
    ;
}
