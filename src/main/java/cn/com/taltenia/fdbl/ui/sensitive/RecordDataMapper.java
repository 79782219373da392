/*
 * Moves interrogation-record data between three editing beans (record info, one or two persons,
 * and a question/answer list) and three table entities (case row, person rows and content row). In
 * the single-person layout the type code is split: its first six characters go to the case row and
 * the rest become the person row's rylx, and the content is flattened into W~/D~ lines. In the
 * two-person layout the code stays whole and the content is one plain string. The class also
 * creates new records, imports gathered values, validates beans with status codes and toasts, and
 * fills template placeholders. The write and create methods only set fields on entities passed in;
 * no method here saves to the database.
 */
package cn.com.taltenia.fdbl.ui.sensitive;

import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.DMAyDB;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.enums.GatherItemEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.enums.TranslateEnum;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.EnumUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.lidroid.xutils.exception.DbException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 笔录数据映射器: 在Bean与数据库表实体之间互相赋值, 并做校验与模板替换
 */
public class RecordDataMapper {

    /**
     * Bean → 数据库表(单人模式): 将RecordInfoBean/RecordPersonBean/RecordContentBean写入3张表
     */
    public static void toDbRecord(RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, List<RecordContentBean> recordContentBeans, TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlWdnrDB tBlWdnrDB, UserInfoBean userInfoBean) {
        String rylx;
        // Only the first six characters of the type code go to the case row, so getBllx() must
        // hold at least six characters.
        tBlBlDB.setBllx(recordInfoBean.getBllx().substring(0, 6));
        tBlBlDB.setAy(recordInfoBean.getAy());
        tBlBlDB.setAyType(recordInfoBean.getAyType());
        tBlBlDB.setBadw(recordInfoBean.getBadw());
        tBlBlDB.setWhdd(recordInfoBean.getWhdd());
        tBlBlDB.setKssj(recordInfoBean.getKssj());
        // An empty end time becomes the current time cut to 16 characters, so the saved row always
        // has one; the bean itself keeps its empty value.
        if (StringUtils2.isEmpty(recordInfoBean.getJssj())) {
            tBlBlDB.setJssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        } else {
            tBlBlDB.setJssj(recordInfoBean.getJssj());
        }
        tBlBlDB.setXwcs(recordInfoBean.getXwcs());
        tBlBlDB.setDafs(recordInfoBean.getDafs());
        tBlBlDB.setPassword(recordInfoBean.getPassword());
        tBlBlDB.setCreateUserid(userInfoBean.getUserId());
        tBlBlDB.setCjsj(recordInfoBean.getCjsj());
        // xgsj is stamped with the full current-time string on every save, while cjsj is carried
        // over from the bean.
        tBlBlDB.setXgsj(DeviceUtils2.getCurrentTime(2));
        // When the code is longer than six characters, characters 6 to 9 become rylx, so such a
        // code needs at least ten characters, and anything past the tenth is not stored. Example:
        // a ten-character code AAAAAABBBB stores AAAAAA in the case row and BBBB here;
        // fromDbRecord and copyDbToBeans join them back.
        if (recordInfoBean.getBllx().length() > 6) {
            rylx = recordInfoBean.getBllx().substring(6, 10);
        } else {
            rylx = "";
        }
        tBlRyDB.setRylx(rylx);
        tBlRyDB.setBlId(recordPersonBean.getBlid());
        tBlRyDB.setXm(recordPersonBean.getXm());
        tBlRyDB.setZjlx(recordPersonBean.getZjlx());
        tBlRyDB.setZjhm(recordPersonBean.getZjhm());
        tBlRyDB.setCsrq(recordPersonBean.getCsrq());
        tBlRyDB.setXb(recordPersonBean.getXb());
        tBlRyDB.setNl(recordPersonBean.getNl());
        tBlRyDB.setZzsf(recordPersonBean.getZzsf());
        tBlRyDB.setHjd(recordPersonBean.getHjd());
        tBlRyDB.setXzd(recordPersonBean.getXzd());
        tBlRyDB.setPhone(recordPersonBean.getPhone());
        tBlRyDB.setWhcd(recordPersonBean.getWhcd());
        tBlRyDB.setGzdw(recordPersonBean.getGzdw());
        tBlRyDB.setMz(recordPersonBean.getMz());
        tBlRyDB.setZw(recordPersonBean.getZw());
        // Flattens the list into one string: type 0 gets the W~ prefix, any other type D~, and
        // each line ends in CRLF. Example: items [type 0 "Q1", type 1 "A1"] give
        // "W~Q1\r\nD~A1\r\n". An empty list stores an empty string.
        String wdnr = "";
        for (RecordContentBean recordContentBean : recordContentBeans) {
            if (recordContentBean.getType() == 0) {
                wdnr = wdnr + "W~" + recordContentBean.getContent() + "\r\n";
            } else {
                wdnr = wdnr + "D~" + recordContentBean.getContent() + "\r\n";
            }
        }
        tBlWdnrDB.setWdnr(wdnr);
    }

    /**
     * Bean → 数据库表(双人模式): 将RecordInfoBean/双人Bean写入3张表
     */
    public static void toDbRecordTwoParties(RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, RecordPersonBean recordPersonBean2, List<RecordContentBean> recordContentBeans, TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlRyDB tBlRyDB2, TBlWdnrDB tBlWdnrDB, UserInfoBean userInfoBean) {
        // The two-person layout stores the whole type code in the case row and sets no rylx, so
        // its readers use getBllx() as stored.
        tBlBlDB.setBllx(recordInfoBean.getBllx());
        tBlBlDB.setAy(recordInfoBean.getAy());
        tBlBlDB.setAyType(recordInfoBean.getAyType());
        tBlBlDB.setBadw(recordInfoBean.getBadw());
        tBlBlDB.setWhdd(recordInfoBean.getWhdd());
        tBlBlDB.setKssj(recordInfoBean.getKssj());
        if (StringUtils2.isEmpty(recordInfoBean.getJssj())) {
            tBlBlDB.setJssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        } else {
            tBlBlDB.setJssj(recordInfoBean.getJssj());
        }
        tBlBlDB.setXwcs(recordInfoBean.getXwcs());
        tBlBlDB.setDafs(recordInfoBean.getDafs());
        tBlBlDB.setPassword(recordInfoBean.getPassword());
        tBlBlDB.setCreateUserid(userInfoBean.getUserId());
        // jcdxmc, symd and qtr are copied only in this two-person variant.
        tBlBlDB.setJcdxmc(recordInfoBean.getJcdxmc());
        tBlBlDB.setSymd(recordInfoBean.getSymd());
        tBlBlDB.setQtr(recordInfoBean.getQtr());
        tBlBlDB.setCjsj(recordInfoBean.getCjsj());
        tBlBlDB.setXgsj(DeviceUtils2.getCurrentTime(2));
        // Both person rows take their ids from the beans, so the beans must already carry the row
        // ids, such as those set by createNewRecordTwoParties or copyDbToBeansTwoParties.
        tBlRyDB.setId(recordPersonBean.getId());
        tBlRyDB.setBlId(recordPersonBean.getBlid());
        tBlRyDB.setXm(recordPersonBean.getXm());
        tBlRyDB.setZjlx(recordPersonBean.getZjlx());
        tBlRyDB.setZjhm(recordPersonBean.getZjhm());
        tBlRyDB.setXb(recordPersonBean.getXb());
        tBlRyDB.setXzd(recordPersonBean.getXzd());
        tBlRyDB.setRyjs(recordPersonBean.getRyjs());
        tBlRyDB.setZw(recordPersonBean.getZw());
        tBlRyDB2.setId(recordPersonBean2.getId());
        tBlRyDB2.setBlId(recordPersonBean2.getBlid());
        tBlRyDB2.setXm(recordPersonBean2.getXm());
        tBlRyDB2.setZjlx(recordPersonBean2.getZjlx());
        tBlRyDB2.setZjhm(recordPersonBean2.getZjhm());
        tBlRyDB2.setXb(recordPersonBean2.getXb());
        tBlRyDB2.setXzd(recordPersonBean2.getXzd());
        tBlRyDB2.setRyjs(recordPersonBean2.getRyjs());
        // Content is stored as the raw text of the first item, with no W~/D~ prefixes. A non-null
        // list must hold at least one item. A null list leaves the content row untouched.
        if (recordContentBeans != null) {
            tBlWdnrDB.setWdnr(recordContentBeans.get(0).getContent());
        }
    }

    /**
     * 数据库表 → Bean: 按笔录ID从3张表读取并填充Bean
     */
    public static void fromDbRecord(String blId, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, RecordPersonBean recordPersonBean2, List<RecordContentBean> recordContentBeans) {
        // These empty entities are the fallbacks when the lookups return fewer than two person
        // rows. On a DbException the method returns before any bean is touched.
        TBlBlDB tBlBlDB = new TBlBlDB();
        TBlRyDB tBlRyDB = new TBlRyDB();
        TBlRyDB tBlRyDB2 = new TBlRyDB();
        TBlWdnrDB tBlWdnrDB = new TBlWdnrDB();
        try {
            tBlBlDB = TBlDBUtils.findAjById(blId);
            List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(blId);
            // Only the first two person rows are used, and extras are ignored. With no rows, tBlRyDB
            // and tBlRyDB2 stay as the new empty objects created above.
            for (int i = 0; i < ryList.size(); i++) {
                if (i == 0) {
                    tBlRyDB = ryList.get(0);
                }
                if (i == 1) {
                    if (ryList.get(1) != null) {
                        tBlRyDB2 = ryList.get(1);
                    } else {
                        tBlRyDB2 = new TBlRyDB();
                    }
                }
            }
            tBlWdnrDB = TBlDBUtils.findNrById(blId);
        } catch (DbException e) {
            // A read failure only shows a toast and logs the trace; the caller gets no return
            // value or exception, and the beans keep whatever they held.
            ToastUtils.showError("读取数据出错");
            e.printStackTrace();
            return;
        }
        recordInfoBean.setId(tBlBlDB.getId());
        // Rebuilds the full type code by appending the person row's rylx to the case row's code,
        // reversing the split in toDbRecord. For rows made by createNewRecordTwoParties, rylx is
        // empty and the case code comes back as stored.
        recordInfoBean.setBllx(tBlBlDB.getBllx() + tBlRyDB.getRylx());
        recordInfoBean.setAy(tBlBlDB.getAy());
        recordInfoBean.setAyType(tBlBlDB.getAyType());
        recordInfoBean.setBadw(tBlBlDB.getBadw());
        recordInfoBean.setWhdd(tBlBlDB.getWhdd());
        // Start, end and birth dates pass through DeviceUtils2.formatDate with mode 2; klsj and
        // cjsj are copied unformatted here.
        recordInfoBean.setKssj(DeviceUtils2.formatDate(tBlBlDB.getKssj(), 2));
        recordInfoBean.setJssj(DeviceUtils2.formatDate(tBlBlDB.getJssj(), 2));
        recordInfoBean.setXwcs(tBlBlDB.getXwcs());
        recordInfoBean.setDafs(tBlBlDB.getDafs());
        recordInfoBean.setPassword(tBlBlDB.getPassword());
        recordInfoBean.setQtr(tBlBlDB.getQtr());
        recordInfoBean.setSymd(tBlBlDB.getSymd());
        recordInfoBean.setJcdxmc(tBlBlDB.getJcdxmc());
        recordInfoBean.setCjsj(tBlBlDB.getCjsj());
        recordInfoBean.setCszl(tBlBlDB.getCszl());
        recordInfoBean.setWsbh(tBlBlDB.getWsbh());
        recordInfoBean.setKlsj(tBlBlDB.getKlsj());
        recordInfoBean.setWzay(tBlBlDB.getWzay());
        recordInfoBean.setQtlhgxr(tBlBlDB.getQtlhgxr());
        recordInfoBean.setQtlhdlr(tBlBlDB.getQtlhdlr());
        // The bean's setSqbk receives the table's getSbqk value; the two names differ.
        recordInfoBean.setSqbk(tBlBlDB.getSbqk());
        // tBlRyDB2 is still the empty entity when fewer than two person rows exist, so
        // recordPersonBean2 then receives whatever that empty entity returns.
        recordPersonBean2.setId(tBlRyDB2.getId());
        recordPersonBean2.setBlid(tBlRyDB2.getBlId());
        recordPersonBean2.setXm(tBlRyDB2.getXm());
        recordPersonBean2.setZjlx(tBlRyDB2.getZjlx());
        recordPersonBean2.setZjhm(tBlRyDB2.getZjhm());
        recordPersonBean2.setCsrq(DeviceUtils2.formatDate(tBlRyDB2.getCsrq(), 2));
        recordPersonBean2.setXb(tBlRyDB2.getXb());
        recordPersonBean2.setXzd(tBlRyDB2.getXzd());
        recordPersonBean2.setWhcd(tBlRyDB2.getWhcd());
        recordPersonBean2.setRoleType(tBlRyDB2.getRoleType());
        recordPersonBean2.setNl(tBlRyDB2.getNl());
        recordPersonBean2.setGzdw(tBlRyDB2.getGzdw());
        recordPersonBean2.setZw(tBlRyDB2.getZw());
        recordPersonBean.setId(tBlRyDB.getId());
        recordPersonBean.setBlid(tBlRyDB.getBlId());
        recordPersonBean.setXm(tBlRyDB.getXm());
        recordPersonBean.setZjlx(tBlRyDB.getZjlx());
        recordPersonBean.setZjhm(tBlRyDB.getZjhm());
        recordPersonBean.setCsrq(DeviceUtils2.formatDate(tBlRyDB.getCsrq(), 2));
        recordPersonBean.setXb(tBlRyDB.getXb());
        recordPersonBean.setZzsf(tBlRyDB.getZzsf());
        recordPersonBean.setNl(tBlRyDB.getNl());
        recordPersonBean.setHjd(tBlRyDB.getHjd());
        recordPersonBean.setXzd(tBlRyDB.getXzd());
        recordPersonBean.setPhone(tBlRyDB.getPhone());
        recordPersonBean.setWhcd(tBlRyDB.getWhcd());
        recordPersonBean.setGzdw(tBlRyDB.getGzdw());
        recordPersonBean.setMz(tBlRyDB.getMz());
        recordPersonBean.setRoleType(tBlRyDB.getRoleType());
        recordPersonBean.setZw(tBlRyDB.getZw());
        // Decoding depends on the rebuilt type code. Types accepted by isWitnessTypeCode or
        // isHaiguanRecordType keep the content as one item, matching the two-person save. Other
        // types are split into W~/D~ lines.
        String wdnr = tBlWdnrDB.getWdnr();
        if (!DicUtils.isWitnessTypeCode(recordInfoBean.getBllx()) && !DicUtils.isHaiguanRecordType(recordInfoBean.getBllx())) {
            // Each CRLF-separated line becomes one item, and String.split drops trailing empty
            // strings, so the final CRLF written by toDbRecord adds no empty item. D~ is checked
            // after W~ and so wins when both appear. replace removes every occurrence of the
            // marker, not just the prefix. A line with neither marker still adds an item on which
            // neither setter was called.
            for (String line : Arrays.asList(wdnr.split("\r\n"))) {
                RecordContentBean recordContentBean = new RecordContentBean();
                if (line.contains("W~")) {
                    recordContentBean.setContent(line.replace("W~", ""));
                    recordContentBean.setType(0);
                }
                if (line.contains("D~")) {
                    recordContentBean.setContent(line.replace("D~", ""));
                    recordContentBean.setType(1);
                }
                recordContentBeans.add(recordContentBean);
            }
        } else {
            RecordContentBean recordContentBean2 = new RecordContentBean();
            recordContentBean2.setContent(wdnr);
            recordContentBeans.add(recordContentBean2);
        }
    }

    /**
     * 数据库表 → Bean(通用): 从3张表复制数据到3个Bean
     */
    public static void copyDbToBeans(TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlWdnrDB tBlWdnrDB, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, List<RecordContentBean> recordContentBeans) {
        // Same mapping as the single-person part of fromDbRecord, but from entities the caller
        // already loaded, with no database access or error handling and a smaller set of record
        // fields.
        recordInfoBean.setId(tBlBlDB.getId());
        recordInfoBean.setBllx(tBlBlDB.getBllx() + tBlRyDB.getRylx());
        recordInfoBean.setAy(tBlBlDB.getAy());
        recordInfoBean.setAyType(tBlBlDB.getAyType());
        recordInfoBean.setBadw(tBlBlDB.getBadw());
        recordInfoBean.setWhdd(tBlBlDB.getWhdd());
        recordInfoBean.setKssj(DeviceUtils2.formatDate(tBlBlDB.getKssj(), 2));
        recordInfoBean.setJssj(DeviceUtils2.formatDate(tBlBlDB.getJssj(), 2));
        recordInfoBean.setXwcs(tBlBlDB.getXwcs());
        recordInfoBean.setDafs(tBlBlDB.getDafs());
        recordInfoBean.setPassword(tBlBlDB.getPassword());
        recordInfoBean.setCjsj(tBlBlDB.getCjsj());
        recordPersonBean.setId(tBlRyDB.getId());
        recordPersonBean.setBlid(tBlRyDB.getBlId());
        recordPersonBean.setXm(tBlRyDB.getXm());
        recordPersonBean.setZjlx(tBlRyDB.getZjlx());
        recordPersonBean.setZjhm(tBlRyDB.getZjhm());
        recordPersonBean.setCsrq(DeviceUtils2.formatDate(tBlRyDB.getCsrq(), 2));
        recordPersonBean.setXb(tBlRyDB.getXb());
        recordPersonBean.setZzsf(tBlRyDB.getZzsf());
        recordPersonBean.setNl(tBlRyDB.getNl());
        recordPersonBean.setHjd(tBlRyDB.getHjd());
        recordPersonBean.setXzd(tBlRyDB.getXzd());
        recordPersonBean.setPhone(tBlRyDB.getPhone());
        recordPersonBean.setWhcd(tBlRyDB.getWhcd());
        recordPersonBean.setGzdw(tBlRyDB.getGzdw());
        recordPersonBean.setMz(tBlRyDB.getMz());
        recordPersonBean.setZw(tBlRyDB.getZw());
        String wdnr = tBlWdnrDB.getWdnr();
        // Unlike fromDbRecord, content that isNotEmpty rejects adds no items, and the content is
        // always decoded as W~/D~ lines whatever the record type.
        if (StringUtils2.isNotEmpty(wdnr)) {
            for (String line : Arrays.asList(wdnr.split("\r\n"))) {
                RecordContentBean recordContentBean = new RecordContentBean();
                if (line.contains("W~")) {
                    recordContentBean.setContent(line.replace("W~", ""));
                    recordContentBean.setType(0);
                }
                if (line.contains("D~")) {
                    recordContentBean.setContent(line.replace("D~", ""));
                    recordContentBean.setType(1);
                }
                recordContentBeans.add(recordContentBean);
            }
        }
    }

    /**
     * 数据库表 → Bean(双人模式): 从3张表复制双人数据到4个Bean
     */
    public static void copyDbToBeansTwoParties(TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlRyDB tBlRyDB2, TBlWdnrDB tBlWdnrDB, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, RecordPersonBean recordPersonBean2, List<RecordContentBean> recordContentBeans) {
        recordInfoBean.setId(tBlBlDB.getId());
        // This counterpart of toDbRecordTwoParties copies the type code whole, without appending
        // rylx.
        recordInfoBean.setBllx(tBlBlDB.getBllx());
        recordInfoBean.setAy(tBlBlDB.getAy());
        recordInfoBean.setAyType(tBlBlDB.getAyType());
        recordInfoBean.setBadw(tBlBlDB.getBadw());
        recordInfoBean.setWhdd(tBlBlDB.getWhdd());
        recordInfoBean.setKssj(DeviceUtils2.formatDate(tBlBlDB.getKssj(), 2));
        recordInfoBean.setJssj(DeviceUtils2.formatDate(tBlBlDB.getJssj(), 2));
        recordInfoBean.setXwcs(tBlBlDB.getXwcs());
        recordInfoBean.setJcdxmc(tBlBlDB.getJcdxmc());
        recordInfoBean.setSymd(tBlBlDB.getSymd());
        recordInfoBean.setQtr(tBlBlDB.getQtr());
        recordInfoBean.setCjsj(tBlBlDB.getCjsj());
        recordInfoBean.setWsbh(tBlBlDB.getWsbh());
        recordInfoBean.setKlsj(DeviceUtils2.formatDate(tBlBlDB.getKlsj(), 2));
        recordInfoBean.setWzay(tBlBlDB.getWzay());
        recordInfoBean.setQtlhgxr(tBlBlDB.getQtlhgxr());
        recordInfoBean.setQtlhdlr(tBlBlDB.getQtlhdlr());
        recordInfoBean.setSqbk(tBlBlDB.getSbqk());
        recordInfoBean.setCszl(tBlBlDB.getCszl());
        recordPersonBean.setId(tBlRyDB.getId());
        recordPersonBean.setBlid(tBlRyDB.getBlId());
        recordPersonBean.setXm(tBlRyDB.getXm());
        recordPersonBean.setZjlx(tBlRyDB.getZjlx());
        recordPersonBean.setZjhm(tBlRyDB.getZjhm());
        recordPersonBean.setXb(tBlRyDB.getXb());
        recordPersonBean.setXzd(tBlRyDB.getXzd());
        recordPersonBean.setRyjs(tBlRyDB.getRyjs());
        recordPersonBean.setRoleType(tBlRyDB.getRoleType());
        recordPersonBean.setZw(tBlRyDB.getZw());
        recordPersonBean2.setId(tBlRyDB2.getId());
        recordPersonBean2.setBlid(tBlRyDB2.getBlId());
        recordPersonBean2.setXm(tBlRyDB2.getXm());
        recordPersonBean2.setZjlx(tBlRyDB2.getZjlx());
        recordPersonBean2.setZjhm(tBlRyDB2.getZjhm());
        recordPersonBean2.setXb(tBlRyDB2.getXb());
        recordPersonBean2.setXzd(tBlRyDB2.getXzd());
        recordPersonBean2.setRyjs(tBlRyDB2.getRyjs());
        recordPersonBean2.setRoleType(tBlRyDB2.getRoleType());
        recordPersonBean2.setZw(tBlRyDB2.getZw());
        // The content is not split into lines. It overwrites the text of the existing first item,
        // so the list must already hold one. When the stored text is empty, that item keeps its
        // current text.
        String nr = tBlWdnrDB.getWdnr();
        if (StringUtils2.isNotEmpty(nr)) {
            recordContentBeans.get(0).setContent(nr);
        }
    }

    /**
     * 数据库表+Bean互相赋值(双人模式): 创建双人新案件
     */
    public static void createNewRecordTwoParties(String bllx, UserInfoBean userInfoBean, TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlRyDB tBlRyDB2, TBlWdnrDB tBlWdnrDB, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, RecordPersonBean recordPersonBean2, List<RecordContentBean> recordContentBeans) {
        // One UUID serves as the case id, as both person rows' blId and as the content row's id,
        // which links the rows. Each person row gets its own UUID.
        String uuid = StringUtils2.getUuid();
        tBlBlDB.setId(uuid);
        tBlBlDB.setBllx(bllx);
        // The case row starts with an empty badw while the bean shows the user's department name;
        // toDbRecordTwoParties later copies the bean's value into the row.
        tBlBlDB.setBadw("");
        tBlBlDB.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        tBlBlDB.setXwcs(1);
        tBlBlDB.setCjsj(DeviceUtils2.getCurrentTime(2));
        recordInfoBean.setId(uuid);
        recordInfoBean.setBllx(bllx);
        recordInfoBean.setBadw(userInfoBean.getCaseDeptName());
        recordInfoBean.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        recordInfoBean.setXwcs(1);
        // cjsj is copied from the row, so the row and the bean hold the same timestamp string.
        recordInfoBean.setCjsj(tBlBlDB.getCjsj());
        String uuid2 = StringUtils2.getUuid();
        String uuid3 = StringUtils2.getUuid();
        tBlRyDB.setId(uuid2);
        tBlRyDB.setRylx("");
        tBlRyDB.setBlId(uuid);
        // The first person gets role DSR and the second JZR; validatePerson applies its name rules
        // only to DSR.
        tBlRyDB.setRyjs(RyjsEnum.DSR.getValue());
        // Both people default to document type 111, one of the two codes whose number
        // validatePerson checks with IdCardUtils.
        tBlRyDB.setZjlx("111");
        recordPersonBean.setId(uuid2);
        recordPersonBean.setBlid(uuid);
        recordPersonBean.setRyjs(RyjsEnum.DSR.getValue());
        recordPersonBean.setZjlx("111");
        tBlRyDB2.setId(uuid3);
        tBlRyDB2.setRylx("");
        tBlRyDB2.setBlId(uuid);
        tBlRyDB2.setRyjs(RyjsEnum.JZR.getValue());
        tBlRyDB2.setZjlx("111");
        recordPersonBean2.setId(uuid3);
        recordPersonBean2.setBlid(uuid);
        recordPersonBean2.setRyjs(RyjsEnum.JZR.getValue());
        recordPersonBean2.setZjlx("111");
        tBlWdnrDB.setId(uuid);
        // The content list is seeded through DicUtils with the full type code, while
        // createNewRecord passes only the first six characters.
        DicUtils.addPoliceIntroRecords(bllx, userInfoBean.getCaseDeptName(), recordContentBeans);
    }

    /**
     * 数据库表+Bean互相赋值(单人模式): 创建单人新案件
     */
    public static void createNewRecord(String bllx, UserInfoBean userInfoBean, TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlWdnrDB tBlWdnrDB, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, List<RecordContentBean> recordContentBeans) {
        String uuid = StringUtils2.getUuid();
        tBlBlDB.setId(uuid);
        // As in toDbRecord, the table keeps the first 6 characters while the bean keeps the full
        // code. bllx needs at least 6 characters.
        tBlBlDB.setBllx(bllx.substring(0, 6));
        tBlBlDB.setBadw("");
        tBlBlDB.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        tBlBlDB.setXwcs(1);
        tBlBlDB.setCjsj(DeviceUtils2.getCurrentTime(2));
        recordInfoBean.setId(uuid);
        recordInfoBean.setBllx(bllx);
        recordInfoBean.setBadw(userInfoBean.getCaseDeptName());
        recordInfoBean.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        recordInfoBean.setXwcs(1);
        recordInfoBean.setCjsj(tBlBlDB.getCjsj());
        String uuid2 = StringUtils2.getUuid();
        // The person row gets zjlx 111, zzsf 00 and mz 01. The bean gets only zjlx and mz, so its
        // zzsf keeps its prior value.
        tBlRyDB.setId(uuid2);
        tBlRyDB.setBlId(uuid);
        // rylx takes characters 6 to 9, as in toDbRecord, so a code longer than six must have at
        // least ten characters.
        tBlRyDB.setRylx(bllx.length() > 6 ? bllx.substring(6, 10) : "");
        tBlRyDB.setZjlx("111");
        tBlRyDB.setZzsf("00");
        tBlRyDB.setMz("01");
        recordPersonBean.setId(uuid2);
        recordPersonBean.setBlid(uuid);
        recordPersonBean.setZjlx("111");
        recordPersonBean.setMz("01");
        tBlWdnrDB.setId(uuid);
        DicUtils.addPoliceIntroRecords(bllx.substring(0, 6), userInfoBean.getCaseDeptName(), recordContentBeans);
    }

    /**
     * 校验双人笔录: 人员信息/证件号码/时间校验, 通过返回"00"
     */
    public static String validateRecord(RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, RecordPersonBean recordPersonBean2, List<RecordContentBean> recordContentBeans) {
        // Checks stop at the first failure and return its code: 01 for the name, 02 for the id
        // number and 04 for the time order. 00 means every check passed. The content list is not
        // examined.
        String result;
        // The first person is checked before the second, so only the first failing person's toast
        // is shown.
        result = validatePerson(recordPersonBean);
        if (result != null) return result;
        result = validatePerson(recordPersonBean2);
        if (result != null) return result;
        // The time order is checked only when an end time is present, and a true result from
        // DeviceUtils2.isAfter(start, end) rejects the record.
        if (StringUtils2.isNotEmpty(recordInfoBean.getJssj())) {
            boolean compareDateTime = DeviceUtils2.isAfter(recordInfoBean.getKssj(), recordInfoBean.getJssj());
            if (compareDateTime) {
                ToastUtils.showInfo("结束时间不得小于开始时间");
                return "04";
            }
        }
        return "00";
    }

    /**
     * 校验单个人员信息, 通过时返回null
     */
    private static String validatePerson(RecordPersonBean recordPersonBean) {
        // The name is required and needs at least two characters, but only for a person whose role
        // is DSR; other roles may leave it empty. Example: a DSR whose name has one character
        // returns 01.
        if (recordPersonBean.getRyjs() == RyjsEnum.DSR.getValue()) {
            if (StringUtils2.isEmpty(recordPersonBean.getXm())) {
                ToastUtils.showInfo("人员-姓名为必填项,请补充");
                return "01";
            }
            if (recordPersonBean.getXm().length() < 2) {
                ToastUtils.showInfo("姓名不少于两个字符");
                return "01";
            }
        }
        // Only document types 111 and 112 are checked, and only when a number is entered.
        // validateIdCard returns its input for a number it accepts and another string otherwise,
        // and that string is shown as the toast.
        if ("111".equals(recordPersonBean.getZjlx()) || "112".equals(recordPersonBean.getZjlx())) {
            if (StringUtils2.isNotEmpty(recordPersonBean.getZjhm())) {
                String validateIdCard = IdCardUtils.validateIdCard(recordPersonBean.getZjhm());
                if (!recordPersonBean.getZjhm().equals(validateIdCard)) {
                    ToastUtils.showInfo(validateIdCard);
                    return "02";
                }
            }
        }
        return null;
    }

    /**
     * 校验单人笔录: 人员信息/证件号码/电话/时间校验, 通过返回"00"
     */
    public static String validateSinglePersonRecord(RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, List<RecordContentBean> recordContentBeans) {
        // Unlike validatePerson, this name check applies whatever the person's role is.
        if (StringUtils2.isEmpty(recordPersonBean.getXm())) {
            ToastUtils.showInfo("人员-姓名为必填项,请补充");
            return "01";
        }
        if (recordPersonBean.getXm().length() < 2) {
            ToastUtils.showInfo("姓名不少于两个字符");
            return "01";
        }
        if ("111".equals(recordPersonBean.getZjlx()) || "112".equals(recordPersonBean.getZjlx())) {
            if (StringUtils2.isNotEmpty(recordPersonBean.getZjhm())) {
                String validateIdCard = IdCardUtils.validateIdCard(recordPersonBean.getZjhm());
                if (!recordPersonBean.getZjhm().equals(validateIdCard)) {
                    ToastUtils.showInfo(validateIdCard);
                    return "02";
                }
            }
        }
        // A non-empty phone passes if either the mobile check or the fixed-line check accepts it.
        // This is the only check that returns 03.
        if (StringUtils2.isNotEmpty(recordPersonBean.getPhone()) && !StringUtils2.isValidPhone(recordPersonBean.getPhone())
                && !IdCardUtils.isFixedPhone(recordPersonBean.getPhone())) {
            ToastUtils.showInfo("请输入正确的手机号码或固话");
            return "03";
        }
        if (StringUtils2.isNotEmpty(recordInfoBean.getJssj())) {
            boolean compareDateTime = DeviceUtils2.isAfter(recordInfoBean.getKssj(), recordInfoBean.getJssj());
            if (compareDateTime) {
                ToastUtils.showInfo("结束时间不得小于开始时间");
                return "04";
            }
        }
        return "00";
    }

    /**
     * 填充默认值: 结束时间默认当前/案件分类填充
     */
    public static void fillDefaults(RecordInfoBean recordInfoBean) {
        // Only missing values are filled: an empty end time becomes the current time cut to 16
        // characters.
        if (StringUtils2.isEmpty(recordInfoBean.getJssj())) {
            recordInfoBean.setJssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        }
        // fl is looked up by the ay id through DMDBUtils. A missing row leaves fl unchanged, and a
        // DbException is only logged.
        if (StringUtils2.isNotEmpty(recordInfoBean.getAy())) {
            try {
                DMAyDB ayDB = DMDBUtils.findAyById(recordInfoBean.getAy());
                if (ayDB != null) {
                    recordInfoBean.setFl(ayDB.getFL());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bean/内容批量赋值: 将数据采集结果写入新建笔录的Bean和ContentBean
     */
    public static void importGatheredRecord(String ayId, String bllx, List<FastRecordGatherBean> gatherItemList, UserInfoBean userInfoBean, String wdnr, TBlBlDB tBlBlDB, TBlRyDB tBlRyDB, TBlWdnrDB tBlWdnrDB, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean, List<RecordContentBean> recordContentBeans) {
        // The keys of the GatherItemEnum map are the known short names; any item whose short name
        // is not a key is skipped.
        Map gatherDict = EnumUtils.toMap(GatherItemEnum.class);
        // Items are applied in list order, so a later item with the same short name overwrites an
        // earlier one. Each matched value goes to both the bean and tBlRyDB, except the id number.
        for (FastRecordGatherBean gatherBean : gatherItemList) {
            if (!gatherDict.containsKey(gatherBean.getShortName())) {
                continue;
            }
            if (GatherItemEnum.XM.getValue().equals(gatherBean.getShortName())) {
                recordPersonBean.setXm(gatherBean.getValue());
                tBlRyDB.setXm(gatherBean.getValue());
            } else if (GatherItemEnum.ZZSF.getValue().equals(gatherBean.getShortName())) {
                // Only the exact value 是 maps to 10; any other value, including an empty one, maps
                // to 00.
                if ("是".equals(gatherBean.getValue())) {
                    recordPersonBean.setZzsf("10");
                } else {
                    recordPersonBean.setZzsf("00");
                }
                tBlRyDB.setZzsf(recordPersonBean.getZzsf());
            } else if (GatherItemEnum.XZD.getValue().equals(gatherBean.getShortName())) {
                recordPersonBean.setXzd(gatherBean.getValue());
                tBlRyDB.setXzd(gatherBean.getValue());
            } else if (GatherItemEnum.LXDH.getValue().equals(gatherBean.getShortName())) {
                recordPersonBean.setPhone(gatherBean.getValue());
                tBlRyDB.setPhone(gatherBean.getValue());
            } else if (GatherItemEnum.XB.getValue().equals(gatherBean.getShortName())) {
                String genderCode = DicUtils.getGenderCode(gatherBean.getValue());
                recordPersonBean.setXb(genderCode);
                tBlRyDB.setXb(genderCode);
            } else if (GatherItemEnum.NL.getValue().equals(gatherBean.getShortName())) {
                // An empty or non-numeric age is left out; the rest of the import goes on.
                try {
                    recordPersonBean.setNl(Integer.valueOf(gatherBean.getValue()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // This copy runs even when parsing failed, so the row gets whatever age the bean
                // already held.
                tBlRyDB.setNl(recordPersonBean.getNl());
            } else if (GatherItemEnum.MZ.getValue().equals(gatherBean.getShortName())) {
                String mzCode = DicUtils.getMzCodeByName(gatherBean.getValue());
                recordPersonBean.setMz(mzCode);
                tBlRyDB.setMz(mzCode);
            } else if (GatherItemEnum.CSRQ.getValue().equals(gatherBean.getShortName())) {
                recordPersonBean.setCsrq(gatherBean.getValue());
                tBlRyDB.setCsrq(gatherBean.getValue());
            } else if (GatherItemEnum.HJD.getValue().equals(gatherBean.getShortName())) {
                recordPersonBean.setHjd(gatherBean.getValue());
                tBlRyDB.setHjd(gatherBean.getValue());
            } else if (GatherItemEnum.ZJLX.getValue().equals(gatherBean.getShortName())) {
                String zjlxCode = DicUtils.getZjlxCodeByName(gatherBean.getValue());
                recordPersonBean.setZjlx(zjlxCode);
                tBlRyDB.setZjlx(zjlxCode);
            } else if (GatherItemEnum.ZJHM.getValue().equals(gatherBean.getShortName())) {
                // The id number and the fields derived from it in fillPersonFromIdCard reach only
                // the bean, and tBlRyDB's zjhm is not set here. Derived fields fill only empty
                // bean fields, so gathered values set before this item win, while gathered values
                // after it overwrite the derived ones.
                recordPersonBean.setZjhm(gatherBean.getValue());
                fillPersonFromIdCard(gatherBean.getValue(), recordPersonBean);
            }
        }
        // The ids, the links between rows and the six-character split of the type code follow
        // createNewRecord, with the gathered ay id added to both the row and the bean.
        String id = StringUtils2.getUuid();
        tBlBlDB.setId(id);
        tBlBlDB.setBllx(bllx.substring(0, 6));
        tBlBlDB.setBadw("");
        tBlBlDB.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        tBlBlDB.setXwcs(1);
        tBlBlDB.setAy(ayId);
        tBlBlDB.setCjsj(DeviceUtils2.getCurrentTime(2));
        recordInfoBean.setId(id);
        recordInfoBean.setBllx(bllx);
        recordInfoBean.setAy(ayId);
        recordInfoBean.setBadw(userInfoBean.getCaseDeptName());
        recordInfoBean.setKssj(DeviceUtils2.getCurrentTime(2).substring(0, 16));
        recordInfoBean.setXwcs(1);
        recordInfoBean.setCjsj(tBlBlDB.getCjsj());
        String uuid = StringUtils2.getUuid();
        tBlRyDB.setId(uuid);
        tBlRyDB.setBlId(id);
        // rylx here takes everything after the sixth character, so a code of any length above six
        // is accepted.
        tBlRyDB.setRylx(bllx.length() > 6 ? bllx.substring(6, bllx.length()) : "");
        recordPersonBean.setId(uuid);
        recordPersonBean.setBlid(id);
        // Defaults apply only after the loop, and only to fields the gathered items left empty, so
        // gathered values take precedence.
        if (StringUtils2.isEmpty(recordPersonBean.getZzsf())) {
            tBlRyDB.setZzsf("00");
            recordPersonBean.setZzsf("00");
        }
        if (StringUtils2.isEmpty(recordPersonBean.getZjlx())) {
            recordPersonBean.setZjlx("111");
            tBlRyDB.setZjlx("111");
        }
        if (StringUtils2.isEmpty(recordPersonBean.getMz())) {
            recordPersonBean.setMz("01");
            tBlRyDB.setMz("01");
        }
        tBlWdnrDB.setId(id);
        // The supplied content text is decoded with the same W~/D~ line rules as fromDbRecord;
        // empty text adds nothing.
        if (StringUtils2.isNotEmpty(wdnr)) {
            for (String line : Arrays.asList(wdnr.split("\r\n"))) {
                RecordContentBean recordContentBean = new RecordContentBean();
                if (line.contains("W~")) {
                    recordContentBean.setContent(line.replace("W~", ""));
                    recordContentBean.setType(0);
                }
                if (line.contains("D~")) {
                    recordContentBean.setContent(line.replace("D~", ""));
                    recordContentBean.setType(1);
                }
                recordContentBeans.add(recordContentBean);
            }
        }
    }

    /**
     * 从身份证号提取个人信息: 填充户籍地/出生日期/年龄/性别
     */
    private static void fillPersonFromIdCard(String value, RecordPersonBean recordPersonBean) {
        // Works only on a number that validateIdCard returns unchanged; any other value leaves the
        // bean as is. A 15-character number is first converted to the 18-character form so that
        // one set of offsets applies.
        if (StringUtils2.isNotEmpty(value) && value.equals(IdCardUtils.validateIdCard(value))) {
            if (value.length() == 15) {
                value = IdCardUtils.convert15To18(value);
            }
            // Offsets in the 18-character form: characters 0 to 5 are the region code, 6 to 13 the
            // birth date, and character 16 is the digit whose parity gives the gender.
            String regionCode = value.substring(0, 6);
            String birthDate = value.substring(6, 14);
            int sexDigit = Integer.valueOf(value.substring(16, 17)).intValue();
            // Each derived field is set only if it is still empty, and an age of 0 counts as
            // unset.
            if (StringUtils2.isEmpty(recordPersonBean.getCsrq())) {
                recordPersonBean.setCsrq(DeviceUtils2.formatDate(birthDate, 2));
            }
            if (recordPersonBean.getNl() == 0) {
                recordPersonBean.setNl(Integer.valueOf(DeviceUtils2.getAge(birthDate)));
            }
            if (StringUtils2.isEmpty(recordPersonBean.getXb())) {
                // An odd digit gives code 1 and an even digit code 2. Example: a character 16 of 7
                // yields 1.
                if (sexDigit % 2 == 1) {
                    recordPersonBean.setXb("1");
                } else {
                    recordPersonBean.setXb("2");
                }
            }
            if (StringUtils2.isEmpty(recordPersonBean.getHjd())) {
                // The region code is turned into a name through DicUtils before it is stored as
                // hjd.
                recordPersonBean.setHjd(DicUtils.getDyNameById(regionCode));
            }
        }
    }

    /**
     * 字典查询拼装: 模板字段翻译替换
     */
    public static String translateTemplate(String template, RecordInfoBean recordInfoBean, RecordPersonBean recordPersonBean) {
        // Placeholders are the keys of the TranslateEnum map. A key whose source value is empty
        // stays in the text, except GZDW, which becomes an empty string, and GRXX/GRQK, which is
        // always built.
        if (StringUtils2.isNotEmpty(template)) {
            // Keys are visited in the map's iteration order, and each replacement works on the
            // result of the earlier ones.
            for (String enumKey : EnumUtils.toMap(TranslateEnum.class).keySet()) {
                if (template.contains(enumKey)) {
                    if (TranslateEnum.BADW.getValue().equals(enumKey)) {
                        // replaceAll reads the key as a regular expression and treats $ and \ in
                        // the inserted text as group and escape characters. BADW comes from the
                        // user stored in SupervisionPrefs, not from recordInfoBean's badw.
                        template = template.replaceAll(enumKey, SupervisionPrefs.getUserInfo().getCaseDeptName());
                    } else if (TranslateEnum.GZDW.getValue().equals(enumKey)) {
                        template = template.replaceAll(enumKey, recordPersonBean.getGzdw() == null ? "" : recordPersonBean.getGzdw());
                    } else if (TranslateEnum.AYMC.getValue().equals(enumKey) || TranslateEnum.AY.getValue().equals(enumKey)) {
                        // AYMC and AY both become the case-reason name looked up by the ay id.
                        if (StringUtils2.isNotEmpty(recordInfoBean.getAy())) {
                            template = template.replaceAll(enumKey, DicUtils.getAyNameById(recordInfoBean.getAy()));
                        }
                    } else if (TranslateEnum.KSSJ.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordInfoBean.getKssj())) {
                            template = template.replaceAll(enumKey, recordInfoBean.getKssj());
                        }
                    } else if (TranslateEnum.JSSJ.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordInfoBean.getJssj())) {
                            template = template.replaceAll(enumKey, recordInfoBean.getJssj());
                        }
                    } else if (TranslateEnum.GRXX.getValue().equals(enumKey) || TranslateEnum.GRQK.getValue().equals(enumKey)) {
                        // Builds a sentence of labeled fields. Each label is kept and its value
                        // left blank when the field is empty, so the layout is the same for any
                        // person.
                        String personInfo = "姓名：";
                        if (StringUtils2.isNotEmpty(recordPersonBean.getXm())) {
                            personInfo = personInfo + recordPersonBean.getXm();
                        }
                        personInfo = personInfo + "，性别：";
                        if (StringUtils2.isNotEmpty(recordPersonBean.getXb())) {
                            personInfo = personInfo + DicUtils.getGenderName(recordPersonBean.getXb());
                        }
                        if (StringUtils2.isNotEmpty(recordPersonBean.getCsrq())) {
                            // The birth date is read by position, with the year at 0 to 3, the
                            // month at 5 to 6 and the day at 8 to 9, so csrq needs at least ten
                            // characters in that layout.
                            personInfo = personInfo + "，" + recordPersonBean.getCsrq().substring(0, 4) + "年" + recordPersonBean.getCsrq().substring(5, 7) + "月" + recordPersonBean.getCsrq().substring(8, 10) + "日出生";
                        } else {
                            personInfo = personInfo + "，年月日出生";
                        }
                        personInfo = personInfo + "，户籍地：";
                        if (StringUtils2.isNotEmpty(recordPersonBean.getHjd())) {
                            personInfo = personInfo + recordPersonBean.getHjd();
                        }
                        // The document-type label is added only when zjlx is set; without it the
                        // id number follows the hjd value directly.
                        if (StringUtils2.isNotEmpty(recordPersonBean.getZjlx())) {
                            personInfo = personInfo + "，" + DicUtils.getZjlxNameById(recordPersonBean.getZjlx()) + "：";
                        }
                        if (StringUtils2.isNotEmpty(recordPersonBean.getZjhm())) {
                            personInfo = personInfo + recordPersonBean.getZjhm();
                        }
                        personInfo = personInfo + "，民族：";
                        if (StringUtils2.isNotEmpty(recordPersonBean.getMz())) {
                            personInfo = personInfo + DicUtils.getMzNameById(recordPersonBean.getMz());
                        }
                        personInfo = personInfo + "，现住地/住址：";
                        if (StringUtils2.isNotEmpty(recordPersonBean.getXzd())) {
                            personInfo = personInfo + recordPersonBean.getXzd();
                        }
                        personInfo = personInfo + "，联系电话：";
                        if (StringUtils2.isNotEmpty(recordPersonBean.getPhone())) {
                            personInfo = personInfo + recordPersonBean.getPhone();
                        }
                        template = template.replaceAll(enumKey, personInfo);
                    } else if (TranslateEnum.XM.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getXm())) {
                            template = template.replaceAll(enumKey, recordPersonBean.getXm());
                        }
                    } else if (TranslateEnum.XZD.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getXzd())) {
                            template = template.replaceAll(enumKey, recordPersonBean.getXzd());
                        }
                    } else if (TranslateEnum.LXFS.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getPhone())) {
                            template = template.replaceAll(enumKey, recordPersonBean.getPhone());
                        }
                    } else if (TranslateEnum.SFZJZL.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getZjlx())) {
                            template = template.replaceAll(enumKey, DicUtils.getZjlxNameById(recordPersonBean.getZjlx()));
                        }
                    } else if (TranslateEnum.ZJHM.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getZjhm())) {
                            template = template.replaceAll(enumKey, recordPersonBean.getZjhm());
                        }
                    } else if (TranslateEnum.XB.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getXb())) {
                            template = template.replaceAll(enumKey, DicUtils.getGenderName(recordPersonBean.getXb()));
                        }
                    } else if (TranslateEnum.CSRQ.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getCsrq())) {
                            template = template.replaceAll(enumKey, recordPersonBean.getCsrq());
                        }
                    } else if (TranslateEnum.HJD.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getHjd())) {
                            template = template.replaceAll(enumKey, recordPersonBean.getHjd());
                        }
                    } else if (TranslateEnum.WHCD.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getWhcd())) {
                            // Education and the MZ key use the ByCode lookups, while the GRXX
                            // block uses getMzNameById for ethnicity.
                            template = template.replaceAll(enumKey, DicUtils.getWhcdNameByCode(recordPersonBean.getWhcd()));
                        }
                    } else if (TranslateEnum.MZ.getValue().equals(enumKey)) {
                        if (StringUtils2.isNotEmpty(recordPersonBean.getMz())) {
                            template = template.replaceAll(enumKey, DicUtils.getMzNameByCode(recordPersonBean.getMz()));
                        }
                    }
                }
            }
        }
        // A null or empty template is returned as given.
        return template;
    }
}
