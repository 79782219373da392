/*
 * Base payload for events identified by an int code from EventType. Each constructor sets
 * eventType plus one fixed set of payload fields; every field it doesn't take stays null, or 0 for
 * position. Nothing records which fields were set, so a receiver checks getEventType first and
 * then reads only the getters the matching constructor filled. Most fields have setters, but
 * eyewitness and cardInfo can only be given at construction.
 */
package cn.com.taltenia.fdbl.bean;

import com.idcard.CardInfo;

import java.util.List;

/**
 * Abstract, so events are created through a subclass such as BaseEvent.
 */
public abstract class BaseJsonEvent {

    //json用来修改模版详情
    private String content;
    //EventBus事件码
    private int eventType;
    //字典表
    private BaseDicBean dic;
    //记录标准模板
    private RecordContentBean contentBean;
    //templateDetailFragment中的position，是条目在list中的位置
    private int position;
    //模板接收，被告人、民事当事人信息
    private RecordInfoBean infoBean;
    //记录回传当事人信息
    private RecordPersonBean personBean;
    //记录回传证人信息
    private RecordPersonBean eyewitness;
    //生成模板用的
    private List<RecordContentBean> contentList;
    //身份证用的
    private CardInfo cardInfo;





    public BaseJsonEvent(String content, int eventType) {
        super();
        this.content = content;
        this.eventType = eventType;
    }

    /**
     * Every other constructor also leaves position at 0, so receivers must rely on eventType to
     * know a position was sent.
     */
    public BaseJsonEvent(int position, int eventType) {
        super();
        this.position = position;
        this.eventType = eventType;
    }

    public BaseJsonEvent(BaseDicBean dic, int eventType) {
        super();
        this.dic = dic;
        this.eventType = eventType;
    }

    public BaseJsonEvent(RecordInfoBean infoBean, int eventType){
        super();
        this.infoBean = infoBean;
        this.eventType = eventType;

    }

    public BaseJsonEvent(RecordPersonBean personBean, int eventType){
        super();
        this.personBean = personBean;
        this.eventType = eventType;

    }

    /**
     * Carries the witness together with the info and party; the five-argument constructor is the
     * only other one that sets eyewitness.
     */
    public BaseJsonEvent(RecordInfoBean infoBean, RecordPersonBean personBean, RecordPersonBean eyewitness, int eventType){
        super();
        this.infoBean = infoBean;
        this.personBean = personBean;
        this.eyewitness = eyewitness;
        this.eventType = eventType;
    }

    public BaseJsonEvent(RecordContentBean contentBean, int eventType) {
        super();
        this.contentBean = contentBean;
        this.eventType = eventType;
    }

    /**
     * The list is stored by reference, not copied, so later changes by the sender show through to
     * the receiver.
     */
    public BaseJsonEvent(List<RecordContentBean> contentList, int eventType) {
        super();
        this.contentList = contentList;
        this.eventType = eventType;
    }

    /**
     * Takes info, party and content list without a witness, so eyewitness stays null.
     */
    public BaseJsonEvent(RecordInfoBean infoBean, RecordPersonBean personBean, List<RecordContentBean> contentList, int eventType) {
        super();
        this.infoBean = infoBean;
        this.personBean = personBean;
        this.contentList = contentList;
        this.eventType = eventType;

    }

    public BaseJsonEvent(RecordInfoBean infoBean, RecordPersonBean personBean, RecordPersonBean eyewitness, List<RecordContentBean> contentList, int eventType) {
        super();
        this.infoBean = infoBean;
        this.personBean = personBean;
        this.eyewitness = eyewitness;
        this.contentList = contentList;
        this.eventType = eventType;

    }

    public BaseJsonEvent(CardInfo cardInfo, int eventType) {
        super();
        this.cardInfo = cardInfo;
        this.eventType = eventType;

    }

    // 回传到实体，获取Eidttext文本,当事人信息，点击时间等
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Changing the code does not change which payload fields are set.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public BaseDicBean getDic() {
        return dic;
    }

    public void setDic(BaseDicBean dic) {
        this.dic = dic;
    }

    public RecordContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(RecordContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RecordInfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(RecordInfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public RecordPersonBean getPersonBean() {
        return personBean;
    }

    public void setPersonBean(RecordPersonBean personBean) {
        this.personBean = personBean;
    }

    public List<RecordContentBean> getContentList() {
        return contentList;
    }

    /**
     * Null unless one of the two constructors that take a witness was used.
     */
    public RecordPersonBean getEyewitness() {
        return eyewitness;
    }

    public void setContentList(List<RecordContentBean> contentList) {
        this.contentList = contentList;
    }

    /**
     * Null unless the CardInfo constructor was used. START_CHECK and SCAN_IDCARD_INFO share code
     * 33, so check this for null before reading card fields.
     */
    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * 消息类型码，EventBus消息队列与其他地方共同使用到
     */
    public interface EventType {

        int INTENT_RECORD_BL = 0;// 传入BLbean拍立传
        int INTENT_RECORD_BLLX = 1;// 传入BLLX
        int INTENT_RECORD_BLID = 2;//传入BLID
        int BACK_RECORD_AJ = 3;// 记录接收案件当事人信息赋值
        int BACK_RECORD_RY = 4;// 记录接收人员当事人信息赋值
        int BACK_RECORD_NR = 5;// 返回标准模版到记录用的当事人内容模版
        int ET_RECORD_NR = 6;// 修改标准模版EditText赋值后回传实体，保持数据
        int RECORD_NONE = 7;// 示空，所有记录列表传入的，配合删除模版用的
        int BACK_UPDATE_RECORD_LIST = 8;// 更新记录列表
        int BACK_DELETE_RECORD_LIST = 9;// 删除成功记录，再次获取记录列表
        int BACK_UPDATE_TEMPLATE_LIST = 10;// 更新单独模版列表
        int BACK_RECORD_WENDA = 11;// 获取问答列表，为记录用
        int BACK_RECORD_CHANGE_TEMPLATE = 12;// 选用不同的单独标准模版
        int BACK_RECORD_CAUSE = 13;// 获取供词列表，为记录用
        int BACK_RECORD_INSERT = 14;// 插入问答后获取记录列表，选择另外的记录模板内容
        int BACK_USER_DEPT = 15;//修改单位列表再次获取单位列表
        int BACK_USER_INFO = 16;//保存个人信息
        int ITEM_VALIDATE = 17;//验证Item的Text是否为空
        int UPDATE_BASX = 18;//返回保存成功刷新情况

        /**
         * 19 is not assigned; codes are picked by hand, so check that a value is free before
         * adding a new one.
         */
        int SAVE_RECORD = 20;//点击保存record

        int NOTIFY_UPDATE = 21;

        int BACK_RECORD_PASSWORD = 22;//返回密码用于签名时用

        int BACK_PRINTER = 23;//返回有蓝牙打印机Mac,name,status

        int BACK_SET_GESTURE = 24;//返回设置手势密码
        int BACK_UPDATE_GESTURE = 25;//返回更新手势密码
        int BACK_DELETE_GESTURE = 26;//返回删除手势密码
        int COMPLETE_ADVERTISE = 27;//完成广告，进入登录
        int COMPLETE_INIT_DATA = 28;//完成初始化数据
        int BACK_USER_AUTH = 29;//返回用户权限
        int BACK_LIMIT_TIMES = 30;//开启或关闭使用次数限制

        int UPDATE_TALTENIA_CARD = 31;//更新发大卡
        int CHANGE_LAWITEM = 32;//修改执法项
        int START_CHECK = 33;//用于开始验证，与获取身份证信息共用同一个值
        int SCAN_IDCARD_INFO = 33;//获取身份证信息
        int BACK_CANCLE_GESTURE = 34;//手势密码检验失败

        int XCBA_BASE_VOICE_INPUT = 44;//接收语音输入,基础评估,案件名称，案由，现场执法地址
        int XCBA_CONTENT_VOICE_INPUT = 45;//语音输入（现场检查）

        int REFRESH_UNREAD_ARTICLE_COUNT=46;//刷新未读数
        int UPDATE_ARTICLE_LIST=50;//刷新列表

        int BACK_USER_DEPT_FINISH = 76;//修改单位列表再次获取单位列表
        int FINISH_BACK = 66;




        /**
         * TabFragment与HomeFragment通信
         */

        int TAB_TYPE=71;//TAB_TYPE  HomeIndex
        int TAB_APPBAR_TYPE=72;//TAB_APPBAR_TYPE
        /**
         * Shares 74 with WX_RESULT_CODE_CANCLE, so a subscriber matching 74 cannot tell this event
         * from that result by code alone.
         */
        int TAB_NOTI_EDITEXT = 74;


        int HIDE_TITLEBAR = 70;
        int SHOW_TITLEBAR = 69;

        /*
         * 微信登录返回
         * */
        int WX_RESULT_CODE_SUCCESS =73;
        int WX_RESULT_CODE_CANCLE=74;
        int WX_RESULT_CODE_REFUSE=75;

        /*
        * 扫描结束事件
        */
        int BACK_SCAN_FINISH=100;
        int BACK_TAKE_PHOTO_FINISH =101;
        int BACK_TEMPLETE_FINISH =102;

        /*
        * 微信登录
        * */
        int WX_RESULT_CODE_LOGIN_SUCCESS=90;
        int WX_RESULT_CODE_LOGIN_CANCLE=91;
        int WX_RESULT_CODE_LOGIN_REFUSE=92;

        /*
        * 微信绑定
        * */
        int WX_RESULT_CODE_BIND_FINISH =93;

        /*查询登录结果*/
        int  BACK_USER_AUTH_FAILED = 95;

        /*模板登录时需要*/
        int  TEMPLATE_LOGIN = 63;

        /*更新列表*/
        int  UPDATE_ACTIVITY = 60;
        int  UPDATE_LOGIN = 61;
        /*模板登录广告时需要*/
        int  UPDATE_LOGIN_ADV = 64;

        int LGGIN_RESULT_CODE_BIND_FINISH = 94;

        int READ_STATUS_UPDATE = 88;


    }
}
