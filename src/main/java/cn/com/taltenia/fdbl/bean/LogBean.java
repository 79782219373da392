/*
 * Holds one operation-log entry as a serializable bean. Every field is a String with a plain
 * getter and setter, and nothing is checked or defaulted, so any field not set stays null and is
 * stored and sent that way.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * One operation-log entry (OperationLogger), kept in prefs "statlog" and sent in saveStatData's statDataList.
 */
public class LogBean implements Serializable {
    /**
     * application, module and operation name what was done. operationVal carries the value that
     * goes with it.
     */
    private String application;
    private String module;
    private String operation;
    private String operationVal;
    /**
     * operationTime is free text. Its format is whatever the code that fills the entry writes, and
     * nothing here parses or checks it.
     */
    private String operationTime;
    /**
     * exVal1 to exVal4 are four spare values with no meaning fixed here. Each stays null unless
     * the caller sets it.
     */
    private String exVal1;
    private String exVal2;
    private String exVal3;
    private String exVal4;
    /**
     * userId, deviceId and version are set on each entry one by one, so an entry built without
     * them carries nulls.
     */
    private String userId;
    private String deviceId;
    private String version;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperationVal() {
        return operationVal;
    }

    public void setOperationVal(String operationVal) {
        this.operationVal = operationVal;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getExVal1() {
        return exVal1;
    }

    public void setExVal1(String exVal1) {
        this.exVal1 = exVal1;
    }

    public String getExVal2() {
        return exVal2;
    }

    public void setExVal2(String exVal2) {
        this.exVal2 = exVal2;
    }

    public String getExVal3() {
        return exVal3;
    }

    public void setExVal3(String exVal3) {
        this.exVal3 = exVal3;
    }

    public String getExVal4() {
        return exVal4;
    }

    public void setExVal4(String exVal4) {
        this.exVal4 = exVal4;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
