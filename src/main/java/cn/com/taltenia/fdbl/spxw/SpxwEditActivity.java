/*
 * Edits one new record using two fragments that share one container. initView creates and attaches
 * both fragments. initData builds a fresh SpxwDetail with a new id, a start time and the creator's
 * user id, then hands it to both fragments. Because initData reads baseFragment and userInfo,
 * initView must run before it. save validates the record, stamps an end time, persists it and then
 * checks that the row exists before it either opens the content tab or shows a toast. Activity
 * results and permission results go to one fragment, chosen by request code.
 */
package cn.com.taltenia.fdbl.spxw;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.db.tableutil.TSPXWDBUtils;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.SpxwDetailSaver;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.lidroid.xutils.exception.DbException;

/**
 * Hosts a base-info tab and a content tab in one container. The working record arrives through
 * onDetailChanged or setDetail, and save, hasInvalidInput and the back button all read it, so one of
 * those callbacks must have run first.
 */
public class SpxwEditActivity extends BaseActivity implements SpxwBaseFragment.DetailChangeListener, SpxwContentFragment.OnDetailSetListener {
    @BindView(R.id.rb_base)
    RadioButton mRbBase;
    @BindView(R.id.rb_content)
    RadioButton mRbContent;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_top_name)
    TextView tvTopName;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    /**
     * Both fragments are created in initFragments and added to fl_content, and only one is visible
     * at a time.
     */
    private SpxwBaseFragment baseFragment;
    private SpxwContentFragment contentFragment;
    /**
     * 判断是否跳转到视频界面
     */
    boolean contentRequested;

    /**
     * 用户信息
     */
    private UserInfoBean userInfo;

    /**
     * 当前记录ID
     */
    private String blId;

    /**
     * 记录的完整信息模型
     */
    private SpxwDetail detail;

    /**
     * Set by showExitDialog and kept so that deleteRecord can dismiss it once the row is gone.
     */
    AlertDialogFragment exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spxw_edit);
        // Binding comes before super.init so that view fields such as mRbBase are set before any
        // later code reads them.
        ButterKnife.bind(this);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        userInfo = SupervisionPrefs.getUserInfo();
        blId = getIntent().getStringExtra("spxw_bl_id");
        initFragments();
    }

    @Override
    public void initData() {
        super.initData();
        // A brand-new record: its id comes from newId, and its start time is a 14-character
        // year-month-day-hour-minute-second string.
        SpxwDetail spxwDetail = new SpxwDetail();
        spxwDetail.setId(StringUtils2.newId());
        spxwDetail.setBlkssj(DateUtils.formatNow("yyyyMMddHHmmss"));
        // userInfo is loaded in initView, so it must not be null at this point.
        spxwDetail.setCreatedUserId(userInfo.getUserId());

        // The same object goes to both fragments, so edits made on either tab change one shared
        // record.
        baseFragment.setDetail(spxwDetail);
        contentFragment.setDetail(spxwDetail);
    }

    private void initFragments() {
        baseFragment = SpxwBaseFragment.newInstance();
        contentFragment = new SpxwContentFragment();
        // Both fragments are added in one transaction. The next transaction hides the content
        // fragment, and transactions are applied in commit order, so the base tab is showing
        // first.
        getSupportFragmentManager().beginTransaction().
                add(R.id.fl_content, baseFragment).
                add(R.id.fl_content, contentFragment).
                commit();
        switchFragment(baseFragment, contentFragment);
        mRbBase.setChecked(true);
    }

    /**
     * Hide and show are used instead of replace, so each fragment keeps its views and entered
     * state while the user switches tabs.
     */
    private void switchFragment(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().
                hide(hide).
                show(show).
                commit();
    }

    @OnClick({R.id.rb_base, R.id.rb_content, R.id.img_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_base:
                mRbBase.setChecked(true);
                // The top bar shows on the base tab, and save hides it when it opens the content
                // tab.
                rlTop.setVisibility(View.VISIBLE);
                switchFragment(baseFragment, contentFragment);
                break;
            case R.id.rb_content:
                // The content tab is reached only through save(). If validation fails,
                // hasInvalidInput puts the check back on the base tab.
                contentRequested = true;
                save();
                break;
            case R.id.img_back:
                if (baseFragment != null) {
                    contentFragment.onBack();
                }
                // The activity finishes only when the record already has a video URI. Otherwise it
                // stays open after the content fragment's onBack.
                if (StringUtils2.isNotEmpty(detail.getVideoUri())) {
                    finish();
                }
                break;
            case R.id.tv_save:
                // A plain save stays on the current tab and only confirms with a toast.
                contentRequested = false;
                save();
                break;
        }
    }

    /**
     * The sure-listener deletes the record, and the dialog is dismissed only inside deleteRecord
     * once the row is confirmed gone.
     */
    public void showExitDialog() {
        exitDialog = new AlertDialogFragment.Builder(this)
                .setTitle("提 示")
                .setMessage("您的视频还未保存，确认退出吗？")
                .setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment dialog) {
                        deleteRecord();
                    }
                })
                .build();
        exitDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void deleteRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TSPXWDBUtils.deleteById(detail.getId());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).run(); // at once: the row count is checked right after
        try {
            // A count of zero means the delete took effect. If deleteById threw, the row is still
            // there, so the dialog stays open and the activity keeps running.
            if (TSPXWDBUtils.queryIdCount(detail.getId()) <= 0) {
                exitDialog.dismiss();
                finish();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        //先做校验
        if (hasInvalidInput()) {
            return;
        }
        // The end time is stamped again on every save, so it reflects the latest save.
        detail.setBljssj(DateUtils.formatNow("yyyyMMddHHmmss"));
        SpxwDetailSaver.saveSpxwDetail(detail);
        try {
            // Success is judged by whether a row with this id exists, not by anything the saver
            // returns. If no row is found, no toast appears and the tab does not change.
            if (TSPXWDBUtils.queryIdCount(detail.getId()) > 0) {
                if (contentRequested) {
                    rlTop.setVisibility(View.GONE);
                    mRbContent.setChecked(true);
                    switchFragment(contentFragment, baseFragment);
                } else {
                    ToastUtils.showLongToast("保存成功");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks fields in order and stops at the first failure: name, first officer, unit, then ID
     * number. Each failure shows a toast, resets the radio buttons to the base tab and returns
     * true; false means every check passed.
     */
    public boolean hasInvalidInput() {
        if (StringUtils2.isEmpty(detail.getXm())) {
            ToastUtils.showLongToast("请补充人员姓名");
            mRbContent.setChecked(false);
            mRbBase.setChecked(true);
            return true;
        }
        if (StringUtils2.isEmpty(detail.getMj1())) {
            ToastUtils.showLongToast("请补充民警一");
            mRbContent.setChecked(false);
            mRbBase.setChecked(true);
            return true;
        }
        if (StringUtils2.isEmpty(detail.getBadw())) {
            ToastUtils.showLongToast("请补充办案单位信息");
            mRbContent.setChecked(false);
            mRbBase.setChecked(true);
            return true;
        }

        //验证身份证
        if ("111".equals(detail.getZjlx()) || "112".equals(detail.getZjlx())) {
            // For these two type codes an empty number passes, because only a non-empty number is
            // checked.
            if (StringUtils2.isNotEmpty(detail.getZjhm())) {
                String res = IdCardUtils.validateIdCard(detail.getZjhm());
                // validateIdCard returns the input unchanged when it is valid. Any other result is
                // treated as the message to show.
                if (!detail.getZjhm().equals(res)) {
                    ToastUtils.showLongToast(res);
                    mRbContent.setChecked(false);
                    mRbBase.setChecked(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDetailChanged(SpxwDetail spxwDetail) {
        // Both callbacks only replace the reference, so the last fragment to report sets the
        // record that save reads.
        detail = spxwDetail;
    }

    @Override
    public void setDetail(SpxwDetail spxwDetail) {
        detail = spxwDetail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 goes to the content fragment and 666 goes to the base fragment. Any other
        // code is handled only by super.
        if (1 == requestCode) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (666 == requestCode) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 返回键拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown is not called for the back key, so closing is left to the content
            // fragment's onBack.
            contentFragment.onBack();
            return false;
        } else { // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 is forwarded, to the content fragment.
        if (1001 == requestCode) {
            contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
