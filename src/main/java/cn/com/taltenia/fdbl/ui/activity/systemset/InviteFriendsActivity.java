/*
 * Shows the user's invitation code, shares an invite link to WeChat and lists users already
 * invited. initData fires two requests. One fills inviteCodeView and builds shareUrl from the
 * returned code. The other fills the invitedUsers list that the adapter reads and decides whether
 * the list or the empty view shows. The invite button depends on shareUrl from the first request;
 * until it is set, a click only records the statistic and shows a retry toast. The rule details
 * are toggled by tv_up and tv_down, and the click handlers keep exactly one of those two visible.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.InvitedUserBean;
import cn.com.taltenia.fdbl.bean.InvitionCodeBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.event.NotifyRankEvent;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.ui.adapter.InvitedUserAdapter;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.wxapi.ShareEventHandler;
import cn.com.taltenia.fdbl.wxapi.WXShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请好友页面
 */
public class InviteFriendsActivity extends BaseActivity{
    private ImageView backImage;
    private Button inviteButton;
    private RadioGroup shareTypeGroup;
    private TextView inviteCodeView;
    private RecyclerView userRecyclerView;
    private View emptyView;
    private InvitedUserAdapter userAdapter;
    /**
     * Same list instance the adapter is built with in initView, so loadInviteInfo adds into it and
     * then notifies the adapter instead of handing over a new list.
     */
    private List<InvitedUserBean> invitedUsers = new ArrayList<>();
    /**
     * Stays null until loadInviteCode gets a status "0" reply; the invite button checks it before
     * sharing.
     */
    private String shareUrl;
    private TextView titleView; // 已邀请用户标题
    private TextView ruleDetailsView;
    private TextView upView;
    private TextView downView;
    /**
     * Created in onCreate and unregistered in onDestroy; each invite click passes it a new
     * listener.
     */
    ShareEventHandler shareHelper;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.btn_invite_immediately:
                    // The WeChat package is checked before anything else, so without it no
                    // statistic is recorded and no share starts.
                    if (!AppUtils.hasInstalledPackage(InviteFriendsActivity.this, "com.tencent.mm")) {
                        ToastUtils.showInfo("请先安装微信!");
                        return;
                    }
                    WXShare wxShare = new WXShare(InviteFriendsActivity.this);
                    // 0：微信好友，1：朋友圈
                    int shareType = shareTypeGroup.getCheckedRadioButtonId() == R.id.rb_wechat ? 0 : 1;
                    // shareType is 0 only when rb_wechat is checked; any other id, including -1
                    // when nothing is checked, yields 1 and takes the else branch.
                    if(shareType==0){
                        // The statistics event is sent when the click happens, before the share
                        // result is known. Success is reported separately in onShareSuccess.
                        StatisticsUploader.saveStatistics(DataStatisticsEnum.YQYH.getName(),DataStatisticsEnum.INVITE_SHARE_WX.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                    }else{
                        StatisticsUploader.saveStatistics(DataStatisticsEnum.YQYH.getName(),DataStatisticsEnum.INVITE_SHARE_FRIENDE.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                    }
                    // Checked after the statistic, so the click is counted even when the invite
                    // code request has not succeeded; the user is told to retry instead of sharing
                    // a null link.
                    if (shareUrl == null) {
                        ToastUtils.showInfo(getString(R.string.fail_to_get_invite_code_retry));
                        return;
                    }
                    wxShare.shareLink(shareType,InviteFriendsActivity.this,shareUrl,"推荐一款“野战”办案利器-法度笔录APP","邀请好友享会员");
                    // The listener is set after shareLink is called. It records a success
                    // statistic and posts NotifyRankEvent on success, and shows a toast on cancel
                    // or denial.
                    shareHelper.setListener(new ShareEventHandler.ShareListener() {
                        @Override
                        public void onShareSuccess() {
                            StatisticsUploader.saveStatistics(DataStatisticsEnum.YQYH.getName(),DataStatisticsEnum.INVITE_SHARE_SUCCESS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                            // Posted to the default EventBus so other subscribers can update after
                            // a successful share.
                            EventBus.getDefault().post(new NotifyRankEvent("1"));


                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(InviteFriendsActivity.this, "分享已取消", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onShareDenied() {
                            Toast.makeText(InviteFriendsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                // Showing the rules hides tv_up and shows tv_down, and tv_down does the reverse,
                // so each view acts as the toggle back to the other state.
                case R.id.tv_up:
                    upView.setVisibility(View.GONE);
                    downView.setVisibility(View.VISIBLE);
                    ruleDetailsView.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_down:
                    downView.setVisibility(View.GONE);
                    upView.setVisibility(View.VISIBLE);
                    ruleDetailsView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Starts the page with a plain intent; no extras are needed because both requests are issued
     * from initData.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onDestroy through EventBusUtils; the empty
        // MessageEvent method gives this class the @Subscribe method EventBus looks for when
        // registering.
        EventBusUtils.register(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Built before super.init() so the helper exists by the time the invite button can be
        // clicked and when onDestroy calls unregister.
        if (shareHelper == null) {
            shareHelper = new ShareEventHandler(InviteFriendsActivity.this);
        }
        InviteFriendsActivity.super.init();

    }

    @Override
    public void initView() {
        backImage = (ImageView) findViewById(R.id.img_back);
        inviteButton = (Button) findViewById(R.id.btn_invite_immediately);
        shareTypeGroup = (RadioGroup) findViewById(R.id.rg_share_type);
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
        userRecyclerView = (RecyclerView) findViewById(R.id.rv_user_invited);
        emptyView = findViewById(R.id.tv_none_data);
        titleView = (TextView) findViewById(R.id.tv_invite_title);

        // Vertical list with dividers; the adapter gets invitedUsers, which starts empty and is
        // filled by loadInviteInfo.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        userRecyclerView.setLayoutManager(linearLayoutManager);
        userRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        userAdapter = new InvitedUserAdapter(this, invitedUsers);
        userRecyclerView.setAdapter(userAdapter);
        upView=findViewById(R.id.tv_up);
        downView=findViewById(R.id.tv_down);
        ruleDetailsView=(TextView)findViewById(R.id.tv_invite_ruledetails);


    }

    @Override
    public void initData() {
        // Two independent requests whose replies may arrive in either order, since each touches
        // only its own views and fields.
        loadInviteCode();
        loadInviteInfo();
    }

    @Override
    public void setListener() {
        backImage.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
        upView.setOnClickListener(clickListener);
        downView.setOnClickListener(clickListener);

    }

    /**
     * 加载邀请好友信息
     */
    private void loadInviteInfo() {
        ResultHandler handler = new ResultHandler(InviteFriendsActivity.this) {
            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);
            }

            @Override
            public void onHandle(ResultMap result) {
                // Only status "0" changes the views; any other status leaves the layout as
                // inflated. A non-empty list is appended and shown, while a null or empty list
                // shows the empty view instead. Both branches show the rule details expanded, with
                // tv_down visible.
                if (result.getStatus().equals("0")) {
                    // The list is taken from the inviteInfoList field of the data object; the
                    // TypeReference makes fastjson build InvitedUserBean elements rather than
                    // generic maps.
                    List<InvitedUserBean> invitedList = JSON.parseObject(result.getData().getString("inviteInfoList"),
                            new TypeReference<List<InvitedUserBean>>() {
                            });
                    if (invitedList != null && invitedList.size() > 0) {
                        invitedUsers.addAll(invitedList);
                        userAdapter.notifyDataSetChanged();
                        userRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        upView.setVisibility(View.GONE);
                        downView.setVisibility(View.VISIBLE);
                        ruleDetailsView.setVisibility(View.VISIBLE);
                    } else {
                        userRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                        upView.setVisibility(View.GONE);
                        downView.setVisibility(View.VISIBLE);
                        ruleDetailsView.setVisibility(View.VISIBLE);
                    }
                }

            }
        };

        BiluApiService biluApiService = new BiluApiService(handler);
        biluApiService.queryUserInviteInfo("1", "25");
    }

    /**
     * 加载邀请码
     */
    private void loadInviteCode() {

        // The indicator started here is closed at the top of onHandle, before the status is
        // checked, so both success and failure replies end it.
        startLoading(false);
        ResultHandler handler=new ResultHandler(this){
            @Override
            public void onHandle(ResultMap result) {
                finishLoading();
                if(result.getStatus().equals("0")){
                    InvitionCodeBean codeBean= JSON.parseObject(result.getData().toString(),InvitionCodeBean.class);

                    inviteCodeView.setText(codeBean.getInvitationCode());
                    // The invitation code is appended to a base URL, which is the server's
                    // shareUrl when present and otherwise the configured WeChat share URL. For
                    // example, with no shareUrl and code "AB12", the result is getWxShareUrl()
                    // followed by "AB12".
                    shareUrl=codeBean.getShareUrl() == null ?ServerUrls.getInstance().getWxShareUrl()+codeBean.getInvitationCode() :codeBean.getShareUrl()+codeBean.getInvitationCode();
                }else{
                    // On a non-zero status shareUrl stays null, so a later invite click shows the
                    // retry toast; the dialog's button does not repeat the request.
                    AlertDialog dialog = new AlertDialog.Builder(InviteFriendsActivity.this).create();
                    dialog.setTitle(R.string.fail_to_get_invite_code_retry);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("1");
                        }
                    });
                    dialog.show();
                }
            }
        };
        BiluApiService biluApiService=new BiluApiService(handler);
        biluApiService.queryShareUrl("1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // shareHelper was created in onCreate, so it can be unregistered here without a null
        // check.
        shareHelper.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
    }

}
