/*
 * Shows a bottom, full-width dialog whose buttons launch the camera, launch the gallery picker or
 * close the dialog. Both launches go through the owning Activity's startActivityForResult, so
 * results reach that activity under request code PHOTO_GRAPH or PHOTO_ZOOM. For the camera, the
 * output path is kept in the public takeSaveFile for the caller to read when the result comes
 * back. Starting either action does not dismiss the dialog.
 */
package cn.com.taltenia.fdbl.widget.chooseimg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.AppConstants;

/**
 * Bottom dialog offering "take a photo" or "pick from album". The camera writes to takeSaveFile
 * and answers with Const.ChoosePhoto.PHOTO_GRAPH; the album answers with PHOTO_ZOOM. The results
 * go to the activity's onActivityResult and on to UpdownHeadImgCallBack.
 */
public class PhotoAlbumDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;
    /** The file the camera writes the photo to. */
    public File takeSaveFile;

    public PhotoAlbumDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_album);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            takePhoto();
        } else if (id == R.id.btn_pick_photo) {
            pickPhoto();
        } else {
            // The only other view with this listener is the cancel button, so any other click
            // closes the dialog.
            dismiss();
        }
    }

    private void takePhoto() {
        // Creates the image directory, with any missing parents, the first time a photo is taken.
        File dir = new File(AppConstants.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each capture gets a new time-stamped file and replaces the path held in takeSaveFile.
        takeSaveFile = new File(dir, PhotoFileUtils.getPhotoFileName());
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(mActivity, "cn.com.taltenia.fdbl.fileprovider", takeSaveFile) :
                Uri.fromFile(takeSaveFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app read and write the content URI it must save into.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mActivity.startActivityForResult(intent, Const.ChoosePhoto.PHOTO_GRAPH);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // IMAGE_FILE is the MIME type that limits what the picker shows.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Const.ChoosePhoto.IMAGE_FILE);
        mActivity.startActivityForResult(intent, Const.ChoosePhoto.PHOTO_ZOOM);
    }
}
