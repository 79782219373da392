-- Schema of src/main/res/raw/fdbl, the database AppContext copies to databases/fdbl.db on first run.
-- One CREATE TABLE per @Table class in the build (names and columns from its @Table/@Id/@Column
-- annotations, the same DDL the xUtils stand-in would issue), then the dictionary rows the code reads
-- and nothing downloads. Regenerate: rm -f src/main/res/raw/fdbl && sqlite3 src/main/res/raw/fdbl < build/fdbl-schema.sql

-- cn/com/taltenia/fdbl/bean/search/SearchBean.java
CREATE TABLE T_SEARCH_CONTENT (ID TEXT PRIMARY KEY, content TEXT, creattime TEXT, user TEXT);
-- cn/com/taltenia/fdbl/bean/unit/UnitDicBean.java
CREATE TABLE ORANGE_TYPE (ID TEXT PRIMARY KEY, BH TEXT, MC TEXT);
-- cn/com/taltenia/fdbl/bean/xcba/WsFile.java
CREATE TABLE T_XCBA_WENSHU_FILE (ID TEXT PRIMARY KEY, WENSHU_ID TEXT, WENSHUNAME TEXT, ZZSJ TEXT, ISSELECT INTEGER, AJLX TEXT, AJMC TEXT, CONTENT TEXT, CREATETIME TEXT, CREATEUSER TEXT);
-- cn/com/taltenia/fdbl/db/table/DBFuJianDB.java
CREATE TABLE T_BL_FUJIAN (ID TEXT PRIMARY KEY, PATH TEXT);
-- cn/com/taltenia/fdbl/db/table/DMAyDB.java
CREATE TABLE DM_AY (BH TEXT PRIMARY KEY, MC TEXT, FL TEXT, BZ TEXT, XH TEXT, PY TEXT, TYPE TEXT);
-- cn/com/taltenia/fdbl/db/table/DMDyDB.java
CREATE TABLE dm_bz_dy (BH TEXT PRIMARY KEY, MC TEXT, PH TEXT);
-- cn/com/taltenia/fdbl/db/table/DMMzDB.java
CREATE TABLE dm_bz_mz (BH TEXT PRIMARY KEY, MC TEXT);
-- cn/com/taltenia/fdbl/db/table/DMWhcdDB.java
CREATE TABLE dm_bz_whcd (BH TEXT PRIMARY KEY, MC TEXT, XH TEXT);
-- cn/com/taltenia/fdbl/db/table/DMWsSzDB.java
CREATE TABLE DM_WENSHU_CONFIG (BH TEXT PRIMARY KEY, FONT_NAME TEXT, FONT_SIZE TEXT, MINJING_NAME TEXT, MINJING_UNIT TEXT, BILU_TIME TEXT, DEKETE_LINE TEXT, DY_GZRY TEXT, QRCODE TEXT, CS_TYPE TEXT, FONT_LANGUAGE TEXT);
-- cn/com/taltenia/fdbl/db/table/DMZjlxDB.java
CREATE TABLE dm_bz_zjlx (BH TEXT PRIMARY KEY, MC TEXT);
-- cn/com/taltenia/fdbl/db/table/TBlBlDB.java
CREATE TABLE T_BL_BL (ID TEXT PRIMARY KEY, BLLX TEXT, AY TEXT, AYTYPE TEXT, BADW TEXT, WHDD TEXT, KSSJ TEXT, JSSJ TEXT, XWCS INTEGER, DAFS TEXT, PASSWORD TEXT, CREATE_USERID TEXT, JCDXMC TEXT, SYMD TEXT, QTR TEXT, KLSJ TEXT, WSBH TEXT, SBQK TEXT, CSZL TEXT, CJSJ TEXT, XGSJ TEXT, WZAY TEXT, QTLHGXR TEXT, QTLHDLR TEXT);
-- cn/com/taltenia/fdbl/db/table/TBlRyDB.java
CREATE TABLE T_BL_RY (ID TEXT PRIMARY KEY, BL_ID TEXT, XM TEXT, ZJLX TEXT, ZJHM TEXT, CSRQ TEXT, XB TEXT, NL INTEGER, MZ TEXT, WHCD TEXT, GZDW TEXT, ZW TEXT, PHONE TEXT, ZZSF TEXT, HJD TEXT, XZD TEXT, RYLX TEXT, RYJS TEXT, ROLE_TYPE TEXT);
-- cn/com/taltenia/fdbl/db/table/TBlWdnrDB.java
CREATE TABLE T_BL_WDNR (ID TEXT PRIMARY KEY, WDNR TEXT);
-- cn/com/taltenia/fdbl/db/table/TKJBLAy.java
CREATE TABLE T_BL_KJBL_AY (ID TEXT PRIMARY KEY, AYBH TEXT, AYTP_ID TEXT, AYMC TEXT, IS_ENABLED TEXT, IS_DEFAULT TEXT, SORT TEXT, CREATE_TIME TEXT, CREATE_USER TEXT, UPDATE_TIME TEXT, UPDATE_USER TEXT, AYMC_FULL TEXT, ORGAN_TYPE TEXT);
-- cn/com/taltenia/fdbl/db/table/TKJBLCjx.java
CREATE TABLE T_BL_KJBL_CJX (ID TEXT PRIMARY KEY, LXDX_ID TEXT, NAME TEXT, SHORT_NAME TEXT, CJX_XS TEXT, IS_COMMON TEXT, SORT TEXT, CREATE_TIME TEXT, CREATE_USER TEXT, UPDATE_TIME TEXT, UPDATE_USER TEXT, HINT TEXT);
-- cn/com/taltenia/fdbl/db/table/TKJBLCjxDa.java
CREATE TABLE T_BL_KJBL_CJX_DA (ID TEXT PRIMARY KEY, CJX_ID TEXT, KEY_NAME TEXT, KEY_VALUE TEXT, IS_DEFAULT TEXT, SORT TEXT);
-- cn/com/taltenia/fdbl/db/table/TKJBLLx.java
CREATE TABLE T_BL_KJBL_LXDX (ID TEXT PRIMARY KEY, AY_ID TEXT, BLLX_BH TEXT, BLLX_MC TEXT, XWDX_BH TEXT, XWDX_MC TEXT, SORT TEXT, CREATE_TIME TEXT, CREATE_USER TEXT, UPDATE_TIME TEXT, UPDATE_USER TEXT);
-- cn/com/taltenia/fdbl/db/table/TKJBLUser.java
CREATE TABLE T_BL_KJBL_USER (ID TEXT PRIMARY KEY, AY_ID TEXT, SORT TEXT);
-- cn/com/taltenia/fdbl/db/table/TKJBLWdmb.java
CREATE TABLE T_BL_KJBL_WDMB (ID TEXT PRIMARY KEY, LXDX_ID TEXT, WH_MB TEXT, HD_MB TEXT, SORT TEXT, CREATE_TIME TEXT, CREATE_USER TEXT, UPDATE_TIME TEXT, UPDATE_USER TEXT);
-- cn/com/taltenia/fdbl/db/table/TMbNrDB.java
CREATE TABLE T_BL_TEMPLATE_NR (ID TEXT PRIMARY KEY, TEMPLATE_ID TEXT, CONTENT TEXT);
-- cn/com/taltenia/fdbl/db/table/TMbXxDB.java
CREATE TABLE T_BL_TEMPLATE (ID TEXT PRIMARY KEY, NAME TEXT, BTYPE_ID TEXT, TYPE_ID TEXT, XWDXLX TEXT, typeid TEXT, CREATE_USERID TEXT, SOURCE_TYPE TEXT, CREATE_TIME TEXT, MODIFY_TIME TEXT, REMARK TEXT);
-- cn/com/taltenia/fdbl/db/table/TMessageDB.java
CREATE TABLE T_MESSAGE (ID TEXT PRIMARY KEY, TITLE TEXT, CONTENT_URL TEXT, BEGIN_TIME TEXT, END_TIME TEXT, READ_STATUS TEXT, CREATE_TIME TEXT);
-- cn/com/taltenia/fdbl/db/table/TNoticeDB.java
CREATE TABLE T_NOTICE (ID TEXT PRIMARY KEY, TITLE TEXT, FILE_ID TEXT, FILE_NAME TEXT, DOWNLOAD_STATUS TEXT, FILE_LENGTH TEXT, PDF_FILE_ID TEXT, PDF_FILE_NAME TEXT);
-- cn/com/taltenia/fdbl/db/table/TSJTJ.java
CREATE TABLE T_SJTJ (ID INTEGER PRIMARY KEY AUTOINCREMENT, MKGN TEXT, SJMC TEXT, SJLX TEXT, CZRID TEXT, OPER_CONDITION TEXT, CZSJ TEXT);
-- cn/com/taltenia/fdbl/db/table/TUploadLogDB.java
CREATE TABLE T_BL_UPLOAD_LOG (ID INTEGER PRIMARY KEY, UP_STATE TEXT, UPLOAD_TIME TEXT, UPLOAD_TOTAL TEXT, CHANGE_CODE TEXT, DETAIL TEXT, DEL_STATE TEXT, USER_ID TEXT);
-- cn/com/taltenia/fdbl/db/table/main/HDDB.java
CREATE TABLE T_HD (ID INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, activityId TEXT, showActivity INTEGER);
-- cn/com/taltenia/fdbl/db/table/spxw/TSPXW.java
CREATE TABLE T_SPXW (ID TEXT PRIMARY KEY, XM TEXT, ZJLX TEXT, ZJHM TEXT, CSRQ TEXT, XB TEXT, NL TEXT, MZ TEXT, HJD TEXT, MJ1 TEXT, MJ2 TEXT, BADW TEXT, BLKSSJ TEXT, BLJSSJ TEXT, VIDEOURI TEXT, WDNR TEXT, H5URI TEXT, CREATE_USERID TEXT);
-- cn/com/taltenia/fdbl/db/table/xcba/XcbaCjx.java
CREATE TABLE T_BL_XCBA_WS_CJX (ID TEXT PRIMARY KEY, WENSHU_ID TEXT, TAB_ID TEXT, CJX_MC TEXT, CJX_JC TEXT, CJX_CJXS TEXT, REF_DICT TEXT, DEFAULT_VAL TEXT, SORT TEXT, CREATE_TIME TEXT, CREATE_USER TEXT, UPDATE_TIME TEXT, UPDATE_USER TEXT);
-- cn/com/taltenia/fdbl/db/table/xcba/XcbaDict.java
CREATE TABLE T_XCBA_DICT (ID TEXT PRIMARY KEY, BH TEXT, MC TEXT, PARENT_ID TEXT, SORT TEXT);
-- cn/com/taltenia/fdbl/db/table/xcba/XcbaWs.java
CREATE TABLE T_XCBA_WENSHU_INFO (WENSHU_ID TEXT PRIMARY KEY, ID TEXT, NAME TEXT, REMARK TEXT, STATUS TEXT, SORT TEXT, TAB_INFO TEXT, ICON TEXT, FILE_CODE TEXT, SEAL_FLAG TEXT, HEAD_INFO TEXT);

-- Seed rows: code lists that DicUtils / DMDBUtils read for pickers and record text and that nothing in the
-- app downloads or writes. Public standards: nationalities GB/T 3304, certificate types GA/T 517
-- (the code tests 111/112), education GB/T 4658, regions GB/T 2260 (provincial level only; PH 010000 is
-- the root the code starts from).
INSERT INTO dm_bz_mz (BH, MC) VALUES ('01', '汉族'), ('02', '蒙古族'), ('03', '回族'), ('04', '藏族'), ('05', '维吾尔族'), ('06', '苗族'), ('07', '彝族'), ('08', '壮族'), ('09', '布依族'), ('10', '朝鲜族'), ('11', '满族'), ('12', '侗族'), ('13', '瑶族'), ('14', '白族'), ('15', '土家族'), ('16', '哈尼族'), ('17', '哈萨克族'), ('18', '傣族'), ('19', '黎族'), ('20', '傈僳族'), ('21', '佤族'), ('22', '畲族'), ('23', '高山族'), ('24', '拉祜族'), ('25', '水族'), ('26', '东乡族'), ('27', '纳西族'), ('28', '景颇族'), ('29', '柯尔克孜族'), ('30', '土族'), ('31', '达斡尔族'), ('32', '仫佬族'), ('33', '羌族'), ('34', '布朗族'), ('35', '撒拉族'), ('36', '毛南族'), ('37', '仡佬族'), ('38', '锡伯族'), ('39', '阿昌族'), ('40', '普米族'), ('41', '塔吉克族'), ('42', '怒族'), ('43', '乌孜别克族'), ('44', '俄罗斯族'), ('45', '鄂温克族'), ('46', '德昂族'), ('47', '保安族'), ('48', '裕固族'), ('49', '京族'), ('50', '塔塔尔族'), ('51', '独龙族'), ('52', '鄂伦春族'), ('53', '赫哲族'), ('54', '门巴族'), ('55', '珞巴族'), ('56', '基诺族'), ('97', '其他'), ('98', '外国血统中国籍人士');
INSERT INTO dm_bz_zjlx (BH, MC) VALUES ('111', '居民身份证'), ('112', '临时居民身份证'), ('113', '户口簿'), ('114', '中国人民解放军军官证'), ('115', '中国人民武装警察部队警官证'), ('123', '警官证'), ('133', '学生证'), ('335', '机动车驾驶证'), ('414', '普通护照'), ('511', '台湾居民来往大陆通行证'), ('516', '港澳居民来往内地通行证'), ('553', '外国人永久居留身份证'), ('990', '其他证件');
INSERT INTO dm_bz_whcd (BH, MC, XH) VALUES ('10', '研究生教育', '1'), ('20', '大学本科教育', '2'), ('30', '大学专科教育', '3'), ('40', '中等职业教育', '4'), ('60', '普通高级中学教育', '5'), ('70', '初级中学教育', '6'), ('80', '小学教育', '7'), ('90', '其他', '8');
INSERT INTO dm_bz_dy (BH, MC, PH) VALUES ('110000', '北京市', '010000'), ('120000', '天津市', '010000'), ('130000', '河北省', '010000'), ('140000', '山西省', '010000'), ('150000', '内蒙古自治区', '010000'), ('210000', '辽宁省', '010000'), ('220000', '吉林省', '010000'), ('230000', '黑龙江省', '010000'), ('310000', '上海市', '010000'), ('320000', '江苏省', '010000'), ('330000', '浙江省', '010000'), ('340000', '安徽省', '010000'), ('350000', '福建省', '010000'), ('360000', '江西省', '010000'), ('370000', '山东省', '010000'), ('410000', '河南省', '010000'), ('420000', '湖北省', '010000'), ('430000', '湖南省', '010000'), ('440000', '广东省', '010000'), ('450000', '广西壮族自治区', '010000'), ('460000', '海南省', '010000'), ('500000', '重庆市', '010000'), ('510000', '四川省', '010000'), ('520000', '贵州省', '010000'), ('530000', '云南省', '010000'), ('540000', '西藏自治区', '010000'), ('610000', '陕西省', '010000'), ('620000', '甘肃省', '010000'), ('630000', '青海省', '010000'), ('640000', '宁夏回族自治区', '010000'), ('650000', '新疆维吾尔自治区', '010000'), ('710000', '台湾省', '010000'), ('810000', '香港特别行政区', '010000'), ('820000', '澳门特别行政区', '010000');

-- AppContext opens the database at version 1016; with this version no assets/sql upgrade runs.
PRAGMA user_version = 1016;
