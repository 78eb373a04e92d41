/*
 * Maps ZoomyDriverShift objects to the single-column ZOOMY_DRIVER_SHIFT table for the greenDAO
 * AbstractDao base class. The base class prepares the SQL and calls these hooks: bindValues to
 * fill a statement, readKey and readEntity to read a cursor row, and updateKeyAfterInsert to store
 * the new row id on the entity.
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
 * DAO for table "ZOOMY_DRIVER_SHIFT".
 */
public class ZoomyDriverShiftDao extends AbstractDao<ZoomyDriverShift, Long> {

    public static final String TABLENAME = "ZOOMY_DRIVER_SHIFT";

    /**
     * Properties of entity ZoomyDriverShift.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is cursor offset 0 and statement parameter 1, and the true flag marks it as
         * the primary key held in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public ZoomyDriverShiftDao(DaoConfig config) {
        super(config);
    }
    
    public ZoomyDriverShiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without IF NOT EXISTS, running this when the table already exists makes execSQL throw.
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_DRIVER_SHIFT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_DRIVER_SHIFT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyDriverShift entity) {
        // Clearing stops a previously bound id surviving when this entity's id is null and nothing
        // is bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound the column is NULL and SQLite picks the next key.
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyDriverShift readEntity(Cursor cursor, int offset) {
        ZoomyDriverShift entity = new ZoomyDriverShift( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyDriverShift entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyDriverShift entity, long rowId) {
        // The entity takes the row id SQLite assigned, so a later update finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyDriverShift entity) {
        // Null for a null entity and for one not yet inserted.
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
