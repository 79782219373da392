/*
 * Groups a BiluDataBean with a list of PDF entries, each holding content, a file id and a name;
 * the list starts empty, never null.
 */
package cn.com.taltenia.fdbl.bean;

import java.util.ArrayList;
import java.util.List;

public class UploadBlPcBean {
    public BiluDataBean biluData;
    public List<BlPDFData> blPDFData = new ArrayList<>();

    public static class BlPDFData {
        public String content;
        public String fileId;
        public String name;
    }
}
