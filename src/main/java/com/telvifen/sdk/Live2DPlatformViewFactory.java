package com.telvifen.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import io.flutter.plugin.platform.k_2;

import n5.i_2;

public class Live2DPlatformViewFactory extends k_2 {
    private n5.k_2 mChannel;
    public Live2DPlatformView mPlatformView;
    public Live2DPlatformViewFactory(@Nullable i_2<Object> createArgsCodec, n5.k_2 channel) {
        super(createArgsCodec);
        mChannel=channel;
    }

    @Override
    public Live2DPlatformView create(Context context, int viewId, Object args) {
        // Only the most recent view is kept, and viewId and args are ignored. A newer view
        // replaces the older one as the target of every plugin call.
        mPlatformView = new Live2DPlatformView(context, mChannel);
        return mPlatformView;
    }
}
