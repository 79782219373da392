/*
 * Holds print options: a title style, several boolean flags, a color mode, a language, bh, a font
 * name and size, and a deletion-line style. Every field is a boolean or a String that its
 * accessors pass through unchanged and without checks, and the class implements Serializable so an
 * instance can be written as one object.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * 打印设置bean
 */
public class PrintConfigBean implements Serializable {

    private String titleStyle; // 标题
    /**
     * minJingUnit and mjUnit carry the same label but are separate fields with separate accessors;
     * setting one leaves the other unchanged.
     */
    private boolean minJingUnit; // 民警单位
    private boolean minJingName; // 民警姓名
    private boolean biluTime; // 笔录时间
    private boolean mkName; // 模块集原
    private boolean mjUnit; // 民警单位
    private boolean qrcode; // 二维码
    private String language;
    /**
     * Stored as given; nothing restricts it to the two values in the comment, and it is null until
     * set.
     */
    private String csType; // 彩色黑白 { c, m}

    /**
     * Every boolean flag, this one included, starts false on a new instance.
     */
    private boolean GongZhiRenYuan; // 公职人员
    private String bh;
    private String fontName;
    /**
     * fontSize is text, so callers must parse it before use; an empty or non-numeric value is not
     * caught here.
     */
    private String fontSize;
    /**
     * Held as a string code; any other value, or null, passes through unchanged.
     */
    private String deleteLine; //0 删除线 1 减号 2 波浪

    public String getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(String titleStyle) {
        this.titleStyle = titleStyle;
    }

    public boolean isMinJingUnit() {
        return minJingUnit;
    }

    public void setMinJingUnit(boolean minJingUnit) {
        this.minJingUnit = minJingUnit;
    }

    public boolean isMinJingName() {
        return minJingName;
    }

    public void setMinJingName(boolean minJingName) {
        this.minJingName = minJingName;
    }

    public String getCsType() {
        return csType;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    /**
     * Read with a get prefix and an upper-case field name, unlike the other flags, which use
     * is-prefixed getters.
     */
    public boolean getGongZhiRenYuan() {
        return GongZhiRenYuan;
    }

    public void setGongZhiRenYuan(boolean gongZhiRenYuan) {
        GongZhiRenYuan = gongZhiRenYuan;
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

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getDeleteLine() {
        return deleteLine;
    }

    public void setDeleteLine(String deleteLine) {
        this.deleteLine = deleteLine;
    }

    public boolean isBiluTime() {
        return biluTime;
    }

    public void setBiluTime(boolean biluTime) {
        this.biluTime = biluTime;
    }

    public boolean isMkName() {
        return mkName;
    }

    public void setMkName(boolean mkName) {
        this.mkName = mkName;
    }

    public boolean isMjUnit() {
        return mjUnit;
    }

    public void setMjUnit(boolean mjUnit) {
        this.mjUnit = mjUnit;
    }

    public boolean isQrcode() {
        return qrcode;
    }

    public void setQrcode(boolean qrcode) {
        this.qrcode = qrcode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
