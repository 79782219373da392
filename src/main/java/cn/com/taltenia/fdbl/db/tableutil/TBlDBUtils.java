/*
 * Static helpers over AppContext's DbUtils for three linked tables: record rows (TBlBlDB), person
 * rows (TBlRyDB, linked by BL_ID) and text rows (TBlWdnrDB, sharing the record's ID). Searches run
 * in two steps. First they find person rows matching name, phone and type, and collect their BL_ID
 * values. Then they query records limited to those ids, a start time, a record type and the
 * current user from SupervisionPrefs. Saves turn time strings into plain digit strings and
 * AES-encrypt the text before writing. findNrById decrypts it again on read.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔录数据操作封装类
 */
public class TBlDBUtils {

    /**
     * 根据检索条件查询案件总数量
     */
    public static int countAllByCondition(String xm, String phone, String kssj, String lx) throws DbException {
        // The current user's userId restricts the count to records created by that user.
        UserInfoBean entity = SupervisionPrefs.getUserInfo();

        Selector selector1 = Selector.from(TBlRyDB.class);
        // This condition is always true, so the optional filters can be chained with and().
        selector1.where("'1'", "=", "1");
        if (StringUtils.isNotEmpty(xm)) {
            selector1.and("XM", "like", "%" + xm + "%");
        }
        if (StringUtils.isNotEmpty(phone)) {
            selector1.and("PHONE", "like", "%" + phone + "%");
        }
        if (StringUtils.isNotEmpty(lx)) {
            // lx packs two codes: characters 6-9 filter RYLX here, and characters 0-5 filter BLLX
            // below. So lx must be at least 10 characters, or substring throws
            // StringIndexOutOfBoundsException. Example: a 10-character lx splits into its first
            // six and its last four characters.
            selector1.and("RYLX", "=", lx.substring(6,10));
        }
        // Step one collects every person row matching the filters. Only their BL_ID values are
        // used afterwards.
        List<TBlRyDB> rys = AppContext.getInstance().getDbUtils().findAll(selector1);

        long count = 0L;
        if (rys != null) {
            String[] ids = new String[rys.size()];
            for (int i = 0, len = rys.size(); i < len; i++) {
                // Several people of the same record put the same id into the array more than once.
                // This does not change an IN match.
                ids[i] = rys.get(i).getBlId();
            }
            Selector selector2 = Selector.from(TBlBlDB.class);
            selector2.where("'1'", "=", "1");
            if (StringUtils.isNotEmpty(kssj)) {
                // KSSJ is compared as text. That matches time order only because saveOrUpdate
                // stores it as a fixed-width digit string such as 20180310113000, so kssj has to
                // be given in the same form.
                selector2.and("KSSJ", ">=", kssj);
            }
            if (StringUtils.isNotEmpty(lx)) {
                selector2.and("BLLX", "=", lx.substring(0,6));
            }
            if (StringUtils.isNotEmpty(rys.size() != 0)) {
                // Restricts step two to the records found in step one.
                selector2.and("ID", "in", ids);
            }
            selector2.and("CREATE_USERID","=", entity.getUserId());
            // count applies the same conditions as queryByCondition; the long result is narrowed
            // to int on return.
            count = AppContext.getInstance().getDbUtils().count(selector2);
        }

        return (int)count;
    }

    /**
     * 查询当前用户的案件总数量
     */
    public static int countAll() {
        int count = 0;
        try {
            UserInfoBean entity = SupervisionPrefs.getUserInfo();
            Selector selector =  Selector.from(TBlBlDB.class);
            // Counts all of the current user's records with no other filter. On DbException the
            // error is printed and 0 is returned.
            selector.where("CREATE_USERID","=", entity.getUserId());
            count = (int)AppContext.getInstance().getDbUtils().count(selector);

        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static void deleteById(String id) throws DbException {
        // Three separate calls remove the record, its person rows (matched by BL_ID) and its text
        // row (same ID). If a later call throws, the earlier deletions are not undone here.
        AppContext.getInstance().getDbUtils().deleteById(TBlBlDB.class, id);
        AppContext.getInstance().getDbUtils().delete(TBlRyDB.class, WhereBuilder.b("BL_ID", "=", id));
        AppContext.getInstance().getDbUtils().deleteById(TBlWdnrDB.class, id);
    }

    public static TBlBlDB findAjById(String id) throws DbException {
        return AppContext.getInstance().getDbUtils().findById(TBlBlDB.class, id);
    }

    public static TBlWdnrDB findNrById(String id) throws DbException {
        // The key string here must equal the one saveOrUpdate uses for encrypt. The returned
        // object holds plain text, and saving it again through saveOrUpdate re-encrypts it once.
        TBlWdnrDB db = AppContext.getInstance().getDbUtils().findById(TBlWdnrDB.class, id);
        // 正文以加密形式存储，读取时解密
        if (StringUtils.isNotEmpty(db.getWdnr())) {
            db.setWdnr(AesUtils.decrypt("<ENCRYPTION_KEY>",db.getWdnr()));
        }
        return db;
    }

    public static TBlRyDB findRyByBlId(String blId) throws DbException {
        // Returns the first person row of the record in whatever order the database gives. Use the
        // RYJS overload when a record has more than one person.
        return AppContext.getInstance().getDbUtils().findFirst(Selector.from(TBlRyDB.class).where("BL_ID","=",blId));
    }

    /**
     * The person row of one record that has the given role (RYJS), or null.
     */
    public static TBlRyDB findRyByBlId(String blId, String ryjs) throws DbException {
        return AppContext.getInstance().getDbUtils().findFirst(Selector.from(TBlRyDB.class).where("BL_ID","=",blId).and("RYJS","=",ryjs));
    }

    /**
     * All person rows of one record.
     */
    public static List<TBlRyDB> findRyListByBlId(String blId) throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TBlRyDB.class).where("BL_ID","=",blId));
    }

    /**
     * 根据检索条件分页查询案件
     */
    public static List<TBlBlDB> queryByCondition(String xm, String phone, String kssj, String lx, int currPage, int grid) throws DbException {
        // Uses the same two-step filtering as countAllByCondition, so the count and the pages
        // cover the same records.
        UserInfoBean entity = SupervisionPrefs.getUserInfo();

        Selector selector1 = Selector.from(TBlRyDB.class);
        selector1.where("'1'", "=", "1");
        if (StringUtils.isNotEmpty(xm)) {
            selector1.and("XM", "like", "%" + xm + "%");
        }
        if (StringUtils.isNotEmpty(phone)) {
            selector1.and("PHONE", "like", "%" + phone + "%");
        }
        if (StringUtils.isNotEmpty(lx)) {
            selector1.and("RYLX", "=", lx.substring(6,10));
        }
        List<TBlRyDB> rys = AppContext.getInstance().getDbUtils().findAll(selector1);

        List<TBlBlDB> list = new ArrayList<>();
        if (rys != null) {
            String[] ids = new String[rys.size()];
            for (int i = 0, len = rys.size(); i < len; i++) {
                ids[i] = rys.get(i).getBlId();
            }
            Selector selector2 = Selector.from(TBlBlDB.class);
            selector2.where("'1'", "=", "1");
            if (StringUtils.isNotEmpty(kssj)) {
                selector2.and("KSSJ", ">=", kssj);
            }
            if (StringUtils.isNotEmpty(lx)) {
                selector2.and("BLLX", "=", lx.substring(0,6));
            }
            if (StringUtils.isNotEmpty(rys.size() != 0)) {
                selector2.and("ID", "in", ids);
            }
            selector2.and("CREATE_USERID","=", entity.getUserId());

            // The true flag sorts KSSJ descending. The page then holds grid rows starting at grid
            // * currPage. With grid 10 and currPage 2, the result is rows 20-29, so currPage
            // counts from 0.
            selector2.orderBy("KSSJ", true);
            selector2.limit(grid);
            selector2.offset(grid * currPage);
            list = AppContext.getInstance().getDbUtils().findAll(selector2);
        }
        // Returns an empty list, not null, when step one returned null.
        return list;
    }

    /**
     * 根据检索条件从指定偏移量开始查询案件
     */
    public static List<TBlBlDB> queryByConditionAndOffset(String xm, String phone, String kssj, String lx, int currRecord) throws DbException {
        // Same filters as queryByCondition, but it takes a record offset instead of a page number
        // and sets no limit.
        UserInfoBean entity = SupervisionPrefs.getUserInfo();

        Selector selector = Selector.from(TBlRyDB.class);
        selector.where("'1'", "=", "1");
        if (StringUtils.isNotEmpty(xm)) {
            selector.and("XM", "like", "%" + xm + "%");
        }
        if (StringUtils.isNotEmpty(phone)) {
            selector.and("PHONE", "like", "%" + phone + "%");
        }
        if (StringUtils.isNotEmpty(lx)) {
            selector.and("RYLX", "=", lx.substring(6,10));
        }
        List<TBlRyDB> rys = AppContext.getInstance().getDbUtils().findAll(selector);

        List<TBlBlDB> list = new ArrayList<>();
        if (rys != null) {
            String[] ids = new String[rys.size()];
            for (int i = 0, len = rys.size(); i < len; i++) {
                ids[i] = rys.get(i).getBlId();
            }
            Selector selector2 = Selector.from(TBlBlDB.class);
            selector2.where("'1'", "=", "1");
            if (StringUtils.isNotEmpty(kssj)) {
                selector2.and("KSSJ", ">=", kssj);
            }
            if (StringUtils.isNotEmpty(lx)) {
                selector2.and("BLLX", "=", lx.substring(0,6));
            }
            if (StringUtils.isNotEmpty(rys.size() != 0)) {
                selector2.and("ID", "in", ids);
            }
            selector2.and("CREATE_USERID","=", entity.getUserId());

            selector2.orderBy("KSSJ", true);
            selector2.offset(currRecord);
            list = AppContext.getInstance().getDbUtils().findAll(selector2);
        }
        return list;
    }

    /**
     * 从指定偏移量开始查询当前用户的案件
     */
    public static List<TBlBlDB> queryByOffset(int currRecord) throws DbException {
        UserInfoBean entity = SupervisionPrefs.getUserInfo();

        Selector selector2 = Selector.from(TBlBlDB.class);
        // Only the current user's records are returned, with no other filter, sorted by KSSJ
        // descending.
        selector2.where("CREATE_USERID","=", entity.getUserId());
        selector2.orderBy("KSSJ", true);
        selector2.offset(currRecord);

        return AppContext.getInstance().getDbUtils().findAll(selector2);
    }

    /**
     * 分页查询当前用户的案件
     */
    public static List<TBlBlDB> queryByPage(int currPage, int grid) throws DbException {
        UserInfoBean entity = SupervisionPrefs.getUserInfo();

        Selector selector2 = Selector.from(TBlBlDB.class);
        selector2.where("CREATE_USERID","=", entity.getUserId());
        selector2.orderBy("KSSJ", true);
        selector2.limit(grid);
        // Example: grid 20 and currPage 1 give rows 20-39.
        selector2.offset(grid * currPage);

        return AppContext.getInstance().getDbUtils().findAll(selector2);
    }

    /**
     * kssj is rewritten without a check, so it must be non-null. jssj and csrq are only rewritten
     * when present. All three passed objects are changed in place before any write.
     */
    public static void saveOrUpdate(TBlBlDB bl, TBlRyDB ry, TBlWdnrDB nr) throws DbException {
        //将对应的时间去除"-"、":"和空格，转成20180310113000形式
        bl.setKssj(bl.getKssj().replaceAll("-","").replaceAll(":","").replaceAll(" ",""));
        if (StringUtils.isNotEmpty(bl.getJssj())) {
            bl.setJssj(bl.getJssj().replaceAll("-","").replaceAll(":","").replaceAll(" ",""));
        }
        if (StringUtils.isNotEmpty(ry.getCsrq())) {
            // Only the dashes are removed: 1990-05-01 becomes 19900501.
            ry.setCsrq(ry.getCsrq().replaceAll("-",""));
        }
        if (StringUtils.isNotEmpty(nr.getWdnr())) {
            // nr now holds the encrypted text. Calling this again with the same nr would encrypt
            // it twice. findNrById reverses a single encryption.
            nr.setWdnr(AesUtils.encrypt("<ENCRYPTION_KEY>", nr.getWdnr()));
        }
        // Three separate saves run in order: record, person, text. A failure part-way leaves the
        // earlier rows written.
        AppContext.getInstance().getDbUtils().saveOrUpdate(bl);
        AppContext.getInstance().getDbUtils().saveOrUpdate(ry);
        AppContext.getInstance().getDbUtils().saveOrUpdate(nr);
    }

    /**
     * Same as saveOrUpdate(bl, ry, nr) for a record with two people (party and witness).
     */
    public static void saveOrUpdate(TBlBlDB bl, TBlRyDB dsr, TBlRyDB jzr, TBlWdnrDB nr) throws DbException {
        // Hands off to the list overload, which also rewrites KLSJ. Either person may be null and
        // is then skipped there.
        List<TBlRyDB> rys = new ArrayList<>();
        rys.add(dsr);
        rys.add(jzr);
        saveOrUpdate(bl, rys, nr);
    }

    /**
     * Same as saveOrUpdate(bl, ry, nr) for a record with any number of people; null entries are
     * skipped.
     */
    public static void saveOrUpdate(TBlBlDB bl, List<TBlRyDB> rys, TBlWdnrDB nr) throws DbException {
        // Same time normalisation as the three-argument overload, plus KLSJ when present.
        bl.setKssj(bl.getKssj().replaceAll("-","").replaceAll(":","").replaceAll(" ",""));
        if (StringUtils.isNotEmpty(bl.getJssj())) {
            bl.setJssj(bl.getJssj().replaceAll("-","").replaceAll(":","").replaceAll(" ",""));
        }
        if (StringUtils.isNotEmpty(bl.getKlsj())) {
            bl.setKlsj(bl.getKlsj().replaceAll("-","").replaceAll(":","").replaceAll(" ",""));
        }
        // rys must be non-null. Each non-null person's csrq is rewritten before any write happens.
        for (TBlRyDB ry : rys) {
            if (ry != null && StringUtils.isNotEmpty(ry.getCsrq())) {
                ry.setCsrq(ry.getCsrq().replaceAll("-",""));
            }
        }
        if (StringUtils.isNotEmpty(nr.getWdnr())) {
            nr.setWdnr(AesUtils.encrypt("<ENCRYPTION_KEY>", nr.getWdnr()));
        }
        AppContext.getInstance().getDbUtils().saveOrUpdate(bl);
        // Each non-null person is saved after the record and before the text.
        for (TBlRyDB ry : rys) {
            if (ry != null) {
                AppContext.getInstance().getDbUtils().saveOrUpdate(ry);
            }
        }
        AppContext.getInstance().getDbUtils().saveOrUpdate(nr);
    }
}
