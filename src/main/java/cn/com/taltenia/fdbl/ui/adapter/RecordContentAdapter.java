/*
 * Binds a list of question and answer beans to editable RecyclerView rows and routes edits, focus,
 * Enter and long presses back to whichever caller interface was passed in. Each constructor sets
 * only one of editCallback or changeListener, so every callback checks for null and the other set
 * stays silent; only RecordEditCallback receives the Enter key. Row views are recycled, so
 * onBindViewHolder replaces the text watcher and all listeners on every bind, and those listeners
 * read the live adapter position rather than the bound one. getRecords and getContentList both
 * return the list the adapter holds.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.RecordContentBean;

import java.util.List;

/**
 * 笔录问答编辑列表: one editable row per RecordContentBean, labelled 问 (type 0) or 答 (type 1).
 * Typing writes the text straight into the bean and reports the change; the row whose bean is
 * marked focused takes the input focus unless focus display is hidden; a long press on the label
 * opens the caller's row menu; the Enter key asks the caller for the next row (answer after a
 * question, question after an answer).
 */
public class RecordContentAdapter extends RecyclerView.Adapter<RecordContentAdapter.ContentViewHolder> {

    private Context context;
    private List<RecordContentBean> items;
    /**
     * When true, every bind clears focus from the edit box instead of honoring the bean's focus
     * mark.
     */
    private boolean hideFocus;

    /**
     * Set only by the first constructor.
     */
    private RecordEditCallback editCallback;
    /**
     * Set only by the second constructor.
     */
    private OnContentChangeListener changeListener;
    private OnRecordItemLongClickListener longClickListener;
    private OnContentLongClickListener contentLongClickListener;

    public RecordContentAdapter(Context context, List<RecordContentBean> items, RecordEditCallback callback) {
        this.context = context;
        this.items = items;
        this.editCallback = callback;
    }

    public RecordContentAdapter(Context context, List<RecordContentBean> items, OnContentChangeListener listener) {
        this.context = context;
        this.items = items;
        this.changeListener = listener;
    }

    public void setHideFocus(boolean hideFocus) {
        this.hideFocus = hideFocus;
    }

    public void setLongClickListener(OnRecordItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnContentLongClickListener(OnContentLongClickListener listener) {
        this.contentLongClickListener = listener;
    }

    /**
     * Returns the same list object the adapter renders, so changes made through it show after the
     * adapter is notified.
     */
    public List<RecordContentBean> getRecords() {
        return items;
    }

    public List<RecordContentBean> getContentList() {
        return items;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_edit, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        final RecordContentBean bean = items.get(position);
        // Any type other than 0 is labelled 答.
        holder.typeText.setText(bean.getType() == 0 ? "问：" : "答：");
        // The watcher of the previous bind is removed first, so setting the text does not write
        // into the bean this row showed before.
        if (holder.watcher != null) {
            holder.contentEdit.removeTextChangedListener(holder.watcher);
        }
        holder.contentEdit.setText(bean.getContent());
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes into the bean captured by this bind. The watcher is detached on rebind,
                // so it never writes into a bean the row no longer shows.
                bean.setContent(s.toString());
                if (editCallback != null) {
                    editCallback.onContentChanged();
                }
                if (changeListener != null) {
                    changeListener.onContentChanged();
                }
            }
        };
        holder.contentEdit.addTextChangedListener(holder.watcher);
        holder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The position is read when focus arrives rather than at bind, because inserts or
                // removals above may have moved the row. NO_POSITION means the row is being
                // removed or not yet laid out, so nothing is reported.
                int pos = holder.getAdapterPosition();
                if (!hasFocus || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (editCallback != null) {
                    editCallback.onFocusRequested(v, pos);
                }
                if (changeListener != null) {
                    changeListener.onItemFocus(v, pos);
                }
            }
        });
        holder.contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on key-down only. Without editCallback the key is not consumed
                // and goes to the EditText's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && editCallback != null) {
                    // Passes the type of the row being edited, not a new one; the caller works out
                    // the type of the next row from it.
                    editCallback.onTypeChanged(bean.getType());
                    return true;
                }
                return false;
            }
        });
        holder.typeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, pos);
                }
                if (contentLongClickListener != null) {
                    contentLongClickListener.onContentLongClick(v, pos);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // Three outcomes: a focused bean with focus shown takes focus with the cursor at the end;
        // hideFocus clears focus on every row; an unfocused bean with focus shown leaves the edit
        // box's focus untouched.
        if (bean.getFocus() && !hideFocus) {
            holder.contentEdit.requestFocus();
            // Puts the cursor after the last character so typing appends to the existing text.
            holder.contentEdit.setSelection(holder.contentEdit.getText().length());
        } else if (hideFocus) {
            holder.contentEdit.clearFocus();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        EditText contentEdit;
        /**
         * The watcher attached at the last bind, kept so the next bind can detach it.
         */
        TextWatcher watcher;

        ContentViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            contentEdit = itemView.findViewById(R.id.et_content);
        }
    }

    /**
     * Callbacks of the record editor (RecordEditorFragment).
     */
    public interface RecordEditCallback {
        void onFocusRequested(View v, int position);

        void onContentChanged();

        /**
         * type is the type of the row where Enter was pressed.
         */
        void onTypeChanged(int type);
    }

    /**
     * Callbacks of the content tab (FragmentNrEdit).
     */
    public interface OnContentChangeListener {
        void onContentChanged();

        void onItemFocus(View view, int position);
    }

    public interface OnRecordItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnContentLongClickListener {
        void onContentLongClick(View view, int position);
    }
}
