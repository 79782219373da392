/*
 * Shows the fast-record case menu as a list loaded from the local database through TKJBLUtils.
 * Tapping a row runs the auth check and the fast-record module check. If both pass, the user picks
 * a record type for that row, and FastRecordGatherActivity opens with its aybh, kjblbh and lxid.
 * The edit button opens FastRecordManageActivity for a result. A returned menu replaces the shown
 * list and is saved back to the database. menuList is the same list the adapter holds, so every
 * update is made in place.
 */
package cn.com.taltenia.fdbl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordLxBean;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.db.tableutil.TKJBLUtils;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.adapter.FastRecordListAdapter;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastRecordGatherActivity;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastRecordManageActivity;
import cn.com.taltenia.fdbl.ui.auth.AuthCheckUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentRecord extends BaseFragment implements AdapterView.OnItemClickListener{
    private View rootView;
    private ListView menuListView;
    private ArrayList<FastRecordMenuBean> menuList;
    private FastRecordListAdapter menuAdapter;
    private ImageView editButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept because initView, the picker and
        // onActivityResult all find views or a context through it.
        rootView = inflater.inflate(R.layout.tab_fragment_record, null);
        super.init();
        return rootView;
    }

    @Override
    public void initView() {
        // A database failure falls back to an empty list, so the adapter and the later
        // clear/addAll calls always get a non-null list.
        try {
            menuList = (ArrayList<FastRecordMenuBean>) TKJBLUtils.getMainMenus();
        } catch (DbException e) {
            e.printStackTrace();
            menuList = new ArrayList<>();
        }
        editButton = (ImageView) rootView.findViewById(R.id.btn_edit);
        menuListView = (ListView) rootView.findViewById(R.id.gv_menu);
        // The adapter is built on menuList itself, so onActivityResult changes the list in place
        // and then needs only notifyDataSetChanged.
        menuAdapter = new FastRecordListAdapter(getActivity(), menuList);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);
    }

    @Override
    public void setListener() {
        editButton.setOnClickListener(editClickListener);
    }

    private View.OnClickListener editClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_edit:
                    if (AuthCheckUtils.checkAuth(v.getContext(), true)) {
                        Intent intent = new Intent(v.getContext(), FastRecordManageActivity.class);
                        // Request code 0 is not checked on return; onActivityResult handles any
                        // result that carries data.
                        startActivityForResult(intent, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the auth check and the fast-record module check must pass; position indexes
        // straight into menuList, which backs this list view.
        if (AuthCheckUtils.checkAuth(view.getContext(),true)) {
            if (AuthCheckUtils.checkModule(view.getContext(), ModuleTypeEnum.FAST_RECORD.getValue())){
                showRecordTypePicker(menuList.get(position));
            }
        }
    }

    private void showRecordTypePicker(FastRecordMenuBean fastRecordMenuBean) {
        List<FastRecordLxBean> list = new ArrayList<>();
        // If the query throws, list stays the empty list created above, so the user sees the
        // not-found toast instead of a picker.
        try {
            list = TKJBLUtils.getQuickRecordlx(fastRecordMenuBean.getAyid(),fastRecordMenuBean.getAybh());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            // The anonymous listener needs a final alias. The picker has one column, so only
            // options1 is used, as an index into this list.
            final List<FastRecordLxBean> lxs = list;
            OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(rootView.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String aybh = lxs.get(options1).getAybh();
                    String kjblbh = lxs.get(options1).getKjblbh();
                    String lxid = lxs.get(options1).getLxid();
                    Intent intent = new Intent(rootView.getContext(), FastRecordGatherActivity.class);
                    intent.putExtra("aybh", aybh);
                    intent.putExtra("kjblbh", kjblbh);
                    intent.putExtra("lxid", lxid);
                    startActivity(intent);
                }
            }).setTitleText("笔录类型").build();
            pvCustomOptions.setPicker(list);
            pvCustomOptions.show();
        } else {
            ToastUtils.showInfo("未找到对应案由的笔录类型");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getBundleExtra("dataList");
            ArrayList<FastRecordMenuBean> menuBeans = bundle.getParcelableArrayList("mMainMenus");
            if (menuBeans != null) {
                // The contents are replaced, not the reference, so the adapter stays bound to the
                // same list; a failed save is only logged, so the screen can show a menu that was
                // not stored.
                menuList.clear();
                menuList.addAll(menuBeans);
                menuAdapter.notifyDataSetChanged();
                try {
                    TKJBLUtils.saveUserMenus(menuList);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
