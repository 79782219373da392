package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;

/**
 * Static checks that return "" when the data is valid, and otherwise a message to show the user.
 */
public class RecordValidator {

    /**
     * Validate a single person's required fields
     * @return non-empty if validation failed
     */
    public static String validatePerson(TBlRyDB person) {
        if (!StringUtils2.isNotEmpty(person.getXm())) {
            return "人员-姓名为必填项,请补充";
        } else if (person.getXm().length() < 2) {
            return "姓名不少于两个字符";
        } else {
            // A null ID number is not checked. Otherwise validateIdCard must return the number
            // unchanged, and any other return is shown as the error.
            if (person.getZjhm() != null) {
                String idCard = IdCardUtils.validateIdCard(person.getZjhm());
                if (!person.getZjhm().equals(idCard)) {
                    return idCard;
                }
            }
        }
        return "";
    }

    /**
     * Validate case start/end time
     * @param caseDB the case database record
     * @return non-empty if validation failed
     */
    public static String validateCaseTime(TBlBlDB caseDB) {
        // Checked only when both times are set. Start after end fails.
        if (StringUtils2.isNotEmpty(caseDB.getJssj()) && StringUtils2.isNotEmpty(caseDB.getKssj()) && DeviceUtils2.isAfter(caseDB.getKssj(), caseDB.getJssj())) {
            return "结束时间不得小于开始时间";
        }
        return "";
    }
}
