/*
 * Runs a two-step flow in which an image is picked and then cropped. An activity forwards each
 * onActivityResult call to one of the two choose callbacks. A camera or gallery result starts the
 * system crop activity, which writes to cropSaveFile and comes back with request code
 * PHOTO_RESOULT, and at that point the callback returns that file's path. The opinion variant
 * crops to the screen's size and aspect, and the check variant crops to a 100 by 100 square.
 * cropSaveFile is static, so both variants share one pending crop.
 */
package cn.com.taltenia.fdbl.widget.chooseimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.ScreenUtils;

import com.socks.library.KLog;

import java.io.File;

/**
 * 头像上传回调类
 */

public class UpdownHeadImgCallBack {

    /**
     * Each crop starter sets this just before it launches the crop, and the callback reads it when
     * the crop returns, so the last starter to run wins.
     */
    private static File cropSaveFile;//裁剪好的临时文件

    /**
     * Returns null for every step except the crop result, because the camera and gallery branches
     * only launch the crop and then fall through to the final return.
     */
    public static String choosePhotoOpinionCallBack(Context context, PhotoAlbumDialog photo, int requestCode,
                                                    int resultCode, Intent data) {
        if (photo == null) {
            return null;
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // Zero is Android's cancelled result code, so backing out of the camera, the gallery or
        // the crop ends the flow with null.
        if (resultCode == Const.ChoosePhoto.NONE)// 取消拍照
            return null;
        if (requestCode == Const.ChoosePhoto.PHOTO_GRAPH) {// 拍照
            // The camera wrote its picture to photo.takeSaveFile on shared storage, so without
            // mounted storage there is nothing to crop.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, "没有可用SD卡", Toast.LENGTH_LONG).show();
                return null;
            }
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(context, "cn.com.taltenia.fdbl.fileprovider", photo.takeSaveFile) :
                    Uri.fromFile(photo.takeSaveFile);
            // The ratio is computed in floating point, e.g. 1920 / 1080 gives about 1.78.
            startPhotoOpinionZoom(uri,
                    screenWidth,
                    screenHeight,
                    (double) screenHeight / screenWidth,
                    context);
        }
        if (requestCode == Const.ChoosePhoto.PHOTO_ZOOM) {
            // A gallery pick returns the chosen image's Uri in the result intent.
            Uri uri = data.getData();
            startPhotoOpinionZoom(uri,
                    screenWidth,
                    screenHeight,
                    (double) screenHeight / screenWidth,
                    context);
        }
        if (requestCode == Const.ChoosePhoto.PHOTO_RESOULT) {
            // This only holds a value after a crop starter has run in this process, since that is
            // what assigns cropSaveFile.
            return cropSaveFile.getPath();//这里就是已经裁剪好的图片
        }
        return null;
    }

    /**
     * 核对意见
     * @param context 上下文
     * @param photo 弹窗
     * @param requestCode 拍照Number
     * @param resultCode 处理状态code
     * @param data 数据
     * @return 已裁剪好的图片路径
     */
    public static String choosePhotoCheckCallBack(Context context, PhotoAlbumDialog photo, int requestCode,
                                                  int resultCode, Intent data) {
        if (photo == null) {
            return null;
        }
        if (resultCode == Const.ChoosePhoto.NONE)// 取消拍照
            return null;
        if (requestCode == Const.ChoosePhoto.PHOTO_GRAPH) {// 拍照
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, "没有可用SD卡", Toast.LENGTH_LONG).show();
                return null;
            }
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(context, "cn.com.taltenia.fdbl.fileprovider", photo.takeSaveFile) :
                    Uri.fromFile(photo.takeSaveFile);
            // Same flow as the opinion variant, but the crop asks for a fixed 100 by 100 output at
            // ratio 1, so the result is square.
            startPhotoCheckOpinionZoom(uri,
                    100,
                    100, 1, context);
        }
        if (requestCode == Const.ChoosePhoto.PHOTO_ZOOM) {
            Uri uri = data.getData();
            startPhotoCheckOpinionZoom(uri,
                    100,
                    100, 1, context);
        }
        if (requestCode == Const.ChoosePhoto.PHOTO_RESOULT) {
            return cropSaveFile.getPath();//这里就是已经裁剪好的图片
        }
        return null;
    }


    /**
     * Launches the system crop activity on uri and asks for screenWidth by screenHeight output,
     * with aspectX 1 and aspectY ratio, written as JPEG to a new file in AppConstants.imageDir.
     * context must be an Activity, because the result has to come back to its onActivityResult
     * under PHOTO_RESOULT.
     */
    public static void startPhotoOpinionZoom(Uri uri, int screenWidth, int screenHeight, double ratio, Context context) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Grants the crop app access to a content Uri made by FileProvider; without this flag the
        // crop activity cannot read the photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        KLog.d("要裁剪的图片的路径", uri.toString());
        intent.setDataAndType(uri, Const.ChoosePhoto.IMAGE_FILE);
        intent.putExtra("crop", "false");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", ratio);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenHeight);
        // The cropped image arrives only through the EXTRA_OUTPUT file, not as a Bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);//关闭人脸识别功能
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Each crop gets a new file name, so an earlier crop's file is not overwritten. The
        // assignment must come before the launch, because the callback reads it when the crop
        // returns.
        cropSaveFile = new File(AppConstants.imageDir, PhotoFileUtils.getPhotoFileName());
        Uri cropSaveUri = Uri.fromFile(cropSaveFile);
        KLog.d("裁剪保存的路径", cropSaveUri.getPath().toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropSaveUri);
        ((Activity) context).startActivityForResult(intent, Const.ChoosePhoto.PHOTO_RESOULT);
    }


    /**
     * 核对意见
     * @param uri 照片路径
     * @param screenWidth  裁剪后的width
     * @param screenHeight 裁剪后的height
     * @param ratio 宽高比
     * @param context 上下文
     */
    public static void startPhotoCheckOpinionZoom(Uri uri, int screenWidth, int screenHeight, double ratio, Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        KLog.d("要裁剪的图片的路径", uri.toString());
        intent.setDataAndType(uri, Const.ChoosePhoto.IMAGE_FILE);
        intent.putExtra("crop", "false");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", ratio);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenHeight);
        // Unlike the opinion starter, this one also asks for the image data in the result, but the
        // callback still reads only cropSaveFile.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);//关闭人脸识别功能
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropSaveFile = new File(AppConstants.imageDir, PhotoFileUtils.getPhotoFileName());
        Uri cropSaveUri = Uri.fromFile(cropSaveFile);
        KLog.d("裁剪保存的路径", cropSaveUri.getPath().toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropSaveUri);
        ((Activity) context).startActivityForResult(intent, Const.ChoosePhoto.PHOTO_RESOULT);
    }

}
