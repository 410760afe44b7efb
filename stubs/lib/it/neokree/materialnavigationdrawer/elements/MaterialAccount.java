// Replacement for MaterialNavigationDrawer's account (it.neokree, not served): the user shown in
// the drawer header (title, subtitle, photo and background drawables).
package it.neokree.materialnavigationdrawer.elements;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class MaterialAccount {

    private final Resources resources;
    private final int photo;
    private final int background;
    private String title;
    private String subTitle;

    public MaterialAccount(Resources resources, String title, String subTitle, int photo, int background) {
        this.resources = resources;
        this.title = title;
        this.subTitle = subTitle;
        this.photo = photo;
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Drawable getPhoto() {
        return resources.getDrawable(photo);
    }

    public Drawable getBackground() {
        return resources.getDrawable(background);
    }
}
