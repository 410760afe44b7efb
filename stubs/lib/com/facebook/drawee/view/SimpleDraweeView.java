// Replacement for Fresco (does not run here): an ImageView that hands the image URI on to Picasso,
// showing the hierarchy's placeholder until the image arrives.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy mHierarchy;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        mHierarchy = hierarchy;
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    /**
     * A null URI shows the placeholder only.
     */
    @Override
    public void setImageURI(Uri uri) {
        Picasso picasso = Picasso.with(getContext());
        picasso.cancelRequest(this);
        if (uri == null) {
            setImageDrawable(mHierarchy == null ? null : mHierarchy.getPlaceholderImage());
            return;
        }
        RequestCreator request = picasso.load(uri);
        if (mHierarchy != null && mHierarchy.getPlaceholderImage() != null) {
            request.placeholder(mHierarchy.getPlaceholderImage());
        }
        if (mHierarchy != null && mHierarchy.getFadeDuration() == 0) {
            request.noFade();
        }
        request.into(this);
    }
}
