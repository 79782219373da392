/*
 * Shows the user's point total and the points earned per action, and routes taps to related
 * screens. launch packs four string values into Intent extras, and initData reads them back: the
 * total goes into pointText, and each per-action value goes into one of three bound text views
 * with a "+ " prefix. Three views come from the ButterKnife binding and the rest from findViewById
 * in initView. Six tappable areas share one click handler, which branches on the view id.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.InviteFriendsActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.OpinionActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;

public class MyIntergraionActivity extends BaseActivity implements View.OnClickListener {


    ViewGroup detailLayout;
    ViewGroup pointsLayout;
    private ImageView backButton;
    private ViewGroup suggestLayout;
    private TextView pointText;
    private ViewGroup inviteLayout;
    private ViewGroup shareLayout;


    /**
     * These three fields are package-private because the generated binding class in the same
     * package assigns them directly. Making them private would stop it compiling.
     */
    @BindView(R.id.tv_yqhy)
    TextView tvYqhy;
    @BindView(R.id.tv_fxwdmb)
    TextView tvFxwdmb;
    @BindView(R.id.tv_jyfk)
    TextView tvJyfk;

    /**
     * The four extra keys here must match the keys read in initData. A renamed key would leave
     * that view blank or empty.
     */
    public static void launch(Context context, String point, String invitePoint, String sharePoint, String advicePoint) {
        Intent intent = new Intent(context, MyIntergraionActivity.class);
        intent.putExtra("point", point);
        intent.putExtra("invitePoint", invitePoint);
        intent.putExtra("sharePoint", sharePoint);
        intent.putExtra("advicePoint", advicePoint);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because binding looks up the three
        // text view ids in it. A missing id throws at bind time.
        setContentView(R.layout.activity_my_intergration);
        ButterKnife.bind(this);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        detailLayout = (ViewGroup) findViewById(R.id.lin_jlmx);
        backButton = (ImageView) findViewById(R.id.btn_back);
        suggestLayout = (ViewGroup) findViewById(R.id.vg_suggest);
        pointText = (TextView) findViewById(R.id.tv_point);
        inviteLayout = (ViewGroup) findViewById(R.id.vg_yq);
        shareLayout = (ViewGroup) findViewById(R.id.vg_share);
        pointsLayout = (ViewGroup) findViewById(R.id.lin_jf);
    }

    @Override
    public void initData() {
        super.initData();
        String point = getIntent().getStringExtra("point");
        String invitePoint = getIntent().getStringExtra("invitePoint");
        String sharePoint = getIntent().getStringExtra("sharePoint");
        String advicePoint = getIntent().getStringExtra("advicePoint");
        pointText.setText(point);
        // Example: invitePoint "10" shows "+ 10", while a null or "" extra shows a blank field
        // rather than "+ null". The two lines below follow the same rule.
        tvYqhy.setText(TextUtils.isEmpty(invitePoint) ? "" : "+ " + invitePoint);
        tvFxwdmb.setText(TextUtils.isEmpty(sharePoint) ? "" : "+ " + sharePoint);
        tvJyfk.setText(TextUtils.isEmpty(advicePoint) ? "" : "+ " + advicePoint);
    }

    @Override
    public void setListener() {
        super.setListener();
        detailLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case id must be one registered in setListener; an unregistered view never reaches
        // here.
        switch (v.getId()) {
            case R.id.lin_jlmx:
                IntergrationDetailAcitvity.start(this);
                break;
            case R.id.vg_suggest:
                OpinionActivity.start(this);
                break;
            case R.id.vg_yq:
                InviteFriendsActivity.launch(this);
                break;
            case R.id.vg_share:
                // The true flag is passed through unchanged; its effect lies in
                // TemplateHomeActivity.
                TemplateHomeActivity.start(this, true);
                break;
            case R.id.lin_jf:
                // This area shows a toast instead of navigating anywhere.
                ToastUtils.showShortToast("正在紧张的筹备，敬请期待。");
                break;
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

}
