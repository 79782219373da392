/*
 * Lets the user pick a local .db file and copies it over the app's working database file returned
 * by ImportDBActivity.getZTDBFile. Tapping the path opens FileListActivity, and its "file_path"
 * result fills the path text. The OK button runs checkZTDB, which checks the extension and that
 * table t_zt has rows. Then doImportDb asks before overwriting if an import has already happened,
 * and copyFile does the copy. A successful copy saves the source path in SupervisionPrefs and the
 * current time under "time" in the "zttime" preferences, which is the marker the share screens
 * read to know a database exists.
 */
package cn.com.taltenia.fdbl.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.system.BaseViewFragment;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.widget.BlProgressDialog;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;

/**
 * 本地文件导入
 */

public class ImportDBLocalFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Set by checkZTDB from the path text; copyFile and the overwrite prompt read it afterwards,
     * so they rely on checkZTDB having run first.
     */
    private File mImportFileDb;//导入的文件
    /**
     * Copy destination, resolved once in onCreate.
     */
    private File mFileDb;
    private TextView mTextPath;
    private BlProgressDialog mProgressDialog;
    private AlertView mAlertView;
    /**
     * Request code for FileListActivity; onActivityResult only takes a path from results carrying
     * it.
     */
    final int FILE_SELECT_CODE = 121;

    public static void startActivity(Activity context) {
        ActivityFragment.startFragment(context, ImportDBLocalFragment.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState, boolean isNew) {
        setTitle("本地文件导入", true);
        mTextPath = (TextView) findViewById(R.id.tvPath);
        mTextPath.setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);

        // Prefills the last successfully imported path, falling back to the app directory constant
        // when none is stored.
        if (StringUtils2.isNotEmpty(SupervisionPrefs.getZtkPath())) {
            mTextPath.setText(SupervisionPrefs.getZtkPath());
        } else {
            mTextPath.setText(AppConstants.talteniaDir);
        }

        mProgressDialog = new BlProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up for the whole copy until the success or failure
        // callback dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("正在导入数据库文件，请勿退出");

        mFileDb = ImportDBActivity.getZTDBFile(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_import_db_local;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPath: {
                Intent intent = new Intent(getActivity(), FileListActivity.class);
                startActivityForResult(intent, FILE_SELECT_CODE);
                break;
            }
            case R.id.btnOk: {
                checkZTDB();
                break;
            }
        }
    }

    private void copyFile() {
        // Re-importing the file the current database came from is refused; the test is a plain
        // string match of the absolute path against the stored path.
        if (mImportFileDb.getAbsolutePath().equals(SupervisionPrefs.getZtkPath())) {
            toastShow("导入的文件与原来的一致");
            return;
        }

        // The path is stored only once the copy has succeeded.
        final String importPath = mTextPath.getText().toString();
        BitmapUtils2.copyFile(mImportFileDb, mFileDb.getPath(), new TaskListener<String>() {
            @Override
            public void onExecuteStart(String data) {
                mProgressDialog.show();
            }

            @Override
            public void onExecuteSuccess(String data) {
                mProgressDialog.dismiss();
                SupervisionPrefs.setZtkPath(importPath);
                toastSuccess("导入成功");
                OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(),
                        LogOpertionEnum.LOCAL_IMP.getValue(), "1");
                // A non-zero time here marks that an import has happened; doImportDb and both
                // share fragments test this value against 0.
                SharedPreferences sp = getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putLong("time", System.currentTimeMillis());
                ed.apply();
                ed.commit();
                finishActivity();
            }

            @Override
            public void onExecuteFail(String data) {
                mProgressDialog.dismiss();
                toastFailed("导入失败");
            }

            @Override
            public void onProgressUpdate(double progress) {
                // Progress arrives as a double and is truncated to int for the dialog.
                mProgressDialog.setProgress((int) progress);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; the chosen path replaces the
        // text, and nothing is validated until OK is pressed.
        if (requestCode == FILE_SELECT_CODE && data != null) {
            String path = data.getStringExtra("file_path");
            mTextPath.setText(path);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkZTDB() {
        String path = mTextPath.getText().toString();
        mImportFileDb = new File(path);
        if (StringUtils2.isEmpty(path) || mImportFileDb == null) {
            toastShow("请先选择要导入的数据库文件");
            return;
        }

        // The extension is checked first, so the database is opened only for names ending in "db".
        if (isDbFile(path)) {
            // If table t_zt is absent the query throws SQLiteException, which is caught, leaving
            // count at 0 so the user is told the data is missing.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mImportFileDb, null);
            int count = 0;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT count(*) FROM t_zt", null);
                if (cursor != null) {
                    // count(*) yields a single row, so the loop reads it once; an empty cursor
                    // leaves count at 0.
                    for (cursor.moveToPosition(0); !cursor.isAfterLast(); cursor.moveToNext()) {
                        count = cursor.getInt(0);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }finally {
                // Cursor and database are closed in finally, before any copy starts, whether or
                // not the query failed.
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            if (count > 0) {
                doImportDb();
            } else {
                toastShow("通缉人员数据不存在，请重新导入");
            }
        } else {
            toastShow("文件类型不对，请导入.db类型的文件");
        }
    }

    private boolean isDbFile(String fullName) {
        // Takes the text after the last dot and compares it case-insensitively: "a/b/Data.DB"
        // gives "DB" and passes; a path without a dot gives -1 + 1 = 0, so the whole path is
        // compared.
        String extension = fullName.substring(fullName.lastIndexOf(".") + 1, fullName.length());
        return extension.toLowerCase().equals("db");
    }

    private void doImportDb() {
        SharedPreferences sp = getActivity().getSharedPreferences("zttime", Context.MODE_PRIVATE);
        long startTime = sp.getLong("time", 0);
        if (startTime == 0) {//未导入过数据库，直接导入
            copyFile();
        } else {//导入过数据库，提示是否覆盖
            OnItemClickListener itemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // -1 is the AlertView cancel button and 0 the only other button, "导入";
                    // copyFile runs only after the dialog has been dismissed.
                    if (position == -1) {
                        mAlertView.dismissImmediately();
                    } else if (position == 0) {
                        mAlertView.dismissImmediately();
                        copyFile();
                    }
                }
            };

            // Kept in a field so the listener, created before the dialog exists, can dismiss it.
            mAlertView = new AlertView("提示",
                    "导入后，将会清空现有的文件，是否导入" + mImportFileDb.getName() + "?",
                    "取消", new String[]{"导入"},
                    null, getActivity(), AlertView.Style.Alert, itemClickListener);
            mAlertView.show();
        }
    }
}
