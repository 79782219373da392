/*
 * Drop-down menu popup that lists MenuPopwindowBean rows in a ListView under an anchor view while
 * the hosting Activity's window is dimmed. showPopupWindow toggles it: showing sets the window
 * alpha to 0.6, and closing through mydismiss restores 1.0. Row taps reach callers either through
 * the ListView item listener given to setOnItemClick or through OnActionListener, which the
 * adapter binds per row from each bean's action code. The popup is focusable and
 * outside-touchable, and tapping its background view also closes it.
 */
package cn.com.taltenia.fdbl.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.MenuPopwindowBean;

import java.util.ArrayList;
import java.util.List;

public class MenuPopwindow extends PopupWindow {

    /**
     * Held as an Activity rather than a plain Context because backgroundAlpha changes this
     * activity's window attributes.
     */
    private final Activity mContext;
    private OnActionListener mActionListener;
    private final MenuAdapter menuPopwindowAdapter;
    private View contentView;
    private ListView lvContent;

    public void setActionListener(OnActionListener actionListener) {
        mActionListener = actionListener;
    }

    //标题菜单点击事件
    public interface OnActionListener {
        /**
         * Receives the action code of the tapped row's bean; rows whose action is -1 get no click
         * handler.
         */
        void onAction(int action);
    }

    public MenuPopwindow(Activity context, List<MenuPopwindowBean> items) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_menu_window, null);

        lvContent = contentView.findViewById(R.id.title_menu);//得到ListView对象

        menuPopwindowAdapter = new MenuAdapter(context, items);
        lvContent.setAdapter(menuPopwindowAdapter);//设置菜单Adapter
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置透明背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        // Tapping the background area closes the popup through mydismiss so the dimming is undone
        // as well.
        contentView.findViewById(R.id.ll_popview_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydismiss();
            }
        });
    }

    /**
     * Dismisses and resets window alpha to 1.0, undoing the 0.6 set by showPopupWindow.
     */
    private void mydismiss(){
        dismiss();
        backgroundAlpha(1f);//0.0-1.0
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        lvContent.setOnItemClickListener(listener);//添加菜单点击监听
    }

    public void setOnHideItem(ArrayList<Integer> items) {
        menuPopwindowAdapter.setHiddenItems(items);
    }

    /**
     * 显示popupWindow，已显示时则关闭
     *
     * @param parent 弹出位置的锚点View
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Anchored below parent and shifted 50 pixels up, after which the activity behind is
            // dimmed to 60% opacity.
            this.showAsDropDown(parent, 0, -50);
            backgroundAlpha(0.6f);//0.0-1.0
        } else {
            mydismiss();
        }
    }

    //设置屏幕背景透明效果
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 1.0 is opaque, 0.6 lets what is behind
        // show through.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    //====================菜单Adapter================
    class MenuAdapter extends BaseAdapter {
        private ArrayList<Integer> hiddenItems;// 隐藏项列表
        private List<MenuPopwindowBean> items;
        private LayoutInflater inflater;

        public MenuAdapter(Context context, List<MenuPopwindowBean> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the list never asks getItem or getView for a
            // position.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows inflate the layout and cache their three child views in a ViewHolder tag;
            // recycled rows reuse that holder and skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_menu_window, null);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = convertView.findViewById(R.id.ll_item);
                viewHolder.iconView = convertView.findViewById(R.id.iv_menu_item);
                viewHolder.titleView = convertView.findViewById(R.id.tv_menu_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.iconView.setImageResource(items.get(position).getIcon());
            viewHolder.titleView.setText(items.get(position).getText());
            // The handler is bound when a row is drawn, so setActionListener must be called before
            // rows are shown for action rows to respond; the handler looks the item up by the
            // captured position.
            if (items.get(position).getAction() != -1 && mActionListener != null) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActionListener.onAction(items.get(position).getAction());
                    }
                });
            }
            return convertView;
        }

        public void setHiddenItems(ArrayList<Integer> items) {
            // Stores the hidden positions and asks the list to redraw its rows.
            this.hiddenItems = items;
            notifyDataSetChanged();
        }

        class ViewHolder {
            LinearLayout itemLayout;
            ImageView iconView;
            TextView titleView;
        }
    }
}
