/*
 * Holds a result code, a result message and a fastjson JSONObject payload, with plain getters and
 * setters and a toString that prints all three fields.
 */
package cn.com.taltenia.fdbl.bean;

import com.alibaba.fastjson.JSONObject;

public class ManagerResultMap {
    private String RESULT_CODE;
    private String RESULT_INFO;
    private JSONObject data;

    public String getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(String RESULT_CODE) {
        this.RESULT_CODE = RESULT_CODE;
    }

    public String getRESULT_INFO() {
        return RESULT_INFO;
    }

    public void setRESULT_INFO(String RESULT_INFO) {
        this.RESULT_INFO = RESULT_INFO;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. RESULT_CODE='null', and data
        // prints through its own toString.
        return "ManagerResultMap{" +
                "RESULT_CODE='" + RESULT_CODE + '\'' +
                ", RESULT_INFO='" + RESULT_INFO + '\'' +
                ", data=" + data +
                '}';
    }
}
