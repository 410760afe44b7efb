// Replacement for Fresco (does not run here): a drawee hierarchy that only holds the placeholder
// and fade time that SimpleDraweeView uses.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    private final Drawable mPlaceholder;
    private final int mFadeDuration;

    GenericDraweeHierarchy(Drawable placeholder, int fadeDuration) {
        mPlaceholder = placeholder;
        mFadeDuration = fadeDuration;
    }

    public Drawable getPlaceholderImage() {
        return mPlaceholder;
    }

    public int getFadeDuration() {
        return mFadeDuration;
    }
}
