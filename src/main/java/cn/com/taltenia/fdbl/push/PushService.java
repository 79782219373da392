package cn.com.taltenia.fdbl.push;

import cn.jpush.android.service.JCommonService;

/**
 * push自定义service
 */
public class PushService extends JCommonService {
}
