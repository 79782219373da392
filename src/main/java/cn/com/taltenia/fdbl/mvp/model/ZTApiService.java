/*
 * Builds parameters for server API calls and passes each, with an action name, to the inherited
 * doStart; results go to the ResultHandler given at construction. Every request carries deviceType
 * mobile and one identifying value, and every method returns this so a call can follow
 * construction in one expression.
 */
package cn.com.taltenia.fdbl.mvp.model;

import cn.com.taltenia.fdbl.bean.base.BaseUploadFile;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZTApiService extends BiluApiService {

    public ZTApiService(ResultHandler handler) {
        super(handler);
    }

    /**
     * The other constructors forward a showWait flag or a wait message to BiluApiService
     * unchanged.
     */
    public ZTApiService(ResultHandler handler, Boolean showWait) {
        super(handler, showWait);
    }

    public ZTApiService(ResultHandler handler, String waitMsg) {
        super(handler, waitMsg);
    }

    /**
     * Sends action existEscapedFile with the given MD5.
     */
    public ZTApiService queryMd5(String md5) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "mobile");
        params.put("md5", md5);
        super.doStart("existEscapedFile", params);
        return this;
    }

    /**
     * Sends the MD5 as a parameter and the file as the single upload entry, named by its file name
     * and located by its path, through the three-argument doStart.
     */
    public ZTApiService uploadEscapedFile(String md5, File file) {
        Map<String, Object> params = new HashMap<String, Object>();
        List<BaseUploadFile> baseUploadFiles = new ArrayList<BaseUploadFile>();
        params.put("deviceType", "mobile");
        params.put("md5", md5);
        BaseUploadFile uploadFile = new BaseUploadFile();
        uploadFile.name = file.getName();
        uploadFile.path = file.getPath();
        baseUploadFiles.add(uploadFile);
        super.doStart("uploadEscapedFile", params, baseUploadFiles);
        return this;
    }

    /**
     * Sends action getEscapedFile with the given auth code.
     */
    public ZTApiService getEscapedFile(String authCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "mobile");
        params.put("authCode", authCode);
        super.doStart("getEscapedFile", params);
        return this;
    }

    /**
     * Sends action getAuthCode, passing the given authCode as its parameter.
     */
    public ZTApiService getAuthCode(String authCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "mobile");
        params.put("authCode", authCode);
        super.doStart("getAuthCode", params);
        return this;
    }

    /**
     * Builds exactly the same request as getEscapedFile: the same action name and the same two
     * parameters.
     */
    public ZTApiService getEscapedFile2(String authCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "mobile");
        params.put("authCode", authCode);
        super.doStart("getEscapedFile", params);
        return this;
    }

}
