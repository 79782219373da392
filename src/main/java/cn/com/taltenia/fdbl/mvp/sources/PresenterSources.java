/*
 * Groups the presenter contracts that views call into, each method returning void and taking a
 * CodeDbBean or a string: starting a download, starting or stopping a service from a scanned
 * result, and querying, overriding or ending a code share.
 */
package cn.com.taltenia.fdbl.mvp.sources;

import cn.com.taltenia.fdbl.bean.CodeDbBean;

public class PresenterSources {
    public interface CodeImportSource {
        void downFile(CodeDbBean model);
    }

    public interface FaceImportSource {
        /**
         * 获取数据，开启服务模式
         */
        void startServer(String result);

        void stopService();
    }

    public interface FaceShareSource {
        void getFileCode(CodeDbBean model);

        void stopShare();
    }

    public interface ShareSource {
        /**
         * 查询模型授权码
         */
        void queryFileCode(CodeDbBean model);

        /**
         * 覆盖模型
         */
        void overrideCode(String code);

        /**
         * 结束分享
         */
        void stopShare();
    }
}
