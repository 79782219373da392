/*
 * Shows the basic information of an interview record in read-only text fields. The record may
 * arrive through setDetail either before or after the view exists. setDetail stores it and tries
 * to fill the fields, and onCreateView binds the views and fills them again, so whichever call
 * comes last shows the data. The host context must implement OnFragmentInteractionListener, an
 * interface with no methods, or attaching fails. Empty mj1 and badw values fall back to the
 * current user's name and case department name from SupervisionPrefs.
 */
package cn.com.taltenia.fdbl.spxw;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.widget.widgetreuse.xcba.BussinessConstant;

/**
 * 视频审讯询问基本信息模块
 */
public class SpxwReadBaseFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    private View rootView;
    private SpxwDetail detail;
    @BindView(R.id.et_xm)
    TextView etXm;
    @BindView(R.id.tv_zjlx)
    TextView tvZjlx;
    @BindView(R.id.et_zjhm)
    TextView etZjhm;
    @BindView(R.id.tv_csrq)
    TextView tvCsrq;
    @BindView(R.id.tv_xb)
    TextView tvXb;
    @BindView(R.id.et_nl)
    TextView etNl;
    @BindView(R.id.tv_mz)
    TextView tvMz;
    @BindView(R.id.et_hjd)
    TextView etHjd;
    @BindView(R.id.et_mj1)
    TextView etMj1;
    @BindView(R.id.et_mj2)
    TextView etMj2;
    @BindView(R.id.et_badw)
    TextView etBadw;

    Unbinder unbinder;

    /**
     * May be called before onCreateView or after onDestroyView. In both cases bindDetail returns
     * early on unbound views, and the next onCreateView shows the stored record.
     */
    public void setDetail(SpxwDetail detail) {
        this.detail = detail;
        refreshViews();
    }

    public SpxwReadBaseFragment() {
    }

    public static SpxwReadBaseFragment newInstance() {
        SpxwReadBaseFragment fragment = new SpxwReadBaseFragment();
        // Attaching an empty Bundle means getArguments never returns null for instances made here.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes attach fail at once when the host does not implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_spxw_base_read, container, false);
        // The views must be bound before refreshViews runs, because bindDetail reads them.
        unbinder = ButterKnife.bind(this, rootView);
        refreshViews();
        return rootView;
    }

    private void refreshViews() {
        if (detail != null) {
            bindDetail();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null. A later setDetail then skips filling them
        // through the tvCsrq check in bindDetail.
        unbinder.unbind();
    }

    public interface OnFragmentInteractionListener {
    }

    private void bindDetail() {
        // All views are bound and cleared together, so a null tvCsrq alone shows the view does not
        // exist.
        if (tvCsrq == null) return;
        // An eight-character yyyyMMdd birth date is shown as yyyy-MM-dd. An empty value is shown
        // blank without going through the converter.
        tvCsrq.setText(StringUtils2.isNotEmpty(detail.getCsrq()) ?
                DateUtils.convertDateFormat(detail.getCsrq(), "yyyyMMdd", "yyyy-MM-dd")
                : "");
        // An age of "0", or none, is shown as an empty field.
        etNl.setText("0".equals(detail.getNl()) ? "" : detail.getNl());
        etZjhm.setText(detail.getZjhm());
        etHjd.setText(detail.getHjd());
        etXm.setText(detail.getXm());
        tvXb.setText(BussinessConstant.getXbName(detail.getXb()));
        // getMz is looked up only when it is non-null, and null shows blank. getXb and getZjlx go
        // straight to their lookups, null included.
        tvMz.setText(detail.getMz() != null ? BussinessConstant.getMz(detail.getMz()) : "");
        tvZjlx.setText(BussinessConstant.getZjName(detail.getZjlx()));
        // When these values are empty, the fields fall back to the user info stored in
        // SupervisionPrefs.
        etMj1.setText(StringUtils2.isEmpty(detail.getMj1()) ? SupervisionPrefs.getUserInfo().getName() : detail.getMj1());
        etMj2.setText(detail.getMj2());
        etBadw.setText(StringUtils2.isEmpty(detail.getBadw()) ? SupervisionPrefs.getUserInfo().getCaseDeptName() : detail.getBadw());
    }
}
