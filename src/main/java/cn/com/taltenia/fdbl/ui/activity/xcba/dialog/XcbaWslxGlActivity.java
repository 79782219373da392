/*
 * Lets the user manage an ordered set of preferred XcbaWs types, split between a draggable grid of
 * chosen entries and a list of the remaining ones. loadData reads every type from the database,
 * takes the chosen IDs from an intent extra, moves each entry it finds from the full list into the
 * chosen list, and then builds both views. The edit button toggles edit mode: entering it attaches
 * drag support to the grid, and leaving it with at least one chosen entry sends their IDs in grid
 * order to the server and closes the page if the save succeeds. In edit mode, tapping a list row
 * moves it to the grid, and a grid delete moves it back into the list, which is then re-sorted by
 * SORT.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ListViewForScrollView;
import cn.com.taltenia.fdbl.widget.SimpleItemTouchHelperCallback;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的常用文书类型管理
 */
public class XcbaWslxGlActivity extends BaseActivity {

    ImageView backButton;
    // list_sysmenu
    ListViewForScrollView sysMenuList;
    // dragGridView
    RecyclerView dragGridView;
    TextView editButton;

    // 我的常用文数类型列表(有序)
    ArrayList<XcbaWs> selectedWs;
    /**
     * All types from the database minus the chosen ones; the list adapter holds this same list
     * object.
     */
    List<XcbaWs> wsList;

    /**
     * Starts false and is toggled only by the edit button; it gates list-row taps and decides
     * which icons both adapters show.
     */
    boolean editMode;

    // 当前选中的文数类型列表(dragGridView)
    ArrayList<XcbaWs> chosenWs;

    DragAdapter dragAdapter;
    WsListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kjbl_ay_manage);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.btn_back);
        editButton = findViewById(R.id.btn_edit);
    }

    @Override
    public void initData() {
        super.initData();
        loadData();
    }

    private void loadData() {
        try {
            // The full list has to be loaded before the chosen IDs are processed, because each
            // entry found is removed from it.
            wsList = TXcbaUtil.queryAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 从上级页面获取的“我的常用文数类型”id列表
        ArrayList<String> selectedWsIds = getIntent().getStringArrayListExtra("key_xcba_wdcyws_list");
        // Without the extra, selectedWs and chosenWs stay null and the grid adapter gets a null
        // list, which it counts as empty.
        if (selectedWsIds != null) {
            selectedWs = new ArrayList<>();
            for (String id : selectedWsIds) {
                try {
                    // IDs with no matching row are skipped, so the chosen list keeps the intent's
                    // order minus those IDs.
                    XcbaWs ws = TXcbaUtil.queryById(id);
                    if (ws != null) {
                        selectedWs.add(ws);
                        // 查到同时删除，剩下的保存到listAdapter
                        removeFromWsList(ws);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // A shallow copy: the two lists are separate but hold the same XcbaWs objects, so grid
            // edits change chosenWs and leave selectedWs alone until editing is finished.
            chosenWs = (ArrayList<XcbaWs>) selectedWs.clone();
        }

        initDragGrid();
        initSysMenu();
    }

    private void removeFromWsList(XcbaWs ws) {
        // Removes by equals and drops only the first matching entry.
        wsList.remove(ws);
    }

    void initDragGrid() {
        dragGridView = findViewById(R.id.dragGridView);
        dragGridView.setNestedScrollingEnabled(false);
        dragGridView.setHasFixedSize(true);
        // Four cells per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        dragGridView.setLayoutManager(layoutManager);
        // The adapter holds chosenWs itself, so drag moves reorder this same list.
        dragAdapter = new DragAdapter(this, chosenWs);
        dragGridView.setAdapter(dragAdapter);
        dragAdapter.setRemoveListener(new DragAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(ArrayList<XcbaWs> remainList, int position) {
                // The adapter's own list is taken as chosenWs, so both refer to one list even
                // after drag moves.
                chosenWs = remainList;
                // The entry is read before it is removed from chosenWs below, so the right one is
                // put back into the list.
                XcbaWs removedItem = chosenWs.get(position);
                wsList.add(removedItem);
                // 按照SORT从小到大排序
                Collections.sort(wsList, new Comparator<XcbaWs>() {
                    @Override
                    public int compare(XcbaWs left, XcbaWs right) {
                        // SORT strings are compared as integers, so 3 sorts before 10, whereas
                        // comparing the strings would put 10 first; a non-numeric SORT makes the
                        // sort throw NumberFormatException.
                        return Integer.parseInt(left.getSORT()) - Integer.parseInt(right.getSORT());
                    }
                });
                listAdapter.updateList(wsList);
                // position still indexes chosenWs, because only wsList was sorted.
                chosenWs.remove(position);
                dragAdapter.updateList(chosenWs);
            }
        });
    }

    void initSysMenu() {

        sysMenuList = findViewById(R.id.list_sysmenu);

        // 按照SORT从小到大排序
        Collections.sort(wsList, new Comparator<XcbaWs>() {
            @Override
            public int compare(XcbaWs left, XcbaWs right) {
                return Integer.parseInt(left.getSORT()) - Integer.parseInt(right.getSORT());
            }
        });
        listAdapter = new WsListAdapter(this, wsList);
        sysMenuList.setAdapter(listAdapter);
        sysMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the same list as wsList, so this is the entry the user tapped.
                XcbaWs item = listAdapter.getWs(position);
                // Outside edit mode, a row tap does nothing.
                if (editMode) {
                    // 编辑状态下将item移到常用列表
                    chosenWs.add(item);
                    // The entry goes to the end of the grid and leaves the list; both adapters
                    // then rebind.
                    wsList.remove(item);
                    dragAdapter.updateList(chosenWs);
                    listAdapter.updateList(wsList);
                }
            }
        });
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                closePage();
            }else if (id == R.id.btn_edit) {
                // Entering edit mode switches the button label and enables dragging in the grid.
                if (!editMode) {
                    editMode = true;
                    editButton.setText(getResources().getString(R.string.xcba_wslx_manager_complete));

                    // 设置recyclerView拖动逻辑
                    SimpleItemTouchHelperCallback dragHelperCallback =
                            new SimpleItemTouchHelperCallback(dragAdapter);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragHelperCallback);
                    //将ItemTouchHelper依附到RecyclerView上
                    itemTouchHelper.attachToRecyclerView(dragGridView);
                } else {
                    // 完成时，如果常用文数类型个数为0
                    if (dragAdapter.wsList.size() == 0) {
                        ToastUtils.showInfo(getResources().getString(R.string.xcba_wslx_manager_choose));
                        // An empty grid blocks finishing: the early return leaves edit mode on and
                        // skips the adapter refresh below.
                        return;
                    } else {
                        editMode = false;
                        editButton.setText(getResources().getString(R.string.xcba_wslx_manager));

                        // 上传修改后的“我的常用文数列表”到服务器
                        selectedWs = dragAdapter.wsList;

                        // selectedWs now refers to the grid's list, so the IDs saved follow the
                        // order the user dragged them into.
                        saveSelection();

                    }
                }
                // Both adapters rebind so that the delete and add icons follow the new mode.
                dragAdapter.setEditMode(editMode);
                listAdapter.setEditMode(editMode);
            }
        }
    };

    /**
     * 保存到服务器
     */
    private void saveSelection() {
        // IDs are collected in selectedWs order, which is the order sent to the server.
        List<String> wsIdList = new ArrayList<>();
        for (XcbaWs item : selectedWs) {
            wsIdList.add(item.getID());
        }

        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                // Status 0 closes the page; any other status shows the server's message and keeps
                // the page open, with edit mode already switched off.
                if (result.getStatus().equals("0")) {
                    finish();
                } else {
                    ToastUtils.showInfo(result.getMessage());
                }
            }
        };
        BiluApiService service = new BiluApiService(handler);
        service.saveMyCyWs(wsIdList);
    }

    void closePage() {
        finish();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page through finish and returns false without calling the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
