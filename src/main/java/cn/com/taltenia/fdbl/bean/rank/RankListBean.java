/*
 * Pairs one activity name with its list of ranked entries, each a RankNameBean.
 */
package cn.com.taltenia.fdbl.bean.rank;

import java.util.List;

public class RankListBean {

    public String activityName;
    public List<RankNameBean>  charts;
}
