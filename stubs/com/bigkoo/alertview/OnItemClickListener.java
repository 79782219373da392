// Stand-in for bigkoo AlertView's OnItemClickListener (not served): o is the AlertView, position the
// index of the chosen item (destructive items first, then the others), AlertView.CANCELPOSITION (-1)
// for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
