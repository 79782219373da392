/*
 * Binds the back and share ImageViews of ArticleDetailsActivity from a source view and clears them
 * again on unbind.
 */
package cn.com.taltenia.fdbl.ui.activity.news;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class ArticleDetailsActivity_ViewBinding implements Unbinder {
    private ArticleDetailsActivity target;

    public ArticleDetailsActivity_ViewBinding(ArticleDetailsActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or wrong type fails here rather than later.
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    }

    @Override
    public void unbind() {
        ArticleDetailsActivity target = this.target;
        // unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.ivShare = null;
    }
}
