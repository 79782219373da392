/*
 * Collects a feedback text, a contact phone and at most one picture, and sends them through
 * BiluApiService. Picked pictures live in the static list ImageBitmap.selectMap, which
 * ImageSelectAdapter reads on refresh and PreviewActivity reads to build its pages. This activity
 * clears that list on back, on a successful submit and in onDestroy. Tapping the grid cell just
 * past the last picture opens PhotoAlbumDialog, whose result arrives in onActivityResult and
 * replaces the list with the chosen path; tapping any other cell opens PreviewActivity at that
 * index. Submit validates the content and phone, picks the upload file from the list and hands the
 * server reply to resultHandler.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ImageBitmap;
import cn.com.taltenia.fdbl.bean.ImageItem;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.event.NotifyRankEvent;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.ImageSelectAdapter;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.chooseimg.PhotoAlbumDialog;
import cn.com.taltenia.fdbl.widget.chooseimg.UpdownHeadImgCallBack;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity {

    private ImageView backButton;
    private Button submitButton;
    private TextView bbsText;
    private EditText contentEdit;
    private EditText phoneEdit;
    private String content;
    private String phone;
    private GridView gridView;

    private ImageSelectAdapter adapter;
    private File imageFile;
    /**
     * Decoded again in initView each time the activity is created; being static, it stays
     * reachable after this activity is gone.
     */
    public static Bitmap feedbackAddBitmap;
    /**
     * Incremented on every onActivityResult call, whatever the request or outcome; in this class
     * it is read only by the two log lines.
     */
    int imageCount = 0;
    private PhotoAlbumDialog photoAlbumDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, OpinionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        init();
    }

    @Override
    public void initView() {
        feedbackAddBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.feedback_add_img);
        backButton = findViewById(R.id.btn_back);
        submitButton = findViewById(R.id.opinion_btn_submit);
        bbsText = findViewById(R.id.opinion_btn_bbs);
        contentEdit = findViewById(R.id.opinion_text_content);
        phoneEdit = findViewById(R.id.opinion_text_phone);
        gridView = findViewById(R.id.opinion_view);
    }

    @Override
    public void initData() {
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageSelectAdapter(this);
        adapter.refreshData();
        gridView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        bbsText.setOnClickListener(clickListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to selectMap.size() is the cell after the last picture: with 2
                // pictures, position 2 opens the picker, and positions 0 or 1 open the preview.
                if (position == ImageBitmap.selectMap.size()) {
                    //当位置和已选择的图片size一致时添加示例
                    photoAlbumDialog = new PhotoAlbumDialog(OpinionActivity.this);
                    photoAlbumDialog.show();
                } else {
                    Intent intent = new Intent(OpinionActivity.this, PreviewActivity.class);
                    // PreviewActivity reads this extra as the page to show first.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Clearing the shared list before finishing keeps the next visit, and
                    // PreviewActivity, from seeing these pictures.
                    ImageBitmap.selectMap.clear();
                    finish();
                    break;

                case R.id.opinion_btn_bbs:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://buluo.qq.com/mobile/barindex.html?_bid=128&_wv=1027&bid=352615"));
                    startActivity(intent);
                    break;

                case R.id.opinion_btn_submit:
                    content = contentEdit.getText().toString();
                    phone = phoneEdit.getText().toString();
                    // Runs before validation, so imageFile is updated even when the submit is
                    // rejected below.
                    setImageFile(ImageBitmap.selectMap);
                    // Content is checked first, so empty content shows the content prompt even
                    // when the phone is also wrong.
                    if (StringUtils2.isNotEmpty(content)) {
                        // The phone passes if either the mobile check or the fixed-line check
                        // accepts it; only when both reject it is the phone prompt shown.
                        if (StringUtils2.isValidPhone(phone)) {
                            submitFeedback();
                        } else if (IdCardUtils.isFixedPhone(phone)) {
                            submitFeedback();
                        } else {
                            ToastUtils.showInfo("请输入正确的手机号");
                        }
                    } else {
                        ToastUtils.showInfo("请输入意见");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片回调
        String imgPath = UpdownHeadImgCallBack.choosePhotoOpinionCallBack(this, photoAlbumDialog, requestCode, resultCode, data);
        // Counts null results too, such as a cancelled pick.
        imageCount += 1;
        if (imgPath != null) {
            // Clearing before adding leaves exactly one picture in the list, so the grid matches
            // the single file that setImageFile picks for the upload.
            ImageBitmap.selectMap.clear();
            ImageItem takePhoto = new ImageItem();
            takePhoto.setImagePath(imgPath);
            ImageBitmap.selectMap.add(takePhoto);
            // Re-reads selectMap so the grid shows the new picture and its add cell moves to
            // position 1.
            adapter.refreshData();
            // Reached only with a non-null path. photoAlbumDialog is assigned when the add cell is
            // tapped, and is null if the activity was recreated since then.
            if (photoAlbumDialog != null) {
                photoAlbumDialog.dismiss();
            }
            Log.e("显示", "显示" + imageCount);
        } else {
            Log.e("null", "imgPath is null. " + imageCount);
        }
    }

    //设置一下上传的图片
    private void setImageFile(ArrayList<ImageItem> items) {
        // Each pass overwrites imageFile, so the last item's path is kept; an empty list leaves
        // imageFile as it was, which is null before any submit.
        for (ImageItem imageItem : items) {
            imageFile = new File(imageItem.getImagePath());
        }
    }


    /**
     * Status "0" is success: the selection is cleared, a NotifyRankEvent carrying "3" is posted
     * and the screen closes. Any other status shows the failure toast, and so does a null status,
     * because equals then throws and the catch takes over.
     */
    ResultHandler resultHandler = new ResultHandler(this) {

        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {
                    ImageBitmap.selectMap.clear();
                    ToastUtils.showLongToast("反馈成功，感谢");
                    EventBus.getDefault().post(new NotifyRankEvent("" + 3));
                    finish();
                } else {
                    ToastUtils.showShortToast("反馈失败");
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("反馈失败");
            }
        }

    };

    private void submitFeedback() {
        // Uses the content, phone and imageFile fields set by the latest submit click; the reply
        // goes to resultHandler.
        new BiluApiService(resultHandler, "提交反馈中...").feedback("法度笔录APP", content, phone, imageFile);
    }

    @Override
    protected void onRestart() {
        // Refreshing here lets the grid pick up any change to selectMap made while this activity
        // was stopped.
        adapter.refreshData();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing in onDestroy also covers exits that skip the back button, such as the system
        // back key.
        if (ImageBitmap.selectMap != null) {
            ImageBitmap.selectMap.clear();
        }
    }
}
