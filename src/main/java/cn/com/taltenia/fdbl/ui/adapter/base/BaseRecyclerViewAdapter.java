/*
 * Declares an abstract RecyclerView adapter base, generic over item type, holding only a
 * source-retained annotation type with no members.
 */
package cn.com.taltenia.fdbl.ui.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
    }
}
