/*
 * Starts an ID-card scan with an OCR engine and turns the returned CardInfo into an IDBean.
 * startScan stores the requested document type in curZjlx, restarts the engine held in a static
 * field, and opens the capture activity for a result. The caller then passes its activity result
 * to onActivityResult, which releases the engine and returns the CardInfo, and readIdCardInfo maps
 * that into an IDBean using the same curZjlx. Both engine and curZjlx are static, so every caller
 * shares them. onDestroy releases any engine still held.
 */
package cn.com.taltenia.fdbl.widget.widgetreuse.xcba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.com.taltenia.fdbl.bean.IDBean;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

/**
 * 扫描身份证
 */
public class ScanCertificateNum {
    /**
     * Compared by equals with IDCARD; only "111" lets initEgine go on to the scan, and
     * readIdCardInfo picks its mapping with the same test.
     */
    static String curZjlx = "111";//当前选取的证件类型
    public static String IDCARD = "111";
    public static String PASSPORT = "414";
    private static TRECAPIImpl engine;

    /**
     * Keeps whatever type an earlier three-argument call stored in curZjlx, so the default "111"
     * applies only if no other type was set before.
     */
    public static void startScan(Activity activity, int resultCode) {
        initEgine(activity, resultCode);
    }
    /**
     * card stays in curZjlx for later calls and for readIdCardInfo; once the engine starts, any
     * value other than IDCARD ends in the unsupported-type toast and no scan opens.
     */
    public static void startScan(Activity activity, int resultCode,String card) {
        curZjlx = card;
        initEgine(activity, resultCode);
    }

    /**
     * Each call releases the engine still held, then builds a new one in the static field. Any
     * exception, including one from engine startup, is shown as an unsupported device.
     */
    private static void initEgine(Activity activity, int resultCode) {
        if (engine != null) {
            engine.TR_ClearUP();// 释放引擎内存
        }
        engine = null;
        try {
            if (engine == null) {
                engine = new TRECAPIImpl();
            }
            // The engine is started with the key from its own TR_GetEngineTimeKey; TR_TIME_OUT and
            // TR_FAIL each show a toast and stop, and any other status goes on to the type check.
            TStatus status = engine.TR_StartUP(activity, engine.TR_GetEngineTimeKey());
            if (status == TStatus.TR_TIME_OUT){
                ToastUtils.showShortToast("引擎过期");
            }else if (status == TStatus.TR_FAIL){
                ToastUtils.showShortToast("引擎初始化失败");
            }else{
                // The type is checked only after the engine has started, so the engine is still
                // started when this returns.
                if (!curZjlx.equals(IDCARD)){
                    // 只支持身份证
                    ToastUtils.showShortToast("不支持的证件类型");
                    return;
                }
                starScanByIDCard(activity, engine, resultCode);
            }
        } catch (Exception exp) {
            ToastUtils.showShortToast( "您的机型无法使用该功能");
            exp.printStackTrace();
        }
    }

    private static void starScanByIDCard(Activity activity, TRECAPIImpl engine, int resultCode) {
        // CaptureActivity is set up through its static fields before launch, and the started
        // engine goes in the "engine" extra. The result comes back to the caller's
        // onActivityResult with resultCode as the request code.
        CaptureActivity.b = TengineID.TIDCARD2;
        CaptureActivity.h = "由华远公司提供技术支持";
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("engine", engine);
        activity.startActivityForResult(intent, resultCode);

    }
    
    private static void starScanByPassport(Activity activity, TRECAPIImpl engine, int resultCode) {
        TRCardScan.a(TengineID.TIDPASSPORT);
        TRCardScan.j = true;
        TRCardScan.l = "由华远公司提供技术支持";
        Intent intent = new Intent(activity, TRCardScan.class);
        intent.putExtra("engine", engine);
        activity.startActivityForResult(intent, resultCode);
    }

    //进行数据处理
    public static CardInfo onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns at once and leaves the engine held. Any other result releases the
        // engine before the result code is checked.
        if (data == null) {
            return null;
        }
        CardInfo result = null;
        if (engine != null) {
            engine.TR_ClearUP();// 释放引擎内存
        }
        engine = null;
        result = (CardInfo) data.getSerializableExtra("cardinfo");
        // Only CaptureActivity.d returns the CardInfo read from the "cardinfo" extra;
        // CaptureActivity.e shows a toast, and any other code returns null without a message.
        if (resultCode == CaptureActivity.d) {
            return result;
        }
        if (resultCode == CaptureActivity.e) {
            ToastUtils.showShortToast( "扫描点击返回或者引擎过期");
        }
        return null;
    }

    /**
     * result must be non-null, since both mappings call getFieldString on it.
     */
    public static IDBean readIdCardInfo(CardInfo result) {
        IDBean idBean = new IDBean();
        if (CaptureActivity.j != null) {// 设置识别的头像
            idBean.setHeadImg(Bitmap.createBitmap(CaptureActivity.j));
        }
        Bitmap bitmap2 = CaptureActivity.i;

        // The mapping follows curZjlx from the last startScan, not anything inside result.
        if (curZjlx.equals(IDCARD)) {
            IDCardInfo(idBean, result);
        } else {
            PassportInfo(idBean, result);
        }
        return idBean;
    }

    private static void PassportInfo(IDBean idBean, CardInfo result) {
        if (CaptureActivity.j != null) {// 设置识别的头像
            idBean.setHeadImg(Bitmap.createBitmap(CaptureActivity.j));
        }
        Integer age = Integer.valueOf(DeviceUtils2.getAge(result.getFieldString(TFieldID.BIRTHDAY).replace("年","").replace("月","").replace("日","")));
        idBean.setAge(age);
        // Sex is "1" only for an exact "男"; any other text, including null, becomes "2".
        if ("男".equals(result.getFieldString(TFieldID.PAS_SEX))) idBean.setSex("1");
        else idBean.setSex("2");
        idBean.setBirthday(result.getFieldString(TFieldID.PAS_BIRTH).replace("年","").replace("月","").replace("日",""));
        idBean.setPassportNum(result.getFieldString(TFieldID.PAS_PASNO));
        idBean.setName(result.getFieldString(TFieldID.PAS_NAME));
        idBean.setAddress(result.getFieldString(TFieldID.PAS_PLACE_BIRTH));
        idBean.setIdNum(result.getFieldString(TFieldID.PAS_IDCARDNUM));
    }

    private static void IDCardInfo(IDBean idBean, CardInfo result) {
        idBean.setName(result.getFieldString(TFieldID.NAME));
        // folk must be non-null because contains is called on it. "汉" becomes "汉族" while "汉族"
        // stays as is, so getMzCode always gets the 族 suffix.
        String folk = result.getFieldString(TFieldID.FOLK);
        if (!folk.contains("族")) {
            folk += "族";
        }
        folk = BussinessConstant.getMzCode(folk);
        idBean.setNation(folk);
        idBean.setIdNum(result.getFieldString(TFieldID.NUM));
        // The 年, 月 and 日 markers are stripped, so "1990年01月02日" becomes "19900102"; the same
        // stripped value feeds getAge below.
        idBean.setBirthday(result.getFieldString(TFieldID.BIRTHDAY).replace("年","").replace("月","").replace("日",""));
        if ("男".equals(result.getFieldString(TFieldID.SEX))) idBean.setSex("1");
        else idBean.setSex("2");
        idBean.setAddress(result.getFieldString(TFieldID.ADDRESS));
        Integer age = Integer.valueOf(DeviceUtils2.getAge(result.getFieldString(TFieldID.BIRTHDAY).replace("年","").replace("月","").replace("日","")));
        idBean.setAge(age);
    }

    /**
     * Releases any engine still held and unregisters context from the event bus.
     */
    public static void onDestroy(Context context) {
        if (engine != null) {
            engine.TR_ClearUP();// 释放引擎内存
        }
        EventBusUtils.unregister(context);
    }


}
