/*
 * Hub for a local SQLite table t_zt stored in zaitao.db: it shows the table's row count and a
 * saved last-update time, and opens three import screens from buttons and two share screens from a
 * title-bar popup. Each of those actions first calls checkPermission and proceeds only when
 * isGranted is true, which is set at once or later in onRequestPermissionsResult. onResume
 * refreshes both the permission state and the display. The static checkSFZHformZT pair looks up a
 * hashed value in the same table, either blocking or on an AsyncTask.
 */
package cn.com.taltenia.fdbl.mvp.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ZTBean;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.system.AppActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.widget.popu.ActionItem;
import cn.com.taltenia.fdbl.widget.popu.TitlePopup;

import java.io.File;
import java.io.IOException;

public class ImportDBActivity extends AppActivity implements TitlePopup.OnItemOnClickListener {


    TitlePopup mTitlePopup;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ImportDBActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs the blocking lookup on an AsyncTask: an Integer result goes to onError, a ZTBean to
     * onResult(true) and null to onResult(false).
     */
    public static void checkSFZHformZT(Context context, final String sfzh, TaskListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.onStart();
            }


            @Override
            protected Object doInBackground(Void... voids) {
                return checkSFZHformZT(context, sfzh);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (listener == null) {
                    return;
                }
                // Both Integer returns in the lookup are 0, meaning an empty or uncountable table.
                if (o instanceof Integer) {

                    listener.onError((Integer) o);
                } else {

                    boolean result = o != null;
                    listener.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * Counts rows first, then selects the row whose sfzh column equals HashUtils.md5(sfzh) and
     * copies its first two columns into a ZTBean; null means the second query threw.
     */
    public static Object checkSFZHformZT(Context context, final String sfzh) {
        String filePath = getZTDBFile(context).getPath();
        // getZTDBFile creates the file empty when absent; such a file has no t_zt table, so the
        // count query throws SQLiteException and count stays 0.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(filePath), null);
        Cursor cursor = null;
        int count = 0;

        try {
            cursor = database.rawQuery("SELECT count(*) FROM t_zt", null);

            if (cursor == null) {
                database.close();
                return 0;
            }

            // count(*) yields one row, so the loop runs once.
            cursor.moveToPosition(0);
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The database is closed here because the second query's finally block is never reached on
        // this path.
        if (count == 0) {

            database.close();
            return 0;
        }

        ZTBean ztBean = new ZTBean();
        try {
            // Reading column 0 when no row matched throws, and the catch turns that into null.
            cursor = database.rawQuery("SELECT * FROM t_zt where sfzh = ?", new String[]{HashUtils.md5(sfzh)});
            if (cursor != null) {
                cursor.moveToPosition(0);
                ztBean.setId(cursor.getString(0));
                ztBean.setSfzh(cursor.getString(1));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return ztBean;

    }

    TextView mTvCount;
    TextView mTvTime;
    /**
     * Set by checkDbFile and read by showDbInfo.
     */
    File mDBFile;
    /**
     * Raised by checkPermission, the pre-M branch of checkVersion or a granted request; lowered
     * only by a denied request.
     */
    boolean isGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_zt);
        setTitle("通缉库");
        setRightViewImageResource(R.mipmap.menu_share);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the count and time refresh after an import
        // screen closes.
        checkVersion();
    }

    /**
     * Creates the file empty when missing so callers can open it; a creation failure is only
     * logged and the File is still returned.
     */
    public static File getZTDBFile(Context context) {
        String filePath = context.getExternalFilesDir("dataBase") + "/zaitao.db";
        File savePath = new File(filePath);
        if (!savePath.exists()) {
            try {
                savePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return savePath;
    }

    /**
     * If permission is missing, the request is sent and this click is dropped; the user clicks
     * again after granting.
     */
    public void onClick(View view) {
        checkPermission();
        if (!isGranted) return;

        switch (view.getId()) {
            case R.id.btnLocalImport:
                ImportDBLocalFragment.startActivity(this);
                break;
            case R.id.btnCodeImport:
                ImportDBCodeFragment.startActivity(this);
                break;
            case R.id.btnFaceImport:
                ImportDBFacingFragment.startActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Since getZTDBFile creates the file, exists() is false only when that creation failed.
     */
    private void checkDbFile() {
        if (!isGranted) return;
        String filePath = getZTDBFile(this).getPath();
        mDBFile = new File(filePath);
        if (mDBFile.exists()) {
            showDbInfo();
        }
    }

    /**
     * A missing table leaves count at 0; a stored time of 0 in the zttime preferences means none
     * was ever saved and shows 暂无.
     */
    private void showDbInfo() {
        int count = 0;
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(mDBFile, null);
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT count(*) FROM t_zt", null);


            if (cursor != null) {
                cursor.moveToPosition(0);

                while (!cursor.isAfterLast()) {
                    count = cursor.getInt(0);
                    cursor.moveToNext();
                }

            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        database.close();
        mTvCount.setText(count + "");

        SharedPreferences sharedPre = getActivity().getSharedPreferences("zttime", MODE_PRIVATE);
        long time = sharedPre.getLong("time", 0);
        String timeStr;
        if (time == 0) {
            timeStr = "暂无";
        } else {
            timeStr = DeviceUtils2.formatDate(time, "yyyy-MM-dd HH:mm:ss");
        }

        mTvTime.setText(timeStr);
    }


    @Override
    public void initView() {
        mTvCount = (TextView) findViewById(R.id.tvCount);
        mTvTime = (TextView) findViewById(R.id.tvTime);

        mTitlePopup = new TitlePopup(this);

        // onItemClick positions 0 and 1 follow the order of these two addAction calls.
        mTitlePopup.addAction(new ActionItem(null, "面对面分享"));
        mTitlePopup.addAction(new ActionItem(null, "授权码分享"));
        mTitlePopup.setItemOnClickListener(this);

        setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitlePopup.show(v);
            }
        });
        mTitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity whenever the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        checkPermission();
        if (!isGranted) return;

        switch (position) {
            case 0:
                ShareDBFaceFragment.startActivity(this);
                break;
            case 1:
                ActivityFragment.startFragment(this, ShareDBCodeFragment.class);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops view and popup references once the screen is destroyed.
        mDBFile = null;
        mTitlePopup = null;
        mTvCount = null;
        mTvTime = null;
    }

    /**
     * Below M, storage permission is granted at install, so the flag is set directly; checkDbFile
     * then loads the display only if the flag is already true.
     */
    private void checkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            isGranted = true;
        }
        checkDbFile();

    }

    /**
     * Both not-granted branches send the same request with code 1, handled in
     * onRequestPermissionsResult; the rationale branch adds a hint toast. This method only ever
     * raises isGranted.
     */
    public void checkPermission() {
        boolean granted = selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!granted) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!showRationale) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                toastShow("没有获取到读写内存卡权限，请到权限管理中开启");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            isGranted = true;
        }
    }

    public boolean selfPermissionGranted(String permission) {
        // below Android M permissions are granted at install time
        int result = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(this, permission);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    checkDbFile();
                } else {
                    isGranted = false;
                    toastShow("没有获取到读写内存卡权限，请到权限管理中开启");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result callbacks for the async checkSFZHformZT; onStart runs before the query starts.
     */
    public interface TaskListener {
        void onStart();

        void onError(int e);

        void onResult(boolean ret);
    }
}
