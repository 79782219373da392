/*
 * Integer request codes and the image MIME filter that the camera, gallery and crop steps pass
 * between activities; NONE is zero, which is Android's cancelled result code.
 */
package cn.com.taltenia.fdbl.widget.chooseimg;

public class Const  {

    public static class ChoosePhoto {

        public static final String IMAGE_FILE = "image/*";
        public static final int NONE = 0;
        public static final int PHOTO_GRAPH = 1;// 拍照
        public static final int PHOTO_ZOOM = 2; // 缩放
        public static final int PHOTO_RESOULT = 3;// 结果
        public static final int PHOTO_NATIVE = 4; // 读取本地相册

    }
}
