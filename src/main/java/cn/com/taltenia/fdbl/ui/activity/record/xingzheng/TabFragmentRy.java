/*
 * Runs a person-details form whose edits all flow into one RecordPersonBean. Each text watcher,
 * picker, date selector and switch writes its field into the bean and calls scheduleSubmit. That
 * call restarts a one-second Handler delay, after which submitRunnable posts the bean on EventBus
 * as BACK_RECORD_RY. Data also enters from three other places: an INTENT_RECORD_BL event that
 * replaces the bean and refills every view, an ID card scan returned through onActivityResult, and
 * a valid typed ID number once personLoaded is true. onStart builds the pickers and registers for
 * events, and onDestroy releases the OCR engine and unregisters.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.OrganEnum;
import cn.com.taltenia.fdbl.enums.ZzsfEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.ui.activity.hy.HyRecordDialog;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ClearEditText;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the three identity switches itself, so their checked values are kept in zzsfList and
 * sent joined into the bean's zzsf field on each submit.
 */
public class TabFragmentRy extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so every instance shares this value; it is the request code used to start
     * WantedCheckActivity. onActivityResult branches on resultCode alone and never compares the
     * request code.
     */
    public static int wantedRequestCode;
    private TextView zjlxText;
    private TextView xbText;
    private TextView whcdText;
    private TextView mzText;
    private EditText xmInput;
    private EditText zjhmInput;
    private EditText nlInput;
    private ClearEditText hjdInput;
    private ClearEditText xzdInput;
    private ClearEditText lxdhInput;
    private ClearEditText gzdwInput;
    private ClearEditText zwInput;
    private Switch switchRddb;
    private Switch switchZxwy;
    private Switch switchGzry;
    private ImageView zjhmButton;
    private OptionsPickerView xbPicker;
    private OptionsPickerView zjlxPicker;
    private OptionsPickerView mzPicker;
    private OptionsPickerView whcdPicker;
    /**
     * Every post of submitRunnable goes through this one Handler, so a single removeCallbacks call
     * cancels whichever submit is still pending.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by initOcrEngine and reused for later scans; onDestroy calls TR_ClearUP on it
     * when it exists.
     */
    private TRECAPIImpl ocrEngine = null;
    /**
     * Set true only at the end of MessageEvent. While it is false, a valid typed ID number is
     * still checked and reported, but fillFromIdNumber does not overwrite the bean from it.
     */
    private Boolean personLoaded = false;
    /**
     * MessageEvent replaces this reference, and every listener reads the field when it fires
     * rather than keeping an old bean, so later edits go to the new one.
     */
    private RecordPersonBean recordPerson = new RecordPersonBean();
    private View rootView;
    /**
     * The pickers store each option's getBh code in the bean and show its getMc name. initData
     * replaces xbOptions with a new list but fills the other three lists in place.
     */
    private ArrayList<IPickerDicBean> xbOptions = new ArrayList<>();
    private ArrayList<IPickerDicBean> zjlxOptions = new ArrayList<>();
    private ArrayList<IPickerDicBean> whcdOptions = new ArrayList<>();
    private ArrayList<IPickerDicBean> mzOptions = new ArrayList<>();
    //出生日期控件
    private TextView csrqText;
    /**
     * One listener serves the five form labels and both buttons. The two button actions run only
     * inside checkVip's onConfirm callback, each under its own code string.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HyRecordDialog hyRecordDialog;
            Context context;
            String code;

            switch (v.getId()) {
                case R.id.btn_hcry:
                    hyRecordDialog = new HyRecordDialog();
                    context = getContext();
                    code = "vip_model_rzhy";
                    hyRecordDialog.checkVip(context, code, new HyRecordDialog.HyRecordCallback() {
                        @Override
                        public void onConfirm() {
                            // tjhc is always false from here, and the scanned card is attached
                            // only when a scan or an earlier result has set idCardInfo.
                            Intent intent = new Intent(getActivity(), WantedCheckActivity.class);
                            intent.putExtra("tjhc", false);
                            if (idCardInfo != null) {
                                intent.putExtra("idcard_info", idCardInfo);
                            }
                            startActivityForResult(intent, wantedRequestCode);
                        }
                    });
                    break;
                case R.id.btn_zjhm:

                    // The statistic is saved on every click of the scan button, before checkVip is
                    // called and whatever it decides.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.OCR_SCAN.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

                    hyRecordDialog = new HyRecordDialog();
                    context = getContext();
                    code = "vip_model_ocr";
                    hyRecordDialog.checkVip(context, code, new HyRecordDialog.HyRecordCallback() {
                        @Override
                        public void onConfirm() {
                            startScan();
                        }
                    });
                    break;
                case R.id.tv_csrq:
                    // The selector opens at the label's current text, and its handler keeps only
                    // the first ten characters of the result. For example, 1990-05-01 08:30
                    // becomes 1990-05-01 in both the bean and the label.
                    final TimeSelector csrqTimerPicker = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            recordPerson.setCsrq(time.substring(0, 10));
                            // 定时提交

                            scheduleSubmit();
                            csrqText.setText(time.substring(0, 10));
                        }
                    }, csrqText.getText().toString());
                    csrqTimerPicker.setTitle("出生日期");
                    csrqTimerPicker.setMode(TimeSelector.MODE.YMD);
                    csrqTimerPicker.show();
                    break;
                case R.id.tv_xb:
                    xbPicker.show();
                    break;
                case R.id.tv_mz:
                    mzPicker.show();
                    break;
                case R.id.tv_zjlx:
                    zjlxPicker.show();
                    break;
                case R.id.tv_whcd:
                    whcdPicker.show();
                    break;
                default:
                    break;
            }
        }
    };
    // ----------------- 定时提交 ---------------- //
    private Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            recordPerson.setZzsf(StringUtils.removeSpaces(zzsfList.toString().substring(1, zzsfList.toString().length() - 1)));

            // The bean is read when the runnable fires, so edits made during the one-second wait
            // are included.
            EventBusUtils.post(new BaseEvent(recordPerson, BaseJsonEvent.EventType.BACK_RECORD_RY));
        }
    };
    /**
     * Holds ZzsfEnum values for the switches that are on. onCheckedChanged adds a value only when
     * it is absent, and MessageEvent reloads the list from the bean's zzsf.
     */
    List<String> zzsfList = new ArrayList<>();
    //身份证详情
    private CardInfo idCardInfo;

    /**
     * The capture screen opens only when initOcrEngine returns true; each failure case has already
     * shown its own toast.
     */
    private void startScan() {
        if (this.initOcrEngine()) {
            launchCaptureActivity();

        }
    }

    /**
     * @return void
     * @Title: fillFromIdNumber
     * @Description: 从身份证号码中填充个人信息
     */
    private void fillFromIdNumber(String inputNumber) {
        // A 15-digit number is converted first so the fixed offsets below apply to it too.
        if (inputNumber.length() == 15) {
            inputNumber = IdCardUtils.convert15To18(inputNumber);
        }
        // In the 18-digit form, characters 0–5 are the code given to getDyNameById and 6–13 the
        // eight digits given to formatDate and getAge. Character 16 decides sex: odd gives "1" and
        // even gives "2", e.g. '7' gives "1" and '4' gives "2".
        String hjdCode = inputNumber.substring(0, 6);
        String csrq = inputNumber.substring(6, 14);
        int sex = Integer.valueOf(inputNumber.substring(16, 17));
        recordPerson.setCsrq(DeviceUtils2.formatDate(csrq, 2));
        // getAge returns a string, which is parsed into the int age the bean holds.
        recordPerson.setNl(Integer.valueOf(DeviceUtils2.getAge(csrq)));
        recordPerson.setXb(sex % 2 == 1 ? "1" : "2");
        recordPerson.setHjd(DicUtils.getDyNameById(hjdCode));
        csrqText.setText(recordPerson.getCsrq());
        xbText.setText(DicUtils.getGenderName(recordPerson.getXb()));
        // An age of 0 is shown as an empty field rather than "0".
        nlInput.setText(recordPerson.getNl() == 0 ? "" : recordPerson.getNl() + "");
        // Each setText on an edit field fires that field's watcher, which writes the same value
        // back into the bean and reschedules the submit.
        hjdInput.setText(recordPerson.getHjd());
        zwInput.setText(recordPerson.getZw());
        handler.postDelayed(submitRunnable, 1000);
    }

    private void launchCaptureActivity() {
        //更换引擎类型
        CaptureActivity.b = TengineID.TIDCARD2;
        CaptureActivity.h = "由示例科技提供技术支持";
        CaptureActivity.a(true);
        //用Intent方法启动扫描
        Intent actievIntent = new Intent(getActivity(), CaptureActivity.class);
        // The engine instance goes with the Intent under the key "engine", and the scan result
        // comes back through onActivityResult.
        actievIntent.putExtra("engine", ocrEngine);

        startActivityForResult(actievIntent, CaptureActivity.d);

    }

    /**
     * Calls TR_StartUP on every scan, even when the engine already exists. It returns true for any
     * status except TR_TIME_OUT and TR_FAIL; those, and any exception, show a toast and return
     * false.
     */
    private Boolean initOcrEngine() {
        try {
            if (ocrEngine == null) {
                ocrEngine = new TRECAPIImpl();
            }

            TStatus status = ocrEngine.TR_StartUP(getActivity(),
                    ocrEngine.TR_GetEngineTimeKey());
            if (status == TStatus.TR_TIME_OUT) {

                ToastUtils.showShortToast("引擎过期");
            } else if (status == TStatus.TR_FAIL) {
                ToastUtils.showShortToast("引擎初始化失败");
            } else {
                return true;
            }
        } catch (Exception e) {
            ToastUtils.showShortToast("您的机型无法使用该功能");
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Builds four pickers with the same pattern: the selected index options1 picks an entry from
     * the matching option list. Runs from onStart, so the pickers are rebuilt each time the
     * fragment starts.
     */
    private void initPickers() {
        xbPicker = new OptionsPickerView.Builder(rootView.getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // The bean is updated and the submit scheduled before the label changes;
                        // the submitted value is the code, not the shown name.
                        recordPerson.setXb(xbOptions.get(options1).getBh());

                        // 定时提交

                        scheduleSubmit();

                        xbText.setText(xbOptions.get(options1).getMc());
                    }
                }).setTitleText("性别").build();
        xbPicker.setPicker(xbOptions);
        zjlxPicker = new OptionsPickerView.Builder(rootView.getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // Setting zjlx here also decides whether the ID number watcher validates
                        // typed numbers, which it does only for "111" and "112".
                        recordPerson.setZjlx(zjlxOptions.get(options1).getBh());

                        // 定时提交

                        scheduleSubmit();

                        zjlxText.setText(zjlxOptions.get(options1).getMc());
                    }
                }).setTitleText("证件类型").build();
        zjlxPicker.setPicker(zjlxOptions);
        whcdPicker = new OptionsPickerView.Builder(rootView.getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        recordPerson.setWhcd(whcdOptions.get(options1).getBh());

                        // 定时提交

                        scheduleSubmit();

                        whcdText.setText(whcdOptions.get(options1).getMc());
                    }
                }).setTitleText("文化程度").build();
        whcdPicker.setPicker(whcdOptions);
        mzPicker = new OptionsPickerView.Builder(rootView.getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        recordPerson.setMz(mzOptions.get(options1).getBh());

                        // 定时提交

                        scheduleSubmit();

                        mzText.setText(mzOptions.get(options1).getMc());
                    }
                }).setTitleText("民族").build();
        mzPicker.setPicker(mzOptions);
    }

    // ------------- 定时提交-------------

    private void scheduleSubmit() {

        if (submitRunnable != null) {
            // Dropping the pending post restarts the one-second window. For example, three
            // keystrokes 300 ms apart give one submit, one second after the last keystroke.
            handler.removeCallbacks(submitRunnable);
        }
        handler.postDelayed(submitRunnable, 1000);
    }


    /**
     * @return void
     * @Title: fillFromIdCard
     * @Description: 从身份证上填充个人信息
     */
    private void fillFromIdCard() {
        // Nothing is filled unless both a card and CaptureActivity.j are present. The bean and the
        // form fields change here; the caller schedules the submit.
        if (idCardInfo != null && CaptureActivity.j != null) {
            // The bean is filled completely before any view changes, so watchers fired by the
            // setText calls below write back the same values.
            recordPerson.setXm(idCardInfo.getFieldString(TFieldID.NAME));
            String mz = idCardInfo.getFieldString(TFieldID.FOLK);
            // The ethnicity text gets 族 appended when missing, e.g. 汉 becomes 汉族, before it is
            // mapped to a code by name.
            if (!mz.contains("族"))
                mz += "族";
            recordPerson.setMz(DicUtils.getMzCodeByName(mz));
            recordPerson.setZjhm(idCardInfo.getFieldString(TFieldID.NUM));

            String csrqStr = idCardInfo.getFieldString(TFieldID.BIRTHDAY);
            // The date characters are swapped for dashes, e.g. 1990年5月1日 becomes 1990-5-1.
            csrqStr = csrqStr.replace("年", "-").replace("月", "-").replace("日", "");
            recordPerson.setCsrq(csrqStr);

            // Only 男 maps to "1"; any other text, empty included, maps to "2".
            recordPerson.setXb("男".equals(idCardInfo.getFieldString(TFieldID. SEX)) ? "1" : "2");
            String hjd = idCardInfo.getFieldString(TFieldID. ADDRESS);
            recordPerson.setHjd(hjd);

            // The date characters are removed to give eight digits, e.g. 1990年05月01日 becomes
            // 19900501, the same form fillFromIdNumber passes to getAge.
            String nl = idCardInfo.getFieldString(TFieldID. BIRTHDAY);
            nl = nl.replace("年", "");
            nl = nl.replace("月", "");
            nl = nl.replace("日", "");
            nl = DeviceUtils2.getAge(nl);
            recordPerson.setNl(Integer.valueOf(nl));
            // personLoaded is false while the fields are set, so the ID number watcher keeps the
            // card's own values.
            Boolean loaded = personLoaded;
            personLoaded = false;
            xmInput.setText(recordPerson.getXm());
            // This setText still runs the ID number watcher's check and START_CHECK post; only the
            // refill from the number is skipped.
            zjhmInput.setText(recordPerson.getZjhm());
            csrqText.setText(recordPerson.getCsrq());
            xbText.setText(DicUtils.getGenderName(recordPerson.getXb()));
            nlInput.setText(recordPerson.getNl() == 0 ? "" : recordPerson.getNl() + "");
            hjdInput.setText(recordPerson.getHjd());
            mzText.setText(DicUtils.getMzNameById(recordPerson.getMz()));
            personLoaded = loaded;
        }
    }

    /**
     * Delivered on the main thread, so the views can be changed here directly. Events of any other
     * type return at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        if (event.getEventType() != BaseJsonEvent.EventType.INTENT_RECORD_BL) {
            return;
        }
        // Held false during the refill so the ID number setText below cannot overwrite the
        // incoming birth date, age, sex and household address.
        personLoaded = false;
        RecordPersonBean bean = event.getPersonBean();
        // From here, watchers and pickers edit whatever object getPersonBean returned.
        recordPerson = bean;
        String zzsfStr = recordPerson.getZzsf();
        // When zzsf is null the list keeps its earlier contents, and the switches below reflect
        // those.
        if (zzsfStr != null) {
            // A value such as "A,B" becomes ["A", "B"], and an empty string becomes one empty
            // element.
            List<String> zzsfValues = Arrays.asList(zzsfStr.split(","));
            zzsfList.clear();
            zzsfList.addAll(zzsfValues);
        }
        // setChecked notifies onCheckedChanged only when the state actually changes, which then
        // adjusts zzsfList and schedules a submit.
        if (zzsfList.contains(ZzsfEnum.RDDB.getValue())) {
            switchRddb.setChecked(true);
        } else switchRddb.setChecked(false);
        if (zzsfList.contains(ZzsfEnum.GZRY.getValue())) {
            switchGzry.setChecked(true);
        } else switchGzry.setChecked(false);
        if (zzsfList.contains(ZzsfEnum.ZXWY.getValue())) {
            switchZxwy.setChecked(true);
        } else switchZxwy.setChecked(false);

        xmInput.setText(bean.getXm());
        zjlxText.setText(DicUtils.getZjlxName(bean.getZjlx()));
        zjhmInput.setText(bean.getZjhm());
        csrqText.setText(bean.getCsrq());
        xbText.setText(DicUtils.getGenderName(bean.getXb()));
        // The age watcher ignores empty text, so loading an age of 0 leaves the bean's value as it
        // is.
        nlInput.setText(bean.getNl() == 0 ? "" : bean.getNl() + "");
        hjdInput.setText(bean.getHjd());
        xzdInput.setText(bean.getXzd());
        lxdhInput.setText(bean.getPhone());
        gzdwInput.setText(bean.getGzdw());
        whcdText.setText(DicUtils.getWhcdNameById(bean.getWhcd()));
        mzText.setText(DicUtils.getMzNameById(bean.getMz()));

        zwInput.setText(bean.getZw());

        // From now on, typing a valid ID number refills the derived fields through
        // fillFromIdNumber.
        personLoaded = true;
    }

    @Override
    public void initData() {
        DicUtils.fillZjlxItems(zjlxOptions);
        xbOptions = DicUtils.getGenderItems();
        DicUtils.fillWhcdItems(whcdOptions);
        DicUtils.fillMzItems(mzOptions);
    }

    /**
     * Looks up every view on rootView, so it needs rootView already inflated.
     */
    @Override
    public void initView() {
        zjlxText = (TextView) rootView.findViewById(R.id.tv_zjlx);
        csrqText = (TextView) rootView.findViewById(R.id.tv_csrq);
        xbText = (TextView) rootView.findViewById(R.id.tv_xb);
        mzText = (TextView) rootView.findViewById(R.id.tv_mz);
        whcdText = (TextView) rootView.findViewById(R.id.tv_whcd);
        xmInput = (EditText) rootView.findViewById(R.id.et_xm);
        zjhmInput = (EditText) rootView.findViewById(R.id.et_zjhm);
        nlInput = (EditText) rootView.findViewById(R.id.et_nl);
        hjdInput = (ClearEditText) rootView.findViewById(R.id.et_hjd);
        xzdInput = (ClearEditText) rootView.findViewById(R.id.et_xzd);
        lxdhInput = (ClearEditText) rootView.findViewById(R.id.et_lxdh);
        gzdwInput = (ClearEditText) rootView.findViewById(R.id.et_gzdw);
        zwInput = (ClearEditText) rootView.findViewById(R.id.et_zw);
        switchRddb = (Switch) rootView.findViewById(R.id.sb_rddb);
        switchZxwy = (Switch) rootView.findViewById(R.id.sb_zxwy);
        switchGzry = (Switch) rootView.findViewById(R.id.sb_gzry);
        zjhmButton = (ImageView) rootView.findViewById(R.id.btn_zjhm);

        RelativeLayout zwll = (RelativeLayout) rootView.findViewById(R.id.rl_zw);
        RelativeLayout gzry = (RelativeLayout) rootView.findViewById(R.id.rl_gzry);
        RelativeLayout zxwy = (RelativeLayout) rootView.findViewById(R.id.rl_zxwy);
        // The duty, gzry and zxwy rows are shown only when the user's organ type equals
        // OrganEnum.GA's value, and hidden otherwise.
        int visibility = View.GONE;
        if (SupervisionPrefs.getUserInfo().getOrganType().equals(OrganEnum.GA.getValue())) {
            visibility = View.VISIBLE;
        }
        zwll.setVisibility(visibility);
        gzry.setVisibility(visibility);
        zxwy.setVisibility(visibility);
        // The check button gets its listener here; the other clickable views get theirs in
        // setListener.
        rootView.findViewById(R.id.btn_hcry).setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 111 carries the card under "idcard_info"; the form is filled and a
        // submit is scheduled.
        if (resultCode == 111) {
            idCardInfo = (CardInfo) data.getSerializableExtra("idcard_info");
            Log.e("Ry onActivityResult", idCardInfo == null ? "null" : " _is set_");
            fillFromIdCard();
            scheduleSubmit();
            return;
        }
        if (data == null) {
            return;
        }

        // A scan result carries the card under "cardinfo". Only when CaptureActivity.j is non-null
        // is it stored in LruCacheHelper, keyed by the card's NUM field, and the form filled.
        if (resultCode == CaptureActivity.d) {
            idCardInfo = (CardInfo) data.getSerializableExtra("cardinfo");
            if (CaptureActivity.j != null) {
                LruCacheHelper.getInstance().put(idCardInfo.getFieldString(TFieldID.NUM), BitmapUtils2.bitmapToString(CaptureActivity.j));
                fillFromIdCard();
                scheduleSubmit();
            }
        } else if (resultCode == CaptureActivity.e) {
            ToastUtils.showShortToast("扫描点击返回或者引擎过期");
        }
    }

    /**
     * Each switch adds or removes its own ZzsfEnum value, and any id reaching default still
     * schedules a submit. The list is joined into zzsf only when submitRunnable runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_rddb:
                if (isChecked) {
                    if (!zzsfList.contains(ZzsfEnum.RDDB.getValue())) {
                        zzsfList.add(ZzsfEnum.RDDB.getValue());
                    }
                } else {
                    zzsfList.remove(ZzsfEnum.RDDB.getValue());
                }
                break;
            case R.id.sb_zxwy:
                if (isChecked) {
                    if (!zzsfList.contains(ZzsfEnum.ZXWY.getValue())) {
                        zzsfList.add(ZzsfEnum.ZXWY.getValue());
                    }
                } else {
                    zzsfList.remove(ZzsfEnum.ZXWY.getValue());
                }
                break;
            case R.id.sb_gzry:
                if (isChecked) {
                    if (!zzsfList.contains(ZzsfEnum.GZRY.getValue())) {
                        zzsfList.add(ZzsfEnum.GZRY.getValue());
                    }
                } else {
                    zzsfList.remove(ZzsfEnum.GZRY.getValue());
                }
                break;

            default:
                break;
        }

        scheduleSubmit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before init runs, because initView and initPickers read it.
        rootView = inflater.inflate(R.layout.tab_fragment_bl_ry, container, false);
        init();
        this.rootView.setOnTouchListener(this);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the engine only when a scan was started, and unregisters from the events that
        // onStart registered for.
        super.onDestroy();
        if (ocrEngine != null) {
            ocrEngine.TR_ClearUP();
        }
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("RY onResume", idCardInfo != null ? " _is set_" : " _is null_");
    }

    @Override
    public void onStart() {
        // Pickers are built here, after the views and option lists exist; registering makes
        // MessageEvent live.
        super.onStart();
        initPickers();
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("RY onStop", idCardInfo != null ? " _is set_" : " _is null_");
    }

    @Override
    public void setListener() {
        zjlxText.setOnClickListener(clickListener);
        csrqText.setOnClickListener(clickListener);
        xbText.setOnClickListener(clickListener);
        mzText.setOnClickListener(clickListener);
        whcdText.setOnClickListener(clickListener);
        zjhmButton.setOnClickListener(clickListener);

        // Every watcher writes its field into the bean and reschedules the single delayed submit.
        xmInput.addTextChangedListener(new SimpleTextWatcher2() {

            @Override
            public void afterTextChanged(Editable editable) {
                recordPerson.setXm(editable.toString());
                scheduleSubmit();
            }
        });
        zjhmInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputNumber = s.toString();
                // Only 15- or 18-character text under zjlx "111" or "112" is validated; any other
                // number is just stored as typed.
                if (inputNumber.length() == 15 || inputNumber.length() == 18) {
                    if ("111".equals(recordPerson.getZjlx()) || "112".equals(recordPerson.getZjlx())) {
                        String checkResult = IdCardUtils.validateIdCard(inputNumber);
                        // The number counts as valid only when validateIdCard returns it
                        // unchanged. Otherwise, for 18 digits the returned text is shown as the
                        // toast, and an invalid 15-digit number passes silently.
                        if (inputNumber.equals(checkResult)) {
                            //仅当所录入身份证号有效时发送
                            if (EditRecordActivity.isPersonTabActive()) {
                                // Posted only while the person tab is the active one, and only for
                                // a number that passed the check above.
                                EventBusUtils.post(new BaseEvent(inputNumber, BaseJsonEvent.EventType.START_CHECK));
                            }
                            if (personLoaded) {
                                fillFromIdNumber(inputNumber);
                            }
                        } else {
                            if (inputNumber.length() == 18) {
                                ToastUtils.showShortToast(checkResult);
                            }
                        }
                    }
                }
                // The raw text is stored whether the number is valid or not, and whether it has
                // 15, 18 or any other length.
                recordPerson.setZjhm(s.toString());
                scheduleSubmit();
            }
        });
        nlInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing the age field leaves the bean's previous age
                // in place and schedules no submit.
                if (StringUtils.isNotEmpty(editable.toString())) {
                    recordPerson.setNl(Integer.valueOf(editable.toString()));
                    scheduleSubmit();
                }
            }
        });
        xzdInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                recordPerson.setXzd(editable.toString());
                scheduleSubmit();
            }
        });
        lxdhInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                recordPerson.setPhone(editable.toString());
                scheduleSubmit();
            }
        });
        hjdInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                recordPerson.setHjd(editable.toString());
                scheduleSubmit();
            }
        });
        gzdwInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                recordPerson.setGzdw(editable.toString());
                scheduleSubmit();
            }
        });
        zwInput.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable editable) {
                recordPerson.setZw(editable.toString());
                scheduleSubmit();
            }
        });
        this.switchRddb.setOnCheckedChangeListener(this);
        this.switchZxwy.setOnCheckedChangeListener(this);
        this.switchGzry.setOnCheckedChangeListener(this);
    }
}
