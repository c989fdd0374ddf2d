/*
 * Sets up the greenDAO schema, version 1, for two entity tables: the search history table and the
 * StoryUserSelfBean table. The static create and drop helpers run each DAO's own DDL. OpenHelper
 * runs the create path when the database file is first made, and DevOpenHelper runs drop then
 * create on any version change, so stored rows are lost. Constructing a DaoMaster registers both
 * DAO classes, which builds the per-DAO configs in daoConfigMap. Each newSession call hands that
 * map to a DaoSession, which clones the configs for its own identity scopes.
 */
package com.lansalia.huisheng.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base master; raising it makes an existing database go
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SearchHistorySaveBeanDao.createTable(db, ifNotExists);
        StoryUserSelfBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SearchHistorySaveBeanDao.dropTable(db, ifExists);
        StoryUserSelfBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate only runs for a freshly created database, so
            // the tables cannot exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SearchHistorySaveBeanDao.class);
        registerDaoClass(StoryUserSelfBeanDao.class);
    }

    public com.lansalia.huisheng.greendao.gen.DaoSession newSession() {
        return new com.lansalia.huisheng.greendao.gen.DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public com.lansalia.huisheng.greendao.gen.DaoSession newSession(IdentityScopeType type) {
        return new com.lansalia.huisheng.greendao.gen.DaoSession(db, type, daoConfigMap);
    }

}
