/*
 * Owns the location and schema of the account database. init builds a directory under the platform
 * root, creates the database file if needed and ensures the single dl_sdk_acc table exists. The
 * read and write getters then open fresh connections to that same file, so init must have run
 * first in the process, and each caller must close the connection it receives.
 */
package com.nortator.games.sdk.account.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.File;

public class Sqlite {
    public static final String DB_NAME = "dl_sdk_acc.db";
    public static final int DB_VERSION = 1;
    /**
     * IF NOT EXISTS makes repeated init calls harmless; an existing table keeps its old columns
     * even if this statement gains new ones.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS dl_sdk_acc ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, login_account TEXT,password TEXT,sdk_token TEXT,user_id TEXT,id_type LONG,ref_id TEXT," +
            "gender LONG,nick TEXT,avatar TEXT,avatar_url TEXT,coin LONG,create_time TEXT,user_info_time LONG,user_info_cost LONG," +
            "mobile_number TEXT,mobile_time LONG,real_name_level LONG,id_number TEXT,name TEXT,fresh_time TEXT,status LONG,desc_message TEXT,times LONG,adult TEXT," +
            "login_type LONG,login_state LONG,login_now_time LONG " +
            ")";
    private static String databasePath;

    public void init(Context context) {
        try {
            String rootPath = String.valueOf(PlatformUtils.getRootFile(context));
            // Files go under root/NortaTor/DB/. databasePath is static and unset until init runs, so
            // the open methods below depend on init being called first.
            databasePath = rootPath + File.separator + "NortaTor" + File.separator + "DB" + File.separator;
            File files = new File(databasePath);
            if (!files.exists()) {
                files.mkdirs();
            }
            // Opened only to create the file and table, then closed right away; later access goes
            // through the getters.
            SQLiteDatabase rw = SQLiteDatabase.openOrCreateDatabase(databasePath + DB_NAME, null);
            if (null != rw) {
                rw.execSQL(CREATE_TABLE);
                rw.close();
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is caught, so a failure here leaves the file or table missing,
            // which surfaces later when the getters open it.
            AccLog.e("数据库初始化异常:" + e.toString());
        }
    }

    public SQLiteDatabase getWriteDatabase() {
        // OPEN_READWRITE without the create flag, so the file must already exist from init.
        return SQLiteDatabase.openDatabase(databasePath + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getReadDatabase() {
        return SQLiteDatabase.openDatabase(databasePath + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
    }

    private Sqlite() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 Sqlite 对象!");
        }
    }

    public static Sqlite getInstance() {
        return SingleHolder.INSTANCE;
    }

    private boolean updateTable() {
        return false;
    }

    private static class SingleHolder {
        private static Sqlite INSTANCE = new Sqlite();
    }
}
