/*
 * Lets the user choose which quick-record menus appear as main menus: loads the user's main menus
 * and the system menus from the database, then shows the main menus in a four-column grid and the
 * system menus in a list. In edit mode, tapping a list item moves it to the end of the grid, and
 * unselecting a grid item moves it back into the list, which is re-sorted by its sort value. Drag
 * handling is attached to the grid the first time edit mode starts. Finishing an edit saves the
 * grid as the new main menus and refuses an empty grid. Outside edit mode, tapping a list item
 * opens a record-type picker that starts FastRecordGatherActivity, and leaving the screen hands
 * the last saved main menus back to the caller.
 */
package cn.com.taltenia.fdbl.ui.activity.record.fastRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordLxBean;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.db.tableutil.TKJBLUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.FastRecordGridAdapter;
import cn.com.taltenia.fdbl.ui.adapter.FastRecordListAdapter;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ListViewForScrollView;
import cn.com.taltenia.fdbl.widget.SimpleItemTouchHelperCallback;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 常用菜单管理
 */
public class FastRecordManageActivity extends BaseActivity {

    /**
     * Found only when main menus load, in initMainMenuGrid; the drag helper attaches to this grid
     * when editing starts.
     */
    RecyclerView mainMenuGrid;
    ListViewForScrollView sysMenuList;
    ImageView backImage;
    TextView editButton;

    /**
     * Grid adapter over gridMenus; its items list is what the edit toggle checks for emptiness and
     * saves.
     */
    FastRecordGridAdapter mainMenuAdapter;
    FastRecordListAdapter sysMenuAdapter;

    /**
     * Menus not chosen as main menus, kept sorted by sort value and shown in the list.
     */
    ArrayList<FastRecordMenuBean> sysMenus;
    /**
     * Last saved main menus; only the edit toggle's save branch replaces it, and returnMainMenus
     * hands it back to the caller.
     */
    ArrayList<FastRecordMenuBean> mainMenus;

    /**
     * Working list shown in the grid, started as a shallow clone of mainMenus so that adding and
     * removing items here leaves the saved list unchanged until the edit is confirmed.
     */
    ArrayList<FastRecordMenuBean> gridMenus;
    /**
     * True between the first and second taps on the edit button; it decides whether tapping a list
     * item moves it into the grid or opens the type picker.
     */
    boolean editing;

    /**
     * Both are created lazily on the first entry into edit mode and reused on later entries.
     */
    ItemTouchHelper touchHelper;
    ItemTouchHelper.Callback touchCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickmenu_manage);
        super.init();
    }

   // 页面初始化方法
    @Override
    public void initView() {
        // If either database read throws, the lists it should fill stay null, and the null checks
        // below skip building the grid or the list.
        try {
            mainMenus = (ArrayList<FastRecordMenuBean>) TKJBLUtils.getMainMenus();
            // The clone copies the list, not the beans, so both lists hold the same menu objects.
            gridMenus = (ArrayList<FastRecordMenuBean>) mainMenus.clone();
            sysMenus = (ArrayList<FastRecordMenuBean>) TKJBLUtils.getSystemMenus();
        } catch (DbException e) {
            e.printStackTrace();
        }
        backImage = (ImageView) findViewById(R.id.btn_back);
        editButton = (TextView) findViewById(R.id.btn_edit);


        if(mainMenus!=null)initMainMenuGrid();
        if(sysMenus!=null)initSysMenuList();
    }

     // 实现创建案由网格菜单
    void initMainMenuGrid(){
        mainMenuGrid = (RecyclerView) findViewById(R.id.dragGridView);
        mainMenuGrid.setNestedScrollingEnabled(false);
        mainMenuGrid.setHasFixedSize(true);
        // Four menus per row.
        mainMenuGrid.setLayoutManager(new GridLayoutManager(this, 4));
        for (int i = 0; i < gridMenus.size(); i++) {
            gridMenus.get(i).setAymc(gridMenus.get(i).getAymc());
        }


        mainMenuAdapter = new FastRecordGridAdapter(this, gridMenus);
        mainMenuGrid.setAdapter(mainMenuAdapter);

        /**
         * 案由移除事件
         */
        mainMenuAdapter.setOnItemUnselectListener(new FastRecordGridAdapter.OnItemUnselectListener() {
            @Override
            public void onItemUnselected(ArrayList<FastRecordMenuBean> datas, int position) {
                // The adapter passes its own list, so gridMenus is pointed at it first. The item
                // at position is appended to sysMenus before it is removed from the grid, because
                // after the removal that index would point at a different item.
                gridMenus = datas;

                sysMenus.add(gridMenus.get(position));
                Collections.sort(sysMenus, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareMenus((FastRecordMenuBean) o1, (FastRecordMenuBean) o2);
                    }

                    // Menus with an empty sort go after all others, and two empty ones count as
                    // equal; otherwise the order is ascending by the number in sort. For example,
                    // sorts "3", "" and "1" end up as "1", "3", "". A non-numeric sort makes
                    // parseInt throw.
                    public int compareMenus(FastRecordMenuBean item, FastRecordMenuBean other) {
                        if (TextUtils.isEmpty(item.getSort()) || TextUtils.isEmpty(other.getSort())) {
                            return TextUtils.isEmpty(item.getSort()) ? (TextUtils.isEmpty(other.getSort()) ? 0 : 1) : -1;
                        }
                        return Integer.parseInt(item.getSort()) - Integer.parseInt(other.getSort());
                    }
                });
                sysMenuAdapter.setItems(sysMenus);

                gridMenus.remove(position);
                mainMenuAdapter.setItems(gridMenus);
            }
        });

    }

    // 实现系统案由展示
    void initSysMenuList(){
        sysMenuList = (ListViewForScrollView) findViewById(R.id.list_sysmenu);

        // Uses the same ordering as the unselect handler, so the list starts in the same order
        // that later moves keep.
        Collections.sort(sysMenus, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {

                return compareMenus((FastRecordMenuBean)o1,(FastRecordMenuBean)o2);
            }

            public int compareMenus(FastRecordMenuBean item,FastRecordMenuBean other){
                if(TextUtils.isEmpty(item.getSort())|| TextUtils.isEmpty(other.getSort())){
                    return TextUtils.isEmpty(item.getSort()) ? (TextUtils.isEmpty(other.getSort()) ? 0 : 1) : -1;
                }
                return Integer.parseInt(item.getSort())-Integer.parseInt(other.getSort());
            }
        });

        sysMenuAdapter = new FastRecordListAdapter(this, sysMenus);
        sysMenuList.setAdapter(sysMenuAdapter);
        sysMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode the tapped menu is appended to the end of the grid without sorting
                // and is removed from the list; both adapters are then refreshed.
                FastRecordMenuBean bean = sysMenuAdapter.getBean(i);
                if(editing){
                    gridMenus.add(bean);
                    sysMenus.remove(bean);
                    mainMenuAdapter.setItems(gridMenus);
                    sysMenuAdapter.setItems(sysMenus);
                }else{
                    showRecordTypePicker(bean);
                }
            }
        });
    }


    /**
     * Handles the back arrow and the edit/done button. The first tap on the edit button turns on
     * editing and drag support; the second tap tries to save.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    returnMainMenus();
                    break;
                case R.id.btn_edit:
                    if (!editing) {
                        editing = true;
                        editButton.setText("完成");
                        if(touchCallback==null){
                            touchCallback = new SimpleItemTouchHelperCallback(mainMenuAdapter);
                        }
                        if(touchHelper==null){
                            touchHelper = new ItemTouchHelper(touchCallback);
                        }
                        touchHelper.attachToRecyclerView(mainMenuGrid);
                    } else {
                        // With an empty grid the method returns before setEditMode is called, so
                        // both adapters and the editing flag stay in edit mode.
                        if (mainMenuAdapter.items.size() == 0) {
                            ToastUtils.showInfo("至少选择一个案由！");
                            return;
                        } else {
                            editing = false;
                            editButton.setText("管理");
                            // Copies the adapter's current order, which includes drag reordering.
                            // If saving throws, the failure is only logged, but mainMenus keeps
                            // the new list and is still returned to the caller.
                            mainMenus = (ArrayList<FastRecordMenuBean>) mainMenuAdapter.items.clone();
                            try {
                                TKJBLUtils.saveUserMenus(mainMenus);
                            } catch (DbException e) {
                                e.printStackTrace();
                                KLog.e("自定义菜单保存异常：" + e.toString());
                            }
                        }
                    }
                    // Runs after either branch so that both adapters match the new editing state.
                    mainMenuAdapter.setEditMode(editing);
                    sysMenuAdapter.setEditMode(editing);
                    break;
            }
        }
    };

    @Override
    public void setListener() {
        backImage.setOnClickListener(toolbarClickListener);
        editButton.setOnClickListener(toolbarClickListener);
    }

    /**
     * Returns mainMenus, the last confirmed list, so changes made during an edit that was never
     * finished are not passed back.
     */
    void returnMainMenus() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the list from the bundle in extra "dataList", key "mMainMenus". The
        // result code is RESULT_CANCELED.
        bundle.putParcelableArrayList("mMainMenus", mainMenus);
        resultIntent.putExtra("dataList", bundle);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }



    /**
     * Looks up the record types for the menu's ayid and aybh. A database error leaves the list
     * empty, and an empty or null list shows an error toast instead of the picker.
     */
    void showRecordTypePicker(FastRecordMenuBean kjblbean){
        List<FastRecordLxBean> lxList = new ArrayList<>();
        try {
            lxList = TKJBLUtils.getQuickRecordlx(kjblbean.getAyid(),kjblbean.getAybh());
        } catch (DbException e) {
            e.printStackTrace();
        }
        //返回的分别是三个级别的选中位置
        if(lxList!=null&&lxList.size()>0){
            final List<FastRecordLxBean> lxItems = lxList;
            OptionsPickerView typePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                // The picker has a single level, so only options1 is used. The chosen type's aybh,
                // kjblbh and lxid, together with the menu's aymc as kjblmc, are passed to
                // FastRecordGatherActivity.
                @Override
                public void onOptionsSelect(final int options1, int option2, int options3, View v) {

                    String aybh =lxItems.get(options1).getAybh();

                    String kjblbh =lxItems.get(options1).getKjblbh();

                    String lxid = lxItems.get(options1).getLxid();

                    String kjblmc = kjblbean.getAymc();

                    Intent intent = new Intent(getApplicationContext(),FastRecordGatherActivity.class);
                    intent.putExtra("aybh",aybh);
                    intent.putExtra("kjblbh",kjblbh);
                    intent.putExtra("lxid",lxid);
                    intent.putExtra("kjblmc",kjblmc);
                    startActivity(intent);

                }
            })

                    .setTitleText("笔录类型")
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setSelectOptions(0)//默认选中项
                    .build();
            typePicker.setPicker(lxList);
            typePicker.show();
        }else{
            ToastUtils.showError("未找到对应案由的笔录类型");
        }
    }


    /**
     * Treats the back key like the back arrow, so the caller always gets the result bundle;
     * returnMainMenus finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //自己处理事件逻辑
            returnMainMenus();
            return false;
        } else {//传递按键事件
            return super.onKeyDown(keyCode, event);
        }
    }
}
