/*
 * Builds a Live2DPlatformView each time Flutter asks for one. Each view gets the shared method
 * channel, and the factory keeps the newest view in mPlatformView so the plugin can reach it.
 */
package com.telvifen.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewFactory;

public class Live2DPlatformViewFactory extends PlatformViewFactory {
    private MethodChannel mChannel;
    /**
     * This field is overwritten on every create, so it always points to the most recently created
     * view. viewId and args are not used.
     */
    public Live2DPlatformView mPlatformView;
    public Live2DPlatformViewFactory(@Nullable MessageCodec<Object> createArgsCodec, MethodChannel channel) {
        super(createArgsCodec);
        mChannel=channel;
    }

    @Override
    public Live2DPlatformView create(Context context, int viewId, Object args) {
        mPlatformView = new Live2DPlatformView(context, mChannel);
        return mPlatformView;
    }
}
