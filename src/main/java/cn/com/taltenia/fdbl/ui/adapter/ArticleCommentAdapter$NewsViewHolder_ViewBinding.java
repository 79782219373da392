/*
 * Looks up each view of an ArticleCommentAdapter.NewsViewHolder by id in the row view, stores it
 * in the matching holder field, and nulls those fields again in unbind. ButterKnife.bind in the
 * holder's constructor is what creates this binding. findRequiredViewAsType throws, naming the
 * quoted field, when an id is missing from the layout or the view has the wrong type, so
 * item_comment and the holder's annotations must agree.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.taltenia.fdbl.R;

public class ArticleCommentAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private ArticleCommentAdapter.NewsViewHolder target;

  @UiThread
  public ArticleCommentAdapter$NewsViewHolder_ViewBinding(ArticleCommentAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is cast to the class given here, so changing a view's type in the layout
    // requires changing both this class and the holder field.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvThumbUps = Utils.findRequiredViewAsType(source, R.id.tv_thumb_ups, "field 'tvThumbUps'", TextView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    target.tvPublishDate = Utils.findRequiredViewAsType(source, R.id.tv_publish_date, "field 'tvPublishDate'", TextView.class);
    target.imgDianzan = Utils.findRequiredViewAsType(source, R.id.img_dianzan, "field 'imgDianzan'", ImageView.class);
    target.vgUps = Utils.findRequiredViewAsType(source, R.id.vg_thumb_ups, "field 'vgUps'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleCommentAdapter.NewsViewHolder target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding keeps no reference to the holder even
    // while the fields are being nulled.
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvThumbUps = null;
    target.tvCommentContent = null;
    target.tvPublishDate = null;
    target.imgDianzan = null;
    target.vgUps = null;
  }
}
