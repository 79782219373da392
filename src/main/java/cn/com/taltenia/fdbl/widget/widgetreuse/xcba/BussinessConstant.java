/*
 * Supplies code-to-label dictionaries, lookups in both directions, and fixed question-and-answer
 * templates for record forms and picker widgets. Some dictionaries are small JSON strings that
 * fastjson parses again on every call, some are lists hard-coded inside a method, and some are
 * read through DMDBUtils from database tables. Every member is static: initBllx fills three
 * parallel nested lists that getBllxList and getXwdxList then read. The init methods append to a
 * list the caller passes in, and the lookup methods return "" when nothing matches. The template
 * methods append RecordContentBean entries in the order they should appear.
 */
package cn.com.taltenia.fdbl.widget.widgetreuse.xcba;

import android.content.Context;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.Bldlx;
import cn.com.taltenia.fdbl.bean.BllxRole;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.db.table.DMAyDB;
import cn.com.taltenia.fdbl.db.table.DMDyDB;
import cn.com.taltenia.fdbl.db.table.DMMzDB;
import cn.com.taltenia.fdbl.db.table.DMWhcdDB;
import cn.com.taltenia.fdbl.db.table.DMZjlxDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.utils.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class BussinessConstant {


    /**
     * Holds one entry. Only initWzData and getWzName parse this string.
     */
    static String wzString = "[{\"bh\":\"1\",\"mc\":\"公安部格式\"}]";
    /**
     * Some keys in this string are quoted and some are not, which fastjson's lenient parser
     * accepts. initDafsData, getDafsName and getDafsBh all parse this same string, so changing an
     * entry changes the picker and both lookup directions together.
     */
    static String dafsString = "[{\"bh\":\"0\",\"mc\":\"空\"},{bh:\"2\",mc:\"口头传唤\"},{bh:\"3\",mc:\"被扭送\"},{bh:\"4\",mc:\"自动投案\"},{bh:\"5\",mc:\"删除线\"},{bh:\"6\",mc:\"不显示\"}]";


    /**
     * These three lists run in parallel and are indexed [i], [i][j] and [i][j][k]. Entry i of the
     * first list owns sublist i of the second, and so on down, which is the shape a three-level
     * linked picker expects. They stay null until initBllx runs.
     */
    static ArrayList<IPickerDicBean> mBldlxList;
    static ArrayList<ArrayList<IPickerDicBean>> mBllxList;
    static ArrayList<ArrayList<ArrayList<IPickerDicBean>>> mXwdxList;

    /**
     * Each call replaces all three static lists with new ones. Callers still holding the old lists
     * keep the old contents.
     */
    public static void initBllx(Context context) {
        mBldlxList = new ArrayList<>();
        mBllxList = new ArrayList<>();
        mXwdxList = new ArrayList<>();
        // The source is a JSON array stored in the R.string.bllx resource. Each Bldlx element
        // carries its own nested list, and each entry of that list carries a role list.
        String blxx = context.getResources().getString(R.string.bllx);
        List<Bldlx> mBldlxs = JSON.parseArray(blxx, Bldlx.class);
        for (int i = 0; i < mBldlxs.size(); i++) {
            //办案类型
            mBldlxList.add(new IPickerDicBean(mBldlxs.get(i).getBldlxBh().trim(), mBldlxs.get(i).getBldlxMc().trim()));

            // The child list and bottom list are added to the outer lists before they are filled.
            // This keeps the indexes aligned even when a level has no entries: an empty child list
            // still takes slot i.
            ArrayList<IPickerDicBean> childList = new ArrayList<>();
            ArrayList<ArrayList<IPickerDicBean>> bottomList = new ArrayList<>();
            mBllxList.add(childList);
            mXwdxList.add(bottomList);
            for (int j = 0; j < mBldlxs.get(i).getBllxList().size(); j++) {
                //办理类型
                childList.add(new IPickerDicBean(mBldlxs.get(i).getBllxList().get(j).getBllxBh().trim(),
                        mBldlxs.get(i).getBllxList().get(j).getBllxMc().trim()));
                ArrayList<IPickerDicBean> bottomList2 = new ArrayList<>();
                bottomList.add(bottomList2);

                // Codes and names at the first two levels are trimmed, but role codes and names go
                // in exactly as parsed.
                for (int k = 0; k < mBldlxs.get(i).getBllxList().get(j).getBllxRoleList().size(); k++) {
                    //办理扮演角色
                    bottomList2.add(new IPickerDicBean(mBldlxs.get(i).getBllxList().get(j).getBllxRoleList().get(k).getRoleBh(),
                            mBldlxs.get(i).getBllxList().get(j).getBllxRoleList().get(k).getRoleMc()));
                }
            }


        }
    }

    /***
     * @return:笔录类型编号与名称
     */
    private static List<IPickerDicBean> initBlMx() {
        // Builds a new list of 21 code/label pairs on every call. Checked one by one, each code
        // belongs to exactly one of the arrays in isXSBlModel (11), isXwdxModel (8) or
        // isHaiguanModel (2).
        List<IPickerDicBean> modelList = new ArrayList<>();
        modelList.add(new IPickerDicBean("0101011101", "行政询问-违法嫌疑人"));
        modelList.add(new IPickerDicBean("0101011102", "行政询问-证人"));
        modelList.add(new IPickerDicBean("0101011103", "行政询问-被侵害人"));
        modelList.add(new IPickerDicBean("0102011201", "刑事询问-被害人"));
        modelList.add(new IPickerDicBean("0102011202", "刑事询问-证人"));
        modelList.add(new IPickerDicBean("0102021301", "刑事讯问-犯罪嫌疑人"));
        modelList.add(new IPickerDicBean("010103", "行政检查"));
        modelList.add(new IPickerDicBean("010104", "行政勘验"));
        modelList.add(new IPickerDicBean("010105", "行政现场"));
        modelList.add(new IPickerDicBean("010204", "现场辨认"));
        modelList.add(new IPickerDicBean("010205", "刑事检查"));
        modelList.add(new IPickerDicBean("010206", "刑事查封"));
        modelList.add(new IPickerDicBean("010207", "刑事扣押"));
        modelList.add(new IPickerDicBean("010208", "刑事搜查"));
        modelList.add(new IPickerDicBean("010209", "刑事提取"));
        modelList.add(new IPickerDicBean("010210", "刑事复验复查"));
        modelList.add(new IPickerDicBean("010211", "刑事侦查实验"));
        modelList.add(new IPickerDicBean("010601", "海关查问"));
        modelList.add(new IPickerDicBean("0106021602", "海关询问-证人"));
        modelList.add(new IPickerDicBean("010603", "海关扣留"));
        modelList.add(new IPickerDicBean("010604", "海关听证"));
        return modelList;
    }

    /**
     * Linear search over initBlMx by exact code. For example, "010604" returns "海关听证", while a
     * code not in the list, or a six-character prefix of a longer code, returns "".
     */
    public static String getBllxName(String bllx) {
        List<IPickerDicBean> modelList = initBlMx();
        for (IPickerDicBean model : modelList) {
            if (bllx.equals(model.getBh())) {
                return model.getMc();
            }
        }
        return "";
    }

    /**
     * Rebuilds the three static lists from the resource on each call. It must run before
     * getBllxList or getXwdxList, because those only return whatever initBllx last stored.
     */
    public static ArrayList<IPickerDicBean> getBldlxList(Context context) {
        BussinessConstant.initBllx(context);
        return mBldlxList;
    }

    /**
     * Returns null if initBllx has not yet run in this process. Index i of the result pairs with
     * index i of getBldlxList.
     */
    public static ArrayList<ArrayList<IPickerDicBean>> getBllxList() {
        return mBllxList;
    }

    public static ArrayList<ArrayList<ArrayList<IPickerDicBean>>> getXwdxList() {
        return mXwdxList;
    }

    /**
     * Parsed again on every initAjlbData and getAjlbName call. There are five entries, with codes
     * "0" to "4".
     */
    static String ajlbString = "[{\"bh\":\"0\",\"mc\":\"刑事\"},{bh:\"1\",mc:\"行政\"},{bh:\"2\",mc:\"纠纷\"},{bh:\"3\",mc:\"求助\"},{bh:\"4\",mc:\"其他\"}]";


    /**
     * Appends the six entries in string order without clearing the list first. Calling it twice on
     * the same list therefore duplicates every entry.
     */
    public static void initDafsData(ArrayList<IPickerDicBean> list) {
        List<BaseDicBean> bList = JSON.parseArray(dafsString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            list.add(new IPickerDicBean(d.getBh(), d.getMc()));
        }
    }

    public static void initAjlbData(ArrayList<IPickerDicBean> list) {
        List<BaseDicBean> bList = JSON.parseArray(ajlbString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            list.add(new IPickerDicBean(d.getBh(), d.getMc()));
        }
    }


    /**
     * Holds three entries, with codes "0", "1" and "2", shared by initQklyData and getQklyName.
     */
    static String qklyString = "[{\"bh\":\"0\",\"mc\":\"110报警\"},{bh:\"1\",mc:\"电话报警\"},{bh:\"2\",mc:\"工作中发现\"}]";

    public static void initQklyData(ArrayList<IPickerDicBean> list) {
        List<BaseDicBean> bList = JSON.parseArray(qklyString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            list.add(new IPickerDicBean(d.getBh(), d.getMc()));
        }
    }

    /**
     * Returns a new two-entry list on each call. getRoleTypeName keeps its own copy of the same
     * two labels instead of reading this list.
     */
    public static ArrayList<IPickerDicBean> initRoleTypeData() {
        ArrayList<IPickerDicBean> rtList = new ArrayList<>();
        rtList.add(new IPickerDicBean("0", "个人"));
        rtList.add(new IPickerDicBean("1", "单位"));
        return rtList;
    }

    /**
     * Only "0" maps to "个人". Any other input, including an unknown or empty code, falls through to
     * "单位".
     */
    public static String getRoleTypeName(String rtbh) {
        String roleTypeName = "单位";
        if (rtbh.equals("0")) {
            roleTypeName = "个人";
        }

        return roleTypeName;
    }


    /**
     * The first entry, "00", has an empty label, so getZzsfName returns "" for it just as it does
     * for an unknown code.
     */
    public static ArrayList<IPickerDicBean> initZzsfData() {
        ArrayList<IPickerDicBean> list = new ArrayList<>();
        list.add(new IPickerDicBean("00", ""));
        list.add(new IPickerDicBean("01", "政协委员"));
        list.add(new IPickerDicBean("10", "人大代表"));
        list.add(new IPickerDicBean("11", "既是人大代表又是政协委员"));
        list.add(new IPickerDicBean("12", "公职人员"));
        list.add(new IPickerDicBean("20", "机关事业单位工作人员"));
        return list;
    }


    /**
     * Rebuilds the list through initZzsfData on every call and returns the label of the first
     * matching code.
     */
    public static String getZzsfName(String zzsfBh) {
        for (IPickerDicBean b : initZzsfData()) {
            if (b.getBh().equals(zzsfBh)) {
                return b.getMc();
            }
        }

        return "";

    }


    /**
     * Only "1" is matched. Any other value, known or not, yields "不公开".
     */
    public static String getTzjxfsName(String tzjxfsBh) {
        //1=公开                2=不公开
        if (tzjxfsBh.equals("1")) {
            return "公开";
        }
        return "不公开";
    }

    /**
     * Fills three caller-owned lists in parallel. Entry i of listSf is a top-level region,
     * listDs.get(i) holds its children, and listXq.get(i).get(j) holds the children of child j.
     * Each level comes from DMDBUtils.queryDyByPh called with the parent's code.
     */
    public static void initDybmData(ArrayList<IPickerDicBean> listSf, ArrayList<ArrayList<IPickerDicBean>> listDs,
                                    ArrayList<ArrayList<ArrayList<IPickerDicBean>>> listXq) {
        List<DMDyDB> dyListSf;
        try {
            // The top level is found by asking for the children of the parent code "010000".
            dyListSf = DMDBUtils.queryDyByPh("010000");
            for (DMDyDB sfBean : dyListSf) {
                // These four top-level codes are left out, together with their whole subtrees.
                if (sfBean.getBh().equals("660000") ||
                        sfBean.getBh().equals("710000") ||
                        sfBean.getBh().equals("810000") ||
                        sfBean.getBh().equals("820000")) {
                    continue;
                }
                List<DMDyDB> dyListDs = DMDBUtils.queryDyByPh(sfBean.getBh());
                ArrayList<IPickerDicBean> dsItem = new ArrayList<>();
                ArrayList<ArrayList<IPickerDicBean>> xqListItem = new ArrayList<>();
                for (DMDyDB dsBean : dyListDs) {
                    // Every occurrence of the parent's name is removed from the child's name. With
                    // a parent named "AB" and a child named "ABC", the child is shown as "C". The
                    // same is done one level down with the child's name.
                    dsItem.add(new IPickerDicBean(dsBean.getBh(), dsBean.getMc().replace(sfBean.getMc(), "")));
                    List<DMDyDB> dyListxq = DMDBUtils.queryDyByPh(dsBean.getBh());
                    ArrayList<IPickerDicBean> xqItem = new ArrayList<>();
                    for (DMDyDB xqBean : dyListxq) {
                        xqItem.add(new IPickerDicBean(xqBean.getBh(), xqBean.getMc().replace(dsBean.getMc(), "")));
                    }
                    xqListItem.add(xqItem);
                }
                // All three lists are appended only after a region's two inner levels are fully
                // built. If a DbException interrupts a region, none of its pieces are added and
                // the indexes stay aligned.
                listSf.add(new IPickerDicBean(sfBean.getBh(), sfBean.getMc()));
                listDs.add(dsItem);
                listXq.add(xqListItem);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every row from queryAllZjlx in query order. On DbException it appends whatever rows
     * came before the failure and then stops.
     */
    public static void initZjlxData(ArrayList<IPickerDicBean> data) {
        List<DMZjlxDB> zjlxs;
        try {
            zjlxs = DMDBUtils.queryAllZjlx();
            for (DMZjlxDB bean : zjlxs) {
                data.add(new IPickerDicBean(bean.getBh(), bean.getMc()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /***
     * @return:证件类型名称
     */
    public static String getZjlxName(String zjlxBh) {

        // Loads the whole table and scans it, whereas getZjName looks up a single row with
        // findZjlxById. A miss or a DbException returns "".
        List<DMZjlxDB> zjlxs;
        try {
            zjlxs = DMDBUtils.queryAllZjlx();
            for (DMZjlxDB bean : zjlxs) {
                if (bean.getBh().equals(zjlxBh)) {
                    return bean.getMc();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


        return "";

    }

    public static void initWhcdData(ArrayList<IPickerDicBean> data) {
        List<DMWhcdDB> whcds;
        try {
            whcds = DMDBUtils.queryAllWhcd();
            for (DMWhcdDB bean : whcds) {
                data.add(new IPickerDicBean(bean.getBh(), bean.getMc()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void initMzData(ArrayList<IPickerDicBean> data) {
        List<DMMzDB> mzs;
        try {
            mzs = DMDBUtils.queryAllMz();
            for (DMMzDB bean : mzs) {
                data.add(new IPickerDicBean(bean.getBh(), bean.getMc()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entries are in the order 1, 2, 0, 9, and that is the order initXbData shows them.
     * getXbName and getXbCode parse the same string for the two lookup directions.
     */
    static String xbString = "[{bh:\"1\",mc:\"男\"},{bh:\"2\",mc:\"女\"},{\"bh\":\"0\",\"mc\":\"未知的性别\"},{bh:\"9\",mc:\"未说明的性别\"}]";


    public static void initXbData(ArrayList<IPickerDicBean> list) {
        List<BaseDicBean> bList = JSON.parseArray(xbString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            list.add(new IPickerDicBean(d.getBh(), d.getMc()));
        }
    }

    /**
     * Each code is the numeric size, and each label repeats that number followed by a bracketed
     * name.
     */
    static String zhString = "[{\"bh\":\"12\",\"mc\":\"12（小四）\"},{bh:\"14\",mc:\"14（四号）\"},{bh:\"15\",mc:\"15（小三）\"},{bh:\"16\",mc:\"16（三号）\"}]";


    public static void initZhData(ArrayList<IPickerDicBean> list) {
        List<BaseDicBean> zhsList = JSON.parseArray(zhString, BaseDicBean.class);
        for (BaseDicBean d : zhsList) {
            list.add(new IPickerDicBean(d.getBh(), d.getMc()));
        }
    }


    /**
     * Code and label are the same font name in each of the 22 entries, so the picker's selected
     * code can be used directly as the font name.
     */
    public static void initZtData(ArrayList<IPickerDicBean> list) {
        List<IPickerDicBean> ztList = new ArrayList<>();
        ztList.add(new IPickerDicBean("方正舒体", "方正舒体"));
        ztList.add(new IPickerDicBean("方正小标宋简体", "方正小标宋简体"));
        ztList.add(new IPickerDicBean("方正姚体", "方正姚体"));
        ztList.add(new IPickerDicBean("仿宋", "仿宋"));
        ztList.add(new IPickerDicBean("黑体", "黑体"));
        ztList.add(new IPickerDicBean("华文彩云", "华文彩云"));
        ztList.add(new IPickerDicBean("华文仿宋", "华文仿宋"));
        ztList.add(new IPickerDicBean("华文琥珀", "华文琥珀"));
        ztList.add(new IPickerDicBean("华文楷体", "华文楷体"));
        ztList.add(new IPickerDicBean("华文隶书", "华文隶书"));
        ztList.add(new IPickerDicBean("华文宋体", "华文宋体"));
        ztList.add(new IPickerDicBean("华文细黑", "华文细黑"));
        ztList.add(new IPickerDicBean("华文新魏", "华文新魏"));
        ztList.add(new IPickerDicBean("华文行楷", "华文行楷"));
        ztList.add(new IPickerDicBean("华文中宋", "华文中宋"));
        ztList.add(new IPickerDicBean("楷体", "楷体"));
        ztList.add(new IPickerDicBean("隶书", "隶书"));
        ztList.add(new IPickerDicBean("宋体", "宋体"));
        ztList.add(new IPickerDicBean("宋体-方正超大字符集", "宋体-方正超大字符集"));
        ztList.add(new IPickerDicBean("微软雅黑", "微软雅黑"));
        ztList.add(new IPickerDicBean("新宋体", "新宋体"));
        ztList.add(new IPickerDicBean("幼圆", "幼圆"));
        list.addAll(ztList);

    }

    /**
     * Appends two entries to the list passed in and returns that same list. getCsTypeName relies
     * on this by passing a fresh list.
     */
    public static ArrayList<IPickerDicBean> initCsTypeData(ArrayList<IPickerDicBean> csList) {
        csList.add(new IPickerDicBean("0", "中文小写"));
        csList.add(new IPickerDicBean("1", "数字"));

        return csList;
    }

    public static void initWzData(ArrayList<IPickerDicBean> list) {
        List<BaseDicBean> bList = JSON.parseArray(wzString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            list.add(new IPickerDicBean(d.getBh(), d.getMc()));
        }
    }

    /**
     * Parses dafsString again and returns the label of the first exact code match. getAjlbName,
     * getQklyName, getXbName, getWzName and getZhName do the same with their own strings.
     */
    public static String getDafsName(String bh) {
        List<BaseDicBean> bList = JSON.parseArray(dafsString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getBh().equals(bh)) {
                return d.getMc();
            }
        }
        return "";
    }


    public static String getAjlbName(String bh) {
        List<BaseDicBean> bList = JSON.parseArray(ajlbString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getBh().equals(bh)) {
                return d.getMc();
            }
        }
        return "";
    }


    public static String getQklyName(String bh) {
        List<BaseDicBean> bList = JSON.parseArray(qklyString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getBh().equals(bh)) {
                return d.getMc();
            }
        }
        return "";
    }

    /**
     * The reverse lookup goes from label to code. Because "空" is the label of code "0", passing
     * "空" returns "0", and an unknown label returns "".
     */
    public static String getDafsBh(String mc) {
        List<BaseDicBean> bList = JSON.parseArray(dafsString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getMc().equals(mc)) {
                return d.getBh();
            }
        }
        return "";
    }

    public static String getXbName(String bh) {
        List<BaseDicBean> bList = JSON.parseArray(xbString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getBh().equals(bh)) {
                return d.getMc();
            }
        }
        return "";
    }

    public static String getWzName(String bh) {
        List<BaseDicBean> bList = JSON.parseArray(wzString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getBh().equals(bh)) {
                return d.getMc();
            }
        }
        return "";
    }

    /**
     * Matches the exact label text, so "男" gives "1" and "未说明的性别" gives "9".
     */
    public static String getXbCode(String xbName) {
        List<BaseDicBean> bList = JSON.parseArray(xbString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getMc().equals(xbName)) {
                return d.getBh();
            }
        }
        return "";
    }

    public static String getZhName(String bh) {
        List<BaseDicBean> bList = JSON.parseArray(zhString, BaseDicBean.class);
        for (BaseDicBean d : bList) {
            if (d.getBh().equals(bh)) {
                return d.getMc();
            }
        }
        return "";
    }


    /**
     * Looks up a single row by code and returns "" both when no row is found and when the query
     * throws. getZjCode does the reverse through findZjlxByMc.
     */
    public static String getZjName(String bh) {
        DMZjlxDB bean = null;
        try {
            bean = DMDBUtils.findZjlxById(bh);
            if (null != bean) {
                return bean.getMc();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getZjCode(String mc) {
        DMZjlxDB bean = null;
        try {
            bean = DMDBUtils.findZjlxByMc(mc);
            if (null != bean) {
                return bean.getBh();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The value is checked with StringUtils2.isNotEmpty before any query runs, and an input it
     * rejects returns "" at once. getDyCode, getMzName, getMzCode, getWhcdName and getAyName
     * follow the same pattern.
     */
    public static String getDyName(String bh) {
        if (StringUtils2.isNotEmpty(bh)) {
            DMDyDB bean = null;
            try {
                bean = DMDBUtils.findDyById(bh);
                if (null != bean) {
                    return bean.getMc();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getDyCode(String mc) {
        if (StringUtils2.isNotEmpty(mc)) {
            DMDyDB bean = null;
            try {
                bean = DMDBUtils.findDybhByMc(mc);
                if (null != bean) {
                    return bean.getBh();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public static String getMzName(String bh) {
        if (StringUtils2.isNotEmpty(bh)) {
            DMMzDB bean = null;
            try {
                bean = DMDBUtils.findMzById(bh);
                if (null != bean) {
                    return bean.getMc();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getMzCode(String mz) {
        if (StringUtils2.isNotEmpty(mz)) {
            DMMzDB bean = null;
            try {
                bean = DMDBUtils.findMzByMc(mz);
                if (null != bean) {
                    return bean.getBh();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    public static String getWhcdName(String bh) {
        if (StringUtils2.isNotEmpty(bh)) {
            DMWhcdDB bean = null;
            try {
                bean = DMDBUtils.findWhcdById(bh);
                if (null != bean) {
                    return bean.getMc();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * The table bean exposes its name through getMC rather than getMc, the accessor the other
     * tables use.
     */
    public static String getAyName(String bh) {
        if (StringUtils2.isNotEmpty(bh)) {
            DMAyDB bean = null;
            try {
                bean = DMDBUtils.findAyById(bh);
                if (null != bean) {
                    return bean.getMC();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //----------------------------------------------------   文书模版-------------------------------------------------

    public static void initYhts(String bllxBh, String dwmc, List<RecordContentBean> list) {
        // Both reply entries are built up front. r is used only by the "010101" branch, and r2 by
        // the other two branches.
        RecordContentBean r = new RecordContentBean();
        r.setContent("听明白了，暂时还没有什么要求。");
        r.setType(1);
        RecordContentBean r2 = new RecordContentBean();
        r2.setContent("听明白了。");
        r2.setType(1);

        // Only the exact six-character codes "010101", "010201" and "010202" match. A full
        // ten-character code such as "0101011101" matches none of them and adds nothing. Type 0
        // marks the questioner's lines and type 1 the replies, going by the texts each carries.
        if ("010101".equals(bllxBh)) {
            //告知书的代码
            RecordContentBean r1 = new RecordContentBean();
            // dwmc is spliced in as it is, so a null dwmc would print as the text "null" through
            // string concatenation.
            r1.setContent("我们是" + dwmc
                    + "的民警(出示人民警察证)，现依法对你进行询问。" +
                    "你应当如实回答我们的询问并协助调查，不得伪造、隐匿、毁灭证据，否则将承担法律责任。" +
                    "你有权对有关情况进行陈述和申辩，有权就被询问事项自行提供书面材料，有权拒绝回答与案件无关的问题，" +
                    "有权对公安机关负责人、办案民警、鉴定人、翻译人提出回避申请，有权核对询问笔录，对笔录记载有误或者" +
                    "遗漏之处提出更正或补充意见。如果你的回答内容涉及国家秘密、商业秘密或者个人隐私，公安机关会予以保密。" +
                    "以上权利、义务告知，你听明白了吗？有何要求？");
            r1.setType(0);
            list.add(r1);
            list.add(r);
        } else if ("010201".equals(bllxBh)) {//刑事询问
            //告知书的代码
            RecordContentBean r1 = new RecordContentBean();

            r1.setContent("我们是" + dwmc + "单位的民警(出示人民警察证)，现依法向你询问有关问题。根据刑事诉讼法的有关规定，你应当如实提供证据、证言，如果有意作伪证或者隐匿罪证的，要负法律责任。你明白吗？");
            r1.setType(0);
            list.add(r1);
            list.add(r2);
        } else if ("010202".equals(bllxBh)) {
            //告知书的代码
            RecordContentBean r1 = new RecordContentBean();
            r1.setContent("我们是" + dwmc + "单位的民警(出示人民警察证)，现依法向你讯问，你要如实回答，对与案件无关的问题，你有拒绝回答的权利，" +
                    "有权对公安机关负责人、办案民警、鉴定人、翻译人提出回避申请，你听明白了吗？");
            r1.setType(0);
            list.add(r1);
            list.add(r2);

            // The "010202" branch adds four entries: the opening notice, r2, this second notice,
            // and its reply r4.
            RecordContentBean r3 = new RecordContentBean();
            r3.setContent("根据《中华人民共和国刑事诉讼法》第十五条的规定，自愿如实供述自己的罪行，承认指控的犯罪事实愿意接受处罚的，" +
                    "可以依法从宽处理，你清楚吗？");
            r3.setType(0);
            list.add(r3);

            RecordContentBean r4 = new RecordContentBean();
            r4.setContent("听清楚了。");
            r4.setType(1);
            list.add(r4);
        }


    }

    /**
     * Unlike initYhts, this compares full ten-character codes, one each for the three kinds of
     * notice. Any other code leaves the list unchanged.
     */
    public static void initYdGzs(String bllxBh, String isYed, List<RecordContentBean> list) {

        RecordContentBean r1 = new RecordContentBean();
        r1.setContent("这是《证人诉讼权利义务告知书》，交给你收执并阅读，你如果不识字，我们可以读给你听？");
        r1.setType(0);
        RecordContentBean r2 = new RecordContentBean();
        r2.setContent("这是《被害人诉讼权利义务告知书》，交给你收执并阅读，你如果不识字，我们可以读给你听？");
        r2.setType(0);
        RecordContentBean r3 = new RecordContentBean();
        r3.setContent("这是《犯罪嫌疑人诉讼权利义务告知书》，交给你收执并阅读，你如果不识字，我们可以读给你听？");
        r3.setType(0);
        RecordContentBean r4 = new RecordContentBean();
        r4.setContent("听清楚了。");
        r4.setType(1);

        if ("0102011202".equals(bllxBh)) {
            // isYed equal to "1" adds two entries: the notice and a "read it myself" reply. Any
            // other value, null included because the literal is on the left of equals, adds four
            // entries: the notice, a request to have it read aloud, a confirmation question, and
            // the shared reply r4.
            if ("1".equals(isYed)) {
                list.add(r1);
                RecordContentBean r5 = new RecordContentBean();
                r5.setContent("我可以阅读（接过《证人诉讼权利义务告知书》看了约三分钟，点点头说看过了）。");
                r5.setType(1);
                list.add(r5);

            } else {
                list.add(r1);

                RecordContentBean r5 = new RecordContentBean();
                r5.setContent("我不识字,不能阅读,请将《证人诉讼权利义务告知书》读给我听一下。");
                r5.setType(1);
                list.add(r5);

                RecordContentBean rkey3 = new RecordContentBean();
                rkey3.setContent("《证人诉讼权利义务告知书》已经向你宣读，你可听清楚了？");
                rkey3.setType(0);
                list.add(rkey3);
                list.add(r4);
            }

        } else if ("0102011201".equals(bllxBh)) {
            if ("1".equals(isYed)) {

                list.add(r2);
                RecordContentBean r6 = new RecordContentBean();
                r6.setContent("我可以阅读（接过《被害人诉讼权利义务告知书》看了约三分钟，点点头说看过了）。");
                r6.setType(1);
                list.add(r6);

            } else {
                list.add(r2);
                RecordContentBean r6 = new RecordContentBean();
                r6.setContent("我不识字,不能阅读,请将《被害人诉讼权利义务告知书》读给我听一下。");
                r6.setType(1);
                list.add(r6);

                RecordContentBean rkey4 = new RecordContentBean();
                rkey4.setContent("《被害人诉讼权利义务告知书》已经向你宣读，你可听清楚了？");
                rkey4.setType(0);
                list.add(rkey4);
                list.add(r4);
            }

        } else if ("0102021301".equals(bllxBh)) {
            if ("1".equals(isYed)) {
                list.add(r3);
                RecordContentBean r7 = new RecordContentBean();
                r7.setContent("我可以阅读（接过《犯罪嫌疑人诉讼权利义务告知书》看了约三分钟，点点头说看过了）。");
                r7.setType(1);
                list.add(r7);

            } else {
                list.add(r3);
                RecordContentBean r7 = new RecordContentBean();
                r7.setContent("我不识字,不能阅读,请将《犯罪嫌疑人诉讼权利义务告知书》读给我听一下。");
                r7.setType(1);
                list.add(r7);

                RecordContentBean r8 = new RecordContentBean();
                r8.setContent("《犯罪嫌疑人诉讼权利义务告知书》已经向你宣读，你可听清楚了？");
                r8.setType(0);
                list.add(r8);
                list.add(r4);
            }
        }


    }

    /**
     * Appends 19 entries in a fixed order. Where a question has more than one possible answer,
     * every alternative is added one after another, so the user picks among them later.
     */
    public static void initCommonRecordTemp(List<RecordContentBean> list) {
        RecordContentBean r1 = new RecordContentBean();
        r1.setContent("你的个人情况？");
        r1.setType(0);
        list.add(r1);

        RecordContentBean r2 = new RecordContentBean();
        // "GRXX" is stored as literal content. Nothing in this method replaces it.
        r2.setContent("GRXX");
        r2.setType(1);
        list.add(r2);

        RecordContentBean r3 = new RecordContentBean();
        r3.setContent("你的家庭情况？");
        r3.setType(0);
        list.add(r3);

        RecordContentBean r4 = new RecordContentBean();
        r4.setContent("我的家人有XX");
        r4.setType(1);
        list.add(r4);

        RecordContentBean r5 = new RecordContentBean();
        r5.setContent("你是否是人大代表或政协委员？");
        r5.setType(0);
        list.add(r5);

        RecordContentBean r6 = new RecordContentBean();
        r6.setContent("不是。");
        r6.setType(1);
        list.add(r6);

        // This second answer to the r5 question follows "不是。" directly, so both alternatives
        // appear.
        RecordContentBean r1A = new RecordContentBean();
        r1A.setContent("是。");
        r1A.setType(1);
        list.add(r1A);

        RecordContentBean r7 = new RecordContentBean();
        r7.setContent("你有无参加何种组织或社会团体，有无何职务？");
        r7.setType(0);
        list.add(r7);

        RecordContentBean r8 = new RecordContentBean();
        r8.setContent("没有参加。");
        r8.setType(1);
        list.add(r8);

        RecordContentBean r9 = new RecordContentBean();
        r9.setContent("身体是否健康？");
        r9.setType(0);
        list.add(r9);

        RecordContentBean r10 = new RecordContentBean();
        r10.setContent("我的身体健康。");
        r10.setType(1);
        list.add(r10);

        // This is the alternative answer to the health question and follows r10.
        RecordContentBean r11 = new RecordContentBean();
        r11.setContent("我有XXX。");
        r11.setType(1);
        list.add(r11);

        RecordContentBean r12 = new RecordContentBean();
        // r13 and r14 below are the two alternative answers to this question.
        r12.setContent("你有权申请有关办案人员回避，你是否申请？");
        r12.setType(0);
        list.add(r12);

        RecordContentBean r13 = new RecordContentBean();
        r13.setContent("申请。");
        r13.setType(1);
        list.add(r13);

        RecordContentBean r14 = new RecordContentBean();
        r14.setContent("不申请。");
        r14.setType(1);
        list.add(r14);

        RecordContentBean r15 = new RecordContentBean();
        r15.setContent("根据法律规定，我们请通晓手语的人XXX到场，请他提供帮助，你明白了吗（通过手语）？");
        r15.setType(0);
        list.add(r15);

        RecordContentBean r16 = new RecordContentBean();
        r16.setContent("(通过手语)我明白了。");
        r16.setType(1);
        list.add(r16);

        RecordContentBean r17 = new RecordContentBean();
        r17.setContent("根据法律规定，我们请XXX担任翻译人员，你明白了吗（通过翻译）？");
        r17.setType(0);
        list.add(r17);

        RecordContentBean r18 = new RecordContentBean();
        r18.setContent("（通过翻译）我明白了。");
        r18.setType(1);
        list.add(r18);

    }

    /**
     * The last two entries have an empty second value, unlike the first six, where the second
     * value is the label plus a full stop.
     */
    public static void initInsertItemsData(List<BaseDicBean> list) {
        list.add(new BaseDicBean("听清楚了", "听清楚了。"));
        list.add(new BaseDicBean("听明白了", "听明白了。"));
        list.add(new BaseDicBean("没有了", "没有了。"));
        list.add(new BaseDicBean("属实", "属实。"));
        list.add(new BaseDicBean("（沉默不语）", "（沉默不语）。"));
        list.add(new BaseDicBean("（沉默约*分钟）", "（沉默约*分钟）。"));
        list.add(new BaseDicBean("当前时间", ""));
        list.add(new BaseDicBean("人员基本信息", ""));
    }


    /**
     * Adds a blank entry first, so the picker can show "no selection", followed by two real
     * options. initXldjData and initFllbData start the same way.
     */
    public static void initSxData(ArrayList<IPickerDicBean> data) {
        data.add(new IPickerDicBean("", ""));
        data.add(new IPickerDicBean("0", "无效"));
        data.add(new IPickerDicBean("1", "有效"));
    }

    /**
     * Appends 11 entries: the blank one and codes "0001" to "0010" in order. Nothing is cleared
     * first.
     */
    public static void initXldjData(ArrayList<IPickerDicBean> data) {
        data.add(new IPickerDicBean("", ""));
        data.add(new IPickerDicBean("0001", "宪法"));
        data.add(new IPickerDicBean("0002", "法律"));
        data.add(new IPickerDicBean("0003", "行政法规"));
        data.add(new IPickerDicBean("0004", "部门规章"));
        data.add(new IPickerDicBean("0005", "地方性法规"));
        data.add(new IPickerDicBean("0006", "地方政府规章"));
        data.add(new IPickerDicBean("0007", "自治条例和单行条例"));
        data.add(new IPickerDicBean("0008", "国际条约和协定"));
        data.add(new IPickerDicBean("0009", "法律解释"));
        data.add(new IPickerDicBean("0010", "规范性文件"));
    }

    /**
     * Appends 12 entries: the blank one and two-digit codes "01" to "11".
     */
    public static void initFllbData(ArrayList<IPickerDicBean> data) {
        data.add(new IPickerDicBean("", ""));
        data.add(new IPickerDicBean("01", "综合"));
        data.add(new IPickerDicBean("02", "办理行政案件"));
        data.add(new IPickerDicBean("03", "办理刑事案件"));
        data.add(new IPickerDicBean("04", "治安管理"));
        data.add(new IPickerDicBean("05", "出入境和边防管理"));
        data.add(new IPickerDicBean("06", "消防管理"));
        data.add(new IPickerDicBean("07", "交通管理"));
        data.add(new IPickerDicBean("08", "禁毒"));
        data.add(new IPickerDicBean("09", "计算机和网络安全"));
        data.add(new IPickerDicBean("10", "宪法"));
        data.add(new IPickerDicBean("11", "监督救济"));
    }

    /**
     * Exact match against 11 codes, six characters each. This includes "010103" to "010105" as
     * well as the "0102xx" group.
     */
    public static boolean isXSBlModel(String bllx) {
        String[] xsElement = {"010204", "010205", "010206", "010207", "010208", "010209", "010210", "010211", "010103", "010104", "010105"};
        for (int i = 0, lenth = xsElement.length; i < lenth; i++) {
            if (bllx.equals(xsElement[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match against 8 codes. Six are ten characters long and "010601" is six, so a prefix of
     * a long code does not match.
     */
    public static boolean isXwdxModel(String bllx) {
        String[] xwdxElement = {"0101011101", "0101011102", "0101011103", "0102011201", "0102011202", "0102021301", "010601", "0106021602"};
        for (int i = 0, lenth = xwdxElement.length; i < lenth; i++) {
            if (bllx.equals(xwdxElement[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match against the two codes "010603" and "010604".
     */
    public static boolean isHaiguanModel(String bllx) {
        String[] haiguanElement = {"010603", "010604"};
        for (int i = 0, lenth = haiguanElement.length; i < lenth; i++) {
            if (bllx.equals(haiguanElement[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Scans the whole table, without the isNotEmpty guard or the by-id query that getWhcdName
     * uses. It returns "" on a miss or a DbException.
     */
    public static String getWhcd(String bh) {
        List<DMWhcdDB> whcds;
        try {
            whcds = DMDBUtils.queryAllWhcd();
            for (DMWhcdDB bean : whcds) {
                if (bean.getBh().equals(bh)) {
                    return bean.getMc();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Follows the same full-scan approach as getWhcd, but over the table returned by queryAllMz.
     */
    public static String getMz(String bh) {
        List<DMMzDB> mzs;
        try {
            mzs = DMDBUtils.queryAllMz();
            for (DMMzDB bean : mzs) {
                if (bean.getBh().equals(bh)) {
                    return bean.getMc();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return "";

    }


    /**
     * Builds a title from the label. "010103" is in isXSBlModel, so it becomes "行政检查笔录".
     * "0101011101" is labelled "行政询问-违法嫌疑人", which is cut at its last "-", giving "行政询问笔录". An
     * unknown code gets the label "", so the result is just "笔录".
     */
    public static String getBllxMc(String bllxBh) {
        String bllxName = getBllxName(bllxBh);
        String bllxMc;
        if (isXSBlModel(bllxBh) || isHaiguanModel(bllxBh)) {
            bllxMc = bllxName + "笔录";
        } else {
            if (bllxName.contains("-")) {
                //截取到最后一个 - 之前
                bllxName = bllxName.substring(0, bllxName.lastIndexOf("-"));
            }

            bllxMc = bllxName + "笔录";
        }
        return bllxMc;
    }

    /**
     * Only "1" and "2" have names, and any other value returns "".
     */
    public static String getXwfsName(String xwfs) {
        String xwfsName = "";
        switch (xwfs) {
            case "1":
                xwfsName = "行政";
                break;
            case "2":
                xwfsName = "刑事";
                break;
        }

        return xwfsName;
    }

    /***
     * @return:政治面貌
     */
    public static String getZzmm(String zzmmBh) {

        // Builds 12 entries on every call. Code "10" is not among them, so it returns "".
        List<IPickerDicBean> data = new ArrayList<>();
        data.add(new IPickerDicBean("01", "中国共产党员"));
        data.add(new IPickerDicBean("02", "中国共产预备党员"));
        data.add(new IPickerDicBean("03", "中国共产主义青年团团员"));
        data.add(new IPickerDicBean("04", "中国国民党革命委员会会员"));
        data.add(new IPickerDicBean("05", "中国民主同盟盟员"));
        data.add(new IPickerDicBean("06", "中国民主建国会会员"));
        data.add(new IPickerDicBean("07", "中国民主促进会会员"));
        data.add(new IPickerDicBean("08", "中国农工民主党党员"));
        data.add(new IPickerDicBean("09", "中国致公党党员"));
        data.add(new IPickerDicBean("11", "台湾民主自治同盟盟员"));
        data.add(new IPickerDicBean("12", "无党派民主人士"));
        data.add(new IPickerDicBean("13", "群众"));

        for (IPickerDicBean bean : data) {
            if (bean.getBh().equals(zzmmBh)) {
                return bean.getMc();
            }
        }

        return "";

    }


    /**
     * Holds eight codes, "101" to "108", rebuilt on each call.
     */
    public static String getQsgx(String qsgxBh) {
        List<IPickerDicBean> data = new ArrayList<>();
        data.add(new IPickerDicBean("101", "父亲"));
        data.add(new IPickerDicBean("102", "母亲"));
        data.add(new IPickerDicBean("103", "妹妹"));
        data.add(new IPickerDicBean("104", "姐姐"));
        data.add(new IPickerDicBean("105", "哥哥"));
        data.add(new IPickerDicBean("106", "弟弟"));
        data.add(new IPickerDicBean("107", "姑姑"));
        data.add(new IPickerDicBean("108", "姑父"));
        for (IPickerDicBean bean : data) {
            if (bean.getBh().equals(qsgxBh))
                return bean.getMc();
        }
        return "";
    }

    /**
     * Returns a new list with zero, one or two entries. isXwdxModel is checked first. Within it,
     * only codes starting with "010101" or "010201" get BX1WR, and those starting with "010202"
     * get BX4WR. So "010601" and "0106021602" pass isXwdxModel but still return an empty list, and
     * the isHaiguanModel codes do too.
     */
    public static List<IPickerDicBean> getPersonType(String xwdx) {
        List<IPickerDicBean> data = new ArrayList<>();
        if (isXwdxModel(xwdx)) {
            if (xwdx.startsWith("010101") || xwdx.startsWith("010201")) {
                data.add(new IPickerDicBean(RyjsEnum.BX1WR.getValue(), RyjsEnum.BX1WR.getName()));
            } else if (xwdx.startsWith("010202")) {
                data.add(new IPickerDicBean(RyjsEnum.BX4WR.getValue(), RyjsEnum.BX4WR.getName()));
            }
        } else if (isXSBlModel(xwdx)) {
            // Codes in isXSBlModel get two entries, DSR and JZR, in that order.
            data.add(new IPickerDicBean(RyjsEnum.DSR.getValue(), RyjsEnum.DSR.getName()));
            data.add(new IPickerDicBean(RyjsEnum.JZR.getValue(), RyjsEnum.JZR.getName()));
        }
        return data;
    }

    /**
     * 根据编号获取对应类型的名称
     */
    public static String getCsTypeName(String bh) {
        // Builds the two-entry list again through initCsTypeData on a fresh list, so "0" and "1"
        // resolve and anything else gives "".
        List<IPickerDicBean> data = BussinessConstant.initCsTypeData(new ArrayList<IPickerDicBean>());
        for (IPickerDicBean bean : data) {
            if (bean.getBh().equals(bh)) {
                return bean.getMc();
            }

        }
        return "";
    }

    /**
     * Only "CHN" resolves. Every other code returns "".
     */
    public static String getGjMc(String gjBh) {
        List<IPickerDicBean> lists = new ArrayList<>();
        lists.add(new IPickerDicBean("CHN", "中国"));
        for (IPickerDicBean bean : lists) {
            if (bean.getBh().equals(gjBh)) {
                return bean.getMc();
            }
        }
        return "";
    }
}
