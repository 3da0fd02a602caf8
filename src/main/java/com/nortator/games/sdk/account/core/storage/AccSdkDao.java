/*
 * Reads and writes the one account table through the Sqlite helper: each method takes a readable
 * or writable database, runs one statement with input bound as arguments, and closes cursor and
 * database before returning. Every insert and update goes through write, whose null where means
 * insert, and lookups by user_id return null when no row matches. Rows come from two sources,
 * logins recorded by insert and accounts synced from the game, and selectAccList lists both.
 */
package com.nortator.games.sdk.account.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号表操作, on the table that Sqlite creates. Each call opens and closes its own connection.
 */
public class AccSdkDao {

    /**
     * The table name is joined into the SQL text; values are always bound as arguments.
     */
    private static final String TABLE = "dl_sdk_acc";

    /**
     * 通行证账号, newest login first; synced accounts, never logged in here, follow in the order
     * the game gave them.
     *
     * @param limit how many at most; -1 for all
     */
    public List<AccountInfo> selectAccList(int limit) {
        // An empty list, not null, when nothing matches.
        List<AccountInfo> list = new ArrayList<>();
        SQLiteDatabase db = Sqlite.getInstance().getReadDatabase();
        // SQLite treats a negative LIMIT as no limit. Rows at times 900 and 500 and a synced row
        // come back as 900, 500, then the synced one; equal times fall back to row order.
        Cursor cursor = db.rawQuery("SELECT login_account,password,user_id,nick,avatar_url,sdk_token FROM " + TABLE
                + " WHERE login_type = 1 ORDER BY login_now_time DESC, _id ASC LIMIT ?", new String[]{String.valueOf(limit)});
        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT order and must match the AccountInfo constructor's
            // argument order.
            list.add(new AccountInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 存入游戏同步的通行证账号
     */
    public void syncCommonAccounts(AccountInfo info) {
        ContentValues values = new ContentValues();
        values.put("login_account", info.getRefId());
        values.put("ref_id", info.getRefId());
        values.put("password", info.getPassword());
        values.put("user_id", info.getUserId());
        values.put("nick", info.getNickName());
        values.put("avatar_url", info.getAvatarUrl());
        values.put("sdk_token", info.getSdkToken());
        values.put("login_type", LoginType.COMMON);
        values.put("login_state", SqliteUtils.STATE_LOGOUT);
        // Time 0 sorts these rows after every recorded login in selectAccList.
        values.put("login_now_time", 0);
        // A null where makes write insert a new row rather than update one.
        write(values, null, null);
    }

    public boolean contain(String userId) {
        SQLiteDatabase db = Sqlite.getInstance().getReadDatabase();
        Cursor cursor = db.rawQuery("SELECT _id FROM " + TABLE + " WHERE user_id = ?", new String[]{userId});
        // True when at least one row has this user id.
        boolean contain = cursor.moveToFirst();
        cursor.close();
        db.close();
        return contain;
    }

    public void delete(String userId) {
        SQLiteDatabase db = Sqlite.getInstance().getWriteDatabase();
        // Removes every row with this user id, if any.
        db.delete(TABLE, "user_id = ?", new String[]{userId});
        db.close();
    }

    /**
     * 写入登录账号, with the last login type and the login time
     */
    public void insert(Context context, LoginBean bean) {
        ContentValues values = new ContentValues();
        values.put("login_account", bean.getLoginAccount());
        values.put("password", bean.getPassword());
        values.put("sdk_token", bean.getSdkToken());
        values.put("user_id", bean.getUserId());
        values.put("id_type", bean.getIdType());
        values.put("ref_id", bean.getRefId());
        values.put("gender", bean.getGender());
        values.put("nick", bean.getNick());
        values.put("avatar", bean.getAvatar());
        values.put("avatar_url", bean.getAvatarUrl());
        values.put("coin", bean.getCoin());
        values.put("create_time", bean.getCreateTime());
        values.put("user_info_time", bean.getUserInfoTime());
        values.put("user_info_cost", bean.getUserInfoCost());
        values.put("mobile_number", bean.getMobilenum());
        values.put("mobile_time", bean.getMobiletime());
        values.put("real_name_level", bean.getRealNameLevel());
        values.put("id_number", bean.getIdNumber());
        values.put("name", bean.getName());
        values.put("fresh_time", bean.getFreshTime());
        values.put("status", bean.getStatus());
        values.put("desc_message", bean.getDesc());
        values.put("times", bean.getTimes());
        values.put("adult", bean.getAdult());
        // Taken from AccSharedUtils at call time, not from the bean.
        values.put("login_type", AccSharedUtils.getLoginType(context));
        values.put("login_state", SqliteUtils.STATE_LOGIN_SUCCESS);
        // The current time puts this row first in selectAccList.
        values.put("login_now_time", System.currentTimeMillis());
        write(values, null, null);
    }

    public AccountSafetyInfo getAccSafetyInfo(String userId) {
        // Stays null when no row has this user id.
        AccountSafetyInfo info = null;
        SQLiteDatabase db = Sqlite.getInstance().getReadDatabase();
        Cursor cursor = db.rawQuery("SELECT login_account,password,ref_id,mobile_number,mobile_time FROM " + TABLE
                + " WHERE user_id = ?", new String[]{userId});
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            info = new AccountSafetyInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4));
        }
        cursor.close();
        db.close();
        return info;
    }

    public RealNameInfo getRealNameInfo(String userId) {
        RealNameInfo info = null;
        SQLiteDatabase db = Sqlite.getInstance().getReadDatabase();
        Cursor cursor = db.rawQuery("SELECT id_number,name,fresh_time,status,desc_message,times,adult FROM " + TABLE
                + " WHERE user_id = ?", new String[]{userId});
        if (cursor.moveToFirst()) {
            info = new RealNameInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4), cursor.getInt(5), "true".equals(cursor.getString(6)));
        }
        cursor.close();
        db.close();
        return info;
    }

    public void setRealNameInfo(RealNameInfo info, String userId) {
        ContentValues values = new ContentValues();
        values.put("id_number", info.getIdNumber());
        values.put("name", info.getName());
        // The record's date goes into fresh_time, the column getRealNameInfo reads as its date.
        values.put("fresh_time", info.getDate());
        values.put("status", info.getStatus());
        values.put("desc_message", info.getDesc());
        values.put("times", info.getTimes());
        values.put("adult", String.valueOf(info.getAdult()));
        // Updates only existing rows for this user; with none, nothing is written.
        write(values, "user_id = ?", userId);
    }

    public void changePassword(String userId, String password) {
        update(userId, "password", password);
    }

    public void changeRefId(String userId, String refId) {
        update(userId, "ref_id", refId);
    }

    public void bindMobile(String userId, String mobile) {
        update(userId, "mobile_number", mobile);
    }

    /**
     * Shared by the three single-column setters; it updates every row with this user id.
     */
    private void update(String userId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        write(values, "user_id = ?", userId);
    }

    /**
     * Inserts the row when where is null, else updates the rows where matches.
     */
    private void write(ContentValues values, String where, String arg) {
        SQLiteDatabase db = Sqlite.getInstance().getWriteDatabase();
        if (where == null) {
            db.insert(TABLE, null, values);
        } else {
            // arg fills the single ? in where, so where must hold exactly one placeholder.
            db.update(TABLE, values, where, new String[]{arg});
        }
        db.close();
    }
}
