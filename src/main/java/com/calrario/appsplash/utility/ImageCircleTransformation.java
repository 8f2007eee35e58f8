package com.calrario.appsplash.utility;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an image to its largest centred circle.
 */
public class ImageCircleTransformation implements Transformation {

    public ImageCircleTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap circle = Utils.getCircleBitmap(source);
        // Picasso expects the input recycled whenever a different bitmap is returned; recycling a
        // returned source would break the result.
        if (circle != source) {
            source.recycle();
        }
        return circle;
    }

    @Override
    public String key() {
        // A constant key makes Picasso's cache treat every use of this transformation as the same
        // one.
        return "circle";
    }
}
