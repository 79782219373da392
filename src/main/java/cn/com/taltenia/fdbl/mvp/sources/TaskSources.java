/*
 * Declares one interface of five entry points, one taking a File and four a String.
 */
package cn.com.taltenia.fdbl.mvp.sources;

import java.io.File;

public class TaskSources {
    public interface ImportDB{
        void localImport(File selectFile);
        void codeImport(String s);
        void faceImport(String s);
        void codeShare(String s);
        void faceShare(String s);
    }
}
