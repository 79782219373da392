/*
 * Shows a unit's name, manager name and staff size from the server under a title passed by the
 * caller. start puts the title in the "auth" extra, and initView displays it and calls
 * loadUnitInfo. The handler parses the whole data object into UnitTagBean and fills the three text
 * views, while errors and non-"0" statuses are shown as toasts.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UnitTagBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

/**
 * 单位标签
 */
public class UnitTagActivity extends BaseActivity {


    TextView titleView;
    TextView unitNameView;
    TextView managerNameView;
    TextView staffSizeView;

    public static void start(Context context, String auth) {
        Intent intent = new Intent(context, UnitTagActivity.class);
        // This extra is only displayed as the screen title. The info request below does not send
        // it.
        intent.putExtra("auth", auth);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_tag);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();

        unitNameView = this.findViewById(R.id.tv_unitname);
        managerNameView = this.findViewById(R.id.tv_managername);
        staffSizeView = this.findViewById(R.id.tv_staffsize);
        titleView = this.findViewById(R.id.tv_title);

        final String title = getIntent().getStringExtra("auth");
        titleView.setText(title);

        findViewById(R.id.btn_back).setOnClickListener(v -> {
            onBackClick(v);
        });

        loadUnitInfo();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 获取单位信息
     */
    private void loadUnitInfo() {

        ResultHandler handler = new ResultHandler(this) {

            @Override
            public void onHandleError(String error) {
                super.onHandleError(error);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {

                    // The whole data object is turned back into a JSON string and parsed into
                    // UnitTagBean.
                    String dataString = resultMap.getData().toString();
                    UnitTagBean unitTag = JSON.parseObject(dataString, UnitTagBean.class);

                    showUnitInfo(unitTag);
                } else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            }
        };

        BiluApiService service = new BiluApiService(handler);

        service.getAuthorizedUnitInfo();
    }

    private void showUnitInfo(UnitTagBean authDoc) {
        // A null bean leaves the three views unchanged.
        if(authDoc == null){
            return;
        }

        unitNameView.setText(authDoc.unitName);
        managerNameView.setText(authDoc.managerName);
        staffSizeView.setText(authDoc.staffSize);
    }
}
