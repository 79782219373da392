package cn.com.taltenia.fdbl.ui.adapter;

public interface ItemMoveCallback {
    /**
     * 将某一项从from位置移动到to位置时调用。
     *
     * @param fromPosition 被拖动项目的原始位置。
     * @param toPosition 被拖动项目移到的位置。
     */
    void onItemMove(int fromPosition, int toPosition);
    /**
     * FastRecordGridAdapter implements this as an empty method.
     */
    void onItemClear(int position);
}
