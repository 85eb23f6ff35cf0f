// Stand-in for Flutter's PlatformViewsController (not served): keeps the registered factories, and
// the Dart side creates a view of a registered type with createView.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new TreeMap<>();

    public PlatformViewRegistry getRegistry() {
        return (viewTypeId, factory) -> factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public List<String> getViewTypes() {
        return new ArrayList<>(factories.keySet());
    }

    /** Creates the view and puts it in a container, as the engine's view hierarchy holds it. */
    public PlatformView createView(Context context, String viewType, int viewId, Object args) {
        PlatformView view = factories.get(viewType).create(context, viewId, args);
        View v = view.getView();
        new FrameLayout(context).addView(v);
        return view;
    }
}
