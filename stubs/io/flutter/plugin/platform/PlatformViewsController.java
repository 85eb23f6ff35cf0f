// Stand-in for Flutter's PlatformViewsController (not served): keeps the registered factories, and
// the Dart side creates a view of a registered type with createView, shown in the activity.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;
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

    /** Creates the view and puts it in a container in the activity, as the engine's FlutterView holds it. */
    public PlatformView createView(Activity activity, String viewType, int viewId, Object args) {
        PlatformView view = factories.get(viewType).create(activity, viewId, args);
        FrameLayout container = new FrameLayout(activity);
        container.addView(view.getView());
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
