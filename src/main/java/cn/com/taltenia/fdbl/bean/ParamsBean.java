/*
 * Holds one name and value pair of strings, exposed through getters and setters named after the
 * upper-case fields.
 */
package cn.com.taltenia.fdbl.bean;

public class ParamsBean {
    private String PARAM_NAME;
    private String PARAM_VALUE;

    public String getPARAM_NAME() {
        return PARAM_NAME;
    }

    public void setPARAM_NAME(String PARAM_NAME) {
        this.PARAM_NAME = PARAM_NAME;
    }

    public String getPARAM_VALUE() {
        return PARAM_VALUE;
    }

    public void setPARAM_VALUE(String PARAM_VALUE) {
        this.PARAM_VALUE = PARAM_VALUE;
    }
}
