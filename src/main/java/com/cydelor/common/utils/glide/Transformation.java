/*
 * Base type for turning a loaded bitmap into one of a given size.
 */
package com.cydelor.common.utils.glide;

import android.graphics.Bitmap;

public abstract class Transformation {

    public abstract Bitmap transform(Bitmap source, int width, int height);
}
