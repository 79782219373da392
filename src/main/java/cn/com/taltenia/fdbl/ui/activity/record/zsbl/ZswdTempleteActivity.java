/*
 * Lets the user edit a list of questions and then hand it on to the QR-code screen. The list
 * starts as the type-0 records that DicUtils adds, each marked focused. It is shown in a
 * swipe-menu list that supports long-press drag reordering. The `records` list is shared by the
 * adapter, the drag helper, the add and delete actions and the next-button check. EventBus events
 * either replace its contents or store the catechism id forwarded to SelectCatechismActivity.
 * Registration happens in onCreate and is undone in onDestroy.
 */
package cn.com.taltenia.fdbl.ui.activity.record.zsbl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.base.swipe.MenuItem;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCatechismActivity;
import cn.com.taltenia.fdbl.ui.adapter.SwipeSimpleAdapter;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.dialog.DeleteAskDialog;
import cn.com.taltenia.fdbl.widget.drag.DragHelperCallback;
import cn.com.taltenia.fdbl.widget.drag.RecyclerViewDragHelper;
import cn.com.taltenia.fdbl.widget.swip.SwipeMenuRecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问题模板：编辑、拖动排序和删除问题.
 */

public class ZswdTempleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "mbid" extra in initData and passed on to ZswdcodeActivity when the user
     * presses next.
     */
    String templateId;
    /**
     * Read from the "mblx" extra and forwarded unchanged to SelectCatechismActivity.
     */
    String templateType;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    SwipeSimpleAdapter adapter;
    private RecyclerViewDragHelper<RecordContentBean> dragHelper;

    /**
     * Stays null until initData runs; after that it is reassigned by the drag listener or refilled
     * in place by BACK_RECORD_WENDA events.
     */
    List<RecordContentBean> records;
    /**
     * Null until a BACK_RECORD_CHANGE_TEMPLATE event arrives, so opening the catechism picker
     * earlier sends a null "mbid".
     */
    String catechismId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_bl_zswd_templete);
        EventBusUtils.register(this);
        // ButterKnife.bind fills mRecyclerView, which initRecyclerView dereferences, so it has to
        // run before any initView call.
        ButterKnife.bind(this);
        super.init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops MessageEvent from touching the list after the activity is gone.
        EventBusUtils.unregister(this);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_top_next).setOnClickListener(this);
        findViewById(R.id.tv_vdmb).setOnClickListener(this);
        findViewById(R.id.tv_tjwt).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        initRecyclerView();
        initExtra();

    }

    @Override
    public boolean canChangScreen() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initExtra() {
    }

    private void initRecyclerView() {
        // The adapter is created with no data; initData supplies the list later.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SwipeSimpleAdapter(this, null, createSwipeMenus());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // 采用自定义dragHelper
        dragHelper = new RecyclerViewDragHelper<>(this);
        // Long-press drag is on, but setSwipeEnabled(false) turns off the helper's swipe handling
        // even though both swipe directions are configured.
        dragHelper.setUseDrag(true)
                .setLongPressDragEnabled(true)
                .setUseLeftToRightSwipe(true)
                .setUseRightToLeftSwipe(true)
                .setSwipeEnabled(false)
                .setVibrateEnabled(true)
                .build(mRecyclerView, adapter);
    }


    @Override
    public void setListener() {
        super.setListener();
        // Needs dragHelper and adapter, which initRecyclerView creates, so this must run after
        // initView. After each reorder, records points at the list the helper reports, so adds,
        // deletes and validation use the new order.
        dragHelper.setListener(new DragHelperCallback.Listener<RecordContentBean>() {
            @Override
            public void onListChanged(List<RecordContentBean> data) {
                records = data;
            }
        });

        // Every menu click ends up in the delete dialog. Only one menu item (id 1) is ever
        // created.
        adapter.setOnItemClickListener((RecordContentBean data, MenuItem menu, int position) -> onItemAction(data, menu, position));
    }

    private void onItemAction(RecordContentBean data, MenuItem menu, int position) {
        // The record and menu item are ignored; only the position is used.
        showDeleteDialog(menu, position);
    }


    private void showDeleteDialog(MenuItem menu, final int position) {
        final DeleteAskDialog deleteAskDialog = new DeleteAskDialog(this);
        deleteAskDialog.setCanceledOnTouchOutside(false);
        deleteAskDialog.setListener(new DeleteAskDialog.Listener() {
            @Override
            public void onSure() {
                // Position is the one captured when the dialog opened. Removing it shifts later
                // items up: with three items, deleting index 1 leaves the old index 2 at index 1.
                records.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancle() {
                // The list is refreshed on cancel as well, so the touched row is redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        deleteAskDialog.show();
    }


    @Override
    public void initData() {
        super.initData();
        templateId = getIntent().getStringExtra("mbid");
        templateType = getIntent().getStringExtra("mblx");
        // Built before setData and setList so the adapter and drag helper both get this same list
        // object.
        records =loadFocusedRecords();
        adapter.setData(records);
        dragHelper.setList(records);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills a fresh list through DicUtils and keeps only type-0 entries, marking each focused. If
     * five records are added and two are type 0, only those two are returned.
     */
    private List<RecordContentBean> loadFocusedRecords() {
        List<RecordContentBean> allRecords = new ArrayList<>();
        List<RecordContentBean> focusedRecords = new ArrayList<>();
        DicUtils.addPersonalInfoRecords(allRecords);
        for (RecordContentBean data : allRecords) {
            if (data.getType() == 0) {
                data.setIsFocus(true);
                focusedRecords.add(data);
            }
        }
        return focusedRecords;
    }



    /**
     * Builds a single red "删除" entry with id 1; the colour fields hold resource ids, not colour
     * values.
     */
    private List<MenuItem> createSwipeMenus() {
        List<MenuItem> menus = new ArrayList<>();
        MenuItem item = new MenuItem();
        item.id = 1;
        item.backgroundColor = R.color.red;
        item.iconResId = R.drawable.ic_launcher_background;
        item.text = "删除";
        item.textColor = R.color.white;
        item.textSize = 16;
        menus.add(item);
        return menus;
    }


    /**
     * The extra keys written here must match the "mbid" and "mblx" reads in initData.
     */
    public static void start(Context context,String mbId,String mbType) {
        Intent intent = new Intent(context, ZswdTempleteActivity.class);
        intent.putExtra("mbid",mbId);
        intent.putExtra("mblx",mbType);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_next:
                // Validation stops at the first type-0 record whose content is null or empty. It
                // shows a toast and neither starts the next screen nor finishes this one.
                for (RecordContentBean data : records) {
                    if (data.getType() == 0&&TextUtils.isEmpty(data.getContent())) {
                        ToastUtils.showShortToast("问题不能为空");
                        return;
                    }
                }
                // Sends records as a fastjson string with jump 0, so ZswdcodeActivity creates a
                // new question rather than loading one. Then this screen closes.
                ZswdcodeActivity.start(this,templateId, JSON.toJSONString(records),0);
                finish();
                break;
            case R.id.tv_tjwt:
                RecordContentBean content = new RecordContentBean();
                content.setType(0);
                content.setContent("");
                content.setIsFocus(true);
                records.add(content);
                // The new blank question goes at the end: with three records it lands at index 3,
                // and that index is used for the insert notice, the scroll and the animation.
                adapter.notifyItemInserted(records.size() - 1);
                mRecyclerView.scrollToPosition(records.size() - 1);
                adapter.createAnimation(records.size() - 1);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_vdmb:
                Intent intent = new Intent(v.getContext(), SelectCatechismActivity.class);
                intent.putExtra("mbid", catechismId);
                intent.putExtra("mblx",templateType);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.BACK_RECORD_WENDA:
                List<RecordContentBean> datas = event.getContentList();
                    // Clears and refills the existing records object instead of assigning a new
                    // list. Only type-0 entries from the event are kept, each marked focused.
                    if (records != null && records.size() > 0) {
                        records.clear();
                    }
                    for (RecordContentBean data : datas) {
                        if (data.getType() == 0) {
                            data.setIsFocus(true);
                            records.add(data);
                        }
                    }
                    adapter.notifyDataSetChanged();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE:
                catechismId = event.getContent();
                break;
        }

    }

}
