/*
 * Wraps a list of TemplateBean entries together with two int counts, availableNum and totalSize,
 * and a sourceType string. tempList is null until setTempList is called, and the getter returns
 * that same ArrayList, so edits made through it change this object. The counts read 0 until they
 * are set.
 */
package cn.com.taltenia.fdbl.bean.mb;

import java.util.ArrayList;

public class TemplateList {

    int availableNum;
    String sourceType;
    ArrayList<TemplateBean> tempList;
    int totalSize;

    public int getAvailableNum() {
        return availableNum;
    }

    public void setAvailableNum(int availableNum) {
        this.availableNum = availableNum;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public ArrayList<TemplateBean> getTempList() {
        return tempList;
    }

    public void setTempList(ArrayList<TemplateBean> tempList) {
        this.tempList = tempList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
