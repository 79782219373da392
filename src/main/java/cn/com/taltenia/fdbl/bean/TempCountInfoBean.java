/*
 * A public list of TemplateBean entries, plus totalSize and sourceType as strings.
 */
package cn.com.taltenia.fdbl.bean;

import cn.com.taltenia.fdbl.bean.mb.TemplateBean;

import java.util.List;

public class TempCountInfoBean {

    public List<TemplateBean> tempList;
    public String totalSize;
    public String sourceType;
}
