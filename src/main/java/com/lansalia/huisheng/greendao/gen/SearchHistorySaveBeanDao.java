/*
 * Maps SearchHistorySaveBean objects to a table with one nullable text column and no primary key,
 * hence the Void key type. DaoMaster calls the static DDL helpers. The bind methods turn an entity
 * into statement parameters for writes, and the readEntity methods turn a cursor row back into an
 * entity. Because there is no key, every key hook returns null or false.
 */
package com.lansalia.huisheng.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lansalia.huisheng.discover.bean.SearchHistorySaveBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY_SAVE_BEAN".
*/
public class SearchHistorySaveBeanDao extends AbstractDao<SearchHistorySaveBean, Void> {

    public static final String TABLENAME = "SEARCH_HISTORY_SAVE_BEAN";

    /**
     * Properties of entity SearchHistorySaveBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SearchName = new Property(0, String.class, "searchName", false, "SEARCH_NAME");
    }


    public SearchHistorySaveBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS
        // "SEARCH_HISTORY_SAVE_BEAN" ("SEARCH_NAME" TEXT); with false it fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_SAVE_BEAN\" (" + //
                "\"SEARCH_NAME\" TEXT);"); // 0: searchName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement errors when the table is missing; DaoMaster's dev
        // helper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_SAVE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistorySaveBean entity) {
        // Clearing first matters because greenDAO reuses statements: a null name then leaves
        // parameter 1 unbound, which SQLite stores as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String searchName = entity.getSearchName();
        if (searchName != null) {
            stmt.bindString(1, searchName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistorySaveBean entity) {
        stmt.clearBindings();
 
        String searchName = entity.getSearchName();
        if (searchName != null) {
            stmt.bindString(1, searchName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SearchHistorySaveBean readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and a SQL NULL becomes
        // a null name.
        SearchHistorySaveBean entity = new SearchHistorySaveBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // searchName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistorySaveBean entity, int offset) {
        entity.setSearchName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(SearchHistorySaveBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(SearchHistorySaveBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(SearchHistorySaveBean entity) {
        // Unsupported or missing PK type cannot be used to test existence; could throw or return false.
        return false;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
