// Stand-in for the xUtils fork's com.lidroid.xutils.DbCipherUtils (not served by the registry).
// The real class opens the database through SQLCipher with the given key. This stand-in is plain
// SQLite: it takes the key and ignores it, so the file is neither encrypted nor decrypted. It opens
// (or creates) <dbDir>/<dbName>, and when the file's user_version differs from dbVersion it calls
// the upgrade listener with the old and new versions, then stores the new version.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DbCipherUtils extends DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbCipherUtils db, int oldVersion, int newVersion);
    }

    private DbCipherUtils(SQLiteDatabase database) {
        super(database);
    }

    public static DbCipherUtils create(Context context, String dbDir, String dbName, String key, int dbVersion,
                                       DbUpgradeListener dbUpgradeListener) {
        File dir = dbDir != null ? new File(dbDir) : context.getDatabasePath(dbName).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        DbCipherUtils dbUtils = new DbCipherUtils(database);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (dbUpgradeListener != null) {
                dbUpgradeListener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return dbUtils;
    }
}
