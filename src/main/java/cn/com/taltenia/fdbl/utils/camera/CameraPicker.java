/*
 * Gets images into the app in two ways: a Matisse gallery picker built from static settings, or
 * the system camera writing into a new file under the app's image directory. pickImages stores the
 * selection mode and limit in static fields, and launchPicker then reads them, so each pick
 * replaces the settings of the one before it. Both paths deliver their result to the activity's
 * onActivityResult under the caller's command code. The camera path also returns the target file
 * path at once, so the caller can keep it until that result arrives.
 */
package cn.com.taltenia.fdbl.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.widget.chooseimg.PhotoFileUtils;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CameraPicker {
    public static int maxSelectable = 20;
    /**
     * Maximum count handed to the picker; it stays 1 until pickImages first runs.
     */
    private static int selectionLimit = 1;
    /**
     * Handed to the picker's capture() call in launchPicker; pickImages overwrites it on every
     * call.
     */
    private static boolean multiSelect = true;

    /**
     * mode 单选多选模式
     * @param activity context 必须要是Activity类型
     * @param command 进行命令区分，方便限制/保留图片之后的操作
     * @param mode 单选多选模式
     * @param maxSelectable 最大选择数量
     */
    public static void pickImages(Activity activity, int command, boolean mode, int maxSelectable) {
        // Both static fields must be set before launchPicker reads them. The maxSelectable
        // parameter shadows the public static field of the same name, which stays unchanged.
        multiSelect = mode;
        selectionLimit = maxSelectable;
        launchPicker(activity, command);
    }

    /**
     * 拍照功能
     * @param activity fragment.getActivity 使用
     * @param command 进行命令区分，方便限制/保留图片之后的操作
     * @return 照片文件路径
     */
    public static String takePhoto(Activity activity, int command) {
        // Returns the same path that capturePhoto returns.
        return capturePhoto(activity, command);
    }

    /**
     * 拍照功能
     * @param activity fragment.getActivity 使用
     * @param command command 进行命令区分，方便限制/保留图片之后的操作
     * @return String 结果
     */
    public static String capturePhoto(Activity activity, int command) {
        Intent capInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write through the content Uri passed below as
        // EXTRA_OUTPUT.
        capInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        capInt.putExtra("camerasensortype", 2);
        capInt.putExtra("autofocus", true); // 自动对焦
        capInt.putExtra("fullScreen", false); // 非全屏
        capInt.putExtra("showActionIcons", false);

        File outputImage = new File(AppConstants.imageDir, PhotoFileUtils.getPhotoFileName());
        // The directory must exist before the camera app tries to write the file.
        MediaFileUtils.createParentDirs(outputImage);
        Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "cn.com.taltenia.fdbl.fileprovider", outputImage) : Uri.fromFile(outputImage);
        capInt.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Because EXTRA_OUTPUT is set, the photo is written to outputImage rather than returned in
        // the result intent; the caller matches the result by the command request code.
        activity.startActivityForResult(capInt, command);
        // The path names where the photo will be once the camera finishes; if the user cancels,
        // nothing is written there.
        return outputImage.getPath();
    }

    /**
     * 图片选择器
     * command 请求码 根据这个码决定后续操作
     */
    private static void launchPicker(Activity activity, int command) {
        // The picker shows images only, with numbered selection badges and a portrait lock. Its
        // capture strategy uses the same provider authority as capturePhoto. forResult(command)
        // returns the chosen items to the activity's onActivityResult.
        Matisse.from(activity)
        .choose(MimeType.ofImage(), false)// 只选择图片
        .countable(true)
        .capture(multiSelect) // 是否能进行多项选择
        .captureStrategy(new CaptureStrategy(false, "cn.com.taltenia.fdbl.fileprovider")) // fileProvider,必须传入

        .theme(R.style.Matisse_Dracula)
        .showSingleMediaType(true)
        .maxSelectable(selectionLimit) // 最多几张
        .addFilter(new com.zhihu.matisse.filter.Filter() {
            // 只读取图片尺寸，不排除任何图片
            @Override
            public IncapableCause filter(Context context, Item item) {
                // Opens each candidate item; try-with-resources closes the stream even when
                // decoding fails.
                try (InputStream inputStream = activity.getContentResolver().openInputStream(item.getContentUri())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight
                    // and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream,null,options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                } catch (FileNotFoundException e) {
                    // Read failures are only logged, so the item still stays selectable.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Returning null means no IncapableCause, so Matisse accepts the item.
                return null;
            }
        }
        )
        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        .thumbnailScale(0.87f)

        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
        .forResult(command); // 请求编码：接收选择的图片

    }

}
