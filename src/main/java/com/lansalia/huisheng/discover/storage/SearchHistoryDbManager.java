/*
 * Keeps one process-wide access point to the greenDAO database named user_info_db and uses it to
 * append, list and wipe stored search terms. init must run before the history methods, since they
 * obtain the DAO from the session init creates; close releases the helper and drops the session.
 */
package com.lansalia.huisheng.discover.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lansalia.huisheng.discover.bean.SearchHistorySaveBean;
import com.lansalia.huisheng.greendao.gen.DaoMaster;
import com.lansalia.huisheng.greendao.gen.DaoSession;
import com.lansalia.huisheng.greendao.gen.SearchHistorySaveBeanDao;

import java.util.List;

public class SearchHistoryDbManager {
    private static SearchHistoryDbManager instance;
    private String databaseName = "user_info_db";
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private DaoMaster.DevOpenHelper openHelper;
    private SearchHistorySaveBeanDao searchHistoryDao;

    public static SearchHistoryDbManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the second
        // check stops two threads that both passed the first from creating two managers.
        if (instance == null) { // 先检查实例是否存在，如果不存在才进入下面的同步块
            synchronized (SearchHistoryDbManager.class) { // 同步块
                if (instance == null) { // 再次检查实例是否存在，如果不存在就创建实例
                    instance = new SearchHistoryDbManager();
                }
            }
        }
        return instance;
    }


    //初始化数据库
    public void init(Context context) {
        // A second init reuses the existing daoMaster but opens a new session and fetches the
        // writable database again.
        daoMaster = openDaoMaster(context, databaseName);
        daoSession = daoMaster.newSession();
        database = openDatabase(context, databaseName);
    }

    // 创建DaoMaster
    private DaoMaster openDaoMaster(Context context, String dataBaseName) {
        if (daoMaster == null) {
            // This helper is separate from openHelper, so close does not close it.
            DaoMaster.DevOpenHelper helper =
                    new DaoMaster.DevOpenHelper(context, dataBaseName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }


    // 获取数据库
    private SQLiteDatabase openDatabase(Context context, String databaseName) {
        if (null == openHelper) {
            openHelper = new DaoMaster.DevOpenHelper(context, databaseName, null);
        }
        SQLiteDatabase database = openHelper.getWritableDatabase();
        return database;
    }
    public DaoSession getDaoSession(){
        return daoSession;
    }
    // 保存搜索历史
    public void saveSearchHistory(SearchHistorySaveBean searchHistorySaveBean) {
        // The DAO is fetched once and cached; with no session yet, getDaoSession returns null and
        // this line throws NullPointerException.
        if (searchHistoryDao==null)
            searchHistoryDao =getDaoSession().getSearchHistorySaveBeanDao();
        // No duplicate check: saving the same term twice stores two rows.
        searchHistoryDao.insert(searchHistorySaveBean);
    }

    // 获取搜索历史列表
    public List<SearchHistorySaveBean> getSearchHistories() {
        if (searchHistoryDao==null)
            searchHistoryDao =getDaoSession().getSearchHistorySaveBeanDao();
        return searchHistoryDao.loadAll();
    }

    // 清空搜索历史
    public void clearSearchHistory() {
        if (searchHistoryDao==null)
            searchHistoryDao =getDaoSession().getSearchHistorySaveBeanDao();
        searchHistoryDao.deleteAll();
    }

    /**
     * Only openHelper and daoSession are cleared; daoMaster and the cached DAO keep their values.
     */
    public void close() {
        closeOpenHelper();
        closeDaoSession();
    }

    private void closeOpenHelper() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    private void closeDaoSession() {
        if (daoSession != null) {
            daoSession.clearAllIdentityScopes();
            daoSession = null;
        }
    }
}
