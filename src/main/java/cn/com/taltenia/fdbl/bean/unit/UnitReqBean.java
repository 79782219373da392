/*
 * Holds userId, xzqh and xzqhMc as public strings; toString renders them in a brace form with each
 * value quoted, and unset fields print as 'null'.
 */
package cn.com.taltenia.fdbl.bean.unit;

public class UnitReqBean {
    public String userId;
    public String xzqh;
    public String xzqhMc;

    @Override
    public String toString() {
        return "{" +
                "userId='" + userId + '\'' +
                ", xzqh='" + xzqh + '\'' +
                ", xzqhMc='" + xzqhMc + '\'' +
                '}';
    }
}
