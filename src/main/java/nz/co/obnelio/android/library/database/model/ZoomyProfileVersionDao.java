/*
 * Maps ZoomyProfileVersion objects to the ZOOMY_PROFILE_VERSION table for greenDAO's AbstractDao,
 * which builds statements and cursors and calls these overrides. Columns _id, TYPE and VERSION sit
 * at cursor offsets 0 to 2 and statement indexes 1 to 3. Properties, createTable, bindValues and
 * both readEntity methods must keep that one order. A null id is left unbound on insert so SQLite
 * picks the key, which updateKeyAfterInsert then stores in the entity.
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
 * DAO for table "ZOOMY_PROFILE_VERSION".
 */
public class ZoomyProfileVersionDao extends AbstractDao<ZoomyProfileVersion, Long> {

    public static final String TABLENAME = "ZOOMY_PROFILE_VERSION";

    /**
     * Properties of entity ZoomyProfileVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 and column TYPE must agree with createTable and with offset + 1 in readEntity;
         * the column has no NOT NULL constraint.
         */
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Version = new Property(2, Integer.class, "version", false, "VERSION");
    }


    public ZoomyProfileVersionDao(DaoConfig config) {
        super(config);
    }
    
    public ZoomyProfileVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the cursor offsets used below, so a new column must go into
        // Properties, bindValues and both readEntity methods at the same position.
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_PROFILE_VERSION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'VERSION' INTEGER);"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_PROFILE_VERSION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyProfileVersion entity) {
        // Statement indexes are one-based, so the column at offset n is bound at n + 1; a null
        // field is not bound and stays NULL after clearBindings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // bindLong widens the Integer, and readEntity reads it back with getInt, so only
            // values in the int range come back unchanged.
            stmt.bindLong(3, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyProfileVersion readEntity(Cursor cursor, int offset) {
        ZoomyProfileVersion entity = new ZoomyProfileVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyProfileVersion entity, int offset) {
        // Fills an existing object instead of making one, setting each field to null where its
        // column is NULL, so nothing from the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyProfileVersion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyProfileVersion entity) {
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
