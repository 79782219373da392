/*
 * Lets a user check an ID card number against the wanted-persons data, either typed in or read by
 * an OCR capture screen. Typed numbers must pass IdCardUtils.validateIdCard before checkIdCard
 * hands them to ImportDBActivity.checkSFZHformZT. That lookup's listener fills the result panel
 * with an alarm or a smile GIF and a message. The scan icon first goes through a membership
 * dialog. After that, initEngine starts the recognition engine, startScanner opens CaptureActivity
 * with it, and the recognised number comes back in onActivityResult. Editing the field hides the
 * earlier result, and onDestroy releases the engine.
 */
package cn.com.taltenia.fdbl.ui.activity.wanted;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.GifView;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;

public class WantedCheckFragment extends Fragment {

    private View rootView;
    private EditText etIdcardNum;
    private ImageView imgScan;
    private Button btnVerification;
    private LinearLayout layoutFugitive;
    private GifView imgFugitive;
    private TextView tvFugitive;

    /**
     * Created lazily by initEngine on the first scan and reused on later scans. It travels to the
     * capture screen as an intent extra and is released in onDestroy, so it stays null if the user
     * never scans.
     */
    private TRECAPIImpl engine = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * One listener serves both the verify button and the scan icon and switches on view id. Each
     * branch first records a click statistic with the current user's id and time.
     */
    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_verification:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.RYHC.getName(),
                        DataStatisticsEnum.CHECK.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                // 查询身份证
                String inputIdcard = etIdcardNum.getText().toString();
                // Empty input ends here silently: there is no toast, no lookup and no log entry,
                // only the statistic recorded above.
                if (StringUtils2.isNotEmpty(inputIdcard)) {
                    String errorStr = IdCardUtils.validateIdCard(inputIdcard);
                    // validateIdCard returns the input itself when it is valid and an error message
                    // otherwise, so equality means the number passed.
                    if (inputIdcard.equals(errorStr)) {
                        // The operation log entry is written as soon as the lookup starts,
                        // whatever its outcome. A match writes a second entry inside checkIdCard.
                        checkIdCard(inputIdcard);
                        // 在逃人员匹配校验功能操作日志
                        OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(),
                                LogOpertionEnum.CHECK.getValue(), "1");
                    } else {
                        ToastUtils.showInfo(errorStr);
                    }
                }
                break;
            // 点击扫描图标
            case R.id.img_scan:
                StatisticsUploader.saveStatistics(DataStatisticsEnum.TJHC.getName(),
                        DataStatisticsEnum.OCR_SCAN.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                // 会员功能校验通过后启动扫描
                new MembershipChecker().showMembershipDialog(getContext(), "vip_model_ocr", new MembershipChecker.Callback() {
                    @Override
                    public void onSuccess() {
                        if (initEngine()) {
                            startScanner();
                        }
                    }
                });
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wanted_check, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        etIdcardNum = (EditText) rootView.findViewById(R.id.et_idcard_num);
        imgScan = (ImageView) rootView.findViewById(R.id.img_scan);
        btnVerification = (Button) rootView.findViewById(R.id.btn_verification);
        layoutFugitive = (LinearLayout) rootView.findViewById(R.id.layout_is_fugitive);
        imgFugitive = (GifView) rootView.findViewById(R.id.img_is_fugitive);
        tvFugitive = (TextView) rootView.findViewById(R.id.tv_is_fugitive);
        bindListeners();
    }

    public void bindListeners() {
        imgScan.setOnClickListener(clickListener);
        btnVerification.setOnClickListener(clickListener);

        // Any change to the number hides the result panel, so a verdict for an earlier number does
        // not stay beside new text. The setText in onActivityResult also passes through here.
        etIdcardNum.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable editable) {
                layoutFugitive.setVisibility(View.GONE);
            }
        });
    }

    private void checkIdCard(String idCard) {
        // Results arrive through the listener. onResult(true) shows the alarm GIF and the suspect
        // message and logs a match, while onResult(false) shows the smile GIF and the no-record
        // message; both make the panel visible. getActivity() must be non-null when this is
        // called.
        ImportDBActivity.checkSFZHformZT(getActivity().getApplicationContext(), idCard, new ImportDBActivity.TaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(boolean exists) {
                if (exists) {
                    imgFugitive.setMovieResource(R.raw.gif_running_alarm);
                    tvFugitive.setText("该人员疑似通缉人员");
                    layoutFugitive.setVisibility(View.VISIBLE);
                    // 在逃人员匹配校验功能操作日志
                    OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(),
                            LogOpertionEnum.CHECK_MATCH.getValue(), "1");
                } else {
                    imgFugitive.setMovieResource(R.raw.gif_running_smile);
                    tvFugitive.setText("无此人员通缉信息");
                    layoutFugitive.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int err) {
                // Only error code 0, reported to the user as an empty wanted-persons database,
                // produces a toast. Other codes are ignored.
                if (err == 0) {
                    ToastUtils.showError("当前通缉人员数据库为空");
                }

            }
        });
    }

    /**
     * 启动扫描
     */
    private void startScanner() {
        // 设置身份证识别引擎
        CaptureActivity.b = TengineID.TIDCARD2;
        // 设置扫描页面显示的技术支持信息
        CaptureActivity.h = "由示例公司提供技术支持";
        // 跳转到扫身份证照相页面
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The engine started in initEngine is handed over through the intent, so this runs only
        // after initEngine returned true.
        intent.putExtra("engine", engine);
        // onActivityResult compares resultCode, not requestCode, against this same constant.
        startActivityForResult(intent, CaptureActivity.d);
    }

    /**
     * 初始化证件识别引擎
     */
    private Boolean initEngine() {
        try {
            if (engine == null) {
                engine = new TRECAPIImpl();
            }
            // Startup runs again on every scan, even when the engine object already exists. Only a
            // timed-out or failed status counts as failure; any other status returns true.
            TStatus status = engine.TR_StartUP(getActivity(), engine.TR_GetEngineTimeKey());
            if (status == TStatus.TR_TIME_OUT) {
                ToastUtils.showShortToast("引擎过期");
            } else if (status == TStatus.TR_FAIL) {
                ToastUtils.showShortToast("引擎初始化失败");
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any exception while creating or starting the engine is reported as the device not
            // supporting the feature, and the method returns false.
            ToastUtils.showShortToast("您的机型无法使用该功能");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no intent comes back, both branches below are skipped, including the
        // back-or-expired toast.
        if (data == null) {
            return;
        }
        CardInfo cardinfos = (CardInfo) data.getSerializableExtra("cardinfo");
        // A result code equal to the constant used as the request code fills the field and starts
        // the lookup. Setting the text first hides any old result through the watcher.
        if (resultCode == CaptureActivity.d) {
            // The scanned number goes straight to the lookup and is not passed through
            // IdCardUtils.validateIdCard, unlike typed input.
            etIdcardNum.setText(cardinfos.getFieldString(TFieldID.NUM));
            checkIdCard(cardinfos.getFieldString(TFieldID.NUM));
        } else if (resultCode == CaptureActivity.e) {// 扫描点击返回或者引擎过期
            ToastUtils.showShortToast("扫描点击返回或者引擎过期");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine exists only if a scan was attempted, hence the null check before TR_ClearUP.
        if (engine != null) {
            engine.TR_ClearUP();
        }
    }
}
