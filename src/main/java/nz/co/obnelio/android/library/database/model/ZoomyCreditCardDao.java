/*
 * Maps ZoomyCreditCard objects to and from the ZOOMY_CREDIT_CARD SQLite table as hooks for the
 * greenDAO AbstractDao base class, which builds the queries. bindValues copies fields into a
 * prepared statement, readKey and both readEntity methods copy a cursor row back, and
 * updateKeyAfterInsert returns the new row id to the entity. Column order must agree across
 * createTable, Properties, bindValues and readEntity.
 */
package nz.co.obnelio.android.library.database.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nz.co.obnelio.android.library.database.DaoSession;

/**
 * DAO for table "ZOOMY_CREDIT_CARD".
 */
public class ZoomyCreditCardDao extends AbstractDao<ZoomyCreditCard, Long> {

    public static final String TABLENAME = "ZOOMY_CREDIT_CARD";

    /**
     * Properties of entity ZoomyCreditCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is cursor offset 1 and statement parameter 2.
         */
        public final static Property LastUsed = new Property(1, Date.class, "lastUsed", false, "LAST_USED");
    }


    public ZoomyCreditCardDao(DaoConfig config) {
        super(config);
    }
    
    public ZoomyCreditCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_CREDIT_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'LAST_USED' INTEGER);"); // 1: lastUsed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_CREDIT_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyCreditCard entity) {
        // Null fields below are skipped, not bound, so clearing first leaves them NULL rather than
        // carrying a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the INTEGER PRIMARY KEY itself.
            stmt.bindLong(1, id);
        }
 
        Date lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            // Stored as epoch milliseconds: new Date(1000) is written as 1000 and read back as new
            // Date(1000).
            stmt.bindLong(2, lastUsed.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyCreditCard readEntity(Cursor cursor, int offset) {
        // isNull is checked first so a NULL column gives a null field, not 0 or a Date at the
        // epoch.
        ZoomyCreditCard entity = new ZoomyCreditCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)) // lastUsed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyCreditCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUsed(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyCreditCard entity, long rowId) {
        // Copies the id SQLite chose into the entity so later updates find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyCreditCard entity) {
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
