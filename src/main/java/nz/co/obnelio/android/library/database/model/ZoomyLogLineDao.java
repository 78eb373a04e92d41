/*
 * Maps ZoomyLogLine objects to the ZOOMY_LOG_LINE table for the greenDAO AbstractDao base class,
 * which builds the SQL and calls these hooks. bindValues puts the id, date and text into a
 * prepared statement, readKey and the readEntity methods read them back from a cursor row, and
 * updateKeyAfterInsert writes the assigned row id onto the entity. Columns sit in the order id,
 * date, text everywhere: ordinal n is cursor offset n and bind parameter n + 1.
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
 * DAO for table "ZOOMY_LOG_LINE".
 */
public class ZoomyLogLineDao extends AbstractDao<ZoomyLogLine, Long> {

    public static final String TABLENAME = "ZOOMY_LOG_LINE";

    /**
     * Properties of entity ZoomyLogLine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Date property maps to an INTEGER column holding milliseconds, not a SQL date type.
         */
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
    }


    public ZoomyLogLineDao(DaoConfig config) {
        super(config);
    }
    
    public ZoomyLogLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_LOG_LINE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DATE' INTEGER," + // 1: date
                "'TEXT' TEXT);"); // 2: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_LOG_LINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyLogLine entity) {
        // Null fields are skipped below, so clearing keeps an earlier entity's value from filling
        // those parameters.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound makes it NULL, so SQLite assigns the next key.
            stmt.bindLong(1, id);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // Written as epoch milliseconds; a Date of 2,500 ms after the epoch is stored as 2500.
            stmt.bindLong(2, date.getTime());
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyLogLine readEntity(Cursor cursor, int offset) {
        // A NULL date gives a null field rather than a Date at the epoch, because isNull is tested
        // first.
        ZoomyLogLine entity = new ZoomyLogLine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // text
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyLogLine entity, int offset) {
        // Refreshes an existing instance, setting any field whose column is NULL to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyLogLine entity, long rowId) {
        // Gives the entity the id SQLite assigned so later updates find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyLogLine entity) {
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
