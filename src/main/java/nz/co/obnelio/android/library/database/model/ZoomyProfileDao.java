/*
 * Maps ZoomyProfile objects to the ZOOMY_PROFILE table for greenDAO's AbstractDao, which runs the
 * statements and calls these overrides to bind and read rows. The table has one column, _id, read
 * at cursor offset 0 and bound at statement index 1. createTable and dropTable are static, so they
 * can run on a raw database before any DAO exists.
 */
package nz.co.obnelio.android.library.database.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import nz.co.obnelio.android.library.database.DaoSession;

/**
 * DAO for table "ZOOMY_PROFILE".
 */
public class ZoomyProfileDao extends AbstractDao<ZoomyProfile, Long> {

    public static final String TABLENAME = "ZOOMY_PROFILE";

    /**
     * Properties of entity ZoomyProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches the offset used by the read methods, true marks the primary key, and
         * _id is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public ZoomyProfileDao(DaoConfig config) {
        super(config);
    }
    
    public ZoomyProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on an existing
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_PROFILE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_PROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyProfile entity) {
        // Clearing first keeps an id bound for an earlier entity from staying on the reused
        // statement when this id is null, so SQLite assigns a fresh key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyProfile readEntity(Cursor cursor, int offset) {
        ZoomyProfile entity = new ZoomyProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyProfile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyProfile entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's row id is the _id value, so writing it back
        // gives the inserted entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyProfile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
