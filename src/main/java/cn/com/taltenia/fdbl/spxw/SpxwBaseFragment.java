/*
 * Edits the fields of one SpxwDetail. Per-field text watchers copy typed text into it, pickers and
 * a date selector store the code that was chosen, and a camera card scan fills several fields at
 * once. onAttach requires the host context to implement DetailChangeListener. Each watched text
 * change ends by handing the whole detail to that listener. refreshViews copies detail back into
 * the views and does nothing until views are bound, so setDetail works before or after
 * onCreateView, though onCreateView itself reads detail.
 */
package cn.com.taltenia.fdbl.spxw;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.widget.ClearEditText;
import cn.com.taltenia.fdbl.widget.TimeSelector;
import cn.com.taltenia.fdbl.widget.widgetreuse.ScanCertificateNum;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.BussinessConstant;

import com.bigkoo.pickerview.OptionsPickerView;
import com.idcard.CardInfo;
import com.idcard.TFieldID;

import java.util.ArrayList;
import java.util.List;

public class SpxwBaseFragment extends Fragment {
  private View rootView;
  /**
   * Host context, set in onAttach and cleared in onDetach; every FieldTextWatcher calls it after
   * writing its field.
   */
  private DetailChangeListener listener;

  private SpxwDetail detail;   // 表单数据，修改后通过 listener 通知宿主

  /**
   * 证件类型选择对话框
   */
  private OptionsPickerView zjlxPicker;
  /**
   * 民族选择对话框
   */
  private OptionsPickerView mzPicker;
  /**
   * 性别选择对话框
   */
  private OptionsPickerView xbPicker;

  // 身份证控件事件监听
  private FieldTextWatcher zjhmWatcher;

  @BindView(R.id.et_xm)
  EditText etXm;
  @BindView(R.id.tv_zjlx)
  TextView tvZjlx;
  @BindView(R.id.btn_zjhm)
  ImageView btnZjhm;
  @BindView(R.id.et_zjhm)
  EditText etZjhm;
  @BindView(R.id.tv_csrq)
  TextView tvCsrq;
  @BindView(R.id.tv_xb)
  TextView tvXb;
  @BindView(R.id.et_nl)
  EditText etNl;
  @BindView(R.id.tv_mz)
  TextView tvMz;
  @BindView(R.id.et_hjd)
  ClearEditText etHjd;
  @BindView(R.id.et_mj1)
  EditText etMj1;
  @BindView(R.id.et_mj2)
  EditText etMj2;
  /**
   * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind, which nulls every
   * bound view field.
   */
  Unbinder unbinder;
  @BindView(R.id.et_badw)
  EditText etBadw;


  public SpxwBaseFragment() {
    // Required empty public constructor
  }

  public static SpxwBaseFragment newInstance() {
    SpxwBaseFragment fragment = new SpxwBaseFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fails fast on attach, so the watchers can call listener without checking its type.
    if (context instanceof DetailChangeListener) {
      listener = (DetailChangeListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  /**
   * Swaps in new form data and applies the zjlx default; the views change only if they are already
   * bound.
   */
  public void setDetail(SpxwDetail detail) {
    this.detail = detail;
    initDetailDefaults();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_spxw_base, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    // Watchers are attached before initDetailDefaults, so the setText calls in refreshViews fire
    // them: shown defaults such as the mj1 user name are written into detail and reported to the
    // listener.
    bindListeners();
    initDetailDefaults();
    return rootView;
  }


  /**
   * One watcher per editable field, each keyed by its view id. The zjhm watcher is also kept in a
   * field so handleScanResult can detach it while setting the scanned number.
   */
  private void bindListeners() {

    initPickers();
    etXm.addTextChangedListener(new FieldTextWatcher(etXm));
    zjhmWatcher = new FieldTextWatcher(etZjhm);
    etZjhm.addTextChangedListener(zjhmWatcher);
    etNl.addTextChangedListener(new FieldTextWatcher(etNl));
    etHjd.addTextChangedListener(new FieldTextWatcher(etHjd));
    etMj1.addTextChangedListener(new FieldTextWatcher(etMj1));
    etMj2.addTextChangedListener(new FieldTextWatcher(etMj2));
    etBadw.addTextChangedListener(new FieldTextWatcher(etBadw));
  }

  private void initDetailDefaults() {
    // A missing or empty zjlx becomes the code "111", one of the two codes for which the zjhm
    // watcher checks number length.
    detail.setZjlx(StringUtils2.isEmpty(detail.getZjlx()) ? "111" : detail.getZjlx());

    refreshViews();
  }

  /**
   * With camera permission the scan starts with request code 666; otherwise permission is
   * requested with code 1, the only code onRequestPermissionsResult reacts to.
   */
  private void startCardScan() {
    if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
      ScanCertificateNum.startScan(getActivity(), 666);
    } else {
      PermissionUtils.requestPermission(getActivity()
          , getResources().getString(R.string.permission_camera)
          , Manifest.permission.CAMERA, 1);
    }
  }

  /**
   * 初始化选择框
   */
  private void initPickers() {
    // Each list is filled by a dictionary helper and captured by its picker callback. The callback
    // maps the selected index to an IPickerDicBean, shows getMc and stores getBh in detail.
    final ArrayList zjlxList = new ArrayList();
    final ArrayList xbList = new ArrayList();
    final ArrayList whcdList = new ArrayList<IPickerDicBean>();
    final ArrayList mzList = new ArrayList();
    DicUtils.fillZjlxItems(zjlxList);
    BussinessConstant.initXbData(xbList);
    DicUtils.fillWhcdItems(whcdList);
    DicUtils.fillMzItems(mzList);

    // 初始化证件类别
    zjlxPicker = new OptionsPickerView.Builder(rootView.getContext(), new
        OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        tvZjlx.setText(((IPickerDicBean) zjlxList.get(options1)).getMc());
        detail.setZjlx(((IPickerDicBean) zjlxList.get(options1)).getBh());
      }
    }).setTitleText("证件类型").build();
    zjlxPicker.setPicker(zjlxList);

    // 初始化性别
    xbPicker = new OptionsPickerView.Builder(rootView.getContext(), new
        OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        tvXb.setText(((IPickerDicBean) xbList.get(options1)).getMc());
        detail.setXb(((IPickerDicBean) xbList.get(options1)).getBh());
      }
    }).setTitleText("性别").build();
    xbPicker.setPicker(xbList);
    // 初始化民族
    mzPicker = new OptionsPickerView.Builder(rootView.getContext(), new
        OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        tvMz.setText(((IPickerDicBean) mzList.get(options1)).getMc());
        detail.setMz(((IPickerDicBean) mzList.get(options1)).getBh());
      }
    }).setTitleText("民族").build();
    mzPicker.setPicker(mzList);

  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }


  @OnClick({R.id.btn_zjhm, R.id.tv_zjlx, R.id.tv_csrq, R.id.tv_xb, R.id.tv_mz})
  public void onViewClicked(View view) {
    // Clicks reach here through the bindings for the five listed ids; only tv_csrq builds a new
    // dialog on each click, the pickers are reused.
    switch (view.getId()) {
      case R.id.btn_zjhm:
        startCardScan();
        break;
      case R.id.tv_zjlx:
        zjlxPicker.show();
        break;
      case R.id.tv_xb:
        xbPicker.show();
        break;
      case R.id.tv_mz:
        mzPicker.show();
        break;
      case R.id.tv_csrq:
        // The current tvCsrq text is passed as the selector's starting value, so an already chosen
        // date is preselected.
        TimeSelector selector = new TimeSelector(view.getContext(), new TimeSelector.ResultHandler() {
          @Override
          public void handle(String time) {
            // Only the first ten characters, the yyyy-MM-dd part, are displayed. detail keeps the
            // yyyyMMdd form, for example "1990-05-01" is stored as "19900501", matching what
            // refreshViews converts back.
            tvCsrq.setText(time.substring(0, 10));
            detail.setCsrq(DateUtils.convertDateFormat(time, "yyyy-MM-dd", "yyyyMMdd"));
          }
        }, tvCsrq.getText().toString());
        selector.setTitle("出生日期");
        selector.setMode(TimeSelector.MODE.YMD);
        selector.show();
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result of request code 1, the camera request from startCardScan, is examined.
    if (requestCode == 1 && grantResults.length > 0) {
      // Denied while no rationale should be shown, the case where asking again would not show the
      // system dialog, so the user is sent to app settings instead.
      if (grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat
          .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
        Toast.makeText(getActivity(), "您已拒绝相机权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
        PermissionUtils.openAppSettings(getActivity());
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    handleScanResult(requestCode, resultCode, data);
  }

  /**
   * Runs for every activity result; it returns on null data or when ScanCertificateNum yields no
   * CardInfo.
   */
  private void handleScanResult(int requestCode, int resultCode, Intent data) {
    if (data == null) {
      return;
    }
    CardInfo cardInfo = ScanCertificateNum.onActivityResult(requestCode, resultCode, data);
    if (cardInfo == null) return;
    // The head image is encoded as a string and cached under the card's NUM field.
    String b64HeadImg = BitmapUtils2.bitmapToString(ScanCertificateNum.readIdCardInfo(cardInfo).getHeadImg());
    LruCacheHelper.getInstance().put(cardInfo.getFieldString(TFieldID.NUM), b64HeadImg);
    if (cardInfo != null) {
      // The watcher is detached so setText does not parse the number a second time; fillFromIdCard
      // is called directly with the scanned bean, and the watcher is reattached afterwards.
      etZjhm.removeTextChangedListener(zjhmWatcher);
      IDBean bean = ScanCertificateNum.readIdCardInfo(cardInfo);
      etZjhm.setText(bean.getIdNum());
      fillFromIdCard(bean);
      etZjhm.addTextChangedListener(zjhmWatcher);
    }
  }

  /**
   * 根据证件信息填充已知内容
   *
   * @param bean IDBean
   */
  private void fillFromIdCard(IDBean bean) {
    // Birth date, age, number, address and sex are always overwritten. Name and mz keep their
    // current values when the card gives an empty one.
    detail.setCsrq(DateUtils.convertDateFormat(bean.getBirthday(), "yyyy-MM-dd", "yyyyMMdd"));
    // The int age becomes text, e.g. 34 becomes "34", since detail holds it as a string.
    detail.setNl(bean.getAge() + "");
    detail.setZjhm(bean.getIdNum());
    detail.setHjd(bean.getAddress());
    detail.setXm(StringUtils2.isEmpty(bean.getName()) ? detail.getXm() : bean.getName());
    detail.setXb(bean.getSex());
    detail.setMz(StringUtils2.isEmpty(bean.getNation()) ? detail.getMz() : bean.getNation());

    refreshViews();
  }

  private void refreshViews() {
    // tvCsrq is null before onCreateView and after unbind, so this guard lets setDetail run at any
    // time.
    if (tvCsrq == null) return;
    // detail stores dates as yyyyMMdd; they are shown as yyyy-MM-dd, for example "19900501"
    // becomes "1990-05-01".
    tvCsrq.setText(StringUtils2.isNotEmpty(detail.getCsrq())
        ? DateUtils.convertDateFormat(detail.getCsrq(), "yyyyMMdd", "yyyy-MM-dd") : "");
    // etZjhm is never set here, so when fillFromIdCard runs from the zjhm watcher it cannot loop.
    // The other setText calls still fire their own watchers and notify the listener.
    etNl.setText(detail.getNl());
    etHjd.setText(detail.getHjd());
    etXm.setText(detail.getXm());
    tvXb.setText(BussinessConstant.getXbName(detail.getXb()));
    tvMz.setText(detail.getMz() != null ? BussinessConstant.getMz(detail.getMz()) : "");
    // Empty mj1 and badw show the logged-in user's name and case department; through their
    // watchers these defaults are then saved into detail.
    etMj1.setText(StringUtils2.isEmpty(detail.getMj1()) ? SupervisionPrefs.getUserInfo().getName() : detail.getMj1());
    etBadw.setText(StringUtils2.isEmpty(detail.getBadw()) ? SupervisionPrefs.getUserInfo().getCaseDeptName() : detail.getBadw());
    tvZjlx.setText(BussinessConstant.getZjName(detail.getZjlx()));
  }


  public interface DetailChangeListener {
    void onDetailChanged(SpxwDetail detail);
  }

  // region 监听器定义

  class FieldTextWatcher extends SimpleTextWatcher2 {
    /**
     * Chooses, by view id, which detail field afterTextChanged writes.
     */
    private TextView boundView;


    public FieldTextWatcher(TextView view) {
      super(view);
      this.boundView = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
      switch (boundView.getId()) {
        case R.id.et_xm:
          detail.setXm(editable.toString());
          break;
        case R.id.et_zjhm:
          // The return value is compared with the trimmed input: equal means the number is taken
          // as accepted and parsed, anything else is treated as a message.
          if (IdCardUtils.validateIdCard(editable.toString().trim()).equals(editable.toString().trim())) {
            // 如果是身份证号就填充其他信息
            detail.setZjhm(editable.toString().trim());
            IDBean bean = IdCardUtils.parseIdCard(editable.toString());
            // Fills the other fields from the parsed number exactly as a scan does, so typing a
            // number the validator accepts overwrites name, sex, birth date and the rest.
            fillFromIdCard(bean);
          } else {
            String content = editable.toString();
            // The length check applies only for zjlx codes "111" and "112". A 15-character entry
            // passes this test but never shows a toast; only an 18-character one that fails shows
            // the returned message.
            if ((content.length() == 15 || content.length() == 18)
                && ("111".equals(detail.getZjlx()) || "112".equals(detail.getZjlx()))) {
              String fix = IdCardUtils.validateIdCard(content);
              if (!content.equals(fix) && content.length() == 18) {
                ToastUtils.showShortToast(fix);
              }
            }
            // Stored untrimmed, unlike the accepted branch above.
            detail.setZjhm(editable.toString());
          }
          break;
        case R.id.et_nl:
          detail.setNl(editable.toString());
          break;
        case R.id.et_hjd:
          detail.setHjd(editable.toString());
          break;
        case R.id.et_mj1:
          detail.setMj1(editable.toString());
          break;
        case R.id.et_mj2:
          detail.setMj2(editable.toString());
          break;
        case R.id.et_badw:
          detail.setBadw(editable.toString());
          break;
      }
      // Runs after every change, including those caused by refreshViews setting text
      // programmatically.
      listener.onDetailChanged(detail);

    }
  }

// endregion
}
