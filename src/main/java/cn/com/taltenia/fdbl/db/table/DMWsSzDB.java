/*
 * Maps one row of the DM_WENSHU_CONFIG table to a plain object through the xUtils database
 * annotations, so DbUtils can store and load rows of font, officer, timing and display settings.
 * Every column is a String, sizes and flags included, and each getter and setter only returns or
 * replaces its field without checking or converting the value.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DM_WENSHU_CONFIG")
public class DMWsSzDB {
    /**
     * SQLite can only auto-number an INTEGER primary key, so this String key must be set before a
     * row is saved; two objects with the same bh share one row key.
     */
    @Id(column = "BH")
    private String bh;
    //字体名称
    @Column(column = "FONT_NAME")
    private String fontName;
    //字体大小
    @Column(column = "FONT_SIZE")
    private String fontSize;
    //民警姓名
    @Column(column = "MINJING_NAME")
    private String mkName;
    //民警所属部门
    @Column(column = "MINJING_UNIT")
    private String mjUnit;
    //笔录时间
    @Column(column = "BILU_TIME")
    private String biluTime;
    //删除线
    @Column(column = "DEKETE_LINE")
    private String deleteLine;
    /**
     * Field and column names differ here, as they do for mkName, mjUnit, deleteLine and language;
     * xUtils selectors take the column name as written in the annotation, DY_GZRY, not the field
     * name.
     */
    @Column(column = "DY_GZRY")
    private String gzry;
    //是否生成二维码
    @Column(column = "QRCODE")
    private String qrcode;
    @Column(column = "CS_TYPE")
    private String csType;

    @Column(column = "FONT_LANGUAGE")
    private String language;

    public String getCsType() {
        return csType;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    public String getGzry() {
        return gzry;
    }

    public void setGzry(String gzry) {
        this.gzry = gzry;
    }

    public String getDeleteLine() {
        return deleteLine;
    }

    public void setDeleteLine(String deleteLine) {
        this.deleteLine = deleteLine;
    }

    public String getBiluTime() {
        return biluTime;
    }

    public void setBiluTime(String biluTime) {
        this.biluTime = biluTime;
    }

    public String getMkName() {
        return mkName;
    }

    public void setMkName(String mkName) {
        this.mkName = mkName;
    }

    public String getMjUnit() {
        return mjUnit;
    }

    public void setMjUnit(String mjUnit) {
        this.mjUnit = mjUnit;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * The size is kept as text, so callers must parse it before using it as a number, and a
     * non-numeric value is stored just as given.
     */
    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    /**
     * 文书语言
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void DMWsSzDB() {
    }
}
