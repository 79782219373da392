/*
 * Keeps an editable list of pictures for a form. The list starts from the picture data in the host
 * activity's intent, and the user can delete rows or add pictures from a gallery or a camera
 * picker up to CameraPicker.maxSelectable. The adapter's footer opens a picchoose picker, and the
 * results arrive in onActivityResult. There, each picked file becomes an XcbaPicBean with a
 * capture time and is appended to the shared picList. savePicData serialises that list as JSON and
 * hands it to the host activity, which must implement PhotoCallback.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.XcbaPicBean;
import cn.com.taltenia.fdbl.system.base.HeaderFooterAdapter;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.picchoose;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.camera.CameraPicker;

import com.alibaba.fastjson.JSONObject;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

public class XcbaPhotoFragment extends Fragment implements View.OnClickListener {
    private String param1;
    private String param2;
    RecyclerView recyclerView;
    private RcyXcbaHeadRecyclerViewAdapter adapter;
    /**
     * Backing list shown by the adapter; loadPicList replaces it, and the footer, delete and
     * onActivityResult paths all change this same list.
     */
    List<XcbaPicBean> picList;
    private View rootView;
    private PhotoCallback callback;
    private String wsInfo;
    /**
     * Kept in a field so that a request code 24 result can read the picked path from the picker
     * the footer click created.
     */
    picchoose photoPicker;

    public static XcbaPhotoFragment newInstance(String param1, String param2) {
        XcbaPhotoFragment fragment = new XcbaPhotoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public XcbaPhotoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PhotoCallback; attaching to any other host fails with a
        // RuntimeException.
        if (context instanceof PhotoCallback) {
            callback = (PhotoCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xcba_content_xczp, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // initRecycler has to run first, since loadPicList uses the adapter it creates.
        initRecycler();
        loadPicList(savedInstanceState);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    private void initRecycler() {
        picList = new ArrayList<>();
        adapter = new RcyXcbaHeadRecyclerViewAdapter(getContext());
        recyclerView.setLayoutManager(createLayoutManager());
        adapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setData(picList);
        // The footer row serves as the add button; its click handler is set right below.
        adapter.setFooter("foot");
        adapter.setOnFooterClickListener(new HeaderFooterAdapter.OnFooterClickListener<String>() {
            @Override
            public void onFooterClick(RecyclerView.ViewHolder holder, String footerData, int position) {
                KLog.e("onFooterClick");
                // Once the list holds CameraPicker.maxSelectable pictures, further adds are
                // refused with a toast and no picker opens.
                if (picList.size() >= CameraPicker.maxSelectable) {
                    ToastUtils.showShortToast("最多可上传20张图片");
                    return;
                }
                photoPicker = new picchoose(getActivity());
                // The picker is told how many pictures the list already holds before it is shown.
                photoPicker.setOffset(picList.size());
                photoPicker.show();
            }
        });
        adapter.setOnItemClickListener(new RcyXcbaHeadRecyclerViewAdapter.ItemDeleteListener() {
            @Override
            public void onItemDelete(XcbaPicBean item, int position) {
                KLog.e("onClearImage");
                // remove(item) removes the first element equal to item rather than the given
                // position, and the whole list is then rebound.
                picList.remove(item);
                adapter.notifyDataSetChanged();
                refreshPicView();
            }
        });
    }

    /**
     * RecyclerView 创建一个线性布局管理器
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    private void loadPicList(Bundle savedInstanceState) {
        // The picture data comes from the hosting activity's intent, not from this fragment's
        // arguments.
        wsInfo = getActivity().getIntent().getStringExtra("key_xcba_ws_info");
        picList = DicUtils.parsePicList(wsInfo);
        // The adapter must be handed the new list object returned by DicUtils, or it would keep
        // showing the empty list bound in initRecycler.
        adapter.setData(picList);
        refreshPicView();
        adapter.notifyDataSetChanged();
        KLog.e("mContent", "" + wsInfo);
    }

    /**
     * 保存图片
     */
    public void savePicData() {
        // Produces {"datas": [...]} with fastjson and hands the text to the host; nothing is sent
        // when no callback is attached.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("datas", picList);
        if (callback != null) {
            KLog.e("saveNrData", jsonObject.toJSONString());
            callback.onNrDataSaved(jsonObject.toJSONString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    for (Uri uri : uris) {
                        XcbaPicBean fileBean = new XcbaPicBean();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Each returned content Uri is resolved to a file path by reading the
                        // MediaStore DATA column from the first row of the query.
                        Cursor cursor = getActivity().managedQuery(uri, filePathColumn, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(columnIndex);
                        fileBean.picPath = picturePath;
                        fileBean.path = picturePath;
                        // pssj gets the current time as a 14-digit yyyyMMddHHmmss string.
                        fileBean.pssj = DatesUtil.formatNow("yyyyMMddHHmmss");
                        picList.add(fileBean);
                    }
                    refreshPicView();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    // The path comes from the picker created by the footer click.
                    String path = photoPicker.getPickedPath();
                    XcbaPicBean fileBean = new XcbaPicBean();
                    // Chained assignment stores the same path in both picPath and path.
                    fileBean.picPath = fileBean.path = path;
                    fileBean.pssj = DatesUtil.formatNow("yyyyMMddHHmmss");
                    picList.add(fileBean);
                }
                // Unlike code 10, the refresh here runs whether or not the result was OK.
                refreshPicView();
                adapter.notifyDataSetChanged();
                break;
            default:

        }
    }

    public interface PhotoCallback {
        void onNrDataSaved(String data);
    }

    public void refreshPicView() {

    }
}
