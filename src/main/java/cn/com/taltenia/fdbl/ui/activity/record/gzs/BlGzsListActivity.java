/*
 * Lists notice documents for the record whose id arrives in the "blid" extra. Loading starts in
 * initData with an authorization check: an authorized unit fetches notices from the server through
 * BiluApiService, and any other unit reads them from the local database. For local notices, each
 * one is marked downloaded or not by whether its file exists in the app's external "gzsData"
 * directory. Both paths append to the single list the adapter holds and then refresh it. Adapter
 * playback is stopped on pause and on destroy.
 */
package cn.com.taltenia.fdbl.ui.activity.record.gzs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.TNoticeDB;
import cn.com.taltenia.fdbl.db.tableutil.TNoticeDBUtils;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class BlGzsListActivity extends BaseActivity implements View.OnClickListener,CancelAdapt {

    /**
     * Read in onCreate before init, then passed to the adapter.
     */
    private String blId;
    private ArrayList<TNoticeDB>notices;
    private NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bl_gzs_list);

        blId = getIntent().getStringExtra("blid");


        super.init();
    }

    @Override
    public void initView() {
        super.initView();

        RecyclerView rcyGzs = findViewById(R.id.rcy_gzs);
        findViewById(R.id.img_back).setOnClickListener(this);

        //初始化
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BlGzsListActivity.this);
        rcyGzs.setLayoutManager(linearLayoutManager);

        notices = new ArrayList<>();
        // The adapter holds this same list instance, and both loaders append to it in place, so
        // the list must be mutated rather than reassigned for the screen to update.
        noticeAdapter = new NoticeAdapter(BlGzsListActivity.this,notices,blId);
        noticeAdapter.setLayoutManager(linearLayoutManager);
        rcyGzs.setAdapter(noticeAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        loadNotices();
    }

    private void loadNotices(){
        // The boolean argument is passed through unchanged to the checker. A check error only
        // shows its message, and no notices are loaded.
        AuthorizedUnitChecker.checkAuthorized(this, true, new AuthorizedUnitChecker.AuthCallback() {
            @Override
            public void onResult(boolean authorized) {
                if (authorized) {
                    fetchRemoteNotices();
                } else {
                    loadLocalNotices();
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }

    /**
     * Ignores a reply without data. Otherwise it parses the "data" field as a JSON array of
     * TNoticeDB and appends it; an empty field leaves the list unchanged.
     */
    ResultHandler noticeCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap map) {

            JSONObject data = map.getData();

            if (data == null) {
                return;
            }
            String dataListStr = data.getString("data");
            if (!TextUtils.isEmpty(dataListStr)) {

                List<TNoticeDB> resultList = JSON.parseArray(dataListStr, TNoticeDB.class);

                notices.addAll(resultList);

                noticeAdapter.notifyDataSetChanged();
            }
        }
    };

    private void fetchRemoteNotices(){

        BiluApiService apiService = new BiluApiService(noticeCallback);
        apiService.getCustomNotice();

    }

    /**
     * A null query result returns early without a refresh. A database error shows a toast, and the
     * adapter is still refreshed.
     */
    private void loadLocalNotices() {
        List<TNoticeDB> resultList;
        try {
            resultList = TNoticeDBUtils.queryAll();
            if(resultList==null)return;
            // The notices are added before their status is set, which still works because the list
            // holds the same objects the loop updates.
            notices.addAll(resultList);
            for(TNoticeDB noticeDB:resultList){
                // Status "1" means a file with the notice's FILE_NAME exists under the app's
                // external "gzsData" directory, and "0" means it does not.
                File file = new File(AppContext.getInstance().getExternalFilesDir("gzsData").getPath(), noticeDB.getFILE_NAME());
                if(file.exists()){
                    noticeDB.setDOWNLOAD_STATUS("1");
                }else{
                    noticeDB.setDOWNLOAD_STATUS("0");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("告知书加载失败");
        }
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_back){
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped here as well as in onPause.
        noticeAdapter.stopPlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeAdapter.stopPlaying();
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }
}
