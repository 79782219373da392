/*
 * Builds the user's profile tab: it inflates a layout, caches its views and fills them from the
 * locally stored user record and from a user-info request. loadUserInfo sends that request from
 * initData and again on every onResume. A reply with status "0" flows through showUserInfo, which
 * updates the unit row, points and message badge, and after a 100 ms main-thread delay the
 * paid-feature rows. It also flows through showMemberWarning, which may show a membership expiry
 * notice. All taps go through one shared clickListener that dispatches on view id to other
 * screens, and while registered on the event bus between onStart and onDestroy, MessageEvent
 * updates the name and the certification icon.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.MineUsreBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.vip.HuiyuanActivity;
import cn.com.taltenia.fdbl.ui.activity.main.ranking.RankingActivity;
import cn.com.taltenia.fdbl.ui.activity.record.UploadRecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.AboutFardoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.AuthInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.DeveloperActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.InviteFriendsActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.OpinionActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.PoliceCertificationActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.SystemSetActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMine extends BaseFragment {
    //用户头像
    private ImageView headIcon;
    //用户名称
    private TextView usernameText;
    private ImageView authIcon;
    private TextView msgNumText;
    TextView unitNameText;
    private RelativeLayout employerButton;
    private RelativeLayout authButton;
    private RelativeLayout importButton;
    private RelativeLayout opinionButton;
    private RelativeLayout aboutButton;
    private RelativeLayout uploadLogButton;
    private TextView kthyText;
    private TextView integrationText;
    private TextView memberDateText;

    private View rootView;
    //开发者工具
    private Button developerButton;
    /**
     * Built on the first call to showAuthDialog and reused afterwards, so its listener and context
     * come from that first call.
     */
    private AlertView alertView;

    private LinearLayout memberWarnLayout;

    private ViewGroup integrationEntryLayout;
    private ViewGroup inviteLayout;
    private ViewGroup systemMsgLayout;
    private ViewGroup settingsLayout;
    private ViewGroup rankingLayout;
    private ViewGroup msgNumLayout;
    private ViewGroup unitInfoLayout;
    private ViewGroup vipLayout;
    private ViewGroup unitOrderLayout;

    private ViewGroup pointsLayout;
    /**
     * userPoints, invitePoint, sharePoint and advicePoint are copied from each successful reply
     * and handed to the points screen on a tap; until the first reply they keep these defaults, so
     * that screen gets "0" and three empty strings.
     */
    private String userPoints = "0";
    private String invitePoint = "";
    private String sharePoint = "";
    private String advicePoint = "";

    /**
     * Holds the last parsed reply, which is passed straight on to the two display methods.
     */
    private MineUsreBean userInfo;

    /**
     * Set by showUserInfo, including to null, and read by the unit-info click, which checks it for
     * null before use.
     */
    private MineUsreBean currentUserBean;


    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onDestroy; MessageEvent only receives
        // events in between.
        EventBusUtils.register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before init() because the view lookups in initView and the handlers
        // set up after it all read from this view.
        rootView = inflater.inflate(R.layout.tab_fragment_user, null);
        init();
        return rootView;
    }

    @Override
    public void initView() {
        authIcon = rootView.findViewById(R.id.iv_auth);
        usernameText = rootView.findViewById(R.id.text_username);
        employerButton = rootView.findViewById(R.id.btn_employer);
        authButton = rootView.findViewById(R.id.btn_auth);
        importButton = rootView.findViewById(R.id.btn_import_zt);
        opinionButton = rootView.findViewById(R.id.btn_submit_opinion);
        aboutButton = rootView.findViewById(R.id.btn_about_taltenia);
        uploadLogButton = rootView.findViewById(R.id.btn_upload_bl_log);
        inviteLayout = rootView.findViewById(R.id.btn_invite);
        rankingLayout = rootView.findViewById(R.id.btn_ranking);
        systemMsgLayout = rootView.findViewById(R.id.btn_system_msg);
        settingsLayout = rootView.findViewById(R.id.btn_settings);
        headIcon = rootView.findViewById(R.id.img_headicon);
        developerButton = rootView.findViewById(R.id.btn_developer);

        authButton.setVisibility(View.GONE);

        unitNameText = rootView.findViewById(R.id.tv_mine_dw);
        kthyText = rootView.findViewById(R.id.tv_kthy);
        integrationText = rootView.findViewById(R.id.text_integration);


        integrationEntryLayout = rootView.findViewById(R.id.lin_intergration);
        msgNumText = rootView.findViewById(R.id.tv_msg_num);
        vipLayout = rootView.findViewById(R.id.lin_sfkthy);
        pointsLayout = rootView.findViewById(R.id.lin_jf);
        msgNumLayout = rootView.findViewById(R.id.vg_msg_num);
        unitInfoLayout = rootView.findViewById(R.id.vg_user_dwxx);
        memberDateText = rootView.findViewById(R.id.huiyuan_date);
        memberWarnLayout = rootView.findViewById(R.id.lin_huyuanWarn);
        unitOrderLayout = rootView.findViewById(R.id.btn_dwbyy);
    }





    @Override
    public void initData() {
        //展示用户名字
        usernameText.setText(TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getRealName()) ? SupervisionPrefs.getUserInfo().getMobileNum() : SupervisionPrefs.getUserInfo().getRealName());
        //根据用户警察认证的状态决定展示的图标
        if (new PoliceCertCheck().checkPoliceState(rootView.getContext(), false)) {
            // Reached when checkPoliceState passes for the stored user with the flag false; a
            // failing check selects icon_auth1 instead.
            authIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth2));
        } else {
            authIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth1));
        }
        // The name is set from the stored record first so it shows before any reply; onResume
        // calls loadUserInfo as well.
        loadUserInfo();

    }


    /**
     * Shows the stored name, using the mobile number when the real name is empty, then queries the
     * server. The handler treats status "0" as success and otherwise shows the server message in a
     * toast without touching the views.
     */
    private void loadUserInfo() {
        //展示用户名字
        usernameText.setText(TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getRealName()) ? SupervisionPrefs.getUserInfo().getMobileNum() : SupervisionPrefs.getUserInfo().getRealName());
        ResultHandler handler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    // Both display methods return early on a null bean, so an empty data field
                    // leaves the views as they were.
                    userInfo = JSON.parseObject(resultMap.getData().toString(), MineUsreBean.class);
                    showUserInfo(userInfo);
                    showMemberWarning(userInfo);
                } else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            }
        };
        BiluApiService apiService = new BiluApiService(handler);
        apiService.queryUserInfo();
    }

    private void showUserInfo(final MineUsreBean bean) {
        // Stored before the null check, so a null bean also clears the value the unit-info click
        // reads.
        this.currentUserBean = bean;
        if (bean == null) return;
        //用户授权机构
        if (TextUtils.isEmpty(bean.getAuthorizedUnitInfo())) {
            // With no authorized unit the whole row is hidden, so its click branch cannot fire
            // either.
            unitInfoLayout.setVisibility(View.GONE);
        } else {
            unitInfoLayout.setVisibility(View.VISIBLE);
            unitNameText.setText(bean.getAuthorizedUnitInfo());
        }

        // Cached for the points screen opened from lin_jf, so that tap needs no new request.
        userPoints = bean.getUserPoints();
        invitePoint = bean.getInvitePoint();
        sharePoint = bean.getSharePoint();
        advicePoint = bean.getAdvicePoint();
        integrationText.setText(bean.getUserPoints());

        // The badge shows only for a non-empty count other than "0": "3" shows it, while "" or "0"
        // hide it; the text below is set in every case.
        msgNumLayout.setVisibility(!TextUtils.isEmpty(bean.getSysInfoNum())
                && !(!TextUtils.isEmpty(bean.getSysInfoNum())
                && "0".equals(bean.getSysInfoNum()))
                ? View.VISIBLE : View.GONE);
        msgNumText.setText(bean.getSysInfoNum());
        // The paid-feature rows are set after a 100 ms delay on the main thread; the isAdded check
        // skips the update if the fragment has left its activity meanwhile, because getResources
        // needs an attached fragment.
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // When isOpenToll is false both rows stay hidden and the VIP styling below is
                    // skipped.
                    integrationEntryLayout.setVisibility(SupervisionPrefs.isOpenToll() ? View.VISIBLE : View.GONE);
                    vipLayout.setVisibility(SupervisionPrefs.isOpenToll() ? View.VISIBLE : View.GONE);
                    if (SupervisionPrefs.isOpenToll()) {
                        // VIP status "1" or "2" selects the ic_vip_y background and hides the
                        // open-membership row; any other value, null included, selects ic_vip_n
                        // and shows that row.
                        integrationEntryLayout.setBackground("1".equals(bean.getVipStatus())
                                || "2".equals(bean.getVipStatus()) ?
                                getResources().getDrawable(R.mipmap.ic_vip_y)
                                : getResources().getDrawable(R.mipmap.ic_vip_n));
                        vipLayout.setVisibility("1".equals(bean.getVipStatus())
                                || "2".equals(bean.getVipStatus()) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }, 100);

    }


    @Override
    public void setListener() {
        // Every view shares clickListener, which tells them apart by id; the field is assigned at
        // construction, so it is non-null by the time this runs.
        employerButton.setOnClickListener(clickListener);
        authButton.setOnClickListener(clickListener);
        importButton.setOnClickListener(clickListener);
        opinionButton.setOnClickListener(clickListener);
        aboutButton.setOnClickListener(clickListener);
        uploadLogButton.setOnClickListener(clickListener);
        developerButton.setOnClickListener(clickListener);
        headIcon.setOnClickListener(clickListener);
        authIcon.setOnClickListener(clickListener);
        inviteLayout.setOnClickListener(clickListener);
        systemMsgLayout.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);
        usernameText.setOnClickListener(clickListener);
        integrationEntryLayout.setOnClickListener(clickListener);
        kthyText.setOnClickListener(clickListener);
        pointsLayout.setOnClickListener(clickListener);
        rankingLayout.setOnClickListener(clickListener);
        memberWarnLayout.setOnClickListener(clickListener);
        unitOrderLayout.setOnClickListener(clickListener);
        unitInfoLayout.setOnClickListener(clickListener);

    }

    /**
     * Shows a one-button prompt when the police certification check fails for the auth row.
     */
    private void showAuthDialog(Context context) {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The only button, "确定", is passed in AlertView's cancel slot, so its tap reports
                // CANCELPOSITION. That tap records a browse statistic, closes the dialog at once
                // and opens PoliceCertificationActivity.
                if (position == AlertView.CANCELPOSITION) {
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.YHYZ.getName(),
                            DataStatisticsEnum.YHYZ_BROWSE.getName(),
                            DataStatisticsEnum.BROWSE_EVENT.getValue(), SupervisionPrefs.getUserInfo().getUserId(),
                            null, DeviceUtils2.getCurrentTime(1));
                    alertView.dismissImmediately();
                    Intent intent = new Intent(getActivity(), PoliceCertificationActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        };
        // Created only once; later calls reuse the existing dialog and the listener built above is
        // dropped.
        if (alertView == null) {
            alertView = new AlertView("提示", "您还未进行身份验证，请先验证",
                    "确定", null, null,
                    context, AlertView.Style.Alert, onItemClickListener);
        }
        alertView.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed below fall through the switch and the tap does nothing.
            switch (v.getId()) {
                case R.id.btn_employer:
                    UserUnitInfoActivity.start(v.getContext(), false);
                    break;
                case R.id.btn_auth:
                    // A passing check opens the certification details; a failing one shows the
                    // prompt from showAuthDialog.
                    boolean isCertAuth = new PoliceCertCheck().checkPoliceState(v.getContext(), false);
                    if (isCertAuth) {
                        AuthInfoActivity.start(v.getContext());
                    } else {
                        showAuthDialog(v.getContext());
                    }
                    break;
                case R.id.iv_auth:
                    // Runs the check with the flag true and ignores its result; the icon itself
                    // changes only in initData and MessageEvent.
                    new PoliceCertCheck().checkPoliceState(v.getContext(), true);
                    break;
                case R.id.btn_import_zt:
                    ImportDBActivity.startActivity(v.getContext());
                    break;
                case R.id.btn_submit_opinion:
                    OpinionActivity.start(v.getContext());
                    break;
                case R.id.btn_system_msg:
                    SysMsgActivity.start(getContext());
                    break;
                case R.id.btn_settings:
                    SystemSetActivity.start(v.getContext());
                    break;
                case R.id.btn_about_taltenia:
                    AboutFardoActivity.start(v.getContext());
                    break;
                case R.id.img_headicon:
                    UserInfoActivity.start(v.getContext());
                    break;
                case R.id.btn_upload_bl_log:
                    Intent intent = new Intent(FragmentMine.this.getActivity(), UploadRecordListActivity.class);
                    FragmentMine.this.startActivity(intent);
                    break;
                case R.id.btn_invite:
                    // A click statistic for the invite entry is saved before the invite screen
                    // opens.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.YQYH.getName(),
                            DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                            DataStatisticsEnum.BROWSE_EVENT.getValue(), SupervisionPrefs.getUserInfo().getUserId(),
                            null, DeviceUtils2.getCurrentTime(1));
                    //邀请好友
                    InviteFriendsActivity.launch(getActivity());
                    break;
                case R.id.btn_developer:
                    DeveloperActivity.start(v.getContext());
                    break;
                // Both the VIP entry and the kthy text open the membership screen with no extras.
                case R.id.lin_intergration:
                case R.id.tv_kthy:
                    //开通会员
                    startActivity(new Intent(getActivity(), HuiyuanActivity.class));
                    break;
                // Uses the values cached by showUserInfo rather than fetching them again.
                case R.id.lin_jf:
                    //个人积分
                    MyIntergraionActivity.launch(getContext(), userPoints, invitePoint, sharePoint, advicePoint);
                    break;

                case R.id.btn_ranking:
                    //积分排名
                    RankingActivity.start(getActivity());
                    break;
                case R.id.lin_huyuanWarn:
                    //会员中心
                    Intent intent_hyzx = new Intent(getActivity(), HuiyuanActivity.class);
                    // Unlike the other membership entries, this one adds the extra "hyxf" with
                    // value 1.
                    intent_hyzx.putExtra("hyxf", 1);
                    startActivity(intent_hyzx);
                    break;
                case R.id.vg_user_dwxx:
                    // With no loaded user or an empty unit the tap does nothing.
                    if (currentUserBean != null
                            && !TextUtils.isEmpty(currentUserBean.getAuthorizedUnitInfo())) {
                        UnitTagActivity.start(getActivity(), currentUserBean.getAuthorizedUnitInfo());
                    }
                    break;
                case R.id.btn_dwbyy:
                    UnitOrderActivity.start(getActivity());
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread, so views are set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            //用户名更新
            case BaseJsonEvent.EventType.BACK_USER_INFO:
                // The event content replaces the displayed name as it is.
                usernameText.setText(event.getContent());
                break;
            //认证状态更新
            case 29:
                // Only content "1" changes the icon, to icon_auth2; any other content leaves it
                // unchanged, so this event never switches back to icon_auth1.
                if ("1".equals(event.getContent())) {
                    authIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_auth2));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user info each time the fragment resumes, so changes made on the screens
        // opened from here show on return.
        loadUserInfo();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /***
     * 展示会员警告
     * @param userInfo
     */
    private void showMemberWarning(MineUsreBean userInfo) {
        // Returns without touching the warning when there is no user or either VIP date is empty,
        // so the row keeps its previous visibility.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getVipBeginDate()) || TextUtils.isEmpty(userInfo.getVipEndDate())) {
            return;
        }
        // The warning is considered only when the message badge is hidden (count empty or "0");
        // with unread messages the row is left as it was.
        if (TextUtils.isEmpty(userInfo.getSysInfoNum()) ||
                (!TextUtils.isEmpty(userInfo.getSysInfoNum()) && "0".equals(userInfo.getSysInfoNum()))) {
            // Formatting today as yyyyMMdd and parsing it back drops the time of day, so the
            // difference counts whole calendar days.
            Date nowDate = DatesUtil.parseDate("yyyyMMdd", DatesUtil.formatNow("yyyyMMdd"));
            Date vipEndDate = DatesUtil.parseDate("yyyyMMdd", userInfo.getVipEndDate());
            // The row shows when the day difference is from 0 to 10 inclusive: 10 shows it, while
            // 11 or -1 hide it. The end date is then shown as yyyy-MM-dd.
            if (DatesUtil.getDiffDays(nowDate, vipEndDate) <= 10 && DatesUtil.getDiffDays(nowDate, vipEndDate) >= 0) {
                memberWarnLayout.setVisibility(View.VISIBLE);
                memberDateText.setText(DatesUtil.formatDate("yyyy-MM-dd", vipEndDate));
            } else {
                memberWarnLayout.setVisibility(View.GONE);
            }
        }
    }


}
