/*
 * Runs the image's frame animation while the view is attached and visible, and stops it on detach
 * or when it is hidden. Attach, detach and setVisibility all go through runAnimation, which does
 * nothing for a drawable that is not an AnimationDrawable.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose animation-list drawable runs while the view is shown.
 */
public class ProgressImageView extends ImageView {

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        runAnimation(getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before the superclass detaches the view, so it does not go on
        // after the view leaves the window.
        runAnimation(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value but VISIBLE stops the animation, INVISIBLE as well as GONE.
        runAnimation(visibility == View.VISIBLE);
    }

    private void runAnimation(boolean run) {
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            if (run) {
                ((AnimationDrawable) d).start();
            } else {
                ((AnimationDrawable) d).stop();
            }
        }
    }
}
