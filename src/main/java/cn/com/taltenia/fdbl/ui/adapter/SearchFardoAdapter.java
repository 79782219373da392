/*
 * Shows SearchBean items as single lines of text, one item_search row per item with the text from
 * getContent. Items come from the BaseRecyclerViewAdapter base through getItem, which bindItem
 * calls before handing the bean to bindViewHolder.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.search.SearchBean;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;

public class SearchFardoAdapter extends BaseRecyclerViewAdapter<SearchBean>{
    public SearchFardoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(inflate2(parent, R.layout.item_search));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The bean is resolved here so that bindViewHolder only deals with one item and never with
        // positions.
        bindViewHolder((Viewholder) holder, getItem(position));
    }

    private void bindViewHolder(Viewholder holder, SearchBean item){
        holder.tvContent.setText(item.getContent());
    }

    /**
     * tvContent is package-visible so that the binding class in the same package can set it.
     */
    class Viewholder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_content)
        TextView tvContent;
        public Viewholder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
