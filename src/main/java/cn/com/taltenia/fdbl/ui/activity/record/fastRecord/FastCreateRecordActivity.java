/*
 * Shows the quick-record menus loaded from the local database and lets the user pick one to start
 * a record. Tapping a menu logs a click statistic. Menus that are enabled go straight to a picker
 * of record types, while the rest first go through a membership dialog and reach the picker only
 * if it succeeds. Choosing a type starts FastRecordGatherActivity with that type's identifiers.
 * The edit button opens FastRecordManageActivity for a result, and the returned menu list replaces
 * the shown one in place.
 */
package cn.com.taltenia.fdbl.ui.activity.record.fastRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordLxBean;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.db.tableutil.TKJBLUtils;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.adapter.FastRecordListAdapter;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class FastCreateRecordActivity extends BaseActivity implements ListView.OnItemClickListener {

    private ArrayList<FastRecordMenuBean> menus;
    private FastRecordListAdapter adapter;
    private ImageView editButton;
    private ImageView backButton;
    private ListView menuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastrecord);
        // init is called after setContentView, so any view lookups made during init see this
        // layout.
        super.init();
    }

    @Override
    public void initView() {
        try {
            // The cast requires getMainMenus to hand back an ArrayList. On a database failure an
            // empty list is used instead, so the adapter and the later clear and addAll still have
            // a list to work on.
            menus = (ArrayList<FastRecordMenuBean>) TKJBLUtils.getMainMenus();
        } catch (DbException e) {
            e.printStackTrace();
            menus = new ArrayList<>();
        }
        editButton = findViewById(R.id.btn_edit);
        backButton = findViewById(R.id.btn_back);
        menuList = findViewById(R.id.gv_menu);
        // The adapter keeps this same menus list, which is why onActivityResult edits the list in
        // place rather than replacing it.
        adapter = new FastRecordListAdapter(this, menus);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data there is nothing to apply; requestCode and resultCode are not
        // checked, so any returning screen with data takes this path.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("dataList");
        ArrayList<FastRecordMenuBean> list = bundle.getParcelableArrayList("mMainMenus");
        if (list != null) {
            // Clearing and refilling the existing list keeps the adapter pointing at the live
            // data, and notifyDataSetChanged then redraws the rows.
            this.menus.clear();
            this.menus.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_edit:
                    Intent intent = new Intent(FastCreateRecordActivity.this, FastRecordManageActivity.class);
                    // The request code is 0, and onActivityResult does not inspect it.
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 数据统计-快捷笔录入口点击
        StatisticsUploader.saveStatistics(DataStatisticsEnum.KJBL.getName(),
                DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

        // An enabled menu opens the type picker at once. Otherwise the membership dialog for the
        // quick-record model is shown, and the picker opens only when its onSuccess fires.
        boolean fastRecordMenuEnabled = DicUtils.isFastRecordMenuEnabled(menus.get(position));
        if (fastRecordMenuEnabled) {
            showRecordTypes(menus.get(position));
        } else {
            MembershipChecker checker = new MembershipChecker();
            String type = "vip_model_kjbl";
            checker.showMembershipDialog(this, type, new MembershipChecker.Callback() {
                @Override
                public void onSuccess() {
                    // menus is read again by position when the callback runs, so it uses whatever
                    // the list holds at that moment.
                    FastRecordMenuBean fastRecordMenuBean = menus.get(position);
                    showRecordTypes(fastRecordMenuBean);
                }
            });
        }

    }

    private void showRecordTypes(FastRecordMenuBean fastRecordMenuBean) {
        List<FastRecordLxBean> beans = new ArrayList<>();
        try {
            // If the query throws, beans stays the empty list created above, so the error toast is
            // shown rather than the picker.
            beans = TKJBLUtils.getQuickRecordlx(fastRecordMenuBean.getAyid(), fastRecordMenuBean.getAybh());
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The null check also covers the query returning null rather than an empty list.
        if (beans != null && beans.size() > 0) {
            List<FastRecordLxBean> recordTypes = beans;
            OptionsPickerView pickerView = new OptionsPickerView
                    .Builder(FastCreateRecordActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the index of the chosen entry in recordTypes, the same list
                    // passed to setPicker; the other two option indexes are ignored.
                    String aybh = recordTypes.get(options1).getAybh();
                    String kjblbh = recordTypes.get(options1).getKjblbh();
                    String lxid = recordTypes.get(options1).getLxid();
                    // The display name comes from the tapped menu's aymc, not from the chosen
                    // record type.
                    String kjblmc = fastRecordMenuBean.getAymc();
                    Intent intent = new Intent(FastCreateRecordActivity.this, FastRecordGatherActivity.class);
                    intent.putExtra("aybh", aybh);
                    intent.putExtra("kjblbh", kjblbh);
                    intent.putExtra("lxid", lxid);
                    intent.putExtra("kjblmc", kjblmc);
                    startActivity(intent);
                }
            }).setTitleText("笔录类型").build();
            // The picker rows come from beans, so an index returned in onOptionsSelect matches an
            // entry in recordTypes.
            pickerView.setPicker(beans);
            pickerView.show();
        } else {
            // This toast appears both when no record types exist for the menu's cause and when the
            // lookup failed.
            ToastUtils.showError("未找到对应案由的笔录类型");
        }
    }
}
