/*
 * An ImageView that loads its picture through its own GlideUtil instance. The fluent setters store
 * a placeholder, an error drawable, the URL, scale, type and an optional Transformation; load()
 * then shows the placeholder, registers a callback and starts the download. When a bitmap arrives,
 * the callback transforms it at the view's current size or shows it as is; on failure it shows the
 * error drawable if one was set.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cydelor.common.utils.bitmap.BitmapServerUtil;

public class GlideImageView extends ImageView {
    /**
     * -1 means no placeholder was set, and load() then leaves the current image alone.
     */
    private int mPlaceHoldId = -1;
    private int mErrorId = -1;
    /**
     * getInstance builds a new GlideUtil, so each view has its own URL, callback and pending
     * request.
     */
    private GlideUtil mGlide;
    private Transformation mTransformation;

    public GlideImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGlide = GlideUtil.getInstance(context);
    }

    public void cancel() {
        // Clears only the pending file download; a local-path load is not tracked by GlideUtil.
        mGlide.cancel();
    }

    public GlideImageView error(int drawableId) {
        mErrorId = drawableId;
        return this;
    }


    public void load() {
        if (mPlaceHoldId != -1) {
            setImageResource(mPlaceHoldId);
        }
        // addListener replaces any earlier callback, so repeated load() calls leave only the
        // latest one active; download() also clears the previous file request first.
        mGlide.addListener(new GlideUtil.Callback() {
            @Override
            public void onResourceReady(Bitmap resource, String url) {
                // mTransformation is read when the result arrives, not when load() runs.
                if (mTransformation != null && getWidth() > 0 && getHeight() > 0) {
                    // The transformation uses the view's current size. A view with no size yet, or
                    // a null or recycled result, falls back to showing the untransformed resource.
                    Bitmap bitmap = mTransformation.transform(resource, getWidth(), getHeight());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        setImageBitmap(bitmap);
                        return;
                    }
                }
                setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed() {
                // Without an error drawable, a failed load leaves the placeholder or earlier image
                // showing.
                if (mErrorId != -1) {
                    setImageResource(mErrorId);
                }
            }
        }).download();

    }

    public GlideImageView setImageUrl(String url) {
        mGlide.setImageUrl(url);
        return this;
    }

    public GlideImageView setPlaceHold(int drawableId) {
        mPlaceHoldId = drawableId;
        return this;
    }

    public GlideImageView setScaleType(BitmapServerUtil.Scale scale) {
        mGlide.setScaleType(scale);
        return this;
    }

    public GlideImageView setType(BitmapServerUtil.Type type) {
        mGlide.setType(type);
        return this;
    }

    public GlideImageView transform(Transformation transform) {
        mTransformation = transform;
        return this;
    }
}
