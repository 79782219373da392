/*
 * Forms a two-level tree: each Bldlx holds a list of Bllx, and each Bllx holds a list of BllxRole
 * entries. Both lists start out empty rather than null, and toString prints the whole tree by
 * calling toString on every nested entry.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.ArrayList;
import java.util.List;

public class Bldlx {


    /**
     * 笔录大类编号
     */
    String bldlxBh;
    /**
     * 笔录大类名称
     */
    String bldlxMc;

    public String getBldlxBh() {
        return bldlxBh;
    }

    public void setBldlxBh(String bldlxBh) {
        this.bldlxBh = bldlxBh;
    }

    public String getBldlxMc() {
        return bldlxMc;
    }

    public void setBldlxMc(String bldlxMc) {
        this.bldlxMc = bldlxMc;
    }

    /**
     * Bllx is an inner (non-static) class, so creating one needs an existing Bldlx instance, for
     * example outer.new Bllx().
     */
    public class Bllx {
        /**
         * 笔录类型编号
         */
        String bllxBh;
        /**
         * 笔录类型名称
         */
        String bllxMc;


        public String getBllxBh() {
            return bllxBh;
        }

        public void setBllxBh(String bllxBh) {
            this.bllxBh = bllxBh;
        }

        public String getBllxMc() {
            return bllxMc;
        }

        public void setBllxMc(String bllxMc) {
            this.bllxMc = bllxMc;
        }



        /**
         * Starts as an empty list, so getBllxRoleList() returns null only if a caller passes null
         * to the setter.
         */
        List<BllxRole> bllxRoleList = new ArrayList<>();


        public List<BllxRole> getBllxRoleList() {
            return bllxRoleList;
        }

        /**
         * Keeps the list reference it is given, so later changes to the caller's list show up
         * here.
         */
        public void setBllxRoleList(List<BllxRole> bllxRoleList) {
            this.bllxRoleList = bllxRoleList;
        }



        @Override
        public String toString() {
            return "Bllx{" +
                    "bllxBh='" + bllxBh + '\'' +
                    ", bllxMc='" + bllxMc + '\'' +
                    ", bllxRoleList=" + bllxRoleList +
                    '}';
        }
    }

    /**
     * Starts as an empty list, so code can add entries without first creating a list.
     */
    List<Bllx> bllxList = new ArrayList<>();

    public List<Bllx> getBllxList() {
        return bllxList;
    }

    public void setBllxList(List<Bllx> bllxList) {
        // Stores the reference it is given without copying it.
        this.bllxList = bllxList;
    }
    /**
     * Prints the name before the number; the nested list text comes from the Bllx and BllxRole
     * toString methods.
     */
    @Override
    public String toString() {
        return "Bldlx{" +
                "bldlxMc='" + bldlxMc + '\'' +
                ", bldlxBh='" + bldlxBh + '\'' +
                ", bllxList=" + bllxList +
                '}';
    }
}
