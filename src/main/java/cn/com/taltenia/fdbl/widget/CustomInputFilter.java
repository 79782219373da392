package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义输入框过滤器
 */
public class CustomInputFilter implements InputFilter {

    private String mTip;
    private int mMaxLength;
    private Context mContext;

    /**
     * 中文正则
     */
    private final static String CHINESE_CHAR = "[\\u4e00-\\u9fa5]";

    /**
     * 中文标点符号
     */
    String CHINESE_FUHAO = "[。；，：“”（）、？《》]";

    public CustomInputFilter() {
    }


    public CustomInputFilter( Context context, String tip, int maxLength) {
        this.mContext = context;
        this.mTip = tip;
        this.mMaxLength = maxLength;
    }

    /**
     * Adds the current text outside the replaced range dstart..dend and the whole incoming text, with
     * each Chinese character counted twice. For example, dest "ab中" (3+1) plus source "文" (1+1)
     * gives 6.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        //算上原本的字符及输入字符后的数据总和，中文字符按两个计算
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int dataCount = kept.length()
                + getChineseCount(kept)
                + source.toString().length()
                + getChineseCount(source.toString());
        if (dataCount > mMaxLength) {
            // The limit is in weighted units, so the message reports half of it as characters: a
            // limit of 20 reads as 10.
            Toast.makeText(mContext, mTip + "的长度不能超过" + mMaxLength / 2 + "个字", Toast.LENGTH_SHORT).show();
            // An empty result rejects the entire insertion rather than trimming it to fit;
            // returning source unchanged accepts it as typed.
            source = "";
        }
        return source;

    }

    /**
     * 统计字符串中中文字符的个数
     *
     * @param regex 要统计的字符串
     * @return 中文字符个数
     */
    private int getChineseCount(String regex) {
        Pattern pattern = Pattern.compile(CHINESE_CHAR);
        Matcher matcher = pattern.matcher(regex);
        int cnCount = 0;
        while (matcher.find()) {
            // CHINESE_CHAR has no capture groups, so groupCount() is 0 and this loop adds exactly
            // one per match: "a中b文" gives 2.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                cnCount++;
            }
        }
        return cnCount;
    }

}
