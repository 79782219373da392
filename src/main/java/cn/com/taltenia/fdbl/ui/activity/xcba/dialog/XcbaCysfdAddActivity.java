/*
 * Adds or edits one address. An empty xcba_dz_id means a new entry; otherwise the Cydz passed in a
 * Bundle fills in the field. The add button sends the id and the field's text to BiluApiService
 * and closes the screen when the server reports status "0".
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.xcba.Cydz;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ItemEditView;

public class XcbaCysfdAddActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.btn_add)
    Button btnAdd;

    private ItemEditView addrEditView;
    private String dzId;
    private Cydz dzData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_cysfd_add);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void initView() {
        super.initView();
        addrEditView = findViewById(R.id.et_cysfd);
    }

    @Override
    public void initData() {
        super.initData();
        // Edit mode needs both extras sent by XcbaCysfdActivity.onEdit; the bundle is read only
        // when the id is non-empty, so add mode works without it.
        dzId = getIntent().getStringExtra("xcba_dz_id");
        if (StringUtils2.isNotEmpty(dzId)) {
            Bundle bundle = getIntent().getBundleExtra("xcba_dz_data_bundle");
            dzData = bundle.getParcelable("xcba_dz_data_detail");
            addrEditView.setValue(dzData.getAddrInfo());
        }
    }

    @OnClick({R.id.img_back, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // This is the last case, so no break is needed.
            case R.id.btn_add:
                saveAddress();
        }
    }

    /**
     * dzId is empty in add mode and holds the record id in edit mode. On success, finishing
     * returns to the list, whose onResume reloads it. The server message is shown either way, so
     * the user sees why a save failed.
     */
    private void saveAddress() {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    XcbaCysfdAddActivity.this.finish();
                }
                ToastUtils.showInfo(resultMap.getMessage());
            }
        };
        new BiluApiService(resultHandler).XcbaDzsEditAndAdd(
                dzId,
                addrEditView.getValue());
    }
}
