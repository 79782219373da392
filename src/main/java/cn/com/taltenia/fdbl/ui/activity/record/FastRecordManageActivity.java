/*
 * Manages the fast-record menus: a draggable grid of main menus and a list of system menus, both
 * loaded from the database. The edit button toggles an edit mode that works on editedMenus, a
 * cloned list. In that mode, clicking a system item moves it into the grid, and a remove callback
 * from the grid moves it back. Pressing the button again copies editedMenus into mainMenus.
 * Outside edit mode, clicking a system item opens a picker of record types and starts the gather
 * screen. Leaving always returns the current mainMenus to the caller.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordLxBean;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.db.TKJBLUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.MainMenuAdapter;
import cn.com.taltenia.fdbl.ui.adapter.MenuAdapter;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.DragGridView;
import cn.com.taltenia.fdbl.widget.ListViewForScrollView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FastRecordManageActivity extends BaseActivity {

    //源数据
    private ArrayList<FastRecordMenuBean> systemMenus;  //隐藏项
    /**
     * The committed main menus. This list is returned by back() and changed by drags made outside
     * edit mode.
     */
    private ArrayList<FastRecordMenuBean> mainMenus;    //原有选项
    /**
     * Working copy of mainMenus while edit mode is on. ArrayList.clone is shallow, so it holds the
     * same menu objects but in a separate list.
     */
    private ArrayList<FastRecordMenuBean> editedMenus;  //编辑菜单的缓存变量

    //控件
    private ImageView backButton;
    private TextView editButton;
    private ListViewForScrollView sysMenuList;  //系统菜单列表
    private DragGridView mainMenuGrid;          //常用菜单列表

    //适配器
    private MainMenuAdapter mainMenuAdapter;
    private MenuAdapter sysMenuAdapter;

    //编辑状态
    private boolean editMode;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    back();
                    break;
                case R.id.btn_edit:
                    // Entering edit mode clones mainMenus so that additions, removals and
                    // reordering do not touch the committed list. Leaving it clones the edited
                    // list back, which commits the changes.
                    if (!editMode) {
                        editMode = true;
                        editButton.setText("完成");
                        editedMenus = (ArrayList<FastRecordMenuBean>) mainMenus.clone();
                        mainMenuAdapter.setData(editedMenus);
                    } else {
                        editMode = false;
                        editButton.setText("管理");
                        mainMenus = (ArrayList<FastRecordMenuBean>)editedMenus.clone();
                    }
                    mainMenuAdapter.setEditMode(editMode);
                    sysMenuAdapter.setEditMode(editMode);
                    break;
            }
        }
    };

    //初始化系统菜单列表
    private void initSystemMenuList() {
        sysMenuList = (ListViewForScrollView) findViewById(R.id.list_sysmenu);
        sysMenuAdapter = new MenuAdapter(this, systemMenus);
        sysMenuList.setAdapter(sysMenuAdapter);
        sysMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FastRecordMenuBean clickedBean = sysMenuAdapter.getMenu(position);
                // In edit mode the item moves from the system list to the end of the edited grid,
                // and both adapters are refreshed. Outside edit mode the click opens the type
                // picker.
                if (editMode) {
                    editedMenus.add(clickedBean);
                    systemMenus.remove(clickedBean);
                    mainMenuAdapter.setData(editedMenus);
                    sysMenuAdapter.setData(systemMenus);

                } else {
                    openRecordTypePicker(clickedBean);
                }
            }
        });
    }

    // 选择笔录类型
    private void openRecordTypePicker(FastRecordMenuBean clickedBean) {
        List<FastRecordLxBean> lxbeans = new ArrayList<>();
        // If the query throws, lxbeans stays the empty list. That case, like a null result, falls
        // through to the not-found toast.
        try {
            lxbeans = TKJBLUtils.getQuickRecordlx(clickedBean.getAyid(), clickedBean.getAybh());
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (lxbeans != null && lxbeans.size() > 0) {
            final List<FastRecordLxBean> items = lxbeans;

            //条件选择器
            OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String aybh = items.get(options1).getAybh();
                    String kjblbh = items.get(options1).getKjblbh();
                    String lxid = items.get(options1).getLxid();                        // 笔录类型

                    Intent intent = new Intent(getApplicationContext(),
                            FastRecordGatherActivity.class);
                    intent.putExtra("aybh", aybh);
                    intent.putExtra("kjblbh", kjblbh);
                    intent.putExtra("lxid", lxid);
                    startActivity(intent);
                }
            })
                    .setTitleText("笔录类型")//标题
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)//滚轮文字大小
                    .setSelectOptions(0)  //设置默认选中项
                    .build();

            picker.setPicker(items);
            picker.show();
        } else {
            ToastUtils.showError("未找到对应案由的笔录类型");
        }
    }

    //初始化常用菜单列表
    private void initMainMenuGrid() {
        mainMenuGrid = (DragGridView) findViewById(R.id.dragGridView);
        mainMenuAdapter = new MainMenuAdapter(this, mainMenus);
        mainMenuGrid.setAdapter(mainMenuAdapter);
        //设置隐藏回调
        mainMenuAdapter.setOnRemoveListener(new MainMenuAdapter.MenuRemoveListener() {
            @Override
            public void onRemove(FastRecordMenuBean item) {
                // Reverse of a system-list click: the item leaves the edited grid and is appended
                // to the system list.
                editedMenus.remove(item);
                systemMenus.add(item);
                mainMenuAdapter.setData(editedMenus);
                sysMenuAdapter.setData(systemMenus);
            }
        });
        //设置拖动回调
        mainMenuGrid.setOnChangeListener(new DragGridView.OnChanageListener() {

            // Moves one item from index start to index end in place by adjacent swaps, shifting
            // the items between them by one. For example, with [A,B,C,D], start 0 and end 2, the
            // swaps give [B,A,C,D] and then [B,C,A,D]. The final set(end, tempItem) writes A back
            // at index 2. The same list object is returned.
            private ArrayList<FastRecordMenuBean> moveItem(ArrayList<FastRecordMenuBean> list, int start, int end) {
                FastRecordMenuBean tempItem = list.get(start);
                if (start < end) {
                    for (int i = start; i < end; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else if (start > end) {
                    for (int i = start; i > end; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }
                list.set(end, tempItem);
                Log.e("返回", list.toString());
                return list;
            }

            @Override
            public void onChange(int from, int to) {
                // Drags outside edit mode reorder the committed list directly. In edit mode they
                // reorder the working copy only.
                if (!editMode){
                    mainMenus = moveItem(mainMenus, from, to);
                    mainMenuAdapter.setData(mainMenus);

                } else {
                    editedMenus = moveItem(editedMenus, from, to);
                    mainMenuAdapter.setData(editedMenus);
                }
            }

        });
    }

    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returns mainMenus, not editedMenus, under "mMainMenus" inside the "dataList" bundle,
        // with result code 0. Edits that were not confirmed with the done button are therefore not
        // included.
        bundle.putParcelableArrayList("mMainMenus", mainMenus);
        intent.putExtra("dataList", bundle);
        setResult(0, intent);
        finish();
    }

    @Override
    public void initView() {
        try {
            // Both lists must be loaded before initMainMenuGrid and initSystemMenuList, because
            // the adapters are constructed with them.
            mainMenus = (ArrayList<FastRecordMenuBean>)TKJBLUtils.getMainMenus();
            editedMenus = (ArrayList<FastRecordMenuBean>) mainMenus.clone();
            systemMenus = (ArrayList<FastRecordMenuBean>)TKJBLUtils.getSystemMenus();
        } catch (DbException e) {
            e.printStackTrace();
        }
        backButton = (ImageView) findViewById(R.id.btn_back);
        editButton = (TextView) findViewById(R.id.btn_edit);
        initMainMenuGrid();
        initSystemMenuList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickmenu_manage);
        super.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back() so that the caller always receives the menu list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }


}
