/*
 * Fragment that edits the case section of a record: each field change is copied into the shared
 * RecordInfoBean, and one second after the last change the whole bean is posted on the event bus
 * as a BACK_RECORD_AJ event. An INTENT_RECORD_BL event replaces the bean and refills every view,
 * while a BACK_RECORD_CAUSE event stores the cause picked in SelectCauseActivity. The work-place
 * address comes from LocationActivity, started for a result after a network-type check and a
 * location-permission check. The arrival-method picker is rebuilt and the bus registered in
 * onStart, and the bus is unregistered in onDestroy.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.ui.activity.hy.HyRecordDialog;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.widget.BllxPicker;
import cn.com.taltenia.fdbl.widget.ItemNumberChoose;
import cn.com.taltenia.fdbl.widget.TimeSelector;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragmentAj extends BaseFragment {

  /**
   * Request code used when LocationActivity is started for a result on the host activity.
   */
  public static int locationRequestCode = 1101;

  private View rootView;
  // 当前编辑的笔录信息
  private RecordInfoBean infoBean = new RecordInfoBean();

  private TextView bllxText, ayText, kssjText, jssjText,dafsText;
  private EditText whddEdit, badwEdit,targetEdit,purposeEdit;
  private ImageView whddButton;
  private ItemNumberChoose numberView;
  private OptionsPickerView optionsPicker;
  /**
   * Filled by DicUtils.fillStatusItems in initData and handed to optionsPicker, so a picker index
   * maps straight into this list.
   */
  private ArrayList<IPickerDicBean> pickerDataList = new ArrayList();
  private RelativeLayout dafsLayout;
  private RelativeLayout targetLayout,purposeLayout;
  /**
   * Handler that debounces saves: scheduleSave posts saveRunnable on it with a delay.
   */
  private Handler handler = new Handler();
  private PermissionHelper permissionHelper;
  private View dafsLine,targetLine,purposeLine;

  public TabFragmentAj() {
  }

  @Override
  public void initView() {
    bllxText = (TextView) rootView.findViewById(R.id.tv_bllx);
    ayText = (TextView) rootView.findViewById(R.id.tv_ay);
    jssjText = (TextView) rootView.findViewById(R.id.tv_jssj);
    kssjText = (TextView) rootView.findViewById(R.id.tv_kssj);
    dafsText = (TextView) rootView.findViewById(R.id.tv_dafs);
    whddEdit = (EditText) rootView.findViewById(R.id.et_whdd);
    badwEdit = (EditText) rootView.findViewById(R.id.et_badw);
    whddButton = (ImageView) rootView.findViewById(R.id.btn_whdd);
    targetEdit= (EditText) rootView.findViewById(R.id.et_target);
    purposeEdit= (EditText) rootView.findViewById(R.id.et_purpose);
    dafsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_dafs);
    numberView = (ItemNumberChoose) rootView.findViewById(R.id.number_view_cs);
    targetLayout = (RelativeLayout) rootView.findViewById(R.id.rl_target);
    purposeLayout= (RelativeLayout) rootView.findViewById(R.id.rl_purpose);
    dafsLine= rootView.findViewById(R.id.ling_dafs);
    targetLine=  rootView.findViewById(R.id.ling_target);
    purposeLine=   rootView.findViewById(R.id.ling_purpose);
  }

  @Override
  public void setListener() {
    bllxText.setOnClickListener(clickListener);
    ayText.setOnClickListener(clickListener);
    kssjText.setOnClickListener(clickListener);
    jssjText.setOnClickListener(clickListener);
    jssjText.setOnClickListener(clickListener);
    dafsText.setOnClickListener(clickListener);
    whddButton.setOnClickListener(clickListener);
    badwEdit.addTextChangedListener(new FieldTextWatcher(badwEdit));
    whddEdit.addTextChangedListener(new FieldTextWatcher(whddEdit));
    targetEdit.addTextChangedListener(new FieldTextWatcher(targetEdit));
    purposeEdit.addTextChangedListener(new FieldTextWatcher(purposeEdit));
    // An empty count is stored as 0, and any other text is parsed with Integer.valueOf before a
    // save is scheduled.
    numberView.addBaseTextWatcher(new SimpleTextWatcher2() {
      @Override
      public void afterTextChanged(Editable editable) {
        infoBean.setXwcs(StringUtils.isNotEmpty(editable.toString()) ? Integer.valueOf(editable.toString()) : 0);
        scheduleSave();
      }
    });
  }

  @Override
  public void initData() {
    DicUtils.fillStatusItems(pickerDataList);
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_whdd:
          // The location flow starts only from onConfirm, but the statistics call below runs right
          // after checkVip returns, whether or not onConfirm fires.
          new HyRecordDialog().checkVip(getContext(), "vip_model_location", new HyRecordDialog.HyRecordCallback() {
            @Override
            public void onConfirm() {
              requestLocation();
            }
          });
          StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.LOCATION.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
          break;
        case R.id.tv_kssj:
          // The field's current text is passed as the selector's starting value.
          TimeSelector kssjSelector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
              // Keeps the first 16 characters of the chosen time for both the label and the bean,
              // so the handler needs a string at least that long.
              kssjText.setText(time.substring(0, 16));
              infoBean.setKssj(time.substring(0, 16));
              scheduleSave();
            }
          }, kssjText.getText().toString());
          kssjSelector.setTitle("开始时间");
          kssjSelector.show();
          break;
        case R.id.tv_jssj:
          TimeSelector timeSelector = new TimeSelector(rootView.getContext(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
              jssjText.setText(time.substring(0, 16));
              infoBean.setJssj(time.substring(0, 16));
              scheduleSave();
            }
          }, jssjText.getText().toString());
          timeSelector.setTitle("结束时间");
          timeSelector.show();
          break;
        case R.id.tv_ay:
          // A cause can only be chosen once a record type is set. The first four characters of the
          // type code are passed to SelectCauseActivity, and its choice comes back as a
          // BACK_RECORD_CAUSE event.
          if (StringUtils.isEmpty(infoBean.getBllx())) {
            ToastUtils.showShortToast("请先选择笔录类型");
            break;
          }
          Intent intent = new Intent(getActivity(), SelectCauseActivity.class);
          intent.putExtra("bllx", infoBean.getBllx().substring(0, 4));
          startActivity(intent);
          break;
        case R.id.tv_bllx:
          // The type picker opens only while the label is empty, so after a type is shown it
          // cannot be changed from here.
          if (StringUtils.isEmpty(bllxText.getText().toString()))
            showBllxPicker();
          break;
        case R.id.tv_dafs:
          // optionsPicker is built in onStart, so it exists by the time the view can be clicked.
          optionsPicker.show();
          break;
      }
    }
  };
  /**
   * Posts whatever infoBean refers to when it runs, so it carries every edit made before the delay
   * ran out.
   */
  private Runnable saveRunnable = new Runnable() {
    @Override
    public void run() {
      EventBusUtils.post(new BaseEvent(infoBean, BaseJsonEvent.EventType.BACK_RECORD_AJ));
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.tab_fragment_bl_aj, container, false);
    super.init();
    permissionHelper = new PermissionHelper(rootView.getContext());
    rootView.setOnTouchListener(this);
    return rootView;
  }


  /**
   * Runs on the main thread, so it can touch the views directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void MessageEvent(BaseEvent baseEvent) {
    switch (baseEvent.getEventType()) {
      // 更新界面
      case BaseJsonEvent.EventType.INTENT_RECORD_BL:
        // The EditText setText calls below fire FieldTextWatcher, which writes the same values
        // back into this new bean and schedules a save.
        infoBean = baseEvent.getInfoBean();
        if (DicUtils.isPoliceTypeDetail(infoBean.getBllx())) {
          purposeLayout.setVisibility(View.GONE);
          targetLayout.setVisibility(View.GONE);
          purposeLine.setVisibility(View.GONE);
          targetLine.setVisibility(View.GONE);
          String bllxdm = "";
          // Type codes longer than six characters must have at least ten, because characters 7 to
          // 10 are taken. A code of six or fewer leaves bllxdm empty, and updateDafsVisibility
          // then hides the arrival-method row.
          if(infoBean.getBllx().length()>6)
            bllxdm =infoBean.getBllx().substring(6, 10);
          updateDafsVisibility(bllxdm);
        } else {
          purposeLayout.setVisibility(View.VISIBLE);
          targetLayout.setVisibility(View.VISIBLE);
          purposeLine.setVisibility(View.VISIBLE);
          targetLine.setVisibility(View.VISIBLE);
        }
        // The views are refilled from the bean in both branches.
        bllxText.setText(DicUtils.getBllxTypeName(infoBean.getBllx()));
        ayText.setText(DicUtils.getAyNameById(infoBean.getAy()));
        badwEdit.setText(infoBean.getBadw());
        whddEdit.setText(infoBean.getWhdd());
        kssjText.setText(infoBean.getKssj());
        jssjText.setText(infoBean.getJssj());
        numberView.setCurNum("" + infoBean.getXwcs());
        targetEdit.setText(infoBean.getJcdxmc());
        purposeEdit.setText(infoBean.getSymd());

        break;
      case BaseJsonEvent.EventType.BACK_RECORD_CAUSE:
        BaseDicBean dic = baseEvent.getDic();
        // Stores the cause code and refreshes ayText from it.
        infoBean.setAy(dic.getBh());
        ayText.setText(DicUtils.getAyNameById(infoBean.getAy()));
        // The new cause reaches listeners through the next debounced save.
        scheduleSave();
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result that carries an intent is treated as a location result. Its "locationName" extra
    // goes into the field, and the field's watcher then stores it in the bean.
    if (data != null) {
      String whdd = data.getStringExtra("locationName");// LocationActivity 返回的地址
      whddEdit.setText(whdd);
    }
  }

  /**
   * 请求定位
   */
  private void requestLocation() {
    String netType = SupervisionPrefs.getNetVersion();
    // Location is refused outright when the stored network setting is the internal network.
    if (NetTypeEnum.INNET.getName().equals(netType)) {
      ToastUtils.showShortToast("该功能限制互联网下使用");
      return;
    }
    // Launches at once only if both location permissions are held. Otherwise only the coarse
    // permission is requested under code 1102, which onRequestPermissionsResult handles.
    if (permissionHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
      getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), locationRequestCode);
    } else {
      permissionHelper.requestPermissionAndRun(Manifest.permission.ACCESS_COARSE_LOCATION,
        "没有获取到定位权限，定位功能将无法使用，请去系统设置确认",
       1102);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1102:
        // Launches LocationActivity only when the first result in the array is granted. An empty
        // array, which can happen when the request is cancelled, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), locationRequestCode);
        }
        break;
      default:
        break;
    }
  }


  @Override
  public void onStart() {
    super.onStart();
    initPicker();
    EventBusUtils.register(this);
  }

  /**
   * Rebuilt on every onStart from the current pickerDataList, with the title set before build.
   */
  private void initPicker() {
    optionsPicker = new OptionsPickerView.Builder(rootView.getContext(),
      new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
          // options1 indexes pickerDataList: the item's display name goes to the label and its
          // code goes to the bean.
          dafsText.setText(pickerDataList.get(options1).getMc());
          infoBean.setDafs(pickerDataList.get(options1).getBh());
          scheduleSave();
        }
      }).setTitleText("到案方式").build();
    optionsPicker.setPicker(pickerDataList);
  }

  // 延迟一秒后通过事件发送更新后的笔录
  private void scheduleSave() {
    if (saveRunnable != null) {
      handler.removeCallbacks(saveRunnable);
    }
    handler.postDelayed(saveRunnable, 1000);
  }

  /**
   * Stores the full type code in the bean. The visibility of the police-type fields is not updated
   * here, only when an INTENT_RECORD_BL event arrives.
   */
  void showBllxPicker() {
    BllxPicker picker = new BllxPicker(getContext());
    picker.setBllxPickerCallBackListener(new BllxPicker.BllxPickerCallBackListener() {
      @Override
      public void bllxInfo(String bllxdm, String bllxmc) {
        bllxText.setText(bllxmc);
        infoBean.setBllx(bllxdm);
        scheduleSave();
      }
    });
    picker.show();
  }

  /**
   * One watcher class serves all four text fields and picks the bean setter by the id of the field
   * it was built with. An id outside the four still schedules a save.
   */
  class FieldTextWatcher implements TextWatcher {
    private EditText editText;

    public FieldTextWatcher(EditText editText) {
      this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      switch (editText.getId()) {
        case R.id.et_badw:
          infoBean.setBadw(s.toString());
          break;
        case R.id.et_whdd:
          infoBean.setWhdd(s.toString());
          break;
        case R.id.et_target:
          infoBean.setJcdxmc(s.toString());
          break;
        case R.id.et_purpose:
          infoBean.setSymd(s.toString());
          break;
      }
      scheduleSave();
    }
  }

  /**
   * 更新到案方式的视觉效果
   */
  public void updateDafsVisibility(String bllxdm) {
    int visibility;
    if (bllxdm.contains("1101") || bllxdm.contains("1301")) {
      visibility = View.VISIBLE;
      dafsText.setText(DicUtils.getHandleTypeName(infoBean.getDafs()));
    } else {
      visibility = View.GONE;
      dafsText.setText("");
    }
    dafsLayout.setVisibility(visibility);
    dafsLine.setVisibility(visibility);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the register call in onStart, so events stop reaching the fragment once it is
    // destroyed.
    EventBusUtils.unregister(this);
  }
}
