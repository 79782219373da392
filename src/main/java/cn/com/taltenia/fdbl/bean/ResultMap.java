package cn.com.taltenia.fdbl.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One answer of the API server (POST .../bat/rest/api): {status, message, data}. status "0" is
 * success; other codes (101, 102, 103 = logged in elsewhere, 1020, ...) are per call. data is the
 * payload object, null when the answer has none.
 */
public class ResultMap {
    private String status;
    private String message;
    private JSONObject data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResultMap{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
