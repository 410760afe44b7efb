/*
 * Collects corner radii, border and oval settings, then build() freezes them into a Picasso
 * Transformation that redraws each source bitmap through a clipping path and strokes a border
 * along the same path. Radii are converted from dp to pixels as they are set, while the border
 * width is taken as pixels.
 */
package com.solsalio.cardagent.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

/**
 * Builds a Picasso Transformation that clips the image to a rectangle with rounded corners (each
 * corner on its own) or to an oval, and draws a border along the edge.
 */
public class RoundedTransformationBuilder {

    /**
     * System display metrics, so the dp conversion follows the device density, e.g. 8 dp at
     * density 2.0 gives 16 px.
     */
    private final DisplayMetrics mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
    private float mTopLeft, mTopRight;
    private float mBorderWidth;
    private int mBorderColor = Color.BLACK;
    private boolean mOval;

    public RoundedTransformationBuilder cornerRadiusTopLeftDp(float radius) {
        mTopLeft = dp(radius);
        return this;
    }

    public RoundedTransformationBuilder cornerRadiusTopRightDp(float radius) {
        mTopRight = dp(radius);
        return this;
    }

    /**
     * @param width in pixels
     */
    public RoundedTransformationBuilder borderWidth(float width) {
        mBorderWidth = width;
        return this;
    }

    public RoundedTransformationBuilder borderColor(int color) {
        mBorderColor = color;
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        mOval = oval;
        return this;
    }

    public Transformation build() {
        // Path radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the bottom corners stay square; copying the fields here keeps later builder calls from
        // changing a Transformation already built.
        final float[] radii = {mTopLeft, mTopLeft, mTopRight, mTopRight, 0, 0, 0, 0};
        final float borderWidth = mBorderWidth;
        final int borderColor = mBorderColor;
        final boolean oval = mOval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int w = source.getWidth(), h = source.getHeight();
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                // The border is drawn half inside the edge, so the shape is inset by half its
                // width.
                float inset = borderWidth / 2;
                Path path = new Path();
                // With a 4 px border the inset is 2, so the rect runs from (2,2) to (w-2,h-2) and
                // the stroke, centred on the path, reaches the bitmap's edge.
                RectF rect = new RectF(inset, inset, w - inset, h - inset);
                if (oval) {
                    path.addOval(rect, Path.Direction.CW);
                } else {
                    path.addRoundRect(rect, radii, Path.Direction.CW);
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawPath(path, paint);
                if (borderWidth > 0) {
                    Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                    border.setStyle(Paint.Style.STROKE);
                    border.setStrokeWidth(borderWidth);
                    border.setColor(borderColor);
                    canvas.drawPath(path, border);
                }
                // Picasso requires the source to be recycled when a new bitmap is returned in its
                // place.
                source.recycle();
                return out;
            }

            @Override
            public String key() {
                // Picasso uses this key to tell cached results apart, so every setting that
                // changes the output appears in it; the radii are shown in pixels.
                return "rounded tl=" + radii[0] + " tr=" + radii[2] + " b=" + borderWidth
                        + " c=" + borderColor + " o=" + oval;
            }
        };
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mDisplayMetrics);
    }
}
