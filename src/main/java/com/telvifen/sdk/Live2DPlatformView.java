/*
 * Wraps a Live2DView as a Flutter platform view and reports finished motions back to Dart over a
 * method channel. The constructor starts the view's lifecycle and then registers this object as
 * its event listener. dispose undoes this in reverse order: it unregisters the listener, pauses
 * and destroys the view, then removes it from its parent. Motion events are posted to the view's
 * thread before the channel is called.
 */
package com.telvifen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class Live2DPlatformView implements PlatformView, OnLive2DEventListener {
    private Live2DView _glSurfaceView;
    public MethodChannel mChannel;

    public Live2DPlatformView(Context ctx, MethodChannel channel){
        mChannel = channel;
        _glSurfaceView = new Live2DView(ctx);
        _glSurfaceView.onCreate();//此处可以增加判断
        _glSurfaceView.onResume();//此处可以增加判断
        // The listener is attached only after onCreate and onResume have run.
        _glSurfaceView.setOnLive2DEventListener(this);
    }

    @Override
    public void dispose() {
        // The listener is cleared first so that no motion callback tries to reach the channel
        // while the view is being torn down.
        _glSurfaceView.setOnLive2DEventListener(null);
        _glSurfaceView.onPause();//此处可以增加判断
        _glSurfaceView.onDestroy();//此处可以增加判断
        ((ViewGroup)_glSurfaceView.getParent()).removeAllViews();
    }

    @Override
    public View getView() {
        return _glSurfaceView;
    }

    @Override
    public void onMotionFinished(String motionName, int index, int priority) {
        if(null != mChannel){
            // The post runs the channel call on the view's UI thread, where Flutter expects
            // channel calls, whatever thread reported the motion.
            _glSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // Index and priority are sent as strings, so Dart receives a map such as
                    // motionName "idle", index "0", priority "2".
                    Map<String, String> result = new HashMap<String, String>(){{
                        put("motionName", motionName);
                        put("index", String.valueOf(index));
                        put("priority", String.valueOf(priority));
                    }};
                    mChannel.invokeMethod("onMotionFinished", result);
                }
            });
        }
    }

    /**
     * The Flutter attach, detach and input-connection hooks do nothing here.
     */
    @Override
    @SuppressLint("NewApi")
    public void onFlutterViewAttached(@NonNull View view) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onFlutterViewDetached() {
    }

    @Override
    @SuppressLint("NewApi")
    public void onInputConnectionLocked() {
    }

    @Override
    @SuppressLint("NewApi")
    public void onInputConnectionUnlocked() {
    }
}
