package cn.com.taltenia.fdbl.system.callback;

import cn.com.taltenia.fdbl.bean.ReviewCodeBean;

/**
 * 类描述：审核回调
 */
public interface ReviewCodeCallback {
    /**
     * 审核状态
     */
    void onReviewCodeReceived(ReviewCodeBean bean);

}
