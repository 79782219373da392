/*
 * Package-private MsgBean list and int total, with no accessors.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.List;

public class MsgListBean {
    public MsgListBean() {
    }

    List<MsgBean> sysInfoList;
    int totalSize;
}
