package cn.com.taltenia.fdbl.service;

import android.util.Log;

import cn.com.taltenia.fdbl.bean.BiluDataBean;
import cn.com.taltenia.fdbl.bean.ConfigOutBean;
import cn.com.taltenia.fdbl.bean.DataStatisticsBean;
import cn.com.taltenia.fdbl.bean.PrintConfigBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ShiXianBean;
import cn.com.taltenia.fdbl.bean.UploadBlBean;
import cn.com.taltenia.fdbl.bean.UploadBlPcBean;
import cn.com.taltenia.fdbl.bean.UploadFujianBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.base.BaseUploadFile;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.bean.xcba.PrintConfig;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.enums.BllxSecEnum;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from what RequestThread holds: every method builds its parameters locally, so
 * one instance carries whatever handler, method name and isShow flag it was constructed with into
 * each doStart call it makes.
 */
public class BiluApiService extends RequestThread {

	
	/**
	 * Each constructor only forwards its arguments to the matching RequestThread constructor; the
	 * choice decides which handler, method_name and isShow value the superclass receives, and
	 * nothing else is set up here.
	 */
	public BiluApiService(ResultHandler resultHandler) {
		super(resultHandler);
	}

	public BiluApiService(ResultHandler resultHandler, Boolean isShow) {
		super(resultHandler, isShow);
	}

	public BiluApiService(ResultHandler resultHandler, String method_name, boolean isShow) {
		super(resultHandler, method_name, isShow);
	}
	public BiluApiService(ResultHandler resultHandler, String method_name) {
		super(resultHandler, method_name);
	}

	/**
	 * 加载RSA公钥
	 */
	public void loadRSAPublicKey() {
		// The type parameter is always the constant "javaFormat"; callers cannot choose another
		// key format through this method.
		Map<String, Object> map = new HashMap<>();
		map.put("type", "javaFormat");
		doStart("loadRSAPublicKey", map);
	}
	
	// 密钥协商
	public void exchangeKey(String randomKey) {
		// The random key is passed through unchanged under randomKey, so any encoding it needs
		// must be applied by the caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("randomKey", randomKey);
		doStart("exchangeKey", map);
	}

	/**
	 * 登录前同步配置信息
	 */
	public void synConf(List<ConfigOutBean> configs) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike the upload methods, the config list is sent as a single JSON string under
		// configs, not as a JSONArray, so the server receives serialized text in one field.
		String result = JSON.toJSONString(configs);
		map.put("configs", result);
		doStart("synConf", map);
	}
	
	/**
	 * 登录
	 * @param username 用户名/手机号
	 * @param password 密码
	 * @param cipherKeyId 设备标识
	 */
	public void login(String username, String password, String cipherKeyId, String kickOut) {
		// deviceType is fixed to "mobile" in this and every other login or registration call here;
		// kickOut is passed through as a string, so its allowed values are whatever the caller and
		// server agree on.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", username);
		map.put("pwd", password);
		map.put("deviceFlag",cipherKeyId);
        map.put("deviceType", "mobile");
		map.put("kickOut", kickOut);
		doStart("login", map);
	}

	/**
	 * Same device fields as login, but the credentials are the phone number, the code the user
	 * typed and the smsCodeId of the code request they answer.
	 */
	public void checkCodeLogin(String phone, String checkCode, String smsCodeId, String cipherKeyId, String kickOut) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("checkCode", checkCode);
		map.put("smsCodeId", smsCodeId);
		map.put("deviceFlag",cipherKeyId);
        map.put("deviceType", "mobile");
		map.put("kickOut", kickOut);
		doStart("checkCodeLogin", map);
	}
	
	// 注销
	public void logout() {
		// An empty map is still passed, so doStart always receives a non-null parameter map even
		// when the operation takes no arguments.
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("logout", map);
	}

	/**
	 * 获取短信验证码
	 * @param mobileNum 手机号
	 * @param funType 功能类型
	 */
	public void getSmsCodeUrl(String mobileNum, String funType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobileNum", mobileNum);
		map.put("funType", funType);
		doStart("getSmsCodeUrl", map);
	}

	/**
	 * 获取验证码
	 *
	 * @param phone 手机号
	 */
	public void getCheckCodeUrl(String phone, String type) {
		// Sent as getCheckCode, a different operation from getSmsCodeUrl above, and with different
		// keys (phone and type rather than mobileNum and funType).
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("type", type);
		doStart("getCheckCode", map);
	}

	// 用户注册
	public void register(String username, String mobileNum, String smsCode, String password, String cipherKeyId, String organType, String invitationCode) {
		// Registers through regFDUser with device fields added; regFDUser further down uses the
		// same operation name with a different set of keys and no device information.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", mobileNum);
		map.put("mobileNum", mobileNum);
		map.put("smsCode", smsCode);
		map.put("password", password);
		map.put("deviceFlag",cipherKeyId);
        map.put("deviceType", "mobile");
        map.put("organType", organType);
        map.put("invitationCode", invitationCode);
		doStart("regFDUser", map);
	}

	/**
	 * The phone number goes out under the key mobile, while most other calls here use phone or
	 * mobileNum, so the key must match this operation specifically.
	 */
	public void resetPwd(String phone, String smsCode, String password) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phone);
		map.put("smsCode", smsCode);
		map.put("newPwd", password);
		doStart("resetPwd", map);
	}
	
	public void changePwd(String oldPsw, String newPsw) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("oldPwd", oldPsw);
		map.put("newPwd", newPsw);
		doStart("changePwd", map);
	}

	// 加载首页广告
	public void loadHomePageAdPicList() {
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("loadHomePageAdPicList", map);
	}

	/**
	 * 更改用户信息
	 */
	public void updateUserInfo(String userId, String name, String idCardNo) {
		// The idCardNo argument is sent under the shorter key idCard.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("name", name);
		map.put("idCard", idCardNo);
		doStart("updateUserInfo", map);
	}

	/**
	 * 微信登录
	 */
	public void wechatLogin(String code, String unionId, String kickOut) {
		// Unlike login, the device flag is not an argument but is read from
		// SupervisionPrefs.getImei() at call time.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("unionId", unionId);
		map.put("deviceFlag",SupervisionPrefs.getImei());
		map.put("kickOut", kickOut);
        map.put("deviceType", "mobile");
		doStart("wechatLogin", map);
	}

	/**
	 * 绑定微信登录时设置密码
	 */
	public void registerAndSetPassword(String phone, String password, String smsCodeId, String appDeptType) {
		// kickOut is always "0" here, unlike the login calls where the caller decides it; the
		// device flag again comes from SupervisionPrefs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("appDeptType", appDeptType);
		map.put("deviceFlag",SupervisionPrefs.getImei());
        map.put("deviceType", "mobile");
		map.put("kickOut", "0");
		doStart("registerAndSetPassword", map);
	}

	/**
	 * 微信绑定手机号
	 */
	public void bindPhone(String phone, String unionId, String checkCode, String kickOut) {
		// Sent under the operation name wechatBind rather than a name matching the method, with
		// the device flag read from SupervisionPrefs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("unionId", unionId);
		map.put("checkCode", checkCode);
		map.put("deviceFlag", SupervisionPrefs.getImei());
		map.put("deviceType", "mobile");
		map.put("kickOut", kickOut);
		doStart("wechatBind", map);
	}

	/**
	 * 检查密码
	 */
	public void checkPsw(String password) {
		// The operation name is validPassword; the password is sent under the key password as
		// given.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		doStart("validPassword", map);
	}

	/**
	 * 修改用户机构信息
	 */
	public void updateUserDeptInfo(
			String userId,
			String areaCode,
			String organName,
			String departmentName,
			String organType,
			String realName) {
		// The argument names differ from the wire keys: organName goes out as legalDeptName and
		// departmentName as caseDeptName, so keep this mapping when renaming parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("areaCode", areaCode);
		map.put("legalDeptName", organName);
		map.put("caseDeptName", departmentName);
		map.put("organType", organType);
		map.put("realName", realName);
		doStart("updateUserDeptInfo", map);
	}

	/**
	 * 绑卷-发送邮件
	 */
	public void sendWenshuFileMail(String badw, String blWd, String value, String fileType, String bllxname, PrintConfigBean printConfig, RecordInfoBean blxx, List<RecordPersonBean> mPersonList2, String wdnr, String num) {
		// Builds one request with five parts: top-level mail and template flags, biluConfig from
		// printConfig, ajData for the case, blData for the record and ryDataList for the people.
		// printConfig and blxx must be non-null, mPersonList2 must hold at least one person,
		// blxx.getBllx() must have at least six characters and getKssj/getJssj must be non-null,
		// or the substring and replaceAll calls throw before doStart is reached.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("fileType", fileType);
		map.put("bllxName", bllxname);
		map.put("tplType", printConfig.getLanguage());
		map.put("isQrCode", printConfig.isQrcode() ? "1" : "0"); // 0:不带二维码   1：带二维码
		map.put("isZaay", "《中华人民共和国治安管理处罚法》".equals(blxx.getFl()) ? "1" : "0"); // 0:其他案由      1：治安案由
		// mailAddress is filled from the argument named badw and compressPass from blWd; the
		// parameter names do not match the keys they feed.
		map.put("mailAddress", badw);   // 收件人邮件地址
		map.put("compressPass", blWd);// 压缩包密码
		// isCommon takes the num argument as given.
		map.put("isCommon", num);

		// The same eight biluConfig keys are built the same way in exportWenshuFile and
		// realTimeTransportUpload; a key changed in one place should be changed in all three.
		JSONObject biluConfig = new JSONObject();
		biluConfig.put("fontName", printConfig.getFontName());// 字体类型
		biluConfig.put("fontSize", printConfig.getFontSize());// 字体大小
		biluConfig.put("biluTime", printConfig.isBiluTime());// 绘录时间精确到分
		biluConfig.put("minJingName", printConfig.isMkName());// 民警警号
		biluConfig.put("minJingUnit", printConfig.isMjUnit());// 询问单位
		biluConfig.put("GongZhiRenYuan", printConfig.getGongZhiRenYuan());// 公职人员检查
		biluConfig.put("titleStyle", printConfig.getDeleteLine());// 标题间隔
		biluConfig.put("csType", printConfig.getCsType());// 次数类型

		map.put("biluConfig", biluConfig);

		// The dictionary text for the record type is looked up once and reused for BLDLX and for
		// XWDXLX further down.
		String bllxNameText = DicUtils.getBllxTypeName(blxx.getBllx());
		JSONObject ajData = new JSONObject();
		// AJBH, AFSJ, AJMC and BADWJGDM are always sent as empty strings; only AY, BADWMC, BLDLX
		// and FL carry record data.
		ajData.put("AJBH", "");
		ajData.put("AY", DicUtils.getAyNameById(blxx.getAy()));
		ajData.put("AFSJ", "");
		ajData.put("AJMC", "");
		ajData.put("BADWJGDM", "");
		ajData.put("BADWMC", blxx.getBadw());
		// A bllx that begins with the XFXW value is always reported as "行政". Every other type
		// takes the first two characters of its dictionary text, so getBllxTypeName must return at
		// least two characters.
		if (blxx.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
			ajData.put("BLDLX", "行政");
		} else {
			ajData.put("BLDLX", bllxNameText.substring(0, 2));
		}
		ajData.put("FL", blxx.getFl());
		map.put("ajData", ajData);

		JSONObject blData = new JSONObject();
		blData.put("ID", blxx.getId()); // 笔录ID
		blData.put("GZRY1XM", value);// 主持民警姓名
		blData.put("GZRY1DW", blxx.getBadw());// 主持民警单位
		// A bllx beginning with the XFXW value is replaced by the XZXW value; any other bllx is
		// cut to its first six characters, so a ten-character code sends only its first six.
		if (blxx.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
			blData.put("BLLX", BllxSecEnum.XZXW.getValue());
		} else {
			blData.put("BLLX", blxx.getBllx().substring(0, 6));// 笔录类型
		}
		blData.put("DYMBXZ", "");
		blData.put("WHDD", blxx.getWhdd());// 询问地点
		// Strips every "-", ":" and space and then appends "00", so a value in the form yyyy-MM-dd
		// HH:mm becomes the fourteen digits yyyyMMddHHmm00; the input must stop at minutes for the
		// result to have fourteen digits.
		String kssj = blxx.getKssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
		blData.put("KSSJ", kssj);// 开始时间
		String jssj = blxx.getJssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
		blData.put("JSSJ", jssj);// 结束时间
		// KLSJ is put into blData only when blxx has a klsj value; with an empty or null one the
		// key is left out entirely rather than sent empty.
		if (StringUtils2.isNotEmpty(blxx.getKlsj())) {
			String klsj = blxx.getKlsj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			blData.put("KLSJ", klsj);
		}

		// With csType "0" the count is sent as a Chinese numeral string; otherwise it is sent as the
		// raw number.
		if ("0".equals(printConfig.getCsType())) { // 中式
			blData.put("XWCS", StringUtils2.toChineseNumber(blxx.getXwcs() + ""));
		} else {
			blData.put("XWCS", blxx.getXwcs());// 行为次数或讯问次数
		}

		// Takes the text after the last "-" of the type name: for "A-B-C" it sends "C"; with no
		// "-" lastIndexOf gives -1, the start becomes 0 and the whole text is sent.
		blData.put("XWDXLX", bllxNameText.substring(bllxNameText.lastIndexOf("-") + 1, bllxNameText.length()));// 行为对象或讯问对象
		// Three outcomes for DAFS: a criminal-case type with a dafs code sends its dictionary
		// name, a criminal-case type without one sends "", and every other type sends the literal
		// "不显示".
		if (DicUtils.isCriminalCaseCode(blxx.getBllx())) { // 处罚决定书
			if (StringUtils2.isNotEmpty(blxx.getDafs())) {
				blData.put("DAFS", DicUtils.getHandleTypeName(blxx.getDafs()));// 结案方式
			} else {
				blData.put("DAFS", "");
			}
		} else {
			blData.put("DAFS", "不显示");
		}
		blData.put("WDNR", wdnr);
		// 通过笔录ID查询人员列表，并将前两名人员id替换下列参数
		try {
			// The lookup uses the blid of the first person, so mPersonList2 must not be empty; on
			// a DbException the trace is printed and blData simply has no CYRY1_ID or CYRY2_ID
			// key.
			List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(mPersonList2.get(0).getBlid());
			// Only indexes 0 and 1 are used; a list of three or more still fills just CYRY1_ID and
			// CYRY2_ID, and a one-element list leaves CYRY2_ID out.
			for (int i = 0; i < ryList.size(); i++) {
				if (i == 0) {
					blData.put("CYRY1_ID", ryList.get(0).getId());// 协助人员
				}
				if (i == 1) {
					blData.put("CYRY2_ID", ryList.get(1).getId());// 调查人员
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		blData.put("SYMD", blxx.getSymd());// 事由目的
		//听证信息
        blData.put("JCDXMC",blxx.getJcdxmc());// 听证主持人
        blData.put("QTR",blxx.getQtr());// 听证陪同人
        //鉴定信息
        blData.put("WZAY",blxx.getWzay());// 违章案由
        blData.put("CSZL",blxx.getCszl());// 车数种类
        blData.put("WSBH",blxx.getWsbh());//文书编号
        blData.put("SBQK",blxx.getSqbk());//上交、拍照和录像情况
        blData.put("DSR",blxx.getQtlhgxr());// 当事人
        blData.put("DSRDLR", blxx.getQtlhdlr());// 当事人代理人
		map.put("blData", blData);

		JSONArray ryDataList = new JSONArray();
		// One JSON object per person in mPersonList2, in list order; codes for document type,
		// gender, ethnicity, education and roles are turned into display names via DicUtils.
		for (RecordPersonBean personBean : mPersonList2) {
			JSONObject data = new JSONObject();
			data.put("ID", personBean.getId());// 人员id
			data.put("ZJLX", DicUtils.getZjlxName(personBean.getZjlx()));// 证件类型
			data.put("ZJHM", personBean.getZjhm());// 证件号码
			data.put("XM", personBean.getXm());// 姓名
			if (StringUtils2.isNotEmpty(personBean.getXb())) {
				data.put("XB", DicUtils.getGenderName(personBean.getXb()));// 性别
			} else {
				data.put("XB", "");
			}
			if (StringUtils2.isNotEmpty(personBean.getCsrq())) {
				data.put("CSRQ", personBean.getCsrq());// 出生日期
			} else {
				data.put("CSRQ", "");
			}
			// An age of 0 is treated as unknown and sent as an empty string; any other age is sent
			// as a number.
			data.put("NL", personBean.getNl() == 0 ? "" : personBean.getNl());// 年龄
			data.put("MZ", DicUtils.getMzNameById(personBean.getMz()));// 民族
			data.put("WHCD", DicUtils.getWhcdNameById(personBean.getWhcd()));// 文化程度
			data.put("GZDW", personBean.getGzdw());// 工作单位
			data.put("LXDH", personBean.getPhone());// 联系电话
			data.put("ZZMM", "");// 政治面貌
			data.put("ZW", personBean.getZw());// 职务
			// A null zzsf is replaced by "" on the caller's bean itself, so the person bean is
			// changed by this call.
			if (personBean.getZzsf() == null) {
				personBean.setZzsf("");
			}
			// Splits the role codes on "," and joins their names with "、": "a,b" becomes
			// getRoleName("a") + "、" + getRoleName("b"); an empty zzsf splits into one empty
			// element, so getRoleName("") is still called once.
			String[] split = personBean.getZzsf().split(",");
			String sfValue = "";
			for (int i = 0; i < split.length; i++) {
				if (i == split.length - 1) {
					sfValue += DicUtils.getRoleName(split[i]);
				} else {
					sfValue += DicUtils.getRoleName(split[i]) + "、";
				}
			}
			data.put("ZZSF", sfValue);// 政治身份
			data.put("HJDXZ", personBean.getHjd());// 户籍所在地
			data.put("XZDXZ", personBean.getXzd());// 现居住地
			data.put("WFJL", "");// 违法记录
			data.put("FLYZDX", "");// 附例药罪对象（主要针对血液及毒品样本）
			ryDataList.add(data);
		}
		map.put("ryDataList", ryDataList);

		// All five parts are placed in the same map, so ajData, blData and ryDataList are sent as
		// nested JSON values rather than strings.
		doStart("sendWenshuFileMail", map);
	}

	/**
	 * 绑卷-导出文书
	 */
	public void exportWenshuFile(String workerName, String fileType, String bllxname, PrintConfigBean printConfig, RecordInfoBean blxx, List<RecordPersonBean> mPersonList2, String wdnr) {
		// Same payload as sendWenshuFileMail without the mail fields, with three differences:
		// GZRY1DW comes from the stored user's legal department, CYRY1_ID is first set from the
		// first person and each person gets RYLX. The same preconditions hold: non-empty
		// mPersonList2, a bllx of at least six characters and non-null start and end times.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("fileType", fileType);
		map.put("bllxName", bllxname);
		map.put("tplType", printConfig.getLanguage());
		map.put("isQrCode", printConfig.isQrcode() ? "1" : "0"); // 0:不带二维码   1：带二维码
		map.put("isZaay", "《中华人民共和国治安管理处罚法》".equals(blxx.getFl()) ? "1" : "0"); // 0:其他案由      1：治安案由

		JSONObject biluConfig = new JSONObject();
		biluConfig.put("fontName", printConfig.getFontName());// 字体类型
		biluConfig.put("fontSize", printConfig.getFontSize());// 字体大小
		biluConfig.put("biluTime", printConfig.isBiluTime());// 绘录时间精确到分
		biluConfig.put("minJingName", printConfig.isMkName());// 民警警号
		biluConfig.put("minJingUnit", printConfig.isMjUnit());// 询问单位
		biluConfig.put("GongZhiRenYuan", printConfig.getGongZhiRenYuan());// 公职人员检查
		biluConfig.put("titleStyle", printConfig.getDeleteLine());// 标题间隔
		biluConfig.put("csType", printConfig.getCsType());// 次数类型

		map.put("biluConfig", biluConfig);

		String bllxNameText = DicUtils.getBllxTypeName(blxx.getBllx());
		JSONObject ajData = new JSONObject();
		ajData.put("AJBH", "");
		ajData.put("AY", DicUtils.getAyNameById(blxx.getAy()));
		ajData.put("AFSJ", "");
		ajData.put("AJMC", "");
		ajData.put("BADWJGDM", "");
		// BADWMC still comes from the record, even though GZRY1DW below is taken from the stored
		// user.
		ajData.put("BADWMC", blxx.getBadw()); // 办案单位名称
		if (blxx.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
			ajData.put("BLDLX", "行政");
		} else {
			ajData.put("BLDLX", bllxNameText.substring(0, 2));
		}
		ajData.put("FL", blxx.getFl());
		map.put("ajData", ajData);

		JSONObject blData = new JSONObject();
		blData.put("ID", blxx.getId()); // 笔录ID
		// Preset from the first person in the list; the database lookup below overwrites it when
		// it finds at least one person, and leaves it in place if the lookup fails or returns
		// nothing.
		blData.put("CYRY1_ID", mPersonList2.get(0).getId());// 协助人员
		blData.put("GZRY1XM", workerName);// 民警姓名
		// Requires a stored user in SupervisionPrefs; getUserInfo() is dereferenced without a null
		// check.
		blData.put("GZRY1DW", SupervisionPrefs.getUserInfo().getLegalDeptName());// 民警单位
		if (blxx.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
			blData.put("BLLX", BllxSecEnum.XZXW.getValue());
		} else {
			blData.put("BLLX", blxx.getBllx().substring(0, 6));
		}
		blData.put("DYMBXZ", "");
		blData.put("WHDD", blxx.getWhdd());// 询问地点
		String kssj = blxx.getKssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
		blData.put("KSSJ", kssj);// 开始时间
		String jssj = blxx.getJssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
		blData.put("JSSJ", jssj);// 结束时间
		if (StringUtils2.isNotEmpty(blxx.getKlsj())) {
			String klsj = blxx.getKlsj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			blData.put("KLSJ", klsj);
		}

		if ("0".equals(printConfig.getCsType())) { // 中式
			blData.put("XWCS", StringUtils2.toChineseNumber(blxx.getXwcs() + ""));
		} else {
			blData.put("XWCS", blxx.getXwcs());// 行为次数或讯问次数
		}

		blData.put("XWDXLX", bllxNameText.substring(bllxNameText.lastIndexOf("-") + 1, bllxNameText.length()));// 行为对象或讯问对象
		if (DicUtils.isCriminalCaseCode(blxx.getBllx())) { // 处罚决定书
			if (StringUtils2.isNotEmpty(blxx.getDafs())) {
				blData.put("DAFS", DicUtils.getHandleTypeName(blxx.getDafs()));// 结案方式
			} else {
				blData.put("DAFS", "");
			}
		} else {
			blData.put("DAFS", "不显示");
		}
		blData.put("WDNR", wdnr);
		// 通过笔录ID查询人员列表，并将前两名人员id替换下列参数
		try {
			// A DbException is caught and printed, so the request is still sent with whatever
			// CYRY1_ID was preset above.
			List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(mPersonList2.get(0).getBlid());
			for (int i = 0; i < ryList.size(); i++) {
				if (i == 0) {
					blData.put("CYRY1_ID", ryList.get(0).getId());// 协助人员
				}
				if (i == 1) {
					blData.put("CYRY2_ID", ryList.get(1).getId());// 调查人员
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		blData.put("SYMD", blxx.getSymd());// 事由目的
		//听证信息
        blData.put("JCDXMC",blxx.getJcdxmc());// 听证主持人
        blData.put("QTR",blxx.getQtr());// 听证陪同人
        //鉴定信息
        blData.put("WZAY",blxx.getWzay());// 违章案由
        blData.put("CSZL",blxx.getCszl());// 车数种类

        blData.put("WSBH",blxx.getWsbh());//文书编号
        blData.put("SBQK",blxx.getSqbk());//上交、拍照和录像情况
        blData.put("DSR",blxx.getQtlhgxr());// 当事人
        blData.put("DSRDLR", blxx.getQtlhdlr());// 当事人代理人
        map.put("blData", blData);

		JSONArray ryDataList = new JSONArray();
		for (RecordPersonBean personBean : mPersonList2) {
			JSONObject data = new JSONObject();
			data.put("ID", personBean.getId());// 人员id
			data.put("ZJLX", DicUtils.getZjlxName(personBean.getZjlx()));// 证件类型
			data.put("ZJHM", personBean.getZjhm());// 证件号码
			data.put("XM", personBean.getXm());// 姓名
			// A null role type is sent as "0"; sendWenshuFileMail does not include RYLX at all.
			data.put("RYLX", personBean.getRoleType() == null ? "0" : personBean.getRoleType());// 人员类型
			if (StringUtils2.isNotEmpty(personBean.getXb())) {
				data.put("XB", DicUtils.getGenderName(personBean.getXb()));// 性别
			} else {
				data.put("XB", "");
			}
			if (StringUtils2.isNotEmpty(personBean.getCsrq())) {
				data.put("CSRQ", personBean.getCsrq());// 出生日期
			} else {
				data.put("CSRQ", "");
			}
			data.put("NL", personBean.getNl() == 0 ? "" : personBean.getNl());// 年龄
			data.put("MZ", DicUtils.getMzNameById(personBean.getMz()));// 民族
			data.put("WHCD", DicUtils.getWhcdNameById(personBean.getWhcd()));// 文化程度
			data.put("GZDW", personBean.getGzdw());// 工作单位
			data.put("LXDH", personBean.getPhone());// 联系电话
			data.put("ZZMM", "");// 政治面貌
			data.put("ZW", personBean.getZw());// 职务
			if (personBean.getZzsf() == null) {
				personBean.setZzsf("");
			}
			String[] split = personBean.getZzsf().split(",");
			String sfValue = "";
			for (int i = 0; i < split.length; i++) {
				if (i == split.length - 1) {
					sfValue += DicUtils.getRoleName(split[i]);
				} else {
					sfValue += DicUtils.getRoleName(split[i]) + "、";
				}
			}
			data.put("ZZSF", sfValue);// 政治身份
			data.put("HJDXZ", personBean.getHjd());// 户籍所在地
			data.put("XZDXZ", personBean.getXzd());// 现居住地
			data.put("WFJL", "");// 违法记录
			data.put("FLYZDX", "");// 附例药罪对象（主要针对血液及毒品样本）
			ryDataList.add(data);
		}
		map.put("ryDataList", ryDataList);
		// Only the key names of the map are logged, not the values.
		Log.e("222", "exportWenshuFile " + map.keySet());
		doStart("exportWenshuFile", map);
	}

	/**
	 * 上传意见反馈
	 */
	public void feedback(String opinionType, String feedContent, String phone, File file) {
		// operType carries the opinionType argument and linkPhone the phone argument.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("operType", opinionType);
		map.put("feedContent", feedContent);
		map.put("linkPhone", phone);

		List<BaseUploadFile> list = new ArrayList<>();
		// With a null file the list stays empty and the request goes out with form fields only;
		// the file is sent under its own name and path.
		if (file != null) {
			BaseUploadFile baseUploadFile = new BaseUploadFile();
			baseUploadFile.name =file.getName();
			baseUploadFile.path =file.getPath();
			list.add(baseUploadFile);
		}

		doStart("feedback", map, list);
	}
	
	// 获取消息
	public void getMessages(String lastFetchTime) {
		// lastFetchTime is passed through unchanged, so its format is whatever the caller and
		// server agree on.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lastFetchTime", lastFetchTime);
		doStart("getMessages", map);
	}
	
	/**
	 * 警员认证
	 */
	public void policeAuth(String cipherText) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cipherText", cipherText);
		doStart("policeAuth", map);
	}
	
	/**
	 * 使用次数更新
	 */
	public void updateExchargeCount(String moduleType, int useCount, String updateTime) {
		// useCount is placed as an int, not a string, so it is serialized as a number.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("moduleType", moduleType);
		map.put("useCount", useCount);
		map.put("updateTime", updateTime);
		doStart("updateExchargeCount", map);
	}
	
	// 获取次数
	public void queryExchargeCount() {
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("queryExchargeCount", map);
	}
	
	// 获取到期时间
	public void getExpireDate() {
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("getExpireDate", map);
	}
	
	// 绑定邀请码
	public void bindInvitation(String invitation) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The phone number is taken from the stored user, not from an argument; getUserInfo() must
		// return a user or this line throws.
		UserInfoBean user = SupervisionPrefs.getUserInfo();
		map.put("phone", user.getMobileNum());
		map.put("invitationNumber", invitation);
		doStart("bindInvitation", map);
	}

	/**
	 * 上传笔录
	 */
	public void uploadRecordList(List<RecordInfoBean> blList, List<RecordPersonBean> blPerson1List, List<RecordPersonBean> blBean2List, List<List<RecordContentBean>> blContentList2) throws DbException {
		// The four lists are read in parallel by index: record i uses blPerson1List, blBean2List
		// and blContentList2 at the same i, so each must hold at least blList.size() entries. A
		// DbException from the person lookup is not caught and aborts the whole batch before
		// anything is sent.
		List<UploadBlBean> list = new ArrayList<>();

		//生成表单数据
		List<BaseUploadFile> baseList = new ArrayList<>();

		for (int i = 0; i < blList.size(); i++) {
			UploadBlBean bldata = new UploadBlBean();

			RecordInfoBean recordInfoBean = blList.get(i);
			RecordPersonBean recordPersonBean = blPerson1List.get(i);
			RecordPersonBean recordPersonBean2 = blBean2List.get(i);
			// The record body text is built from the content rows by DicUtils according to the
			// record type.
			String content = DicUtils.buildRecordText(recordInfoBean.getBllx(), blContentList2.get(i));


			List<UploadFujianBean> docAttachments = recordInfoBean.getDocAttachments();
			// 添加笔录附件
			bldata.setDocAttachments(docAttachments);
			// Only the first attachment of a record is uploaded as a file; extra attachments stay
			// in the list sent as data but get no file entry.
			if (docAttachments != null && docAttachments.size() >0) {
				UploadFujianBean uploadFujianBean = docAttachments.get(0);
				// The attachment bean was already placed into bldata, and serialization happens
				// only after the loop, so the fileId set here appears in the JSON sent for that
				// record.
				uploadFujianBean.fileId = recordInfoBean.getId();
				BaseUploadFile base = new BaseUploadFile();
				// The uploaded file is named after the record id, matching the fileId set just
				// above.
				base.name = recordInfoBean.getId();
				base.path = uploadFujianBean.path;
				baseList.add(base);
			}

            // 笔录类型
            String bllxName = DicUtils.getBllxTypeName(recordInfoBean.getBllx());
            // typeid is everything after the first six characters of bllx: a ten-character bllx
            // gives its last four characters, and a bllx of six or fewer gives "".
            String typeid = "";
            if (recordInfoBean.getBllx().length() > 6) {
                typeid = recordInfoBean.getBllx().substring(6, recordInfoBean.getBllx().length());
            }
            // 通过笔录ID查询人员列表，并将前两名人员id替换下列参数
            List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(recordPersonBean.getBlid());

            String ry1Id = "";
            String ry2Id = "";
            // As in the export methods, only the first two person ids are kept; with one person
            // ry2Id stays "", with none both stay "".
            for (int j = 0; j < ryList.size(); j++) {
                if (j == 0) {
                    ry1Id = ryList.get(0).getId();
                }
                if (j == 1) {
                    // List.get(1) exists once the loop reaches j == 1, so this only guards a null
                    // element stored in the list.
                    ry2Id = ryList.get(1) != null ? ryList.get(1).getId() : "";
                }
            }
            // The print template is looked up by the first six characters of bllx and used without
            // a null check, so a stored config must exist for that prefix.
            PrintConfigBean printMoBan = DMDBUtils.getPrintConfig(recordInfoBean.getBllx().substring(0, 6));
            UserInfoBean userInfo = SupervisionPrefs.getUserInfo();

            // Same digit stripping as in the export methods: yyyy-MM-dd HH:mm becomes
            // yyyyMMddHHmm00.
            String kssj = recordInfoBean.getKssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			String jssj = recordInfoBean.getJssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			// Unlike the map-based methods, an empty klsj is always sent as "" instead of the key
			// being left out.
			String klsj = StringUtils2.isNotEmpty(recordInfoBean.getKlsj()) ? recordInfoBean.getKlsj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00" : "";

            // A criminal-case type sends its dafs code or ""; every other type sends the fixed
            // code "6".
            String clxz; //处罚决定书中的处理方式
			if (DicUtils.isCriminalCaseCode(recordInfoBean.getBllx())) {
				clxz = StringUtils2.isNotEmpty(recordInfoBean.getDafs()) ? recordInfoBean.getDafs() : "";
			} else {
				clxz = "6";
			}
			// The traffic flag is "1" for traffic record types and "" otherwise, never "0".
			String trafficFlag = DicUtils.isTrafficCode(recordInfoBean.getBllx()) ? "1" : "";

            // 询问人信息
            bldata.setBllxName(bllxName);
            bldata.setTplType(printMoBan.getLanguage());
			// When the cause type is not one without a cause, ajData gets the cause and the first
			// four characters of bllx; otherwise both are sent as empty strings.
			if (!DicUtils.isWithoutAy(recordInfoBean.getAyType())) {
				bldata.setAjData(new UploadBlBean.AY(recordInfoBean.getAy(), recordInfoBean.getBllx().substring(0,4)));
			} else {
				bldata.setAjData(new UploadBlBean.AY("", ""));
			}
            // Same XFXW-to-XZXW substitution as in the export methods; other types keep their
            // first six characters.
            String bllx;
            if (recordInfoBean.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
				bllx = BllxSecEnum.XZXW.getValue();
            } else {
				bllx = recordInfoBean.getBllx().substring(0, 6);
            }
            // 询问人信息
			bldata.setBlData(new UploadBlBean.BlData(recordPersonBean.getBlid(), userInfo.getRealName(), userInfo.getCaseDeptName(), bllx,
			recordInfoBean.getWhdd(), kssj, jssj, recordInfoBean.getXwcs(), typeid, clxz, content, ry1Id, ry2Id,
			recordInfoBean.getSymd(),recordInfoBean.getJcdxmc(),recordInfoBean.getQtr(),recordInfoBean.getCszl(),klsj,
			recordInfoBean.getWsbh(),recordInfoBean.getSqbk(),recordInfoBean.getWzay(),recordInfoBean.getQtlhgxr(), recordInfoBean.getQtlhdlr(), trafficFlag));
            // The first person is always included; the second is added only under the condition
            // below.
            List<UploadBlBean.RyData> personList = new ArrayList<>();
			// Codes such as zjlx, xb, mz and whcd are passed as stored, not converted to display
			// names, and age is passed as the raw number.
			personList.add(new UploadBlBean.RyData(recordPersonBean.getId(), recordPersonBean.getZjlx(), recordPersonBean.getZjhm(),
					recordPersonBean.getXm(), recordPersonBean.getXb(), recordPersonBean.getCsrq(), recordPersonBean.getNl(),
					recordPersonBean.getMz(), recordPersonBean.getWhcd(), recordPersonBean.getGzdw(), recordPersonBean.getPhone(),
					"", recordPersonBean.getZzsf(), recordPersonBean.getHjd(), recordPersonBean.getXzd(), recordPersonBean.getRoleType()));
			// 处罚决定书并且有第三人姓名
            if ((DicUtils.isWitnessTypeCode(recordInfoBean.getBllx()) || DicUtils.isHaiguanRecordType(recordInfoBean.getBllx()))
			&& StringUtils2.isNotEmpty(recordPersonBean2.getXm())) {
				// The second person goes in only for witness or customs record types and only when
				// that person has a name; otherwise the record carries a single person.
				personList.add(new UploadBlBean.RyData(recordPersonBean2.getId(), recordPersonBean2.getZjlx(), recordPersonBean2.getZjhm(),
						recordPersonBean2.getXm(), recordPersonBean2.getXb(), recordPersonBean2.getCsrq(), recordPersonBean2.getNl(),
						recordPersonBean2.getMz(), recordPersonBean2.getWhcd(), recordPersonBean2.getGzdw(), recordPersonBean2.getPhone(),
						"", recordPersonBean2.getZzsf(), recordPersonBean2.getHjd(), recordPersonBean2.getXzd(), recordPersonBean2.getRoleType()));
            }
			bldata.setRyDataList(personList);
            list.add(bldata);
        }

		// This is a global static fastjson switch, so once set here it stays on for every later
		// fastjson serialization in the process, not just this request.
		TypeUtils.compatibleWithJavaBean = true;

		// Serializing the beans to a string and parsing it back produces a JSONArray, so the
		// beans' JSON property names, not Java objects, reach doStart.
		JSONArray ja = JSONArray.parseArray(JSON.toJSONString(list));
		Map<String, Object> map = new HashMap<>();
		map.put("blList", ja);
		// The attachment files collected in the loop go in as the file list alongside the blList
		// parameter.
		doStart("uploadBlData", map, baseList);
	}

	/**
	 * 询问人人证照比对
	 */
	public void checkPhotoAndIdimg(String imgStr1,String compare, String imgStr2, String detect) {
		// Only the two image strings are placed in the map and sent as getPhotoMatchScore.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("imgStr1", imgStr1);
		map.put("imgStr2", imgStr2);
		doStart("getPhotoMatchScore", map);
	}

	//获取执法办案url
	public void getLawUrl() {
		// Sent as getPluginUrl with no parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("getPluginUrl", map);
	}

	/**执法提醒 START**/

	/**
	 * 获取执法提醒的年份
	 */
	public void findBasxYearList(String userid) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends an empty map; the year list needs no parameters.
		doStart("findBasxYearList", map);
	}

	/**
	 * 获取执法提醒列表
	 */
	public void findBasxWarnList(String userid, String year) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The year is passed as a string, so its format is up to the caller.
		map.put("year", year);
		doStart("findBasxWarnList", map);
	}


	/**
	 * 获取执法提醒任务列表
	 */
	public void findBasxTaskList(String day) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The day argument is sent under the key outDate.
		map.put("outDate", day);
		doStart("findBasxTaskList", map);
	}

	/**
	 * 删除执法提醒
	 */
	public void delBasx(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both delete and detail send the reminder id under sxId, while completeBasx below uses
		// the key id.
		map.put("sxId", id);
		doStart("delBasx", map);
	}

	/**
	 * 加载执法提醒详情
	 */
	public void loadBasxDetail(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sxId", id);
		doStart("loadBasxDetail", map);
	}

	/**
	 * 保存执法提醒
	 */
	public void saveBasx(String basxid, String ajType, String content, String jzsj, String txsj, String blsj, String sxyj, String ectx,
						 String dsr, String title, String source, ShiXianBean shiXianBean) {
		// shiXianBean must be non-null; its fields supply the second reminder, finish time and
		// popup flags.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("basxid", basxid);
		map.put("ajType", ajType);
		map.put("content", content);
		// The time, party and title fields are normalized so that null becomes "", which keeps
		// these keys present with string values; content, sxyj, ectx, ajType and source are passed
		// as given.
		map.put("jzsj", StringUtils2.isNotEmpty(jzsj) ? jzsj : "");
		map.put("txsj", StringUtils2.isNotEmpty(txsj) ? txsj : "");
		map.put("blsj", StringUtils2.isNotEmpty(blsj) ? blsj : "");
		map.put("sxyj", sxyj);
		map.put("ectx", ectx);
		map.put("dsr",   StringUtils2.isNotEmpty(dsr) ? dsr : "");
		map.put("title", StringUtils2.isNotEmpty(title) ? title : "");
		map.put("source", source);

		map.put("txsj2", StringUtils2.isNotEmpty(shiXianBean.getTxsj2()) ? shiXianBean.getTxsj2() : "");//二次提醒时间
		map.put("finishTime", StringUtils2.isNotEmpty(shiXianBean.getFinishTime()) ? shiXianBean.getFinishTime() : "");//完成时间
		// Both popup flags default to "0" when empty, so the server always receives a flag value.
		map.put("isRemind1", StringUtils2.isNotEmpty(shiXianBean.getIsRemind1()) ? shiXianBean.getIsRemind1() : "0");//第一次提醒是否弹窗
		map.put("isRemind2", StringUtils2.isNotEmpty(shiXianBean.getIsRemind2()) ? shiXianBean.getIsRemind2() : "0");//二次提醒是否弹窗
		// status is always "1" on save; callers cannot set another status through this method.
		map.put("status", "1");
		doStart("saveBasx", map);
	}

	/**
	 * 获取案件限制时间 getBasxLimitTime
	 */
	public void getBasxLimitTime(String sxlx, String startTime) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The sxlx argument is sent under the key itemCode.
		map.put("itemCode", sxlx);
		map.put("startTime", startTime);
		doStart("getBasxLimitTime", map);
	}


	/**
	 * 事项完成
	 */
	public void completeBasx(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as finishBasx with the key id, not sxId.
		map.put("id", id);
		doStart("finishBasx", map);
	}

	/**
	 * 开通试用
	 */
	public void useShiyong() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent under the operation name dredgeVip with no parameters.
		doStart("dredgeVip", map);
	}

	/**
	 * 刷新用户权限
	 */
	public void readUserState() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends the same operation with the same empty map as checkVipStatus below, so the two
		// calls are interchangeable.
		doStart("checkVipStatus", map);
	}

	/**
	 * 笔录-授权验证接口
	 */
	public void checkAuthorizedUnitStatus() {
		// No parameters are placed in the map for this operation.
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("checkAuthorizedUnitStatus", map);
	}
	/**
	 * 文书制作接口一
	 */
	public void checkUsePermission(String wenshuId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as accessWenshuMaking with the wenshuId.
		map.put("wenshuId",wenshuId);
		doStart("accessWenshuMaking", map);
	}
	/**
	 * 现场办案 常用地址 获取最新的常用地址列表
	 */
	public void loadXcbaDzs(String dzmc,int curPage,int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Reads the stored user without a null check, so a user must be stored before this is
		// called; dzmc is sent as the search keyword.
		UserInfoBean user = SupervisionPrefs.getUserInfo();
		String userId = user.getUserId();
		map.put("userId",userId);
		map.put("keyWord",dzmc);
		map.put("curPage",curPage);
		map.put("pageSize",pageSize);
		doStart("queryUserUsuallyAddr", map);
	}
	/**
	 * 现场办案 常用地址 删除常用地址
	 */
	public void XcbaDzsDel(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as removeUserUsuallyAddr with only the address id.
		map.put("id",id);
		doStart("removeUserUsuallyAddr", map);
	}
	/**
	 * 现场办案 常用地址 新增/编辑 常用地址
	 * @param id id 为空时，调取添加 有值调取修改
	 * @param addr 地址
	 *
	 */
	public void XcbaDzsEditAndAdd(String id,String addr) {
		Map<String, Object> map = new HashMap<String, Object>();
		UserInfoBean user = SupervisionPrefs.getUserInfo();
		String userId = user.getUserId();
		// The id is passed as given, whether empty or not, so the add-or-update choice described
		// above is made on the server from this value.
		map.put("id",id);
		map.put("userId",userId);
		map.put("addrInfo",addr);
		doStart("updateUserUsuallyAddr", map);
	}
	/**
	 * 现场办案 文书 获取文书设置(常用文书、所有文书、数量)
	 */
	public void loadXcbaWdCyWs() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The settings request takes no parameters.
		doStart("getXCBAWenshuSetting", map);
	}
	/**
	 * 现场办案 文书 保存常用文书设置
	 */
	public void saveMyCyWs(List<String> nockSaveList) {
		// Round-trips the string list through fastjson to place a JSONArray under myWendshuList
		// rather than the Java list itself.
		JSONArray ja = JSONArray.parseArray(JSON.toJSONString(nockSaveList));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myWendshuList",ja);
		doStart("updateXCBAWenshuSetting", map);
	}

	/**
	 * 现场办案 保存文书
	 */
	public void saveXcbaWs(String wenshuId,String id,String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		// wenshuId, id and content are passed through unchanged to saveOrUpdateXCBAWenshu.
		map.put("wenshuId",wenshuId);
		map.put("id",id);
		map.put("content",content);
		doStart("saveOrUpdateXCBAWenshu", map);
	}
	/**
	 * 现场办案 文书列表
	 * @param zzsjStart  起始时间
	 * @param zzsjEnd  截止时间
	 */
	public void loadXcbaWdWs(String id, String zzsjStart, String zzsjEnd, int curPage, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id argument is sent under the key wenshuId, with the two time bounds and paging as
		// given.
		map.put("wenshuId",id);
		map.put("zzsjStart",zzsjStart);
		map.put("zzsjEnd",zzsjEnd);
		map.put("curPage",curPage);
		map.put("pageSize",pageSize);
		doStart("getXCBAWenshuList", map);
	}
	/**
	 * 现场办案 现场处罚
	 */
	public void outPutXcbaWs(int fileType, String fileCode, String wenshuId, String content,String signature,String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// fileType is placed as an int, so it serializes as a number.
		map.put("fileType",fileType);
		map.put("fileCode",fileCode);
		map.put("wenshuId",wenshuId);
		map.put("content",content);
		map.put("signature",signature);
		map.put("id",id);
		// Logs the length of the whole map serialized as JSON, formatted by
		// MediaFileUtils.formatFileSize; the map is serialized once here just for logging and
		// again when sent.
		KLog.e("exportXianChangChuFaFile  接口大小", MediaFileUtils.formatFileSize(JSON.toJSONString(map).length()));
		doStart("exportXianChangChuFaFile", map);
	}
	/**
	 * 现场办案 删除文书
	 */
	public void delWsXcba(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id",id);
		doStart("delXCBAWenshu", map);
	}
	/**
	 *
	 * 现场办案 文书列表  调取盖章数据
	 *
	 */
	public void loadXcbaGz(String wenshuId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The user id comes from the stored user, which must be present.
		UserInfoBean user = SupervisionPrefs.getUserInfo();
		String userId = user.getUserId();
		map.put("userId",userId);
		map.put("wenshuId",wenshuId);
		doStart("queryUserSealInfoList", map);
	}
	/**
	 *
	 * 现场办案 打印设置 保存
	 */
	public void savaDyszXcba(String code, PrintConfig printConfig) {
		// Converts the PrintConfig bean into a JSONObject through a string round trip, so its JSON
		// property names are what reach the server under printConfig.
		JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(printConfig));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("wenshuId", code);
		map.put("printConfig",jsonObject);
		doStart("updatePrintSetting", map);
	}
	/**
	 *
	 * 现场办案 打印设置 加载
	 *
	 */
	public void loadDyszXcba(String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the document code is sent, under wenshuId.
		map.put("wenshuId", code);
		doStart("getPrintSetting", map);
	}

	/**
	 * 加载现场办案 附件列表
	 */
	public void loadXcbaOrCjjlFujian(String id,String module) {  //模块 trial：文书制作  enforcement：执法记录
		// module is sent under from; signature and fileType are fixed, so this method always asks
		// for signed PDF files.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id",id);
		map.put("signature","1");  //是否获取带签名的文件 0：不带签名   1：带签名
		map.put("fileType","PDF");  // 获取文件类型 JPG ：图片    PDF:文档
		map.put("from",module);
		doStart("getWenshuFileList", map);
	}

	/**
	 * 采集记录 获取签名文件内容
	 */
	public void getCjjlSignatureFile(String id,String module) {  //模块
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends the same id and from keys as the attachment list call, without the signature and
		// fileType flags.
		map.put("id",id);
		map.put("from",module);
		doStart("getBlSignatureFileContent", map);
	}

	/**
	 * 消息列表
	 */
	public void loadMsgs(int curPage,int pageSize,int endTime) {
		Map<String, Object> map = new HashMap<String, Object>();
		// endTime is an int, like the paging values, so it is serialized as a number.
		map.put("curPage",curPage);
		map.put("pageSize",pageSize);
		map.put("endTime",endTime);
		doStart("findAnnoucementList", map);
	}
	/**
	 * 消息列表详情
	 */
	public void loadMsgsDetail(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as getAnnoucementDetail with the id.
		map.put("id",id);
		doStart("getAnnoucementDetail", map);
	}

	/**
	 * 新版 模板 保存模板
	 */
	public void saveJpBlTemp(String id, String name, String typeid, String content, String shareStatus,
							 String source, String isCollection) {
		// typeid must have at least six characters: typeid sends its first six and bldlx its first
		// four. For any value other than "010601" that is longer than six characters, xwdxBh takes
		// characters 6 to 9, so such a typeid needs at least ten characters or substring throws.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id",id);	// ID
		map.put("name",name);// 名称
		map.put("typeid",typeid.substring(0, 6));	// typeid
		map.put("bldlx",typeid.substring(0, 4));
		if (!typeid.equals("010601")) {
			if (typeid.length() > 6) {
				map.put("xwdxBh",typeid.substring(6, 10));// 询问对象编号
			}
		}
		map.put("content",content); // 排列 内容
		// remark is always sent as an empty string.
		map.put("remark","");// 备注
		map.put("shareStatus",shareStatus); //分享标志  1 分享 其他不分享
		map.put("sourcetype",source);// 信息来源  0 我的模板    1  省局模板   2 市局模板
		// isCollection is passed as given alongside the share flag and source type.
		map.put("isCollection", isCollection);
		doStart("saveBlTemp", map);
	}
	/**
	 * 新版 模板 删除模板
	 */
	public void delTemplateById(String id) {
		// Sent as delTemplateById with the template id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id",id);	// ID
		doStart("delTemplateById", map);
	}
	/**
	 * 新版 模板 查询模板列表
	 */
	public void queryBlTempInfoList(String name, String fileType,String typeId,  String page, String size) {
		// An empty typeId sends "" for typeid and bldlx and leaves xwdxBh out; a non-empty one
		// must have at least six characters, and more than six means at least ten, as in
		// saveJpBlTemp.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name",name);
		map.put("sourcetype",fileType);//0 自己模板  1 为 共享
		map.put("typeid",StringUtils2.isNotEmpty(typeId)?typeId.substring(0, 6):"");	// typeid
		map.put("bldlx",StringUtils2.isNotEmpty(typeId)?typeId.substring(0, 4):"");
		if (StringUtils2.isNotEmpty(typeId)) {
			if (typeId.length() > 6) {
				// The inner emptiness test repeats the check of the enclosing if, so inside this
				// block the substring branch is always taken.
				map.put("xwdxBh", StringUtils2.isNotEmpty(typeId) ? typeId.substring(6, 10) : "");// 询问对象编号
			}
		}
		map.put("curPage",page);	// 页
		map.put("pageSize",size);// 大小
		doStart("queryBlTempInfoList", map);
	}
	/**
	 * 新版 模板 查询模板详情
	 */
	public void queryBlTempInfo(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as queryBlTempInfo with the template id.
		map.put("id",id);
		doStart("queryBlTempInfo", map);
	}
	/**
	 * 注册接口
	 */
	public void regFDUser(String userName, String name, String mobileNum, String password, String smsCode, String invitationCode) {
		// Shares the regFDUser operation with register above but sends username and name
		// separately and no device fields.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", userName);// 用户姓名
		map.put("name", name);
		map.put("mobileNum", mobileNum);
		map.put("password", password);
		map.put("smsCode", smsCode);
		map.put("invitationCode", invitationCode);
		doStart("regFDUser", map);
	}

	/**
	 * 验证vip
	 */
	public void checkVipStatus() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Same operation and empty map as readUserState.
		doStart("checkVipStatus", map);
	}
	/**
	 * 查询用户信息
	 */
	public void queryUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		// No parameters; the server side decides which user is queried.
		doStart("queryUserInfo", map);
	}
	/**
	 * 获取机构信息
	 */
	public void getAuthorizedUnitInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		// No parameters are sent for this lookup.
		doStart("getAuthorizedUnitInfo", map);
	}
	/**
	 * 消息列表
	 */
	public void queryUserMessages( String userId, String type, String page, String size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The userId argument is sent under the key id.
		map.put("id", userId);
		map.put("type", type);
		map.put("curPage", page);
		map.put("pageSize", size);
		doStart("queryUserMessages", map);
	}
	/**
	 * 查询用户积分
	 */
	public void queryUserPointsDetails(String page, String size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Paging values arrive as strings here, while getArticleList below sends them as ints.
		map.put("curPage", page);
		map.put("pageSize", size);
		doStart("queryUserPointsDetails", map);
	}
	/**
	 * 查询用户邀请信息
	 */
	public void queryUserInviteInfo(String page, String size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Same paging keys as the points query, sent as queryUserInviteInfo.
		map.put("curPage", page);
		map.put("pageSize", size);
		doStart("queryUserInviteInfo", map);
	}
	/**
	 * 查询分享链接
	 */
	public void queryShareUrl(String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as queryShareUrl with only the type.
		map.put("type", type);
		doStart("queryShareUrl", map);
	}
	/**
	 * 文章列表
	 */
	public void getArticleList(int curPage, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		// curPage and pageSize are ints here, so they serialize as numbers.
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		doStart("getArticleList", map);
	}
	/**
	 * 文章详情
	 */
	public void getArticleDetail(String articleId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The article id is sent under the key id, while the comment calls below use articleId.
		map.put("id", articleId);
		doStart("getArticleDetail", map);
	}
	public void getArticleComments(String articleId, String curPage, String pageSize) {
		// Paging values are strings here, unlike getArticleList.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("articleId", articleId);
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		doStart("getArticleComments", map);
	}
	/**
	 * 文章评论
	 */
	public void addArticleComment(String articleId, String content) {
		// Sends the article id and comment text unchanged.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("articleId", articleId);
		map.put("content", content);
		doStart("addArticleComment", map);
	}
	public void articleThumbUp(String articleId, String opt) {
		// The article id is sent as id, together with opt as given by the caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", articleId);
		map.put("opt", opt);
		doStart("articleThumbUp", map);
	}
	public void getUnReadArticleCount(String userId) {
		// Sent as getArticleUnreadCount with the userId argument.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		doStart("getArticleUnreadCount", map);
	}

	// 上传用户操作数据
	public void uploadUserOperDatas(List<DataStatisticsBean> dataStatisticsList) {
		// Copies six fields of each statistics bean into a JSON object; a JSONException on one
		// entry is printed and that entry is skipped while the rest are still sent.
		Map<String, Object> map = new HashMap<String, Object>();
		JSONArray arrayList = new JSONArray();
		for (int i = 0; i < dataStatisticsList.size(); i++) {
			try {
				JSONObject js = new JSONObject();
				js.put("module", dataStatisticsList.get(i).getModule());// 模块
				js.put("eventName", dataStatisticsList.get(i).getEventName());
				js.put("eventType", dataStatisticsList.get(i).getEventType());
				js.put("operUser", dataStatisticsList.get(i).getOperUser());
				js.put("operDate", dataStatisticsList.get(i).getOperDate());
				// The bean's getOperCondition value goes out under the plural key operConditions.
				js.put("operConditions", dataStatisticsList.get(i).getOperCondition());
				arrayList.add(js);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Serializes the array and parses it back, so a fresh JSONArray built from the text is
		// what goes into the map.
		JSONArray ja = JSONArray.parseArray(JSON.toJSONString(arrayList));
		map.put("userOperList", ja);
		doStart("uploadUserOperDatas", map);
	}

	/**
	 * 新增积分
	 */
	public void addPoint(String pointType) {
		// Sent as addUserPoints with only the point type.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pointType", pointType);
		doStart("addUserPoints", map);
	}

	/**
	 * 移送模板 选择
	 */
	public void selectChangeMb(String pageSize, String curPage, String name, String bldlx, String typeid, String xwdxBh) {
		// Only name is normalized (null or empty becomes ""); bldlx, typeid and xwdxBh are sent as
		// given, unlike queryBlTempInfoList, which derives them from one typeid.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		map.put("name", StringUtils2.isNotEmpty(name) ? name : "");
		map.put("bldlx",bldlx);
		map.put("typeid",typeid);
		map.put("xwdxBh",xwdxBh);
		doStart("queryAllBlTempList", map);
	}

	public void queryInviteCharts(String beginTime, String endTime, String chartsType, String curPage, String pageSize, String type) {
		// All six values, including the paging ones, are passed through as strings.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("beginTime", beginTime);
		map.put("endTime", endTime);
		map.put("chartsType", chartsType);
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		map.put("type",type);
		doStart("queryInviteCharts", map);
	}

	/**
	 * 平台推广 活动
	 */
	public void queryActivityInfo(String mId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The activity id is sent under the key id.
		map.put("id", mId);
		doStart("queryActivityInfo", map);
	}

	/**
	 * 平台推广 活动
	 */
	public void checkActivityExists() {
		Map<String, Object> map = new HashMap<String, Object>();
		// No parameters are placed in the map.
		doStart("checkActivityExists", map);
	}
	/**
	 * 首页按钮点击统计
	 */
	public void checkAutgiCLick() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as clickAuthPopup with no parameters.
		doStart("clickAuthPopup", map);
	}
	/**
	 * 下载模板
	 */
	public void downloadTemplate(String templateId) {
		// A raw Map is used here; the log line after doStart prints the map including the template
		// id.
		Map map = new HashMap<String, Object>();
		map.put("id", templateId);
		doStart("downloadTemplate", map);
		KLog.i("downloadTemplate" + map);
	}

	/**
	 * 加载所有治安模板详情
	 */
	public void loadMbDetail(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as queryBiluTemplateById with the template id.
		map.put("id", id);
		doStart("queryBiluTemplateById", map);
	}

	// -------- 略式案件录入 start --------
	/**
	 * 加载责令对象详情
	 */
	public void loadSpxwDetail(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as getSpxwBlDetail with the record id.
		map.put("id", id);
		doStart("getSpxwBlDetail", map);
	}
	/**
	 * 保存责令对象详情
	 */
	public void saveSpxwDetail(SpxwDetail spxwDetail) {
		// spxwDetail must be non-null; its fields are flattened into top-level keys rather than
		// sent as a nested object.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", spxwDetail.getId());
		map.put("xm", spxwDetail.getXm());
		map.put("zjlx", spxwDetail.getZjlx());
		map.put("zjhm", spxwDetail.getZjhm());
		map.put("csrq", spxwDetail.getCsrq());
		map.put("xb", spxwDetail.getXb());
		map.put("nl", spxwDetail.getNl());
		map.put("mz", spxwDetail.getMz());
		map.put("hjd", spxwDetail.getHjd());
		map.put("mj1", spxwDetail.getMj1());
		map.put("mj2", spxwDetail.getMj2());
		map.put("badw", spxwDetail.getBadw());
		map.put("blkssj", spxwDetail.getBlkssj());
		map.put("bljssj", spxwDetail.getBljssj());
		doStart("saveSpxwBl", map);
	}
	/**
	 * 加载责令对象列表
	 */
	public void loadSpxwList(String curPage, String pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		// xm is always "", so this list call cannot filter by name.
		map.put("xm", "");
		doStart("getSpxwBlList", map);
	}
	/**
	 * 删除责令对象
	 */
	public void deleteSpxwById(String removeId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The removeId argument is sent under the key id.
		map.put("id", removeId);
		doStart("removeSpxwBl", map);
	}

	// -------- 略式案件录入 end --------

	// -------- 单位版开通 start --------
	/**
	 * 单位版开通
	 */
	public void saveUnitVersionOrder(String xm, String lxdh, String dwmc, String rysl, String xzqh, String xzqhMc) {
		Map<String, Object> map = new HashMap<String, Object>();
		// All six order fields are passed as strings, including the headcount rysl.
		map.put("xm", xm);
		map.put("lxdh", lxdh);
		map.put("dwmc", dwmc);
		map.put("rysl", rysl);
		map.put("xzqh", xzqh);
		map.put("xzqhMc", xzqhMc);
		doStart("saveUnitVersionOrder", map);
	}
	// -------- 单位版开通 end --------

	// -------- 更換手机号 start --------
	/**
	 * 更換手机号
	 */
	public void changePhone(String phone, String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends the new phone and verification code; the operation name string includes a trailing
		// space, as given.
		map.put("phone", phone);
		map.put("code", code);
		doStart("changeFDPhone ", map);
	}
	// -------- 更換手机号 end --------

	// -------- 专属客服 start --------
	/**
	 * 创建专属客服问题
	 */
	public void createCustomQuestion(String zswhId, String question) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Opens a question under the service id zswhId.
		map.put("zswhId", zswhId);
		map.put("question", question);
		doStart("createCustomQuestion ", map);
	}
	/**
	 * 获取用户专属客服
	 */
	public void getUserCustomQuestion() {
		Map<String, Object> map = new HashMap<String, Object>();
		// No parameters; the operation name string carries a trailing space.
		doStart("getUserCustomQuestion ", map);
	}
	/**
	 * 获取专属客服内容
	 */
	public void getCustomQuestion(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id argument is sent under zswhId, the same key used when creating a question.
		map.put("zswhId", id);
		doStart("getCustomQuestion ", map);
	}
	/**
	 * 结束专属客服内容
	 */
	public void finishCustomQuestion(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Uses the same zswhId key as the content lookup.
		map.put("zswhId", id);
		doStart("finishCustomQuestion ", map);
	}
	// -------- 专属客服 end --------

	/**
	 * 验证 pc登录
	 */
	public void checkPCLogin() {
		Map<String, Object> map = new HashMap<String, Object>();
		// No parameters are sent for this check.
		doStart("checkPCLogin ", map);
	}
	/**
	 * 扫码登录
	 */
	public void qRCodeLogin(String key) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The scanned key is sent under the generic key data.
		map.put("data", key);
		doStart("qRCodeLogin ", map);
	}

	/**
	 * 笔录绑卷实时传输
	 *
	 */
	public void realTimeTransportUpload(String value, String fileType, String bllxname, PrintConfigBean printConfig, RecordInfoBean blxx, List<RecordPersonBean> mPersonList2, String wdnr) {
		// Sends a one-element data array: the entry holds biluConfig, an empty blPDFData and
		// biluData, which nests blData, ryDataList and another reference to biluConfig. Same
		// preconditions as the export methods: non-empty mPersonList2, a bllx of at least six
		// characters, non-null start and end times and a stored user.
		Map<String, Object> map = new HashMap<String, Object>();

		JSONArray jsonArray = new JSONArray();

		// 上传条目：笔录数据、打印配置和PDF数据
		JSONObject uploadData = new JSONObject();

		JSONObject biluData = new JSONObject();

		biluData.put("fileType", fileType);
		biluData.put("bllxName", bllxname);
		// blTime is the start time as stored, not the digit-only KSSJ form built below.
		biluData.put("blTime", blxx.getKssj());
		biluData.put("isQrCode", printConfig.isQrcode() ? "1" : "0"); // 0:不带二维码   1：带二维码
		biluData.put("isZaay", "《中华人民共和国治安管理处罚法》".equals(blxx.getFl()) ? "1" : "0"); // 0:其他案由      1：治安案由

		String bllxNameText = DicUtils.getBllxTypeName(blxx.getBllx());

		JSONObject bldata = new JSONObject();
		bldata.put("ID", blxx.getId()); // 笔录ID
		// Preset from the first person and overwritten by the database lookup below when it finds
		// anyone.
		bldata.put("CYRY1_ID", mPersonList2.get(0).getId());// 协助人员
		bldata.put("GZRY1XM", value);// 民警姓名
		// Requires a stored user; GZRY1DW comes from its legal department name.
		bldata.put("GZRY1DW", SupervisionPrefs.getUserInfo().getLegalDeptName());// 民警单位
		if (blxx.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
			bldata.put("BLLX", BllxSecEnum.XZXW.getValue());
		} else {
			bldata.put("BLLX", blxx.getBllx().substring(0, 6));
		}
		bldata.put("DYMBXZ", "");
		bldata.put("WHDD", blxx.getWhdd());// 询问地点
		// yyyy-MM-dd HH:mm becomes yyyyMMddHHmm00, as in the other methods.
		String kssj = blxx.getKssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
		bldata.put("KSSJ", kssj);// 开始时间
		String jssj = blxx.getJssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
		bldata.put("JSSJ", jssj);// 结束时间
		if (StringUtils2.isNotEmpty(blxx.getKlsj())) {
			String klsj = blxx.getKlsj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			bldata.put("KLSJ", klsj);
		}

		if ("0".equals(printConfig.getCsType())) { // 中式
			bldata.put("XWCS", StringUtils2.toChineseNumber(blxx.getXwcs() + ""));
		} else {
			bldata.put("XWCS", blxx.getXwcs());// 行为次数或讯问次数
		}

		bldata.put("XWDXLX", bllxNameText.substring(bllxNameText.lastIndexOf("-") + 1, bllxNameText.length()));// 行为对象或讯问对象
		if (DicUtils.isCriminalCaseCode(blxx.getBllx())) { // 处罚决定书
			if (StringUtils2.isNotEmpty(blxx.getDafs())) {
				bldata.put("DAFS", DicUtils.getHandleTypeName(blxx.getDafs()));// 结案方式
			} else {
				bldata.put("DAFS", "");
			}
		} else {
			bldata.put("DAFS", "不显示");
		}
		bldata.put("WDNR", wdnr);
		// 通过笔录ID查询人员列表，并将前两名人员id替换下列参数
		try {
			// On a DbException the trace is printed and CYRY1_ID keeps the preset value.
			List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(mPersonList2.get(0).getBlid());
			for (int i = 0; i < ryList.size(); i++) {
				if (i == 0) {
					bldata.put("CYRY1_ID", ryList.get(0).getId());// 协助人员
				}
				if (i == 1) {
					bldata.put("CYRY2_ID", ryList.get(1).getId());// 调查人员
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		bldata.put("SYMD", blxx.getSymd());// 事由目的
		//鉴定信息
        bldata.put("WZAY",blxx.getWzay());// 违章案由
        bldata.put("CSZL",blxx.getCszl());// 车数种类
        bldata.put("WSBH",blxx.getWsbh());//文书编号
        bldata.put("SBQK",blxx.getSqbk());//上交、拍照和录像情况
        bldata.put("DSR",blxx.getQtlhgxr());// 当事人
        bldata.put("DSRDLR", blxx.getQtlhdlr());// 当事人代理人
        //听证信息
        bldata.put("JCDXMC",blxx.getJcdxmc());// 听证主持人
        bldata.put("QTR",blxx.getQtr());// 听证陪同人
		biluData.put("blData", bldata);

		JSONArray ryDataList = new JSONArray();
		for (RecordPersonBean personBean : mPersonList2) {
			JSONObject data = new JSONObject();
			data.put("ID", personBean.getId());// 人员id
			data.put("ZJLX", DicUtils.getZjlxName(personBean.getZjlx()));// 证件类型
			data.put("ZJHM", personBean.getZjhm());// 证件号码
			data.put("XM", personBean.getXm());// 姓名
			// A null role type is sent as "0".
			data.put("RYLX", personBean.getRoleType() == null ? "0" : personBean.getRoleType());// 人员类型
			if (StringUtils2.isNotEmpty(personBean.getXb())) {
				data.put("XB", DicUtils.getGenderName(personBean.getXb()));// 性别
			} else {
				data.put("XB", "");
			}
			if (StringUtils2.isNotEmpty(personBean.getCsrq())) {
				data.put("CSRQ", personBean.getCsrq());// 出生日期
			} else {
				data.put("CSRQ", "");
			}
			// Age 0 is sent as "", any other age as a number.
			data.put("NL", personBean.getNl() == 0 ? "" : personBean.getNl());// 年龄
			data.put("MZ", DicUtils.getMzNameById(personBean.getMz()));// 民族
			data.put("WHCD", DicUtils.getWhcdNameById(personBean.getWhcd()));// 文化程度
			data.put("GZDW", personBean.getGzdw());// 工作单位
			data.put("LXDH", personBean.getPhone());// 联系电话
			data.put("ZZMM", "");// 政治面貌
			data.put("ZW", personBean.getZw());// 职务
			// Sets zzsf to "" on the caller's bean when it is null.
			if (personBean.getZzsf() == null) {
				personBean.setZzsf("");
			}
			// Joins role names with "、" as in the other methods; an empty zzsf still yields one
			// getRoleName("") call.
			String[] split = personBean.getZzsf().split(",");
			String sfValue = "";
			for (int i = 0; i < split.length; i++) {
				if (i == split.length - 1) {
					sfValue += DicUtils.getRoleName(split[i]);
				} else {
					sfValue += DicUtils.getRoleName(split[i]) + "、";
				}
			}
			data.put("ZZSF", sfValue);// 政治身份
			data.put("HJDXZ", personBean.getHjd());// 户籍所在地
			data.put("XZDXZ", personBean.getXzd());// 现居住地
			data.put("WFJL", "");// 违法记录
			data.put("FLYZDX", "");// 附例药罪对象（主要针对血液及毒品样本）
			ryDataList.add(data);
		}
		biluData.put("ryDataList", ryDataList);

		// Built after the people loop but before anything is sent, so the order relative to blData
		// does not matter.
		JSONObject biluConfig = new JSONObject();
		biluConfig.put("fontName", printConfig.getFontName());// 字体类型
		biluConfig.put("fontSize", printConfig.getFontSize());// 字体大小
		biluConfig.put("biluTime", printConfig.isBiluTime());// 绘录时间精确到分
		biluConfig.put("minJingName", printConfig.isMkName());// 民警警号
		biluConfig.put("minJingUnit", printConfig.isMjUnit());// 询问单位
		biluConfig.put("GongZhiRenYuan", printConfig.getGongZhiRenYuan());// 公职人员检查
		biluConfig.put("titleStyle", printConfig.getDeleteLine());// 标题间隔
		biluConfig.put("csType", printConfig.getCsType());// 次数类型

		// The same JSONObject instance is placed both inside biluData and directly in uploadData,
		// so it appears twice in the payload and a change to it shows in both places.
		biluData.put("biluConfig", biluConfig);
		uploadData.put("biluConfig", biluConfig);
		/* 绑卷实体类 */
		JSONObject blPDFData = new JSONObject();

		// blPDFData is always sent with empty content and name; no file is attached by this
		// method.
		blPDFData.put("content", "");
		blPDFData.put("name", "");

		uploadData.put("blPDFData", blPDFData);
		uploadData.put("biluData", biluData);

		// Always exactly one entry, even though data is an array; realTimeTransportUploadFile uses
		// the same key for a batch.
		jsonArray.add(uploadData);
		map.put("data", jsonArray);
		doStart("realTimeTransportUpload", map);
	}
	/**
	 * 断网登录绑卷
	 */
	public void realTimeTransportUploadFile(final List<RecordInfoBean> blList, List<RecordPersonBean> blPerson1List, List<RecordPersonBean> blBean2List, List<List<RecordContentBean>> blContentList2) throws DbException {
		// Batch form of the real-time transfer, built from beans: the lists are read in parallel
		// by index and must each have at least blList.size() entries. Unlike uploadRecordList it
		// converts document type, gender and age to display text, and it sends the first
		// attachment both inline and as a file. A DbException from the person lookup aborts the
		// batch.
		List<UploadBlPcBean> list = new ArrayList<>();
		//生成表单数据
		List<BaseUploadFile> baseList = new ArrayList<>();
		for (int i = 0; i < blList.size(); i++) {
			UploadBlPcBean bldata = new UploadBlPcBean();
			RecordInfoBean recordInfoBean = blList.get(i);
			RecordPersonBean recordPersonBean = blPerson1List.get(i);
			RecordPersonBean recordPersonBean2 = blBean2List.get(i);
			String content = DicUtils.buildRecordText(recordInfoBean.getBllx(), blContentList2.get(i));

			List<UploadFujianBean> docAttachments = recordInfoBean.getDocAttachments();
			// 添加笔录附件
			if (docAttachments != null && docAttachments.size() >0) {
				UploadFujianBean uploadFujianBean = docAttachments.get(0);
				UploadBlPcBean.BlPDFData blPDFData = new UploadBlPcBean.BlPDFData();
				// The attachment's data goes inline as blPDFData content and its path is also
				// added as a file below, so the same document travels both ways under the record
				// id.
				blPDFData.content = uploadFujianBean.data;
				blPDFData.name = uploadFujianBean.name;
				blPDFData.fileId = recordInfoBean.getId();
				bldata.blPDFData.add(blPDFData);

				BaseUploadFile base = new BaseUploadFile();
				base.path = uploadFujianBean.path;
				base.name = recordInfoBean.getId();
				baseList.add(base);
			}

			/* 绑卷实体类 */
			BiluDataBean biluData = new BiluDataBean();

			// 笔录类型
			String bllxName = DicUtils.getBllxTypeName(recordInfoBean.getBllx());
			String typeid = "";
			// typeid is everything after the first six characters of bllx, or "" when bllx has six
			// or fewer.
			if (recordInfoBean.getBllx().length() > 6) {
				typeid = recordInfoBean.getBllx().substring(6, recordInfoBean.getBllx().length());
			}
			// 通过笔录ID查询人员列表，并将前两名人员id替换下列参数
			List<TBlRyDB> ryList = TBlDBUtils.findRyListByBlId(recordPersonBean.getBlid());

			String ry1Id = "";
			String ry2Id = "";
			// Only the first two person ids are kept; missing ones stay "".
			for (int j = 0; j < ryList.size(); j++) {
				if (j == 0) {
					ry1Id = ryList.get(0).getId();
				}
				if (j == 1) {
					ry2Id = ryList.get(1) != null ? ryList.get(1).getId() : "";
				}
			}
			// Looked up by the first six characters of bllx and used without a null check, so a
			// config must exist for that prefix.
			PrintConfigBean printMoBan = DMDBUtils.getPrintConfig(recordInfoBean.getBllx().substring(0, 6));
			UserInfoBean userInfo = SupervisionPrefs.getUserInfo();

			// Same digit-only timestamps as uploadRecordList; an empty klsj is sent as "".
			String kssj = recordInfoBean.getKssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			String jssj = recordInfoBean.getJssj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00";
			String klsj = StringUtils2.isNotEmpty(recordInfoBean.getKlsj()) ? recordInfoBean.getKlsj().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "") + "00" : "";

			String clxz; //处罚决定书中的处理方式
			// Criminal-case types send their dafs code or ""; every other type sends "6".
			if (DicUtils.isCriminalCaseCode(recordInfoBean.getBllx())) {
				clxz = StringUtils2.isNotEmpty(recordInfoBean.getDafs()) ? recordInfoBean.getDafs() : "";
			} else {
				clxz = "6";
			}
			String trafficFlag = DicUtils.isTrafficCode(recordInfoBean.getBllx()) ? "1" : ""; // 交通案件标志(0:其他案由      1：交通管理案件)

			// 询问人信息
			biluData.bllxName = bllxName;  //笔录类型
			String bllx;
			// XFXW types are sent as XZXW; others keep their first six characters.
			if (recordInfoBean.getBllx().startsWith(BllxSecEnum.XFXW.getValue())) {
				bllx = BllxSecEnum.XZXW.getValue();
			} else {
				bllx = recordInfoBean.getBllx().substring(0, 6);
			}
			biluData.blData = new BiluDataBean.BlData(recordPersonBean.getBlid(), userInfo.getRealName(), userInfo.getCaseDeptName(), bllx, recordInfoBean.getWhdd(), kssj, jssj, recordInfoBean.getXwcs(), typeid, clxz, content, ry1Id, ry2Id,
					recordInfoBean.getSymd(), recordInfoBean.getJcdxmc(), recordInfoBean.getQtr(), recordInfoBean.getCszl(), klsj, recordInfoBean.getWsbh(), recordInfoBean.getSqbk(),
					recordInfoBean.getWzay(), recordInfoBean.getQtlhgxr(), recordInfoBean.getQtlhdlr(), trafficFlag);
			List<BiluDataBean.RyData> personList = new ArrayList<>();
			// Here the document type and gender are turned into display names and age 0 becomes ""
			// before building RyData, while ethnicity and education stay as codes.
			String zjlx = DicUtils.getZjlxName(recordPersonBean.getZjlx());
			String xb = StringUtils2.isNotEmpty(recordPersonBean.getXb()) ? DicUtils.getGenderName(recordPersonBean.getXb()) : "";
			// Age is sent as a string: 0 becomes "", 35 becomes "35".
			String nl = recordPersonBean.getNl() == 0 ? "" : recordPersonBean.getNl() + "";
			personList.add(new BiluDataBean.RyData(recordPersonBean.getId(), zjlx, recordPersonBean.getZjhm(), recordPersonBean.getXm(), xb, recordPersonBean.getCsrq(), nl, recordPersonBean.getMz(), recordPersonBean.getWhcd(), recordPersonBean.getGzdw(), recordPersonBean.getPhone(), "", recordPersonBean.getZzsf(), recordPersonBean.getHjd(), recordPersonBean.getXzd(), recordPersonBean.getRoleType()));
			// 处罚决定书并且有第三人姓名
			if ((DicUtils.isWitnessTypeCode(recordInfoBean.getBllx()) || DicUtils.isHaiguanRecordType(recordInfoBean.getBllx()))
					&& StringUtils2.isNotEmpty(recordPersonBean2.getXm())) {
				String zjlx1 = DicUtils.getZjlxName(recordPersonBean2.getZjlx());
				String xb1 = StringUtils2.isNotEmpty(recordPersonBean2.getXb()) ? DicUtils.getGenderName(recordPersonBean2.getXb()) : "";
				String nl1 = recordPersonBean2.getNl() == 0 ? "" : recordPersonBean2.getNl() + "";
				personList.add(new BiluDataBean.RyData(recordPersonBean2.getId(), zjlx1, recordPersonBean2.getZjhm(), recordPersonBean2.getXm(), xb1, recordPersonBean2.getCsrq(), nl1, recordPersonBean2.getMz(), recordPersonBean2.getWhcd(), recordPersonBean2.getGzdw(), recordPersonBean2.getPhone(), "", recordPersonBean2.getZzsf(), recordPersonBean2.getHjd(), recordPersonBean2.getXzd(), recordPersonBean2.getRoleType()));
			}
			biluData.ryDataList = personList;
			// isZaay is "1" only when the record's fl equals that exact law title text.
			biluData.isZaay = "《中华人民共和国治安管理处罚法》".equals(recordInfoBean.getFl()) ? "1" : "0";
			biluData.isQrCode = printMoBan.isQrcode() ? "1" : "0";
			// Copies the three settings into the properties serialized with the same key names the
			// map-based methods use (minJingName, minJingUnit, titleStyle); this changes the
			// config bean returned by DMDBUtils.
			printMoBan.setMinJingName(printMoBan.isMkName());
			printMoBan.setMinJingUnit(printMoBan.isMjUnit());
			printMoBan.setTitleStyle(printMoBan.getDeleteLine());
			biluData.biluConfig = printMoBan;
			// blTime is the start time as stored, without digit stripping.
			biluData.blTime = recordInfoBean.getKssj();
			// fileType is always "1" for batch uploads.
			biluData.fileType = "1";
			bldata.biluData = biluData;
			list.add(bldata);
		}
		// Global fastjson switch; it stays set for every later serialization in the process.
		TypeUtils.compatibleWithJavaBean = true;

		// The string round trip turns the bean list into a JSONArray of plain JSON objects before
		// it goes into the map.
		JSONArray ja = JSONArray.parseArray(JSON.toJSONString(list));
		Map<String, Object> map = new HashMap<>();
		map.put("data", ja);
		// Uses the same operation name as realTimeTransportUpload, but with the batch under data
		// and the attachment files passed alongside.
		doStart("realTimeTransportUpload", map, baseList);

	}
	/**
	 * 笔录绑卷自定义前言接口
	 */
	public void getCustomFirstSentence(String bllx, String xwdxlx) {
		// bllx and xwdxlx are passed through unchanged; the operation name string ends with a
		// space, as given.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bllx",bllx);
		map.put("xwdxlx", xwdxlx);
		doStart("getCustomFirstSentence ", map);
	}

	/**
	 * 查询所有付费配置
	 */
	public void findAllVipConfig() {
		// No parameters are sent for this query.
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("findAllVipConfig ", map);
	}
	
	/**
	 * 自己定义的公告内容
	 */
	public void getCustomNotice() {
		// No parameters; the notice content comes back from the server.
		Map<String, Object> map = new HashMap<String, Object>();
		doStart("getCustomNotice ", map);
	}

}
