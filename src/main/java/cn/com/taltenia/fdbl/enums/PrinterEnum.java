/*
 * Printer targets. For each constant except HanYIN, the value is a dotted class-style string and
 * the name is the package prefix it starts with; for Others the two are identical.
 */
package cn.com.taltenia.fdbl.enums;

/**
 * 打印机枚举
 */
public enum PrinterEnum implements ValueNamePair {
    /**
     * HanYIN instead holds two plain uppercase tokens.
     */
    HanYIN("HANYIN","HANYIN_BULUE"),
    Canon("jp.co.canon.bsd.ad.pixmaprint.EulaActivity","jp.co.canon.bsd.ad.pixmaprint"),
    Epson("epson.print.ActivityDocsPrintPreview","epson.print"),
    Hp("com.hp.android.print.preview.pdf.PdfPreviewActivity","com.hp.android.print"),
    Brother("com.brother.mfc.brprint.v2.ui.print.PdfIntentActivity","com.brother.mfc.brprint"),
    Others("com.dynamixsoftware.printershare","com.dynamixsoftware.printershare");


    private String value;
    private String name;

    PrinterEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
