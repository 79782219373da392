/*
 * Builds the code/name pick lists and lookups that the record screens use, from hard-coded JSON
 * strings, enums, string resources and database tables, and it also produces preset question and
 * answer entries for a record. Code-to-name lookups return "" when nothing matches, and database
 * calls catch DbException, print it and return "" or leave the caller's list partly filled. The
 * fill methods append to a list the caller passes in and never clear it. loadBldlxData (or
 * getBldlxList) fills three static parallel lists that getBllxList and getBllxRoleList2 only read
 * back, so one of the first two must run before either getter. Other helpers pick the activity
 * that opens a record type, build record titles and text, put base64 image data into picture JSON,
 * and blank repeated month labels in a list of record items.
 */
package cn.com.taltenia.fdbl.system.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseAyDictBean;
import cn.com.taltenia.fdbl.bean.BaseDicBean;
import cn.com.taltenia.fdbl.bean.Bldlx;
import cn.com.taltenia.fdbl.bean.BllxRole;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.bean.XcbaPicBean;
import cn.com.taltenia.fdbl.bean.unit.UnitDicBean;
import cn.com.taltenia.fdbl.db.table.DMAyDB;
import cn.com.taltenia.fdbl.db.table.DMDyDB;
import cn.com.taltenia.fdbl.db.table.DMMzDB;
import cn.com.taltenia.fdbl.db.table.DMWhcdDB;
import cn.com.taltenia.fdbl.db.table.DMZjlxDB;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUnitUtil;
import cn.com.taltenia.fdbl.enums.BllxSecEnum;
import cn.com.taltenia.fdbl.enums.BllxTypeDetailEnum;
import cn.com.taltenia.fdbl.enums.OrganEnum;
import cn.com.taltenia.fdbl.ui.activity.record.haiguan.HaiGuanRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingshi.EditRecord2Activity;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 字典工具类
 */
public class DicUtils {

    /**
     * getHandleTypeName reads these handling-type pairs, and fillStatusItems adds the same six
     * pairs literally, so a change to one must be copied to the other or the picker and the lookup
     * will disagree. Some keys are quoted and some are not, and fastjson's default parser accepts
     * both.
     */
    static String handleTypeJson = "[{\"bh\":\"0\",\"mc\":\"空\"},{bh:\"2\",mc:\"口头传唤\"},{bh:\"3\",mc:\"被扭送\"},{bh:\"4\",mc:\"自动投案\"},{bh:\"5\",mc:\"删除线\"},{bh:\"6\",mc:\"不显示\"}]";
    /**
     * getGenderItems, getGenderName and getGenderCode read these pairs, and getGenderLabel repeats
     * the same four in a switch. The array order is the order shown in the picker.
     */
    static String genderJson = "[{bh:\"1\",mc:\"男\"},{bh:\"2\",mc:\"女\"},{\"bh\":\"0\",\"mc\":\"未知的性别\"},{bh:\"9\",mc:\"未说明的性别\"}]";
    /**
     * bh is the numeric size that getFontSizeName looks up, and mc is the display label that goes
     * with it.
     */
    static String fontSizeJson = "[{\"bh\":\"12\",\"mc\":\"12（小四）\"},{bh:\"14\",mc:\"14（四号）\"},{bh:\"15\",mc:\"15（小三）\"},{bh:\"16\",mc:\"16（三号）\"}]";
    static String policeFormatJson = "[{\"bh\":\"1\",\"mc\":\"公安部格式\"}]";

    /**
     * Holds one code/name pair per record category, in the order loadBldlxData adds them. The list
     * is null until the first load.
     */
    static ArrayList<IPickerDicBean> bldlxItems;
    /**
     * bllxItems.get(i) holds the record types under category i, so index i must line up with
     * bldlxItems.
     */
    static ArrayList<ArrayList<IPickerDicBean>> bllxItems;
    /**
     * bllxRoleItems.get(i).get(j) holds the roles of type j in category i. The three static lists
     * only make sense together, and each load replaces all three.
     */
    static ArrayList<ArrayList<ArrayList<IPickerDicBean>>> bllxRoleItems;
    /**
     * 加载笔录大类、类型及角色数据
     */
    public static void loadBldlxData(Context ctx) {
        // New lists are assigned instead of clearing the old ones, so a list returned by an
        // earlier getBldlxList call keeps its old contents.
        bldlxItems = new ArrayList<>();
        bllxItems = new ArrayList<>();
        bllxRoleItems = new ArrayList<>();
        // The user's organ type decides which category resources are parsed and in what order.
        // Customs adds two categories, the JT and XF branches add three each, and any other organ
        // type adds four. Each parsed resource becomes exactly one category.
        if (SupervisionPrefs.getUserInfo().getOrganType().equals(OrganEnum.HG.getValue())) {
            //海关
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.haiguan), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingshi), Bldlx.class));
        } else if (OrganEnum.JT.getValue().equals(SupervisionPrefs.getUserInfo().getOrganType())) {
            //交通
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.jiaotong), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingzheng), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingshi), Bldlx.class));
        } else if (OrganEnum.XF.getValue().equals(SupervisionPrefs.getUserInfo().getOrganType())) {
            //消防
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xiaofang), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingzheng), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingshi), Bldlx.class));
        } else {
            // This default branch covers every organ type not matched above.
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingzheng), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xingshi), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.jiaotong), Bldlx.class));
            addBldlx(JSON.parseObject(ctx.getResources().getString(R.string.xiaofang), Bldlx.class));
        }
    }

    /**
     * Appends one category, its types and each type's roles to the three static lists at the same
     * index, which keeps the lists parallel.
     */
    private static void addBldlx(Bldlx bldlx) {
        // Category and type codes and names are trimmed, but the role values at the inner loop are
        // stored as they come.
        bldlxItems.add(new IPickerDicBean(bldlx.getBldlxBh().trim(), bldlx.getBldlxMc().trim()));
        ArrayList<IPickerDicBean> bllxList = new ArrayList<>();
        ArrayList<ArrayList<IPickerDicBean>> roleLists = new ArrayList<>();
        for (int i = 0; i < bldlx.getBllxList().size(); i++) {
            bllxList.add(new IPickerDicBean(bldlx.getBllxList().get(i).getBllxBh().trim(), bldlx.getBllxList().get(i).getBllxMc().trim()));
            ArrayList<IPickerDicBean> roleArrayList = new ArrayList<>();
            for (int j = 0; j < bldlx.getBllxList().get(i).getBllxRoleList().size(); j++) {
                roleArrayList.add(new IPickerDicBean(bldlx.getBllxList().get(i).getBllxRoleList().get(j).getRoleBh(), bldlx.getBllxList().get(i).getBllxRoleList().get(j).getRoleMc()));
            }
            // A role list is added for every type, even an empty one, so that index j in
            // bllxRoleItems.get(i) matches index j in bllxItems.get(i).
            roleLists.add(roleArrayList);
        }
        // Both lists are appended together with bldlxItems so that all three stay the same length.
        bllxItems.add(bllxList);
        bllxRoleItems.add(roleLists);
    }

    /**
     * Builds a fresh list from BllxTypeDetailEnum in declaration order on every call, pairing each
     * value with its name.
     */
    private static List<IPickerDicBean> getBllxTypeDetails() {
        List<IPickerDicBean> items = new ArrayList<>();
        for (BllxTypeDetailEnum btde : BllxTypeDetailEnum.values()) {
            items.add(new IPickerDicBean(btde.getValue(), btde.getName()));
        }
        return items;
    }

    /**
     * 判断代码是否包含1101、1301、1401或1403
     *
     * @param ajCode 代码
     * @return true表示包含
     */
    public static boolean isCriminalCaseCode(String ajCode) {
        if (TextUtils.isEmpty(ajCode)) {
            return false;
        }
        // The four codes are matched as substrings anywhere in the input, not as a prefix or a
        // whole code. For example, "X1301Y" gives true.
        return ajCode.contains("1101") || ajCode.contains("1301")
                || ajCode.contains("1401") || ajCode.contains("1403");
    }

    /**
     * 通过笔录类型编号获取名称
     *
     * @param tag 笔录类型编号
     * @return 名称
     */
    public static String getBllxTypeName(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        // Searches the freshly built enum list linearly. An empty tag returns early, and an
        // unknown tag gives the same "".
        List<IPickerDicBean> items = getBllxTypeDetails();
        for (IPickerDicBean bean : items) {
            if (tag.equals(bean.getBh())) {
                return bean.getMc();
            }
        }
        return "";
    }

    /**
     * 获取案件类型
     *
     * @param ctx 上下文
     */
    public static ArrayList<IPickerDicBean> getBldlxList(Context ctx) {
        // Reloads on every call, so the result follows the current user's organ type. This call is
        // also what fills the lists that getBllxList and getBllxRoleList2 return.
        loadBldlxData(ctx);
        return bldlxItems;
    }

    public static ArrayList<ArrayList<IPickerDicBean>> getBllxList() {
        // Returns the shared list from the most recent load, which is null if no load has happened
        // yet.
        return bllxItems;
    }

    public static ArrayList<ArrayList<ArrayList<IPickerDicBean>>> getBllxRoleList2() {
        // Same as getBllxList: this is the role level of the most recent load, null before any
        // load.
        return bllxRoleItems;
    }

    /**
     * 添加到案方式等选项
     *
     * @param items 数据
     */
    public static void fillStatusItems(ArrayList<IPickerDicBean> items) {
        // These codes match handleTypeJson, so getHandleTypeName can name any code picked from
        // here. The pairs are appended, so calling twice on one list adds them twice.
        items.add(new IPickerDicBean("0", "空"));
        items.add(new IPickerDicBean("2", "口头传唤"));
        items.add(new IPickerDicBean("3", "被扭送"));
        items.add(new IPickerDicBean("4", "自动投案"));
        items.add(new IPickerDicBean("5", "删除线"));
        items.add(new IPickerDicBean("6", "不显示"));
    }

    /**
     * 获取个人或单位选项
     *
     * @return 数据
     */
    public static ArrayList<IPickerDicBean> getPersonOrUnitList() {
        ArrayList<IPickerDicBean> items = new ArrayList<>();
        // "0" means person and "1" means unit, which is the pairing that getPersonOrUnitName
        // decodes.
        items.add(new IPickerDicBean("0", "个人"));
        items.add(new IPickerDicBean("1", "单位"));
        return items;
    }

    /**
     * 根据编号获取个人或单位
     *
     * @param key 编号
     * @return 名称
     */
    public static String getPersonOrUnitName(String key) {
        // Any key other than "0" gives "单位", including "1" and unknown codes. The key must not be
        // null because equals is called on it.
        if (key.equals("0")) {
            return "个人";
        } else {
            return "单位";
        }
    }

    /**
     * 填充省份地区树(省、市、区县三级)
     *
     * @param items     省市信息
     * @param subItems  市区信息
     * @param subSubIms 区县信息
     */
    public static void fillRegionTree(ArrayList<IPickerDicBean> items,
                                      ArrayList<ArrayList<IPickerDicBean>> subItems,
                                      ArrayList<ArrayList<ArrayList<IPickerDicBean>>> subSubIms) {
        // Walks the region table three levels deep, querying each level by its parent code. It
        // fills three parallel lists: provinces, the cities of each province, and the districts of
        // each city.
        try {
            // "010000" is the parent code under which the top level is stored. Every deeper level
            // is queried with the code of the row above it.
            List<DMDyDB> provinceList = DMDBUtils.queryDyByPh("010000");
            for (DMDyDB db : provinceList) {
                // These four top-level codes are skipped, so they have no entry in any of the
                // three lists.
                if (db.getBh().equals("660000")
                        || db.getBh().equals("710000")//台湾
                        || db.getBh().equals("810000")//香港
                        || db.getBh().equals("820000")//澳门
                ) {
                    continue;
                }
                List<DMDyDB> cityList = DMDBUtils.queryDyByPh(db.getBh());
                ArrayList<IPickerDicBean> citySubList = new ArrayList<>();
                ArrayList<ArrayList<IPickerDicBean>> subSubSubList = new ArrayList<>();
                for (DMDyDB cityDB : cityList) {
                    // The province name is removed from the city's name wherever it occurs. For
                    // example, a city "甲省乙市" under province "甲省" shows as "乙市".
                    IPickerDicBean city = new IPickerDicBean(cityDB.getBh(), cityDB.getMc().replace(db.getMc(), ""));
                    citySubList.add(city);
                    List<DMDyDB> subCityList = DMDBUtils.queryDyByPh(cityDB.getBh());
                    ArrayList<IPickerDicBean> subCity = new ArrayList<>();
                    for (DMDyDB subCityDB : subCityList) {
                        // The district's name is stripped using the full, unstripped city name
                        // from cityDB, not the shortened label built above.
                        IPickerDicBean subCityDic = new IPickerDicBean(subCityDB.getBh(), subCityDB.getMc().replace(cityDB.getMc(), ""));
                        subCity.add(subCityDic);
                    }
                    subSubSubList.add(subCity);
                }
                // The province is appended only after all its children are built. If a query
                // throws partway through, the loop stops with all three lists still the same
                // length, and earlier provinces are kept.
                IPickerDicBean provinceDic = new IPickerDicBean(db.getBh(), db.getMc());
                items.add(provinceDic);
                subItems.add(citySubList);
                subSubIms.add(subSubSubList);

            }
        } catch (DbException ex) {
            // After an error, the lists keep whatever was added before it, and nothing is
            // rethrown.
            ex.printStackTrace();
        }
    }

    /**
     * 填充证件类型
     *
     * @param zjlxItems 证件类型list
     */
    public static void fillZjlxItems(ArrayList<IPickerDicBean> zjlxItems) {
        try {
            // Document types are appended in the order the query returns them.
            List<DMZjlxDB> zjlxs = DMDBUtils.queryAllZjlx();
            for (DMZjlxDB db : zjlxs) {
                IPickerDicBean item = new IPickerDicBean(db.getBh(), db.getMc());
                zjlxItems.add(item);
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据证件类型编号,获取该证件的名称
     *
     * @param bh 编号
     * @return 证件名称
     */
    public static String getZjlxName(String bh) {
        try {
            // Loads every document type and compares codes one by one. A null or unknown bh gives
            // "", and so does a database error. getZjlxNameById does the same with a single-row
            // lookup.
            List<DMZjlxDB> zjlxs = DMDBUtils.queryAllZjlx();
            for (DMZjlxDB db : zjlxs) {
                if (db.getBh().equals(bh)) {
                    return db.getMc();
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Same pattern as fillZjlxItems, for education levels.
     */
    public static void fillWhcdItems(ArrayList<IPickerDicBean> whcdItems) {
        try {
            List<DMWhcdDB> whcds = DMDBUtils.queryAllWhcd();
            for (DMWhcdDB db : whcds) {
                IPickerDicBean item = new IPickerDicBean(db.getBh(), db.getMc());
                whcdItems.add(item);
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as fillZjlxItems, for ethnic groups.
     */
    public static void fillMzItems(ArrayList<IPickerDicBean> mzItems) {
        try {
            List<DMMzDB> mzs = DMDBUtils.queryAllMz();
            for (DMMzDB db : mzs) {
                IPickerDicBean item = new IPickerDicBean(db.getBh(), db.getMc());
                mzItems.add(item);
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取性别选项
     *
     * @return 数据
     */
    public static ArrayList<IPickerDicBean> getGenderItems() {
        ArrayList<IPickerDicBean> genderItems = new ArrayList<>();
        // The JSON is parsed on every call and a new list is returned, so a caller can change the
        // result without affecting later calls.
        List<BaseDicBean> genders = JSON.parseArray(genderJson, BaseDicBean.class);
        for (BaseDicBean bean : genders) {
            IPickerDicBean item = new IPickerDicBean(bean.getBh(), bean.getMc());
            genderItems.add(item);
        }
        return genderItems;
    }

    /**
     * 获取文书字体大小
     *
     * @param fontSizeItems 数据集合
     */
    public static void fillFontSizeItems(ArrayList<IPickerDicBean> fontSizeItems) {
        // Appends the four size pairs from fontSizeJson to the caller's list.
        List<BaseDicBean> fontSizes = JSON.parseArray(fontSizeJson, BaseDicBean.class);
        for (BaseDicBean bean : fontSizes) {
            IPickerDicBean item = new IPickerDicBean(bean.getBh(), bean.getMc());
            fontSizeItems.add(item);
        }
    }

    /**
     * 文书字体
     *
     * @param fontItems 数据集合
     */
    public static void fillFontItems(ArrayList<IPickerDicBean> fontItems) {
        // Code and name are the same font name, so whatever code is picked can be used directly as
        // the font name.
        fontItems.add(new IPickerDicBean("方正舒体", "方正舒体"));
        fontItems.add(new IPickerDicBean("方正小标宋简体", "方正小标宋简体"));
        fontItems.add(new IPickerDicBean("方正姚体", "方正姚体"));
        fontItems.add(new IPickerDicBean("仿宋", "仿宋"));
        fontItems.add(new IPickerDicBean("黑体", "黑体"));
        fontItems.add(new IPickerDicBean("华文彩云", "华文彩云"));
        fontItems.add(new IPickerDicBean("华文仿宋", "华文仿宋"));
        fontItems.add(new IPickerDicBean("华文琥珀", "华文琥珀"));
        fontItems.add(new IPickerDicBean("华文楷体", "华文楷体"));
        fontItems.add(new IPickerDicBean("华文隶书", "华文隶书"));
        fontItems.add(new IPickerDicBean("华文宋体", "华文宋体"));
        fontItems.add(new IPickerDicBean("华文细黑", "华文细黑"));
        fontItems.add(new IPickerDicBean("华文新魏", "华文新魏"));
        fontItems.add(new IPickerDicBean("华文行楷", "华文行楷"));
        fontItems.add(new IPickerDicBean("华文中宋", "华文中宋"));
        fontItems.add(new IPickerDicBean("楷体", "楷体"));
        fontItems.add(new IPickerDicBean("隶书", "隶书"));
        fontItems.add(new IPickerDicBean("宋体", "宋体"));
        fontItems.add(new IPickerDicBean("宋体-方正超大字符集", "宋体-方正超大字符集"));
        fontItems.add(new IPickerDicBean("微软雅黑", "微软雅黑"));
        fontItems.add(new IPickerDicBean("新宋体", "新宋体"));
        fontItems.add(new IPickerDicBean("幼圆", "幼圆"));
    }

    /**
     * 文书模板格式
     *
     * @param policeFormatItems 数据集合
     */
    public static void fillPoliceFormatItems(ArrayList<IPickerDicBean> policeFormatItems) {
        // Appends the single entry from policeFormatJson.
        List<BaseDicBean> policeFormats = JSON.parseArray(policeFormatJson, BaseDicBean.class);
        for (BaseDicBean bean : policeFormats) {
            IPickerDicBean item = new IPickerDicBean(bean.getBh(), bean.getMc());
            policeFormatItems.add(item);
        }
    }

    /**
     * 根据编号获取当前类型值
     *
     * @param bh 编号
     * @return 数据
     */
    public static String getHandleTypeName(String bh) {
        // The JSON is parsed on each call. A bh that is null or not listed matches nothing and
        // gives "".
        List<BaseDicBean> items = JSON.parseArray(handleTypeJson, BaseDicBean.class);
        for (BaseDicBean dicBean : items) {
            if (dicBean.getBh().equals(bh)) {
                return dicBean.getMc();
            }
        }
        return "";
    }

    public static String getGenderName(String bh) {
        // Same lookup as getHandleTypeName, over genderJson. For example, "2" gives "女".
        List<BaseDicBean> items = JSON.parseArray(genderJson, BaseDicBean.class);
        for (BaseDicBean dicBean : items) {
            if (dicBean.getBh().equals(bh)) {
                return dicBean.getMc();
            }
        }
        return "";
    }

    public static String getPoliceFormatName(String bh) {
        // Same lookup over the one-entry policeFormatJson, so only "1" gives a name.
        List<BaseDicBean> items = JSON.parseArray(policeFormatJson, BaseDicBean.class);
        for (BaseDicBean dicBean : items) {
            if (dicBean.getBh().equals(bh)) {
                return dicBean.getMc();
            }
        }
        return "";
    }

    /**
     * 根据性别来获取编码（比如男）
     *
     * @param name 性别
     * @return 编码
     */
    public static String getGenderCode(String name) {
        // Reverse lookup by exact name, so "男" gives "1". A name that is not listed, including one
        // with extra spaces, gives "".
        List<BaseDicBean> items = JSON.parseArray(genderJson, BaseDicBean.class);
        for (BaseDicBean dicBean : items) {
            if (dicBean.getMc().equals(name)) {
                return dicBean.getBh();
            }
        }
        return "";
    }


    /**
     * For example, "14" gives "14（四号）". Sizes not in fontSizeJson give "".
     */
    public static String getFontSizeName(String bh) {
        List<BaseDicBean> items = JSON.parseArray(fontSizeJson, BaseDicBean.class);
        for (BaseDicBean dicBean : items) {
            if (dicBean.getBh().equals(bh)) {
                return dicBean.getMc();
            }
        }
        return "";
    }

    /**
     * 根据证件编号获取证件名称
     *
     * @param zjlxBh 证件编号
     * @return 证件名称
     */
    public static String getZjlxNameById(String zjlxBh) {
        try {
            // A single-row lookup by code. If no row comes back, or the query throws, the result
            // is "".
            DMZjlxDB db = DMDBUtils.findZjlxById(zjlxBh);
            if (db != null) {
                return db.getMc();
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 根据证件名获取证件编号
     *
     * @param zjlxMc 证件名称
     * @return 证件编号
     */
    public static String getZjlxCodeByName(String zjlxMc) {
        try {
            // Reverse of getZjlxNameById, looking the row up by exact name.
            DMZjlxDB db = DMDBUtils.findZjlxByMc(zjlxMc);
            if (db != null) {
                return db.getBh();
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 根据地域编码获取名称
     *
     * @param dyBh 地域编码
     * @return 地域名称
     */
    public static String getDyNameById(String dyBh) {
        // A null or empty code gives "" without a query.
        if (StringUtils2.isNotEmpty(dyBh)) {
            try {
                DMDyDB db = DMDBUtils.findDyById(dyBh);
                if (db != null) {
                    return db.getMc();
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据地域名称获取编码
     *
     * @param dyMc 名称
     * @return 编码
     */
    public static String getDyCodeByName(String dyMc) {
        // Reverse of getDyNameById. It has the same empty-input guard and finds the row by exact
        // name.
        if (StringUtils2.isNotEmpty(dyMc)) {
            try {
                DMDyDB db = DMDBUtils.findDybhByMc(dyMc);
                if (db != null) {
                    return db.getBh();
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据民族编码获取名称
     *
     * @param MZ 编码
     * @return 名称
     */
    public static String getMzNameById(String MZ) {
        // Empty input skips the query, and both a missing row and a database error give "".
        if (StringUtils2.isNotEmpty(MZ)) {
            try {
                DMMzDB db = DMDBUtils.findMzById(MZ);
                if (db != null) {
                    return db.getMc();
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据民族名称获取编码
     *
     * @param MZ 名称
     * @return 编码
     */
    public static String getMzCodeByName(String MZ) {
        // Reverse of getMzNameById, with the same guard and fallbacks.
        if (StringUtils2.isNotEmpty(MZ)) {
            try {
                DMMzDB db = DMDBUtils.findMzByMc(MZ);
                if (db != null) {
                    return db.getBh();
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据文化程度编码获取名称
     *
     * @param WHCD 编码
     * @return 名称
     */
    public static String getWhcdNameById(String WHCD) {
        // Single-row lookup. getWhcdNameByCode gets the same answer by scanning the whole table.
        if (StringUtils2.isNotEmpty(WHCD)) {
            try {
                DMWhcdDB db = DMDBUtils.findWhcdById(WHCD);
                if (db != null) {
                    return db.getMc();
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据案由码获取案由名称
     *
     * @param AYDM 案由码
     * @return 名称
     */
    public static String getAyNameById(String AYDM) {
        if (StringUtils2.isNotEmpty(AYDM)) {
            try {
                // Looks up a case-cause row by code and returns its name field, or "" as in the
                // lookups above.
                DMAyDB db = DMDBUtils.findAyById(AYDM);
                if (db != null) {
                    return db.getMC();
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据笔录类型添加民警开场告知问答
     *
     * @param bldlx 笔录类型
     * @param jgmc  机关名称
     * @param mList 数据
     */
    public static void addPoliceIntroRecords(String bldlx, String jgmc, List<RecordContentBean> mList) {
        // Both possible answer entries are built up front, but each branch adds only one of them.
        RecordContentBean contentBean = new RecordContentBean();
        contentBean.setFirst(true);
        contentBean.setContent("听明白了，暂时还没有什么要求。");
        contentBean.setType(1);
        RecordContentBean sub_contentBean = new RecordContentBean();
        sub_contentBean.setFirst(true);
        sub_contentBean.setContent("听明白了。");
        sub_contentBean.setType(1);
        // bldlx is compared against the enum values with equals, so a null or unmatched bldlx
        // falls through every branch and nothing is added.
        if (BllxSecEnum.XZXW.getValue().equals(bldlx) || BllxSecEnum.XFXW.getValue().equals(bldlx)) {
            RecordContentBean content = new RecordContentBean();
            // jgmc is joined into the text as is. Java string concatenation writes a null jgmc as
            // "null".
            content.setContent("我们是" + jgmc + "的民警(出示人民警察证)，现依法对你进行询问。你应当如实回答我们的询问并协助调查，不得伪造、隐匿、毁灭证据，否则将承担法律责任。你有权对有关情况进行陈述和申辩，有权就被询问事项自行提供书面材料，有权拒绝回答与案件无关的问题，有权对公安机关负责人、办案民警、鉴定人、翻译人提出回避申请，有权核对询问笔录，对笔录记载有误或者遗漏之处提出更正或补充意见。如果你的回答内容涉及国家秘密、商业秘密或者个人隐私，公安机关会予以保密。以上权利、义务告知，你听明白了吗？有何要求？");
            content.setFirst(true);
            // Type 0 marks a question and type 1 an answer, which buildRecordText turns into "问："
            // and "答：" lines.
            content.setType(0);
            mList.add(content);
            mList.add(contentBean);
        } else if (BllxSecEnum.XSXW.getValue().equals(bldlx)) {
            RecordContentBean content = new RecordContentBean();
            // Both criminal branches are followed by the shorter answer, "听明白了。", instead of the
            // one that also says there are no requests.
            content.setContent("我们是" + jgmc + "的民警(出示人民警察证)，现依法向你询问有关问题。根据刑事诉讼法的有关规定，你应当如实提供证据、证言，如果有意作伪证或者隐匿罪证的，要负法律责任。你明白吗？");
            content.setFirst(true);
            content.setType(0);
            mList.add(content);
            mList.add(sub_contentBean);
        } else if (BllxSecEnum.XSXUNW.getValue().equals(bldlx)) {
            RecordContentBean content = new RecordContentBean();
            content.setContent("我们是" + jgmc + "的民警(出示人民警察证)，现依法向你讯问，你要如实回答，对与案件无关的问题，你有拒绝回答的权利，有权对公安机关负责人、办案民警、鉴定人、翻译人提出回避申请，你听明白了吗？");
            content.setType(0);
            content.setFirst(true);
            mList.add(content);
            mList.add(sub_contentBean);
        } else if (BllxSecEnum.JTSG.getValue().equals(bldlx)) {
            RecordContentBean content = new RecordContentBean();
            // This text has the same wording as the XZXW/XFXW text but is split across
            // concatenated pieces, so a wording change has to be made in both places to keep them
            // the same.
            content.setContent("我们是" + jgmc + "的民警(出示人民警察证)，现依法对你进行询问。你应当如实回答我们的询问并协助调查，不得伪造、隐匿、毁灭证据，否则将承担法律责任。" +
                    "你有权对有关情况进行陈述和申辩，有权就被询问事项自行提供书面材料，有权拒绝回答与案件无关的问题" +
                    "，有权对公安机关负责人、办案民警、鉴定人、翻译人提出回避申请，有权核对询问笔录，" +
                    "对笔录记载有误或者遗漏之处提出更正或补充意见。如果你的回答内容涉及国家秘密、商业秘密或者个人隐私，" +
                    "公安机关会予以保密。以上权利、义务告知，你听明白了吗？有何要求？");
            content.setType(0);
            content.setFirst(true);
            mList.add(content);
            mList.add(contentBean);
        }
    }

    /**
     * 获取告知问答列表
     *
     * @param bz   笔录类型
     * @param zrfj "1"表示可以自行阅读
     * @param list 数据
     */
    public static void addRightsNoticeRecords(String bz, String zrfj, List<RecordContentBean> list) {
        // All three notice questions are built, but only the one for the matching bz is added.
        RecordContentBean zhengRenRights = new RecordContentBean();
        zhengRenRights.setContent("这是《证人诉讼权利义务告知书》，交给你收执并阅读，你如果不识字，我们可以读给你听？");
        zhengRenRights.setType(0);
        RecordContentBean beiHaiRights = new RecordContentBean();
        beiHaiRights.setContent("这是《被害人诉讼权利义务告知书》，交给你收执并阅读，你如果不识字，我们可以读给你听？");
        beiHaiRights.setType(0);
        RecordContentBean jiShouRights = new RecordContentBean();
        jiShouRights.setContent("这是《犯罪嫌疑人诉讼权利义务告知书》，交给你收执并阅读，你如果不识字，我们可以读给你听？");
        jiShouRights.setType(0);
        // This one instance is used in every not-readable branch. Only one branch runs per call,
        // so it is added at most once.
        RecordContentBean listened = new RecordContentBean();
        listened.setContent("听清楚了。");
        listened.setType(1);
        if ("0102011202".equals(bz)) {
            if ("1".equals(zrfj)) {
                list.add(zhengRenRights);
                RecordContentBean recordContentBean = new RecordContentBean();
                recordContentBean.setContent("我可以阅读（接过《证人诉讼权利义务告知书》看了约三分钟，点点头说看过了）。");
                recordContentBean.setType(1);
                list.add(recordContentBean);
            } else {
                list.add(zhengRenRights);
                RecordContentBean recordContentBean = new RecordContentBean();
                recordContentBean.setContent("我不识字,不能阅读,请将《证人诉讼权利义务告知书》读给我听一下。");
                recordContentBean.setType(1);
                list.add(recordContentBean);
                RecordContentBean content = new RecordContentBean();
                content.setContent("《证人诉讼权利义务告知书》已经向你宣读，你可听清楚了？");
                content.setType(0);
                list.add(content);
                list.add(listened);
            }

        } else if ("0102011201".equals(bz)) {
            if ("1".equals(zrfj)) {
                list.add(beiHaiRights);
                RecordContentBean recordContentBean = new RecordContentBean();
                recordContentBean.setContent("我可以阅读（接过《被害人诉讼权利义务告知书》看了约三分钟，点点头说看过了）。");
                recordContentBean.setType(1);
                list.add(recordContentBean);
            } else {
                list.add(beiHaiRights);
                RecordContentBean recordContentBean = new RecordContentBean();
                recordContentBean.setContent("我不识字,不能阅读,请将《被害人诉讼权利义务告知书》读给我听一下。");
                recordContentBean.setType(1);
                list.add(recordContentBean);
                RecordContentBean content = new RecordContentBean();
                content.setContent("《被害人诉讼权利义务告知书》已经向你宣读，你可听清楚了？");
                content.setType(0);
                list.add(content);
                list.add(listened);
            }

        } else if ("0102021301".equals(bz)) {
            if ("1".equals(zrfj)) {
                list.add(jiShouRights);
                RecordContentBean recordContentBean = new RecordContentBean();
                recordContentBean.setContent("我可以阅读（接过《犯罪嫌疑人诉讼权利义务告知书》看了约三分钟，点点头说看过了）。");
                recordContentBean.setType(1);
                list.add(recordContentBean);
            } else {
                list.add(jiShouRights);
                RecordContentBean recordContentBean = new RecordContentBean();
                recordContentBean.setContent("我不识字,不能阅读,请将《犯罪嫌疑人诉讼权利义务告知书》读给我听一下。");
                recordContentBean.setType(1);
                list.add(recordContentBean);
                RecordContentBean content = new RecordContentBean();
                content.setContent("《犯罪嫌疑人诉讼权利义务告知书》已经向你宣读，你可听清楚了？");
                content.setType(0);
                list.add(content);
                list.add(listened);
            }

        }
    }


    /**
     * 添加个人信息相关问答
     *
     * @param list 数据
     */
    public static void addPersonalInfoRecords(List<RecordContentBean> list) {
        // Appends 19 entries in a fixed order: 8 questions and 11 answers. The questions on deputy
        // status, health and recusal are each followed by two opposite answers, so the list holds
        // both choices.
        RecordContentBean recordContentBean1 = new RecordContentBean();
        recordContentBean1.setContent("你的个人情况？");
        recordContentBean1.setType(0);
        list.add(recordContentBean1);

        RecordContentBean content1 = new RecordContentBean();
        content1.setContent("GRXX");
        content1.setType(1);
        list.add(content1);

        RecordContentBean recordContentBean2 = new RecordContentBean();
        recordContentBean2.setContent("你的家庭情况？");
        recordContentBean2.setType(0);
        list.add(recordContentBean2);

        RecordContentBean content2 = new RecordContentBean();
        content2.setContent("我的家人有XX");
        content2.setType(1);
        list.add(content2);

        RecordContentBean recordContentBean3 = new RecordContentBean();
        recordContentBean3.setContent("你是否是人大代表或政协委员？");
        recordContentBean3.setType(0);
        list.add(recordContentBean3);

        RecordContentBean content3 = new RecordContentBean();
        content3.setContent("不是。");
        content3.setType(1);
        list.add(content3);

        RecordContentBean content4 = new RecordContentBean();
        content4.setContent("是。");
        content4.setType(1);
        list.add(content4);

        RecordContentBean recordContentBean4 = new RecordContentBean();
        recordContentBean4.setContent("你有无参加何种组织或社会团体，有无何职务？");
        recordContentBean4.setType(0);
        list.add(recordContentBean4);

        RecordContentBean content5 = new RecordContentBean();
        content5.setContent("没有参加。");
        content5.setType(1);
        list.add(content5);

        RecordContentBean recordContentBean5 = new RecordContentBean();
        recordContentBean5.setContent("身体是否健康？");
        recordContentBean5.setType(0);
        list.add(recordContentBean5);

        RecordContentBean content6 = new RecordContentBean();
        content6.setContent("我的身体健康。");
        content6.setType(1);
        list.add(content6);

        RecordContentBean content7 = new RecordContentBean();
        content7.setContent("我有XXX。");
        content7.setType(1);
        list.add(content7);

        RecordContentBean recordContentBean6 = new RecordContentBean();
        recordContentBean6.setContent("你有权申请有关办案人员回避，你是否申请？");
        recordContentBean6.setType(0);
        list.add(recordContentBean6);

        RecordContentBean content8 = new RecordContentBean();
        content8.setContent("申请。");
        content8.setType(1);
        list.add(content8);

        RecordContentBean content9 = new RecordContentBean();
        content9.setContent("不申请。");
        content9.setType(1);
        list.add(content9);

        RecordContentBean recordContentBean7 = new RecordContentBean();
        recordContentBean7.setContent("根据法律规定，我们请通晓手语的人XXX到场，请他提供帮助，你明白了吗（通过手语）？");
        recordContentBean7.setType(0);
        list.add(recordContentBean7);

        RecordContentBean content10 = new RecordContentBean();
        content10.setContent("(通过手语)我明白了。");
        content10.setType(1);
        list.add(content10);

        RecordContentBean recordContentBean8 = new RecordContentBean();
        recordContentBean8.setContent("根据法律规定，我们请XXX担任翻译人员，你明白了吗（通过翻译）？");
        recordContentBean8.setType(0);
        list.add(recordContentBean8);

        RecordContentBean content11 = new RecordContentBean();
        content11.setContent("（通过翻译）我明白了。");
        content11.setType(1);
        list.add(content11);
    }

    /**
     * 回答内容列表
     *
     * @param commonList 数据
     */
    public static void fillCommonAnswers(List<BaseDicBean> commonList) {
        // Each pair holds a short form and the same text with a closing "。". For example, "属实" is
        // paired with "属实。".
        commonList.add(new BaseDicBean("听清楚了", "听清楚了。"));
        commonList.add(new BaseDicBean("听明白了", "听明白了。"));
        commonList.add(new BaseDicBean("没有了", "没有了。"));
        commonList.add(new BaseDicBean("属实", "属实。"));
        commonList.add(new BaseDicBean("（沉默不语）", "（沉默不语）。"));
        commonList.add(new BaseDicBean("（沉默约*分钟）", "（沉默约*分钟）。"));

        // These last two entries have an empty second value, unlike the fixed phrases above.
        commonList.add(new BaseDicBean("当前时间", ""));
        commonList.add(new BaseDicBean("人员基本信息", ""));
    }

    /**
     * 判断是否为使用EditRecord2Activity的笔录类型
     *
     * @param bldlx 笔录类型
     * @return true表示是
     */
    public static boolean isWitnessTypeCode(String bldlx) {
        // The code must match one of these 11 exactly, and the array is rebuilt on every call. A
        // null bldlx never matches.
        String[] witnessTypeCodes = new String[]{
                "010204", "010205", "010206", "010207", "010208", "010209", "010210", "010211",
                "010103", "010104", "010105"
        };
        for (String code : witnessTypeCodes) {
            if (code.equals(bldlx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 笔录类型是否为交通类
     *
     * @param bldlx 笔录类型
     * @return true表示以0103开头
     */
    public static boolean isTrafficCode(String bldlx) {
        // A prefix test, so any code starting with "0103" counts. bldlx must not be null.
        if (bldlx.startsWith("0103")) {
            return true;
        }
        return false;
    }

    public static boolean isAdminQueryCode(String bldlx) {
        // A prefix test on "0401", with the same non-null requirement as isTrafficCode.
        if (bldlx.startsWith("0401")) {
            return true;
        }
        return false;
    }

    /**
     * 笔录是否没有选择案由（案由类型为空）
     *
     * @param ayType 案由类型
     * @return true表示没有案由
     */
    public static boolean isWithoutAy(String ayType) {
        // True for both null and "".
        return TextUtils.isEmpty(ayType);
    }

    /**
     * 是否为使用EditRecordActivity的笔录类型
     *
     * @param bldlx 笔录类型
     * @return true表示是
     */
    public static boolean isEditRecordType(String bldlx) {
        // Matches 14 enum values exactly. isPoliceTypeDetail uses the same list minus the two
        // customs entries, HGCW and HGXW_ZR.
        String[] codes = new String[]{
                //行政
                BllxTypeDetailEnum.XZXW_WFXYR.getValue(),
                BllxTypeDetailEnum.XZXW_ZR.getValue(),
                BllxTypeDetailEnum.XZXW_BQJHR.getValue(),
                //刑事
                BllxTypeDetailEnum.XSXW_BHR.getValue(),
                BllxTypeDetailEnum.XSXW_ZR.getValue(),
                BllxTypeDetailEnum.XSXW_FZXYR.getValue(),
                //海关
                BllxTypeDetailEnum.HGCW.getValue(),
                BllxTypeDetailEnum.HGXW_ZR.getValue(),
                //交通行政
                BllxTypeDetailEnum.JTXW_WFXYR.getValue(),
                BllxTypeDetailEnum.JTXW_ZR.getValue(),
                BllxTypeDetailEnum.JTXW_BQHR.getValue(),
                //消防行政
                BllxTypeDetailEnum.XFXW_WFXYR.getValue(),
                BllxTypeDetailEnum.XFXW_ZR.getValue(),
                BllxTypeDetailEnum.XFXW_BQHR.getValue()
        };
        for (String code : codes) {
            if (code.equals(bldlx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该案件类型是否为海关的案件
     *
     * @param bldlx 案件编号
     * @return true表示是
     */
    public static boolean isHaiguanRecordType(String bldlx) {
        // Only these two enum values count as customs record types here.
        String[] codes = new String[]{
                BllxTypeDetailEnum.HGKY.getValue(),
                BllxTypeDetailEnum.HGTZ.getValue()
        };
        for (String code : codes) {
            if (code.equals(bldlx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动笔录
     *
     * @param ctx  上下文
     * @param bldl 传递笔录类型所用的extra键
     * @param bz   笔录类型
     * @param blid 笔录id
     */
    public static void startRecordActivity(Context ctx, String bldl, String bz, String blid) {
        // The three checks run in sequence and a later match overwrites an earlier one. If a code
        // appears in more than one list, the customs activity wins over EditRecord2Activity, which
        // wins over EditRecordActivity.
        Intent intent = null;
        if (isEditRecordType(bz)) {
            intent = new Intent(ctx, EditRecordActivity.class);
        }
        if (isWitnessTypeCode(bz)) {
            intent = new Intent(ctx, EditRecord2Activity.class);
        }
        if (isHaiguanRecordType(bz)) {
            intent = new Intent(ctx, HaiGuanRecordActivity.class);
        }
        // The caller chooses the extra key that carries bz, while the record id always goes under
        // the fixed key "blid".
        intent.putExtra(bldl, bz);
        intent.putExtra("blid", blid);
        ctx.startActivity(intent);
    }

    /**
     * 获取文化程度名称
     *
     * @param code 编码
     * @return 文化程度名称
     */
    public static String getWhcdNameByCode(String code) {
        // Scans the whole table instead of doing a single-row lookup. A null or unknown code, or a
        // database error, gives "".
        try {
            List<DMWhcdDB> whcds = DMDBUtils.queryAllWhcd();
            for (DMWhcdDB db : whcds) {
                if (db.getBh().equals(code)) {
                    return db.getMc();
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取民族名称
     *
     * @param code 编码
     * @return 民族名称
     */
    public static String getMzNameByCode(String code) {
        // Same full scan as getWhcdNameByCode, over the ethnic-group table.
        try {
            List<DMMzDB> mzs = DMDBUtils.queryAllMz();
            for (DMMzDB db : mzs) {
                if (db.getBh().equals(code)) {
                    return db.getMc();
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取执法机关名称
     *
     * @param TYPECODE 机关类型编码
     * @return 名称，未找到时为"公安"
     */
    public static String getUnitNameByCode(String TYPECODE) {
        try {
            // The cast only works if queryAll returns an ArrayList at runtime. When the table
            // holds rows, TYPECODE must not be null because equals is called on it.
            ArrayList<UnitDicBean> units = (ArrayList<UnitDicBean>) TUnitUtil.queryAll();
            if (units != null && units.size() > 0) {
                for (UnitDicBean bean : units) {
                    if (TYPECODE.equals(bean.getTYPECODE())) {
                        return bean.getTYPENAME();
                    }
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        // "公安" is returned when no unit matches, when the table is empty and when the query fails.
        return "公安";
    }

    /**
     * 获取执法机关
     *
     * @return 执法机关
     */
    public static ArrayList<IPickerDicBean> getUnitItems() {
        ArrayList<UnitDicBean> items = new ArrayList<>();
        ArrayList<IPickerDicBean> unitItems = new ArrayList<>();
        try {
            items = (ArrayList<UnitDicBean>) TUnitUtil.queryAll();
            // A null or empty query result gives an empty list, not null. After a caught error the
            // list is also empty.
            if (items == null || items.size() <= 0) {
                return unitItems;
            }
            for (UnitDicBean bean : items) {
                IPickerDicBean pickerDicBean = new IPickerDicBean(bean.getTYPECODE(), bean.getTYPENAME());
                unitItems.add(pickerDicBean);
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return unitItems;
    }

    /**
     * 解析性别编码
     */
    public static String getGenderLabel(String code) {
        if (code == null) {
            return "";
        }
        // Repeats the four genderJson pairs without parsing JSON. Any other code gives "".
        switch (code) {
            case "0":
                return "未知的性别";
            case "1":
                return "男";
            case "2":
                return "女";
            case "9":
                return "未说明的性别";
            default:
                return "";
        }
    }

    /**
     * 获取笔录标题
     *
     * @param bz 案件类型
     * @return 对应标题
     */
    public static String getRecordTitle(String bz) {
        // The enum display name for bz, or "" if bz is unknown.
        String type = DicUtils.getBllxTypeName(bz);
        String name = "";
        // Witness and customs types use the full type name plus "笔录", with no trimming.
        if (isWitnessTypeCode(bz) || isHaiguanRecordType(bz)) {
            name = type + "笔录";
        } else {
            // The name is cut at its last "-". For example, "A-B-C" becomes "A-B".
            if (type.contains("-")) {
                type = type.substring(0, type.lastIndexOf("-"));
            }
            if (isTrafficCode(bz)) {
                // Drops the first two characters of the trimmed name and adds "交通事故" in front. For
                // example, a trimmed "XY询问" becomes "交通事故询问笔录". The trimmed name must be at least
                // two characters long.
                String subType = type.substring(2, type.length());
                name = "交通事故" + subType + "笔录";
            } else if (isAdminQueryCode(bz)) {
                // Codes starting with "0401" get this fixed title whatever the type name is.
                name = "行政询问笔录";
            } else {
                name = type + "笔录";
            }
        }
        return name;
    }

    /**
     * 拼接笔录正文
     *
     * @return 笔录文本
     */
    public static String buildRecordText(String bz, List<RecordContentBean> list) {
        // Witness and customs types return only the first entry's content, so the list must not be
        // empty. All other types turn every entry into one line.
        String str = "";
        if (isWitnessTypeCode(bz) || isHaiguanRecordType(bz)) {
            str = list.get(0).getContent();
        } else {
            for (RecordContentBean bean : list) {
                if (bean.getType() == 0) {
                    // For example, entries [type 0 "A", type 1 "B"] give "问：A\r\n答：B\r\n". Any
                    // type other than 0 is treated as an answer.
                    str += "问：" + bean.getContent() + "\r\n";
                } else {
                    str += "答：" + bean.getContent() + "\r\n";
                }
            }
        }
        return str;
    }

    /**
     * 获取人员类型
     *
     * @return 数据
     */
    public static ArrayList<IPickerDicBean> getRoleItems() {
        ArrayList<IPickerDicBean> items = new ArrayList<>();
        // "00" has an empty name, so getRoleName("00") returns "", the same as for an unknown
        // code.
        items.add(new IPickerDicBean("00", ""));
        items.add(new IPickerDicBean("01", "政协委员"));
        items.add(new IPickerDicBean("10", "人大代表"));
        items.add(new IPickerDicBean("11", "既是人大代表又是政协委员"));
        items.add(new IPickerDicBean("12", "公职人员"));
        items.add(new IPickerDicBean("20", "机关事业单位工作人员"));
        return items;
    }

    /**
     * 获取人员类型
     *
     * @return 数据
     */
    public static String getRoleName(String code) {
        // Builds a new list and searches it linearly. A null code never matches because equals is
        // called on the stored code.
        ArrayList<IPickerDicBean> items = getRoleItems();
        for (IPickerDicBean dicBean : items) {
            if (dicBean.getBh().equals(code)) {
                return dicBean.getMc();
            }
        }
        return "";
    }

    /**
     * 是否为公安的行政案件或者刑事案件
     *
     * @return true表是行政或刑事案件
     */
    public static boolean isPoliceTypeDetail(String bldlx) {
        // The same codes as isEditRecordType except the two customs types, so this returns false
        // for HGCW and HGXW_ZR.
        String[] codes = new String[]{
                //行政
                BllxTypeDetailEnum.XZXW_WFXYR.getValue(),
                BllxTypeDetailEnum.XZXW_ZR.getValue(),
                BllxTypeDetailEnum.XZXW_BQJHR.getValue(),
                //刑事
                BllxTypeDetailEnum.XSXW_BHR.getValue(),
                BllxTypeDetailEnum.XSXW_ZR.getValue(),
                BllxTypeDetailEnum.XSXW_FZXYR.getValue(),
                //交通行政
                BllxTypeDetailEnum.JTXW_WFXYR.getValue(),
                BllxTypeDetailEnum.JTXW_ZR.getValue(),
                BllxTypeDetailEnum.JTXW_BQHR.getValue(),
                //消防行政
                BllxTypeDetailEnum.XFXW_WFXYR.getValue(),
                BllxTypeDetailEnum.XFXW_ZR.getValue(),
                BllxTypeDetailEnum.XFXW_BQHR.getValue()
        };
        for (String code : codes) {
            if (code.equals(bldlx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为消防
     *
     * @param organType 机关代码
     * @return true表示消防
     */
    public static boolean isFireDepartment(String organType) {
        if (TextUtils.isEmpty(organType)) {
            return false;
        }
        // Only the exact lowercase string "xf" counts, and "XF" gives false.
        if ("xf".equals(organType)) {
            return true;
        }
        return false;
    }

    /**
     * 获取案由
     *
     * @param stea 案由条件
     * @return list数据
     */
    public static List<BaseAyDictBean> getAyDictList(boolean stea) {
        List<BaseAyDictBean> beans = new ArrayList<>();
        // true gives eight causes with 101xxx codes and false gives eight with 201xxx codes. Both
        // lists are built fresh each call, in a fixed order.
        if (stea) {
            BaseAyDictBean bean1 = new BaseAyDictBean();
            bean1.setBh("101007");
            bean1.setMc("殴打他人");
            beans.add(bean1);
            BaseAyDictBean bean2 = new BaseAyDictBean();
            bean2.setBh("101011");
            bean2.setMc("盗窃");
            beans.add(bean2);
            BaseAyDictBean bean3 = new BaseAyDictBean();
            bean3.setBh("101012");
            bean3.setMc("诈骗");
            beans.add(bean3);
            BaseAyDictBean bean4 = new BaseAyDictBean();
            bean4.setBh("101001");
            bean4.setMc("扰乱单位秩序");
            beans.add(bean4);
            BaseAyDictBean bean5 = new BaseAyDictBean();
            bean5.setBh("101006");
            bean5.setMc("寻衅滋事");
            beans.add(bean5);
            BaseAyDictBean bean6 = new BaseAyDictBean();
            bean6.setBh("101008");
            bean6.setMc("故意伤害");
            beans.add(bean6);
            BaseAyDictBean bean7 = new BaseAyDictBean();
            bean7.setBh("101015");
            bean7.setMc("敲诈勒索");
            beans.add(bean7);
            BaseAyDictBean bean8 = new BaseAyDictBean();
            bean8.setBh("101010");
            bean8.setMc("赌博");
            beans.add(bean8);
        } else {
            BaseAyDictBean bean1 = new BaseAyDictBean();
            bean1.setBh("201001");
            bean1.setMc("盗窃罪");
            beans.add(bean1);
            BaseAyDictBean bean2 = new BaseAyDictBean();
            bean2.setBh("201003");
            bean2.setMc("诈骗罪");
            beans.add(bean2);
            BaseAyDictBean bean3 = new BaseAyDictBean();
            bean3.setBh("201005");
            bean3.setMc("寻衅滋事罪");
            beans.add(bean3);
            BaseAyDictBean bean4 = new BaseAyDictBean();
            bean4.setBh("201010");
            bean4.setMc("故意伤害罪");
            beans.add(bean4);
            BaseAyDictBean bean5 = new BaseAyDictBean();
            bean5.setBh("201008");
            bean5.setMc("故意杀人罪");
            beans.add(bean5);
            BaseAyDictBean bean6 = new BaseAyDictBean();
            bean6.setBh("201021");
            bean6.setMc("敲诈勒索罪");
            beans.add(bean6);
            BaseAyDictBean bean7 = new BaseAyDictBean();
            bean7.setBh("201007");
            bean7.setMc("赌博罪");
            beans.add(bean7);
            BaseAyDictBean bean8 = new BaseAyDictBean();
            bean8.setBh("201020");
            bean8.setMc("故意毁坏财物罪");
            beans.add(bean8);
        }
        return beans;
    }

    /**
     * 解析图片为base64
     *
     * @param json json字符串
     * @return 图片转换后的json数据
     */
    public static String resolvePicPaths(String json) {
        // The guard only checks for "datas" anywhere in the text, which is looser than the quoted
        // key-and-colon token used in the split.
        if (!TextUtils.isEmpty(json) && json.contains("datas")) {
            String[] jsonDatas = json.split("\"datas\":", json.length());
            String firstJson = jsonDatas[0];
            // The last character is dropped on the assumption that it is the outer object's
            // closing brace, so the datas array must be the last member. For example,
            // {"a":1,"datas":[...]} splits into {"a":1, and [...].
            json = jsonDatas[1].substring(0, jsonDatas[1].length() - 1);
            List<XcbaPicBean> picBeans = JSON.parseArray(json, XcbaPicBean.class);
            if (picBeans != null && picBeans.size() > 0) {
                String base64;
                for (XcbaPicBean bean : picBeans) {
                    // Each bean's picPath is replaced with the base64 of the compressed image at
                    // its path, while path itself is left unchanged.
                    base64 = MediaFileUtils.compressImageToBase64(bean.path);
                    bean.picPath = base64;
                }
            }
            // Only the array is re-serialized, so its formatting may differ from the input, while
            // the prefix is kept exactly as it was.
            String bodyJson = JSON.toJSONString(picBeans);
            // The object is rebuilt by putting the prefix, the key, the new array and a closing
            // brace back together.
            json = firstJson + "\"datas\":" + bodyJson + "}";
        }
        return json;
    }

    /**
     * 解析图片列表
     *
     * @param json json
     * @return 图片数据
     */
    public static List<XcbaPicBean> parsePicList(String json) {
        // With no datas in the input, the result is an empty list.
        List<XcbaPicBean> mlist = new ArrayList<>();
        if (!TextUtils.isEmpty(json) && json.contains("datas")) {
            String[] jsonDatas = json.split("\"datas\":", json.length());
            // Uses the same slicing as resolvePicPaths, so the same rule applies: the datas array
            // must be the last member of the outer object.
            json = jsonDatas[1].substring(0, jsonDatas[1].length() - 1);
            mlist = JSON.parseArray(json, XcbaPicBean.class);
        }
        return mlist;
    }

    /**
     * 文书是否可以打开
     *
     * @param xcbaWs 文书bean
     * @return true 表示可以打开
     */
    public static boolean isSupportedWs(XcbaWs xcbaWs) {
        // Only document IDs "01", "03" and "11" return true, and every other ID returns false.
        if ("01".equals(xcbaWs.getID()) || "03".equals(xcbaWs.getID()) || "11".equals(xcbaWs.getID())) {
            return true;
        }
        return false;
    }

    /**
     * 快速笔录菜单项的案由编号是否为101010或101007
     *
     * @param item 菜单项
     * @return true表示是
     */
    public static boolean isFastRecordMenuEnabled(FastRecordMenuBean item) {
        // Both of these codes appear in getAyDictList(true), as "赌博" and "殴打他人".
        return "101010".equals(item.getAybh()) || "101007".equals(item.getAybh());
    }

    /**
     * 月份显示去重
     *
     * @param times 数据
     * @return 数据
     */
    public static List<RecordItemBean> clearDuplicateMonthTimes(List<RecordItemBean> times) {
        // A null or empty list is returned unchanged.
        if (times == null || times.size() <= 0) {
            return times;
        }
        // Compares every pair with i < j, so repeats are found even when they are not next to each
        // other. A later item whose year-month matches an earlier one gets an empty dealtTime, so
        // only the first item of each month keeps its label. The list is changed in place and the
        // same list is returned. Each time string must begin with a yyyy-MM part at least seven
        // characters long.
        for (int i = 0; i < times.size() - 1; i++) {
            for (int j = 0; j < times.size(); j++) {
                if (i < j) {
                    Date dt1 = DeviceUtils2.parseDate(times.get(i).getTime().substring(0, 7), "yyyy-MM");
                    Date dt2 = DeviceUtils2.parseDate(times.get(j).getTime().substring(0, 7), "yyyy-MM");
                    // For example, if items 0 and 2 share a month and item 1 does not, only item 2
                    // is blanked.
                    if (dt1.getTime() == dt2.getTime()) {
                        times.get(j).setDealtTime("");
                    }
                }
            }
        }
        return times;
    }
}
