// Replacement for Fresco (does not run here): builds a GenericDraweeHierarchy from the members
// the app calls.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {
    private Drawable mPlaceholder;
    private int mFadeDuration;

    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setFadeDuration(int fadeDuration) {
        mFadeDuration = fadeDuration;
        return this;
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImage(Drawable placeholder) {
        mPlaceholder = placeholder;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(mPlaceholder, mFadeDuration);
    }
}
