/*
 * Wraps xUtils database access for the records the app stores locally: login, shop and user info,
 * big and small jobs, and push messages. Every method asks getDBManager for a manager built from
 * the same configuration and runs one query, save or table-wide delete. A DbException becomes a
 * log entry plus a null or false return, so callers never see the exception. Readers return the
 * first row or all rows of a table, and writers report success as a boolean. saveUser is the only
 * writer that clears its table first, which leaves a single user for getUserInfo.
 */
package com.dratefen.server.utils.common;

import android.util.Log;

import com.dratefen.server.MyApplication;
import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.entity.savedb.BigJobs;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.entity.savedb.ShopInfo;
import com.dratefen.server.entity.savedb.SmallJobs;
import com.dratefen.server.entity.savedb.UserInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 基于 xUtils 数据库操作的单例工具类
 */

public class XUtils {

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private XUtils() {
    }

    public final static XUtils getInstance() {
        // The holder class, and with it INSTANCE, is initialized only on the first getInstance
        // call; JVM class initialization ensures a single instance even with concurrent callers.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final XUtils INSTANCE = new XUtils();
    }

    /**
     * 获取 数据库操作 实例
     *
     * @return DbManager
     */
    public static DbManager getDBManager() {
        // A new DaoConfig is built on every call, and every method in this class goes through here
        // with the same name, version and listeners.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                //数据库名
                .setDbName("server.db")
                //数据库版本号
                .setDbVersion(5)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Turns on write-ahead logging each time the database is opened.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                //数据库更新操作
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        try {
                            // When the stored schema version differs from 5 and the installed
                            // app's version code is below 30, the whole database is dropped
                            // instead of migrated. Example: version code 29 loses every stored
                            // row, while code 30 or above leaves the tables as they are.
                            if (AppUtils.getVersionCode(MyApplication.getInstance()) < 30) {
                                db.dropDb();
                            }
                        } catch (DbException e) {
                            // A failed drop is only printed, not passed on.
                            e.printStackTrace();
                        }

                    }
                });
        //开启数据库操作
        return x.getDb(daoConfig);
    }


    /**
     * 获取登录信息
     *
     * @return
     */
    public LoginInfo getLoginInfo() {
        LoginInfo info = null;
        try {
            // findFirst gives null for an empty table, and the catch also gives null on failure,
            // so callers can't tell the two apart.
            info = getDBManager().selector(LoginInfo.class).findFirst();

        } catch (DbException e) {
            Log.d("db", "数据库操作异常:getLoginInfo");
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取店铺信息
     *
     * @return
     */
    public ShopInfo getShopInfo() {
        ShopInfo info = null;
        try {
            info = getDBManager().selector(ShopInfo.class).findFirst();

        } catch (DbException e) {
            Log.d("db", "数据库操作异常:getLoginInfo");
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 保存店铺信息
     *
     * @return
     */
    public boolean saveShopInfo(ShopInfo shopInfo) {
        boolean result = true;
        try {
            // Returns true unless save throws.
            getDBManager().save(shopInfo);

        } catch (DbException e) {
            result = false;
            Log.d("db", "数据库操作异常:getLoginInfo");
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        UserInfo info = null;
        try {
            info = getDBManager().selector(UserInfo.class).findFirst();

        } catch (DbException e) {
            Log.d("db", "数据库操作异常:getUserInfo");
            e.printStackTrace();
        }
        return info;
    }


    /**
     * 获取小订单
     *
     * @return
     */
    public List<SmallJobs> getSmallJobsList() {
        List<SmallJobs> list = null;
        try {
            // Null on failure; callers must check before iterating.
            list = getDBManager().selector(SmallJobs.class).findAll();
        } catch (DbException e) {
            Log.d("db", "数据库操作异常:getSmallJobsList");
            e.printStackTrace();
        }


        return list;
    }


    /**
     * 获取大订单列表
     *
     * @return
     */
    public List<BigJobs> getBigJobsList() {
        List<BigJobs> list = null;
        try {
            list = getDBManager().selector(BigJobs.class).findAll();

        } catch (DbException e) {
            Log.d("db", "数据库操作异常:getBigJobsList");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 添加大订单信息
     *
     * @return
     */
    public boolean saveBigJobs(BigJobs jobs) {
        boolean result = true;

        try {
            getDBManager().save(jobs);
        } catch (DbException dbe) {

            result = false;
            Log.d("db", "数据库操作异常:saveBigJobs");
            dbe.printStackTrace();
        }

        return result;
    }

    /**
     * 删除大订单信息
     * 这里会删除数据库中所有的大订单数据
     *
     * @return
     */
    public boolean deleteBigJobs() {
        boolean result = true;
        try {
            // A delete given only a class removes every row of that table, so all stored big jobs
            // are cleared.
            getDBManager().delete(BigJobs.class);
        } catch (DbException dbe) {
            result = false;
            Log.d("db", "数据库操作异常:deleteBigJobs");
            dbe.printStackTrace();
        }

        return result;
    }


    /**
     * 添加小订单信息
     *
     * @return
     */
    public boolean saveSmallJobs(SmallJobs jobs) {
        boolean result = true;

        try {
            getDBManager().save(jobs);
        } catch (DbException dbe) {

            result = false;
            Log.d("db", "数据库操作异常:saveSmallJobs");
            dbe.printStackTrace();
        }

        return result;
    }

    /**
     * 删除小订单详细信息
     *
     * @return
     */
    public boolean deleteSmallJobs() {
        boolean result = true;
        try {
            // Like deleteBigJobs, this removes every SmallJobs row.
            getDBManager().delete(SmallJobs.class);
        } catch (DbException dbe) {
            result = false;
            Log.d("db", "数据库操作异常:deleteSmallJobs");
            dbe.printStackTrace();
        }

        return result;
    }


    /**
     * 获取所有推送消息
     *
     * @return
     */
    public List<PushMsg> getPushMsgList() {
        List<PushMsg> list = null;
        try {
            list = getDBManager().selector(PushMsg.class).findAll();
        } catch (DbException e) {
            Log.d("db", "数据库操作异常:getPushMsgList");
            e.printStackTrace();
        }


        return list;
    }


    /**
     * 添加推送消息
     *
     * @return
     */
    public boolean savePushMsg(PushMsg pushMsg) {
        boolean result = true;

        try {
            // Each call stores one more message; earlier ones stay until clearMsg.
            getDBManager().save(pushMsg);
        } catch (DbException dbe) {

            result = false;
            Log.d("db", "数据库操作异常:savePushMsg-->PushMsg");
            dbe.printStackTrace();
        }

        return result;
    }

    /**
     * 清除历史消息
     *
     * @return
     */
    public boolean clearMsg() {
        boolean result = true;
        try {
            // Removes every stored PushMsg row.
            getDBManager().delete(PushMsg.class);
        } catch (DbException dbe) {
            result = false;
            Log.d("db", "数据库操作异常:clearMsg");
            dbe.printStackTrace();
        }

        return result;
    }


    /**
     * 添加个人信息
     *
     * @return
     */
    public boolean saveUser(UserInfo user) {
        boolean result = true;

        try {
            // 只保留一个用户，getUserInfo 取的是第一条
            getDBManager().delete(UserInfo.class);
            // The delete and the save are separate calls: if the save throws after the delete
            // succeeded, false is returned and no user is left stored.
            getDBManager().save(user);
        } catch (DbException dbe) {

            result = false;
            Log.d("db", "数据库操作异常:saveUser");
            dbe.printStackTrace();
        }

        return result;
    }

    /**
     * 清除用户信息
     *
     * @return
     */
    public boolean deleteUser() {
        boolean result = true;
        try {
            getDBManager().delete(UserInfo.class);
        } catch (DbException dbe) {
            result = false;
            Log.d("db", "数据库操作异常:deleteUser");
            dbe.printStackTrace();
        }

        return result;
    }

    /**
     * 添加登录信息
     *
     * @return
     */
    public boolean saveLoginInfo(LoginInfo loginInfo) {
        boolean result = true;

        try {
            // Unlike saveUser, this does not clear the table first, so when several rows exist
            // getLoginInfo returns whichever one findFirst picks.
            getDBManager().save(loginInfo);
        } catch (DbException dbe) {

            result = false;
            Log.d("db", "数据库操作异常:saveLoginInfo");
            dbe.printStackTrace();
        }

        return result;
    }

    /**
     * 清除登录信息
     *
     * @return
     */
    public boolean deleteLoginInfo() {
        boolean result = true;
        try {
            // Removes every login row.
            getDBManager().delete(LoginInfo.class);
        } catch (DbException dbe) {
            result = false;
            Log.d("db", "数据库操作异常:deleteLoginInfo");
            dbe.printStackTrace();
        }

        return result;
    }


    /**
     * 查找列表
     *
     * @param cls
     * @return
     */
    public Object findAll(Class cls) {
        Object object = null;
        try {
            // Takes a raw Class and returns Object, so callers cast the result to the list type
            // they expect; null on failure.
            object = getDBManager().findAll(cls);

        } catch (DbException dbe) {
            Log.d("db", "数据库操作异常:findAll");
            dbe.printStackTrace();
        }
        return object;
    }

    /**
     * 查找 第一条
     *
     * @param cls
     * @return
     */
    public Object findFirst(Class cls) {
        Object object = null;
        try {
            // Like findAll but for a single row; null for an empty table or on failure.
            object = getDBManager().findFirst(cls);

        } catch (DbException dbe) {
            Log.d("db", "数据库操作异常:findFirst");
            dbe.printStackTrace();
        }
        return object;
    }


}
