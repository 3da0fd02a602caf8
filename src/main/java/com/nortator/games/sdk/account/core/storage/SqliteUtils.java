/*
 * Keeps a cached list of stored accounts in step with the account database, layered over
 * AccSdkDao. initDB records the context, prepares the database file through Sqlite and creates the
 * DAO. Most other methods re-run it lazily when a context is known but the DAO is missing, and the
 * methods taking a Context also replace the stored one, so any of them can serve as the first
 * initialization. Writes that change listed data end with updateList, which reloads accList, and
 * getAccList exposes at most its first three entries. Updates to the current user look up the
 * logged-in uid in AccSharedUtils and touch only rows that already exist.
 */
package com.nortator.games.sdk.account.core.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.List;

/**
 * 封装数据库操作
 */
public class SqliteUtils {
    /**
     * Set by initDB and by every method that takes a parent Context; until one of them runs, the
     * methods without a Context cannot initialize anything.
     */
    private Context mContext;
    private AccSdkDao mDao;
    /**
     * Cache of the full account list from selectAccList(-1); read by getAccList and refreshed by
     * updateList.
     */
    private List<AccountInfo> accList;

    public void initDB(Context context) {
        mContext = context;
        Sqlite.getInstance().init(context);
        mDao = new AccSdkDao();
    }

    public List<AccountInfo> getAccList() {
        //防止外部未进行初始化操作
        if (mContext != null) {
            // Either piece missing means the cache was never loaded, so the database is prepared
            // again and the list reloaded before use.
            if (accList == null || mDao == null) {
                initDB(mContext);
                updateList();
            }
        }
        if (accList != null) {
            int size = accList.size();
            //最多展示三个用户
            if (size > 3) {
                // subList is a view backed by accList; for example, five stored accounts yield
                // entries 0, 1 and 2. The view holds only until updateList replaces accList.
                return accList.subList(0, 3);
            }
            return accList;
        }
        // Returns null rather than an empty list when the cache was never loaded, for example when
        // no context has been supplied yet.
        return null;
    }

    /**
     * 同步通行证历史账号,数据库已存在账号时不再同步
     */
    public void syncCommonAccounts(List<AccountInfo> datas) {
        if (mContext != null) {
            if (mDao == null) {
                initDB(mContext);
            }
            // This read also refreshes the cache, so the early return below still leaves accList
            // current.
            accList = mDao.selectAccList(-1);
            //校验数据库是否存在历史账号
            if (accList != null && accList.size() > 0) {
                AccLog.e("数据库已存在历史账号,研发调用顺序出错,不再同步历史账号.");
                return;
            }
            //数据库不存在历史账号才进行同步
            for (int i = 0; mDao != null && i < datas.size(); i++) {
                AccountInfo bean = datas.get(i);
                if (bean != null) {
                    //密码进行AES加密之后才进行存储
                    bean.setPassword(AESUtils.encode(bean.getPassword()));
                    mDao.syncCommonAccounts(bean);
                    AccLog.d("同步历史账号,存入数据库账号信息:" + bean.toString());
                } else {
                    AccLog.d("同步历史账号,传入的Bean对象为空,同步失败");
                }
            }
        } else {
            AccLog.e("同步历史账号,上下文对象为空,同步失败.");
            return;
        }
        // Reached only after a sync attempt, and reloads the cache with the newly stored rows.
        updateList();
    }

    /**
     * 写入登录信息
     */
    public void login(Context parent, LoginBean params) {
        //防止外部未进行初始化操作
        if (mContext != null) {
            if (mDao == null) {
                initDB(mContext);
            }
        }
        // An empty userId or null params skips the write, but the cache is still refreshed below.
        if (mDao != null && params != null && !TextUtils.isEmpty(params.getUserId())) {
            //存在当前登录的用户时,先从数据库删除,再重新写入
            if (mDao.contain(params.getUserId())) {
                AccLog.e((TextUtils.isEmpty(params.getLoginAccount()) ? params.getUserId() : params.getLoginAccount()) + ",当前用户已存在,从数据库中删除");
                mDao.delete(params.getUserId());
            }
            //登录类型为通行证时,删除数据库中第三条及以后的数据
            if (LoginType.COMMON == AccSharedUtils.getLoginType(parent)) {
                List<AccountInfo> check = mDao.selectAccList(-1);
                if (check != null) {
                    int checkSize = check.size();
                    AccLog.d("数据库已存在通行证账号个数:" + checkSize);
                    // Keeps the first two rows in selectAccList order so that the insert that
                    // follows brings the total back to three; for example, four rows lose indices
                    // 2 and 3.
                    if (checkSize >= 3) {
                        for (int i = 2; i < checkSize; i++) {
                            AccountInfo mBean = check.get(i);
                            String dbPassportId = mBean.getUserId();
                            AccLog.e("数据库通行证账号超过三个,开始删除:" + dbPassportId);
                            mDao.delete(dbPassportId);
                        }
                    }
                }
            }
            //存储用户最新的信息
            mDao.insert(parent, params);
            AccLog.d("存入数据库的账号信息:" + params.toString());
        }
        updateList();
    }

    /**
     * 获取 账号安全信息
     */
    public AccountSafetyInfo getAccSafetyInfo(Context parent) {
        if (parent == null) {
            return null;
        }
        // The supplied context replaces the stored one before the lazy init, so this call alone is
        // enough to set up the database.
        mContext = parent;
        if (mDao == null) {
            initDB(mContext);
        }
        String loginUid = AccSharedUtils.getLoginUid(mContext);
        // The row must already exist; nothing is created for an unknown uid, and null is returned
        // instead.
        if (!TextUtils.isEmpty(loginUid) && mDao.contain(loginUid)) {
            //数据库存在当前账号信息,直接获取返回
            return mDao.getAccSafetyInfo(loginUid);
        }
        AccLog.e("获取账号安全信息时,uid为空或数据库不存在当前账号信息");
        return null;
    }

    /**
     * 获取 实名相关数据
     */
    public RealNameInfo getRealNameInfo(Context parent) {
        if (parent == null) {
            return null;
        }
        mContext = parent;
        if (mDao == null) {
            initDB(mContext);
        }
        String loginUid = AccSharedUtils.getLoginUid(mContext);
        if (!TextUtils.isEmpty(loginUid) && mDao.contain(loginUid)) {
            //数据库存在当前账号信息,直接获取返回
            return mDao.getRealNameInfo(loginUid);
        }
        AccLog.e("查询实名相关数据时,uid为空或数据库不存在当前账号信息");
        return null;
    }

    /**
     * 更新实名相关数据
     */
    public void setRealNameInfo(Context parent, RealNameInfo data) {
        if (parent == null || data == null) {
            return;
        }
        mContext = parent;
        if (mDao == null) {
            initDB(mContext);
        }
        String loginUid = AccSharedUtils.getLoginUid(mContext);
        if (!TextUtils.isEmpty(loginUid) && mDao.contain(loginUid)) {
            //数据库存在当前账号信息,直接更新实名数据
            mDao.setRealNameInfo(data, loginUid);
            AccLog.d("数据库实名信息更新完成");
            return;
        }
        AccLog.e("多乐号为空或数据库不存在该用户,不更新数据库的实名信息");
    }

    /**
     * 重置或修改密码之后,更新数据库中该账号的密码
     */
    public void changePassword(Context parent, String userId, String modifyPsd) {
        if (parent == null || TextUtils.isEmpty(modifyPsd)) {
            return;
        }
        mContext = parent;
        if (mDao == null) {
            initDB(mContext);
        }
        // The target row is chosen by the userId argument, not by the logged-in uid that the
        // neighbouring methods use.
        if (!TextUtils.isEmpty(userId) && mDao.contain(userId)) {
            // modifyPsd is passed on as received; the AES encoding seen in syncCommonAccounts is
            // not applied at this layer.
            mDao.changePassword(userId, modifyPsd);
            updateList();
            AccLog.d("重置密码之后,数据库密码更新完成");
            return;
        }
        AccLog.e("重置密码之后,多乐号为空或数据库不存在该用户,不更新数据库");
    }

    /**
     * 设置自定义用户名之后,更新数据库中的用户名
     */
    public void changeRefId(Context parent, String modifyRefId) {
        if (parent == null || TextUtils.isEmpty(modifyRefId)) {
            return;
        }
        mContext = parent;
        if (mDao == null) {
            initDB(mContext);
        }
        String loginUid = AccSharedUtils.getLoginUid(mContext);
        if (!TextUtils.isEmpty(loginUid) && mDao.contain(loginUid)) {
            mDao.changeRefId(loginUid, modifyRefId);
            updateList();
            AccLog.d("设置自定义用户名之后,数据库更新用户名成功");
            return;
        }
        AccLog.e("设置自定义用户名之后,多乐号为空或数据库不存在该用户,不更新数据库");
    }

    /**
     * 绑定手机号之后,更新数据库中的手机号
     */
    public void bindMobile(Context parent, String bindMobile) {
        if (parent == null || TextUtils.isEmpty(bindMobile)) {
            return;
        }
        mContext = parent;
        if (mDao == null) {
            initDB(mContext);
        }
        String loginUid = AccSharedUtils.getLoginUid(mContext);
        if (!TextUtils.isEmpty(loginUid) && mDao.contain(loginUid)) {
            mDao.bindMobile(loginUid, bindMobile);
            AccLog.d("绑定手机号之后,数据库更新完成");
            return;
        }
        AccLog.e("绑定手机号之后,多乐号为空或数据库不存在该用户,不更新数据库");
    }

    /**
     * 删除数据库中的账号信息
     */
    public void delete(String userId) {
        //防止外部未进行初始化操作
        if (mContext != null) {
            if (mDao == null) {
                initDB(mContext);
            }
        }
        if (mDao != null && !TextUtils.isEmpty(userId)) {
            mDao.delete(userId);
            AccLog.e("数据库账号删除,uid=" + userId);
        }
        // The cache is reloaded even when nothing was deleted.
        updateList();
    }

    private void updateList() {
        // With neither a context nor a DAO, the old accList is left unchanged.
        if (mContext != null) {
            if (mDao == null) {
                initDB(mContext);
            }
        }
        if (mDao != null) {
            accList = mDao.selectAccList(-1);
        }
    }

    public final static int STATE_TOKEN_FAILURE = -1;//Token校验失败
    public final static int STATE_LOGOUT = 0;//退出游戏
    public final static int STATE_LOGIN_SUCCESS = 1;//用户已登录

    /**
     * The guard passes only while SingleHolder builds the first instance.
     */
    private SqliteUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 SqliteUtils 对象!");
        }
    }

    public static SqliteUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static SqliteUtils INSTANCE = new SqliteUtils();
    }
}
