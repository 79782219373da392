/*
 * Groups four nested model-layer interfaces of file operations. Every method returns void and
 * reports through a TaskCallBack or TaskListener, so outcome, progress and data arrive through
 * callbacks rather than return values; the TaskCallBack forms can also drive a view's progress
 * dialog.
 */
package cn.com.taltenia.fdbl.mvp.sources;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.taltenia.fdbl.bean.CodeDbBean;
import cn.com.taltenia.fdbl.bean.FacingDbBean;

import java.io.File;

public class ModelSources {
    public interface CodeImportSource {
        void getEscapedFile(Activity context, String code, TaskCallBack<String> callBack);

        void downLoadFile(Activity context, String url, TaskCallBack<File> callBack);

        void decompressFile(File file, TaskCallBack<File> callBack);
    }

    public interface CodeShareSource {

        void compressFile(File file, TaskListener<File> callBack);

        void getMd5(File file, TaskListener<String> callBack);

        void queryMd5(final String fileMd5, TaskListener<String> callBack);

        void upFile(CodeDbBean codeModel, TaskListener<String> callBack);
    }

    public interface FaceShareSource {

        void startShareDb(File file, Activity context, int imageWidth, TaskListener<Bitmap> taskListener);

        void stopShareDb();
    }

    public interface FaceImportSource {

        void downLoadFile(FacingDbBean data, TaskCallBack<File> callBack);

        void stopShareDb();
    }
}
