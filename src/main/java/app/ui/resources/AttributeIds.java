/*
 * Holds five arrays of attribute resource IDs, filled once when the class loads.
 */
package app.ui.resources;

public final class AttributeIds {
    public static final int[] indicatorAttrs;
    public static final int[] gradientAttrs;
    public static final int[] toolbarAttrs;
    public static final int[] textAttrs;
    public static final int[] iconAttrs;

    static {
        // Each array is in ascending numeric order; keep that order when editing, since values sit
        // at fixed positions, and indicatorAttrs and iconAttrs share their first value.
        indicatorAttrs = new int[]{16843173, 16843551, 16844359, 2130903095, 2130903708};
        gradientAttrs = new int[]{2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604};
        toolbarAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903595, 2130903605, 2130903606, 2130903607, 2130904375};
        textAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        iconAttrs = new int[]{16843173, 16844052};
    }
}
