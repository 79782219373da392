/*
 * Fragment offering the extra actions for one document: print setup, print, a secondary-document
 * screen, delete, and attachment viewing. The document type arrives as the "param1" argument
 * through newInstance and is read in onCreate, so onCreateView can decide whether the
 * secondary-document button is shown. The host activity must implement OnWsActionListener;
 * onAttach stores it, onDetach clears it, and print and confirmed delete are passed to it rather
 * than handled here. Print setup and attachment viewing read the XcbaWs record that the host
 * activity received in its own intent under "KEY_XCBA_WSLX_INFO_BUNDLE".
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.XcbaWsEnum;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

/**
 * 文书更多操作窗口
 */
public class XcbaMoreFragment extends Fragment {
    @BindView(R.id.btn_dysz)
    TextView btnDysz;
    @BindView(R.id.btn_dyws)
    TextView btnDyws;
    /**
     * Bound to the btn_cysfd view; updateCysfdVisibility only ever makes it visible, so its
     * starting visibility comes from the layout.
     */
    @BindView(R.id.btn_cysfd)
    TextView btnDcws;
    @BindView(R.id.btn_scbl)
    TextView btnScbl; //删除文书
    @BindView(R.id.tv_fj)
    TextView btnFujian; //附件查看

    /**
     * Set only between onAttach and onDetach, and the click handlers call it directly, so clicks
     * are expected only while the fragment is attached.
     */
    private XcbaMoreFragment.OnWsActionListener mListener;
    private String mWsType;    //文书类型
    private String mParam2;
    /**
     * Kept in a field so the listener created in showDeleteDialog can dismiss the same dialog it
     * belongs to; each call to showDeleteDialog replaces it.
     */
    AlertView alertView = null;

    /**
     * The framework keeps the arguments Bundle across recreation, so onCreate can read both values
     * back under the same keys.
     */
    public static XcbaMoreFragment newInstance(String param1, String param2) {
        XcbaMoreFragment fragment = new XcbaMoreFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public XcbaMoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            mWsType = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_xcba_more, container, false);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind because it touches btnDcws. It also relies on onCreate
        // having already set mWsType.
        updateCysfdVisibility();
        return view;
    }

    /**
     * 仅ZSCL、QZS类型的文书显示btnDcws
     */
    private void updateCysfdVisibility() {
        // For example, when mWsType equals XcbaWsEnum.ZSCL.getName() the button becomes visible;
        // any other type leaves the layout's own visibility untouched.
        if (mWsType.equals(XcbaWsEnum.ZSCL.getName()) || mWsType.equals(XcbaWsEnum.QZS.getName())) {
            btnDcws.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time with a
        // RuntimeException, instead of failing later on a click.
        if (context instanceof XcbaMoreFragment.OnWsActionListener) {
            mListener = (XcbaMoreFragment.OnWsActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after it detaches.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.btn_dysz, R.id.btn_dyws, R.id.btn_cysfd, R.id.btn_scbl,R.id.tv_fj})
    public void onViewClicked(View view) {
        // One handler serves all five bound views and branches on the clicked view's id.
        switch (view.getId()) {
            case R.id.btn_cysfd:
                startActivity(new Intent(getActivity(), XcbaCysfdActivity.class));
                break;
            case R.id.btn_dysz: {
                //打印配置
                Intent intent = new Intent(getActivity(), XcbaPrintSetActivity.class);
                // The record comes from the host activity's intent, not from this fragment's
                // arguments, and only its ID is passed on to the print settings screen.
                Bundle bundle = getActivity().getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE");
                XcbaWs xcbaWs = bundle.getParcelable("KEY_XCBA_WSLX_INFO");
                intent.putExtra("key_xcba_wslx_id", xcbaWs.getID());
                startActivity(intent);
            }
            break;
            case R.id.btn_dyws:
                // Printing itself is left to the host activity.
                mListener.onPrintRequested();
                break;
            case R.id.btn_scbl:
                showDeleteDialog();
                break;
            case R.id.tv_fj:{
                Intent intent = new Intent(getActivity(), XcbaFujianPdfActivity.class);
                Bundle bundle = getActivity().getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE");
                XcbaWs xcbaWs = bundle.getParcelable("KEY_XCBA_WSLX_INFO");
                // Three checks run in turn: the record has a WENSHU_ID, a DBFuJianDB row exists
                // for it, and the file at that row's path exists on disk. If any check fails, or
                // the lookup throws DbException, the same toast is shown and nothing opens.
                if (TextUtils.isEmpty(xcbaWs.getWENSHU_ID())) {
                    ToastUtils.showInfo("附件不存在");
                    return;
                }

                try {
                    DBFuJianDB dbFuJianDB = FujianUtil.findById(xcbaWs.getWENSHU_ID());
                    if (dbFuJianDB == null) {
                        ToastUtils.showInfo("附件不存在");
                        return;
                    }
                    String path = dbFuJianDB.getPath();
                    File file = new File(path);
                    if (!file.exists()) {
                        ToastUtils.showInfo("附件不存在");
                        return;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    ToastUtils.showInfo("附件不存在");
                    return;
                }

                // The viewer receives the attachment id, not the file path, along with
                // XcbaFujianPdfActivity.typeXcba under key_fujian_from.
                intent.putExtra("fujian_id", xcbaWs.getWENSHU_ID());
                intent.putExtra("key_fujian_from",  XcbaFujianPdfActivity.typeXcba);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Implemented by the host activity; it carries the two actions this fragment does not perform
     * itself.
     */
    public interface OnWsActionListener {
        void onPrintRequested();

        void onWsDeleteConfirmed();
    }

    /**
     * 删除文书
     */
    private void showDeleteDialog() {
        Resources resources = getActivity().getResources();
        // Builds an alert with a cancel button and a single confirm item, all from string
        // resources.
        alertView = new AlertView(resources.getString(R.string.view_tip),
                resources.getString(R.string.xcba_ws_edit_del), resources.getString(R.string.view_cancle),
                new String[]{resources.getString(R.string.view_sure)}, null, getActivity(),
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the only entry in the confirm array, so only that choice forwards
                // the delete; any other position just closes the dialog.
                if (position == 0) {        //删除
                    mListener.onWsDeleteConfirmed();
                }
                // Dismissed in every case, after the listener call.
                alertView.dismissImmediately();
            }
        });
        alertView.show();
    }
}
