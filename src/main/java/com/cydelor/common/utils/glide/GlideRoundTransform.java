/*
 * Draws a rounded-corner copy of a bitmap at a requested size. The source is first center-cropped
 * and scaled into a new width×height ARGB_8888 bitmap. That bitmap becomes a clamped BitmapShader,
 * which fills a round rectangle on a second bitmap of the same size, so the corners stay
 * transparent.
 */
package com.cydelor.common.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class GlideRoundTransform extends Transformation {

    /**
     * Corner radius in pixels, from dp times the system display density; for example, the default
     * 4 dp at density 2.0 gives 8 px.
     */
    private float radius = 0f;

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(int dp) {
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap getShaderBitmap(Bitmap bitmap, int width, int height) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Center-crop the source to the target aspect ratio
        if (dst.width() * height < dst.height() * width) {
            // The source is relatively taller than the target, so full width is kept and top and
            // bottom are trimmed equally; for example, a 100×200 source into 100×100 gives 100*100
            // < 200*100, offset (200-100)/2 = 50, keeping rows 50..150.
            int offset = (dst.height() - (dst.width() * height / width)) / 2;
            dst.top += offset;
            dst.bottom -= offset;
        } else {
            // Otherwise left and right are trimmed; for example, 300×100 into 100×100 gives offset
            // (300-100)/2 = 100, keeping columns 100..200, and equal ratios give offset 0.
            int offset = (dst.width() - (dst.height() * width / height)) / 2;
            dst.left += offset;
            dst.right -= offset;
        }
        canvas.drawBitmap(bitmap, dst, new Rect(0, 0, width, height), paint);
        return target;
    }

    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        // A null result makes GlideImageView show the untransformed bitmap instead.
        if (source == null) {
            return null;
        }

        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(getShaderBitmap(source, width, height),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        paint.setAntiAlias(true);
        // The rectangle spans the whole target, so only the area outside each corner curve is left
        // unpainted.
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return target;
    }
}
