/*
 * One ranked person: real name, phone and a count starting at zero.
 */
package cn.com.taltenia.fdbl.bean.rank;

public class RankNameBean {

    public String realName;
    public String phone;
    public int counts=0;
}
