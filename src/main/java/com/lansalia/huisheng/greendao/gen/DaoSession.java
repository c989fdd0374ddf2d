/*
 * Builds one session over a database. For each of the two DAO classes it copies the master's
 * config, gives the copy an identity scope of the requested type and creates the DAO with it. It
 * then registers each DAO under its entity class so the base session's generic entity methods can
 * find it. clearAllIdentityScopes empties both copied scopes, which drops only objects cached by
 * this session.
 */
package com.lansalia.huisheng.greendao.gen;

import com.lansalia.huisheng.discover.bean.SearchHistorySaveBean;
import com.lansalia.huisheng.play.bean.StoryUserSelfBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistorySaveBeanConfig;
    private final DaoConfig storyUserSelfBeanConfig;

    private final SearchHistorySaveBeanDao searchHistorySaveBeanDao;
    private final StoryUserSelfBeanDao storyUserSelfBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // The map must contain this DAO class, which DaoMaster's constructor ensures; cloning
        // keeps the identity scope set up here out of the master's shared config and out of other
        // sessions.
        searchHistorySaveBeanConfig = daoConfigMap.get(SearchHistorySaveBeanDao.class).clone();
        searchHistorySaveBeanConfig.initIdentityScope(type);

        storyUserSelfBeanConfig = daoConfigMap.get(StoryUserSelfBeanDao.class).clone();
        storyUserSelfBeanConfig.initIdentityScope(type);

        searchHistorySaveBeanDao = new SearchHistorySaveBeanDao(searchHistorySaveBeanConfig, this);
        storyUserSelfBeanDao = new StoryUserSelfBeanDao(storyUserSelfBeanConfig, this);

        registerDao(SearchHistorySaveBean.class, searchHistorySaveBeanDao);
        registerDao(StoryUserSelfBean.class, storyUserSelfBeanDao);
    }
    
    public void clearAllIdentityScopes() {
        searchHistorySaveBeanConfig.clearIdentityScope();
        storyUserSelfBeanConfig.clearIdentityScope();
    }

    public SearchHistorySaveBeanDao getSearchHistorySaveBeanDao() {
        return searchHistorySaveBeanDao;
    }

}
