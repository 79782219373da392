/*
 * Drives ID card scanning through the TRECAPIImpl engine and CaptureActivity. startScan creates
 * and starts the engine, and on success launches CaptureActivity for a result with the engine in
 * the intent. The caller's activity result is then passed to onActivityResult, which returns the
 * CardInfo for a successful code. readIdCardInfo maps that CardInfo onto an IDBean. The static
 * engine field links these steps, and onDestroy releases it if it is still set.
 */
package cn.com.taltenia.fdbl.widget.widgetreuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;

public class ScanCertificateNum {
    /**
     * Replaced by each startScan and set back to null by onActivityResult once an intent arrives.
     */
    private static TRECAPIImpl engine = null; // 引擎类

    /**
     * @param activity    上下文
     * @param requestCode : 跳转的时候的isResult
     */
    public static void startScan(Activity activity, int requestCode) {
        initEgine(activity, requestCode);
    }

    /**
     * 初始化引擎
     */
    private static void initEgine(Activity activity, int requestCode) {

        engine = null; // 让引擎先初始化为null
        boolean returnable = true;
        try {
            // 创建引擎
            if (returnable) {
                engine = new TRECAPIImpl();
            }
            // 启动引擎
            TStatus ts = engine.TR_StartUP(activity, engine.TR_GetEngineTimeKey());
            // Only TR_TIME_OUT and TR_FAIL count as failures; any other status goes on to the scan
            // screen.
            if (ts == TStatus.TR_TIME_OUT) {
                ToastUtils.showShortToast("引擎过期");
            } else if (ts == TStatus.TR_FAIL) {
                ToastUtils.showShortToast("引擎初始化失败");
            } else {
                // 引擎初始化成功，跳转到扫描页面
                starScan(activity, engine, requestCode);
            }
        } catch (Exception e) {
            // Any exception during creation or start-up shows a message instead of propagating.
            ToastUtils.showShortToast("您的机型无法使用该功能");
            e.printStackTrace();
        }
    }

    // 开始扫描证件进行识别身份证信息
    private static void starScan(Activity activity, TRECAPIImpl engine, int requestCode) {
        // These static CaptureActivity settings are written before the activity starts, since they
        // live on the class rather than in the intent.
        CaptureActivity.b = TengineID.TIDCARD2;//身份证
        CaptureActivity.h = "由云帆公司提供技术支持";
        CaptureActivity.a(true);
        // 跳转到扫描页面
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("engine", engine);
        // The result comes back to the calling activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 得到安硕带回来的值
     */
    public static CardInfo onActivityResult(int requestCode, int resultCode, Intent data) {
        CardInfo mCardInfo = null;


        // A null intent returns null before the engine field is touched.
        if (data == null) {
            return null;
        }

        // 清空引擎引用
        engine = null;
        // 给cardinfo赋值
        mCardInfo = (CardInfo) data.getSerializableExtra("cardinfo");

        // 对扫描结果进行判断
        if (resultCode == CaptureActivity.d) {//扫描返回结果
            // The card info is returned only for resultCode CaptureActivity.d.
            return mCardInfo;
        }
        if (resultCode == CaptureActivity.e) {
            ToastUtils.showShortToast("扫描点击返回或者引擎过期");
        }
        // Any other resultCode returns null, with a toast only for CaptureActivity.e.
        return null;
    }

    /**
     * 读取到的身份证赋值仅自己的bean
     * @param mCardInfo 安硕识别的原始的对象
     * @return 我们自己项目的对象
     */
    public static IDBean readIdCardInfo(CardInfo mCardInfo) {
        // Returns null without touching mCardInfo when CaptureActivity.j is null. Otherwise every
        // field is read, so mCardInfo must then be non-null.
        IDBean bean = new IDBean();
        // 先去判断头像是否存在
        if (CaptureActivity.j != null) {
            // 可以直接拿到头像
            bean.setHeadImg(Bitmap.createBitmap(CaptureActivity.j));

            // 逐个得到一些想要的值
            // 姓名
            String name = mCardInfo.getFieldString(TFieldID.NAME);
            bean.setName(name);
            // 民族
            String nation = mCardInfo.getFieldString(TFieldID.FOLK);
            // 族 is appended only when absent, so getMzCodeByName always gets the suffixed form.
            if (!nation.contains("族")) {
                nation = nation + "族";
            }
            bean.setNation(DicUtils.getMzCodeByName(nation));
            String certificateNo = mCardInfo.getFieldString(TFieldID.NUM);
            bean.setIdNum(certificateNo);
            // 生日
            String birthday = mCardInfo.getFieldString(TFieldID.BIRTHDAY);
            // For example, 1990年01月02日 becomes 1990-01-02.
            birthday = birthday.replace("年", "-").replace("月", "-").replace("日", "");
            bean.setBirthday(birthday);
            String sex = mCardInfo.getFieldString(TFieldID.SEX);
            // Any other value, including null, maps to "2".
            if ("男".equals(sex)) {
                bean.setSex("1");
            } else {
                bean.setSex("2");
            }
            bean.setAddress(mCardInfo.getFieldString(TFieldID.ADDRESS));
            // 根据生日计算年龄
            int age = Integer.parseInt(DeviceUtils2.getAge(mCardInfo.getFieldString(TFieldID.BIRTHDAY)
                    .replace("年", "").replace("月", "").replace("日", "")));
            // The age input strips the three characters, so 1990年01月02日 becomes 19900102. The
            // string from getAge is parsed, and a non-numeric result throws NumberFormatException.
            bean.setAge(age);
            return bean;
        }
        return null;
    }

    /**
     * 安硕销毁掉引擎
     */
    public static void onDestroy(Context applicationContext) {
        // TR_ClearUP runs only while the static engine is set; the EventBus unregister always
        // runs.
        if (engine != null) {
            engine.TR_ClearUP();
        }
        EventBusUtils.unregister(applicationContext);
    }
}
