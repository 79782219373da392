/*
 * Static helpers read and write two related tables, TMbXxDB and TMbNrDB, through the database
 * handle from AppContext. saveOrUpdate writes one row of each, and findNrById and deleteById find
 * the TMbNrDB row either by the same primary key or by its TEMPLATE_ID column. Most TMbXxDB
 * queries build the same optional filter: a NAME match, a TYPE_ID taken from the first six
 * characters of id and, for longer ids, an XWDXLX taken from characters six to nine. They then
 * sort by MODIFY_TIME with the newest first and page with limit and offset. Every method fetches
 * the handle through AppContext.getInstance() on each call, and the class keeps no fields of its
 * own.
 */
package cn.com.taltenia.fdbl.db.tableutil;

import cn.com.taltenia.fdbl.db.table.TMbNrDB;
import cn.com.taltenia.fdbl.db.table.TMbXxDB;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TMbDBUtils {

    /**
     * Writes the TMbXxDB row first and the TMbNrDB row second, as two separate calls, so if the
     * second call throws, the first row stays written.
     */
    public static void saveOrUpdate(TMbXxDB mbxxDB, TMbNrDB mbnrDB) throws DbException {
        AppContext.getInstance().getDbUtils().saveOrUpdate(mbxxDB);
        AppContext.getInstance().getDbUtils().saveOrUpdate(mbnrDB);
    }

    /**
     * pageIndex counts from zero and the true flag asks for descending MODIFY_TIME. With pageIndex
     * 2 and pageSize 10 the offset is 20, which returns the 21st to 30th newest rows.
     */
    public static List<TMbXxDB> queryByPage(int pageIndex, int pageSize) throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TMbXxDB.class).orderBy("MODIFY_TIME",true).limit(pageSize).offset(pageSize * pageIndex));
    }

    public static List<TMbXxDB> queryByCondition(String name, String id, int pageIndex, int pageSize) throws DbException {
        Selector selector = Selector.from(TMbXxDB.class);
        // A fixed starting condition lets each optional filter below be attached with and(),
        // whether or not an earlier filter was added.
        selector.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(name)){
            // Substring match: the name gets % on both sides, so "ab" matches any NAME that
            // contains ab.
            selector.and("NAME","like","%"+name+"%");
        }

        if(StringUtils.isNotEmpty(id)){
            // A non-empty id must hold at least six characters, or substring throws
            // StringIndexOutOfBoundsException; the first six characters go to TYPE_ID.
            selector.and("TYPE_ID","=",id.substring(0,6));
            if(id.length()>6){
                // An id longer than six characters must reach ten, because characters six to nine
                // go to XWDXLX and a length of seven to nine makes substring throw. Characters
                // after the tenth are ignored.
                selector.and("XWDXLX","=",id.substring(6,10));
            }
        }
        // Uses the same zero-based paging as queryByPage: the offset is pageSize * pageIndex.
        return AppContext.getInstance().getDbUtils().findAll(selector.orderBy("MODIFY_TIME",true).limit(pageSize).offset(pageSize * pageIndex));
    }
    /**
     * count is passed as the offset. The limit is the largest int, so all remaining rows are returned.
     */
    public static List<TMbXxDB> queryByOffset(int count) throws DbException {
        return AppContext.getInstance().getDbUtils().findAll(Selector.from(TMbXxDB.class).orderBy("MODIFY_TIME",true).limit(Integer.MAX_VALUE).offset(count));
    }
    /**
     * Takes the same filters as queryByCondition but, like queryByOffset, skips the first count
     * rows and returns every row after them, newest MODIFY_TIME first.
     */
    public static List<TMbXxDB> queryByConditionAndOffset(String name, String id, int count) throws DbException {
        Selector selector = Selector.from(TMbXxDB.class);
        selector.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(name)){
            selector.and("NAME","like","%"+name+"%");
        }

        if(StringUtils.isNotEmpty(id)){
            selector.and("TYPE_ID","=",id.substring(0,6));
            if(id.length()>6){
                selector.and("XWDXLX","=",id.substring(6,10));
            }
        }
        return AppContext.getInstance().getDbUtils().findAll(selector.orderBy("MODIFY_TIME",true).limit(Integer.MAX_VALUE).offset(count));
    }

    /**
     * Uses the same filters as queryByCondition with no paging, so every matching row comes back,
     * newest first.
     */
    public static List<TMbXxDB> queryByMblxAndMc(String name, String id) throws DbException {
        Selector selector = Selector.from(TMbXxDB.class);
        selector.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(name)){
            selector.and("NAME","like","%"+name+"%");
        }

        if(StringUtils.isNotEmpty(id)){
            selector.and("TYPE_ID","=",id.substring(0,6));
            if(id.length()>6){
                selector.and("XWDXLX","=",id.substring(6,10));
            }
        }
        return AppContext.getInstance().getDbUtils().findAll(selector.orderBy("MODIFY_TIME",true));
    }

    /**
     * Returns rows whose CREATE_USERID equals the current user id from SupervisionPrefs, newest
     * first. On a DbException it prints the stack trace and returns null, not an empty list.
     */
    public static List<TMbXxDB> queryByCreareUser(){
        Selector from = Selector.from(TMbXxDB.class);
        from.where("CREATE_USERID","=", SupervisionPrefs.getUserInfo().getUserId());
        List<TMbXxDB> all=null;
        try {
            all = AppContext.getInstance().getDbUtils().findAll(from.orderBy("MODIFY_TIME",true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Counts every TMbXxDB row with no filter, and the long count is cast to int.
     */
    public static int countAll()throws DbException{
        long count = AppContext.getInstance().getDbUtils().count(TMbXxDB.class);
        return (int)count;
    }

    /**
     * Counts rows under the same filters as queryByCondition, so the two agree on how many rows a
     * given name and id match; the long result is cast to int.
     */
    public static int countAllByCondition(String name, String id)throws DbException{
        Selector selector = Selector.from(TMbXxDB.class);
        selector.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(name)){
            selector.and("NAME","like","%"+name+"%");
        }

        if(StringUtils.isNotEmpty(id)){
            selector.and("TYPE_ID","=",id.substring(0,6));
            if(id.length()>6){
                selector.and("XWDXLX","=",id.substring(6,10));
            }
        }
        long count = AppContext.getInstance().getDbUtils().count(selector);
        return (int)count;
    }

    public static TMbXxDB findMbById(String id)throws DbException{
        return AppContext.getInstance().getDbUtils().findById(TMbXxDB.class,id);
    }

    /**
     * Unlike the list queries, NAME is compared for equality rather than as a substring, and only
     * the first match is returned, or null when none matches.
     */
    public static TMbXxDB findMbByMcAndLx(String name, String id)throws DbException{
        Selector selector = Selector.from(TMbXxDB.class);
        selector.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(name)){
            selector.and("NAME","=",name);
        }

        if(StringUtils.isNotEmpty(id)){
            selector.and("TYPE_ID","=",id.substring(0,6));
            if(id.length()>6){
                selector.and("XWDXLX","=",id.substring(6,10));
            }
        }
        return AppContext.getInstance().getDbUtils().findFirst(selector);
    }

    /**
     * Runs the same exact-match lookup as findMbByMcAndLx but reports only whether a row exists. A
     * DbException is printed and reported as false, the same result as no match.
     */
    public static boolean hasMbByMcAndLx(String name, String id){
        Selector selector = Selector.from(TMbXxDB.class);
        selector.where("'1'", "=", "1");
        if(StringUtils.isNotEmpty(name)){
            selector.and("NAME","=",name);
        }

        if(StringUtils.isNotEmpty(id)){
            selector.and("TYPE_ID","=",id.substring(0,6));
            if(id.length()>6){
                selector.and("XWDXLX","=",id.substring(6,10));
            }
        }
        try {
            return AppContext.getInstance().getDbUtils().findFirst(selector) == null ? false : true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * First tries id as the TMbNrDB primary key. If no row has that key, it falls back to the
     * first row whose TEMPLATE_ID equals id, and it returns null when both lookups miss.
     */
    public static TMbNrDB findNrById(String id)throws DbException{
        TMbNrDB tMbNrDB = AppContext.getInstance().getDbUtils().findById(TMbNrDB.class, id);
        if (tMbNrDB == null) {
            return AppContext.getInstance().getDbUtils().findFirst(Selector.from(TMbNrDB.class).where("TEMPLATE_ID", "=", id));
        }
        return tMbNrDB;
    }

    /**
     * Deletes the TMbXxDB row with this id, then finds the matching TMbNrDB row the same way
     * findNrById does and deletes it if one is found. The deletes are separate calls, so a failure
     * in the later steps leaves the TMbXxDB row already removed.
     */
    public static void deleteById(String id)throws DbException{
        AppContext.getInstance().getDbUtils().deleteById(TMbXxDB.class,id);
        TMbNrDB tMbNrDB = AppContext.getInstance().getDbUtils().findById(TMbNrDB.class, id);
        if (tMbNrDB == null) {
            tMbNrDB = AppContext.getInstance().getDbUtils().findFirst(Selector.from(TMbNrDB.class).where("TEMPLATE_ID", "=", id));
        }
        if (tMbNrDB != null) {
            AppContext.getInstance().getDbUtils().delete(tMbNrDB);
        }
    }
}
