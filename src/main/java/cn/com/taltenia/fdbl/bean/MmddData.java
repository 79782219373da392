/*
 * Holds one row of eight string fields, from ajTitle through sxItem, each with a setter and a
 * getter that store and return the value unchanged.
 */
package cn.com.taltenia.fdbl.bean;

public class MmddData  {
    private String ajTitle;
    private String ajType;
    private String dsr;
    /**
     * hhmm is plain text; nothing here checks its format or range.
     */
    private String hhmm;
    /**
     * status is a free string; this class enforces no set of allowed values.
     */
    private String status;
    private String sxContent;
    private String sxId;
    private String sxItem;



    /**
     * Null is stored as given and later returned as null; there is no copy and no validation.
     */
    public void setAjTitle(String ajTitle) {
         this.ajTitle = ajTitle;
     }
     public String getAjTitle() {
         return ajTitle;
     }

    public void setAjType(String ajType) {
         this.ajType = ajType;
     }
     public String getAjType() {
         return ajType;
     }

    public void setDsr(String dsr) {
         this.dsr = dsr;
     }
     public String getDsr() {
         return dsr;
     }

    public void setHhmm(String hhmm) {
         this.hhmm = hhmm;
     }
     public String getHhmm() {
         return hhmm;
     }

    public void setStatus(String status) {
         this.status = status;
     }
     public String getStatus() {
         return status;
     }

    public void setSxContent(String sxContent) {
         this.sxContent = sxContent;
     }
     public String getSxContent() {
         return sxContent;
     }

    public void setSxId(String sxId) {
         this.sxId = sxId;
     }
     public String getSxId() {
         return sxId;
     }

    public void setSxItem(String sxItem) {
         this.sxItem = sxItem;
     }
     public String getSxItem() {
         return sxItem;
     }

}
