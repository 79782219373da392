package cn.com.taltenia.fdbl.widget.popu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a TitlePopup: an optional icon and a title.
 */
public class ActionItem {

    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }
}
