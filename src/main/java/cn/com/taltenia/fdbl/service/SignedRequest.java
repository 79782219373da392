package cn.com.taltenia.fdbl.service;

import cn.com.taltenia.fdbl.bean.base.BaseUploadFile;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.utils.HttpUtils;
import cn.com.taltenia.fdbl.utils.SignUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * Posts a filled form (RequestThread.buildBaseParamMap plus function and params) to the API
 * endpoint <base>/bat/rest/api after adding its "sign": the MD5 of SignUtils.signParams over all
 * fields, keyed with the session's random key (empty before exchangeKey). post uses the server
 * chosen at start-up (SupervisionPrefs service url); postPrimary/postSecondary the internal and
 * external addresses of the manifest. The caller owns and closes the Response.
 */
public class SignedRequest {

    static void sign(Map<String, String> params) {
        sign(params, SupervisionPrefs.getRandomKey());
    }

    static void sign(Map<String, String> params, String key) {
        params.remove("sign");
        params.put("sign", SignUtils.signParams(params, key));
    }

    /** Signed with the given key: the one that went with the form's sid when the call was made. */
    public static Response post(Map<String, String> params, String key) throws IOException {
        sign(params, key);
        return HttpUtils.execute(HttpUtils.buildGetRequest(SupervisionPrefs.getServiceUrl(), params));
    }

    public static Response post(Map<String, String> params) throws IOException {
        return post(SupervisionPrefs.getServiceUrl(), params);
    }

    public static Response postPrimary(Map<String, String> params) throws IOException {
        return post(AppConstants.apiUrl, params);
    }

    public static Response postSecondary(Map<String, String> params) throws IOException {
        return post(AppConstants.backupApiUrl, params);
    }

    public static void postAsync(Map<String, String> params, Callback callback) {
        sign(params);
        HttpUtils.enqueue(HttpUtils.buildGetRequest(SupervisionPrefs.getServiceUrl(), params), callback);
    }

    /**
     * Multipart form: the same signed fields plus one "file" part per upload file.
     */
    public static Response upload(Map<String, String> params, List<BaseUploadFile> files, String key) throws IOException {
        sign(params, key);
        return HttpUtils.execute(HttpUtils.buildUploadRequest(SupervisionPrefs.getServiceUrl(), params, files));
    }

    private static Response post(String url, Map<String, String> params) throws IOException {
        sign(params);
        return HttpUtils.execute(HttpUtils.buildGetRequest(url, params));
    }
}
