/*
 * Shows one stored record read-only, reusing the edit layout. A base-info fragment and a video
 * player fragment share one container, and the two radio buttons switch between them. onCreate
 * locks portrait, binds the views, creates and attaches both fragments, then loads the record by
 * the id from the intent. It hands that record to the base fragment as an object and to the player
 * as a JSON string. The player reports orientation changes back, and the menu is hidden in
 * landscape.
 */
package cn.com.taltenia.fdbl.spxw;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.db.table.spxw.TSPXW;
import cn.com.taltenia.fdbl.db.tableutil.TSPXWDBUtils;
import cn.com.taltenia.fdbl.utils.OrientationUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.vodplayerview.activity.AliyunPlayerSkinFragment;
import com.lidroid.xutils.exception.DbException;

public class SpxwReadActivity extends FragmentActivity implements SpxwReadBaseFragment.OnFragmentInteractionListener, AliyunPlayerSkinFragment.OnFragSpxwReadContentIListener {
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

    private SpxwReadBaseFragment baseFragment;
    private AliyunPlayerSkinFragment playerFragment;


    /**
     * 当前记录ID
     */
    private String blId;

    /**
     * 记录的完整信息模型
     */
    private SpxwDetail detail;

    boolean editing;

    private RadioGroup menuGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        OrientationUtils.adjustOrientation(this);

        // This is the same layout the edit screen uses, and initViews hides its save button here.
        setContentView(R.layout.activity_spxw_edit);

        ButterKnife.bind(this);

        // initArgs creates both fragments through initViews before loadRecord runs, because
        // fillDetail calls setters on both fragments.
        initArgs();
        loadRecord();
    }

    @Override
    public void OnFragSpxwContentInteraction() {

    }

    public void initArgs() {
        blId = getIntent().getStringExtra("spxw_bl_id");
        menuGroup = findViewById(R.id.rg_menu);
        initViews();
    }

    public void loadRecord() {
        fillDetail(blId);
    }

    /**
     * If the lookup throws, the empty TSPXW created above is copied. If it returns null, detail
     * stays blank. Either way both fragments still receive a non-null record.
     */
    private void fillDetail(String id) {
        TSPXW tspxw = new TSPXW();
        detail = new SpxwDetail();
        try {
            tspxw = TSPXWDBUtils.queryById(id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (null != tspxw) {
            detail.setXm(tspxw.getXM());
            detail.setZjlx(tspxw.getZJLX());
            detail.setZjhm(tspxw.getZJHM());
            detail.setCsrq(tspxw.getCSRQ());
            detail.setXb(tspxw.getXB());
            detail.setNl(tspxw.getNL());
            detail.setMz(tspxw.getMZ());
            detail.setHjd(tspxw.getHJD());
            detail.setMj1(tspxw.getMJ1());
            detail.setMj2(tspxw.getMJ2());
            detail.setBadw(tspxw.getBADW());
            detail.setBlkssj(tspxw.getBLKSSJ());
            detail.setBljssj(tspxw.getBLJSSJ());
            detail.setVideoUri(tspxw.getVIDEOURI());
            detail.setWdnr(tspxw.getWDNR());
            detail.setH5Uri(tspxw.getH5URI());
        }
        baseFragment.setDetail(detail);
        // The player fragment takes the record as JSON text, serialized here with fastjson.
        String spxwDetailJson = JSON.toJSONString(detail);
        playerFragment.setSpxwDetail(spxwDetailJson);
    }

    private void initViews() {
        baseFragment = SpxwReadBaseFragment.newInstance();
        playerFragment = new AliyunPlayerSkinFragment();
        // INVISIBLE keeps the button's space in the top bar, so the layout matches the edit
        // screen.
        tvSave.setVisibility(View.INVISIBLE);
        getSupportFragmentManager().beginTransaction().
                add(R.id.fl_content, baseFragment).
                add(R.id.fl_content, playerFragment).
                commit();
        switchFragment(baseFragment, playerFragment);
        mRbBase.setChecked(true);
    }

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
                OrientationUtils.adjustOrientation(this);
                mRbBase.setChecked(true);
                rlTop.setVisibility(View.VISIBLE);
                switchFragment(baseFragment, playerFragment);
                break;
            case R.id.rb_content:
                // The player tab releases the orientation lock so the video can rotate, and the
                // base tab applies the orientation adjustment again.
                OrientationUtils.unlockOrientation(this);
                rlTop.setVisibility(View.GONE);
                switchFragment(playerFragment, baseFragment);
                break;
            case R.id.img_back:
                // The player's onBack runs before finish, so the player fragment handles back
                // before the activity closes.
                playerFragment.onBack();
                finish();
                break;
            case R.id.tv_save:
                editing = false;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 is forwarded, to the base fragment.
        if (666 == requestCode) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOrientation(String orientation) {
        // Any value other than "landscape", including "portrait", brings the tab menu back.
        if (orientation.equals("landscape")) {
            menuGroup.setVisibility(View.GONE);
        } else {
            menuGroup.setVisibility(View.VISIBLE);
        }
    }

}
