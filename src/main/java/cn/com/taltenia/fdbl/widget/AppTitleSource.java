/*
 * Contract for a title bar: access to its logo, right and title views, plus setters for logo,
 * title and right-hand content.
 */
package cn.com.taltenia.fdbl.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface AppTitleSource {
    ImageView getLogoView();
    ImageView getRightView();
    TextView getTitleView();
    void setLogo(boolean flag);
    void setTitle(CharSequence msg);
    void setLogo(int resource);
    void setRightView(View view);
}
