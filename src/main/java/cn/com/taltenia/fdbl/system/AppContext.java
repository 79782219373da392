/*
 * Boots the application: it ensures an encryption salt, copies a bundled database on first run and
 * opens it through an encrypted helper, then starts crash handling, logging, the map SDK, stored
 * server URLs, screen sizing, analytics and two printer tasks. The static instance and the
 * database helper are shared through getInstance and getDbUtils. Schema upgrades run numbered SQL
 * scripts from the assets folder, one per version step.
 */
package cn.com.taltenia.fdbl.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.cn.rentatix.hanyin.PrintTask;
import com.cn.rentatix.usb.PrinterTask;
import com.lidroid.xutils.DbCipherUtils;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class AppContext extends Application implements DbCipherUtils.DbUpgradeListener {

	private static DbCipherUtils dbUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		// executeSqlScript reads assets through instance, so it must be set before the database
		// helper can call onUpgrade.
		instance = this;
		// A salt is generated only when none is stored, so later launches keep the same value.
		if (StringUtils2.isEmpty(SupervisionPrefs.getAesSalt()))
			SupervisionPrefs.setAesSalt(StringUtils2.createSalt());
		this.initDatabase();
		CrashHandler.getInstance().init(this);
		KLog.init(isDebuggable(this));
		SDKInitializer.initialize(this);
		SDKInitializer.setCoordType(CoordType.BD09LL);
		SupervisionPrefs.setAppStartTime(DeviceUtils2.getCurrentTime(1));
		loadServerUrls();

		AutoSizeConfig autoSizeConfig = AutoSizeConfig.getInstance();
		autoSizeConfig
				.setBaseOnWidth(true)   //设置屏幕适配的参考系，true：横向适配，false：纵向适配
				.getUnitsManager()      // 设置支持的适配单位
				.setSupportDP(false)
				.setSupportSP(false)
				.setSupportSubunits(Subunits.MM);

		//友盟注入
		UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"");
		new PrintTask(this.getApplicationContext(),19).start();
		new PrinterTask(this.getApplicationContext(), 19).start();
	}


	public static boolean isDebuggable(Context context){
		boolean debuggable = false;
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Tests the FLAG_DEBUGGABLE bit; any exception leaves the result false.
			debuggable =  (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			// ignore
		}
		return debuggable;

	}

	/**
	 * 加载服务器路径
	 */
	private void loadServerUrls(){
		if (StringUtils2.isEmpty(SupervisionPrefs.getAesSalt()))
			SupervisionPrefs.setAesSalt(StringUtils2.createSalt());
		String preUrlIn=null;
		String preUrlOut=null;
		try {
			ApplicationInfo appInfo=getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			//从清单文件中获取url
			preUrlIn=appInfo.metaData.getString("SERVER_URL_PRE_IN");
			// A key missing from the manifest meta-data yields null, which is stored as is; if the
			// package lookup fails the stored URLs are left unchanged.
			preUrlOut=appInfo.metaData.getString("SERVER_URL_PRE_OUT");

			SupervisionPrefs.setServerUrlPreIn(preUrlIn);
			SupervisionPrefs.setServerUrlPreOut(preUrlOut);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	private static AppContext instance;

	public void initDatabase() {
		String dbpath = getDatabasePath("fdbl.db").getParent();
		File file = getDatabasePath("fdbl.db");
		if(!file.getParentFile().exists()){//创建文件夹
			if(!file.getParentFile().mkdirs()){
				KLog.e("创建文件目录失败");
			}
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// The bundled copy is written only when no database file exists yet, so an existing
			// database and its data are never overwritten.
			if (!file.exists()) {
				is = getResources().openRawResource(R.raw.fdbl);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[20480];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (FileNotFoundException e) {
			KLog.e("Database", "File not found");
			e.printStackTrace();
			// Deleting a partly written file makes the next launch attempt the copy again instead
			// of opening a truncated database.
			file.delete();
		} catch (IOException e) {
			KLog.e("Database", "IO exception");
			e.printStackTrace();
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Opens the database in dbpath with schema version 1016 and this class as the upgrade
		// listener.
		dbUtils = DbCipherUtils.create(this, dbpath, "fdbl.db", "DB_CIPHER_KEY_PLACEHOLDER", 1016, this);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
	}

	public DbCipherUtils getDbUtils() {
		return dbUtils;
	}

	public static AppContext getInstance() {
		return instance;
	}

	

	/**
	 * 数据库升级时按版本依次执行sql脚本
	 * 
	 * @param sqliteDatabase
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(DbCipherUtils sqliteDatabase, int oldVersion, int newVersion) {
		if (oldVersion >= newVersion)
			return;
		KLog.d("执行数据库更新：" + oldVersion + "-->" + newVersion);
		// The post-increment runs each script from oldVersion+1 up to newVersion: with 1014 and
		// 1016 it compares 1014 and runs 1015.sql, compares 1015 and runs 1016.sql, then stops at
		// 1016.
		for (; oldVersion++ < newVersion;) {
			String filename = oldVersion + ".sql";
			this.executeSqlScript(sqliteDatabase, filename);
		}
	}

	private void executeSqlScript(DbCipherUtils sqliteDatabase, String filename) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(instance.getAssets().open("sql/" + filename)));
			KLog.d("执行脚本路径:sql/" + filename);
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator until one ends with a semicolon; then every
				// semicolon in the gathered text is stripped and it runs as one statement. Text
				// after the last semicolon is never executed.
				buffer += line;
				if (line.trim().endsWith(";")) {
					try {
						sqliteDatabase.execNonQuery(buffer.replace(";", ""));
					} catch (DbException e) {
						e.printStackTrace();
					}
					buffer = "";
				}
			}
			KLog.d("执行脚本完成");
		} catch (IOException e) {
			KLog.e("执行脚本异常", e.toString());
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					KLog.e("执行脚本异常", e.toString());
				}
			}
		}
	}

}
