/*
 * Maps ZoomyFavourite objects to the fourteen-column ZOOMY_FAVOURITE table for the greenDAO
 * AbstractDao base class, which prepares the SQL and calls these hooks. bindValues writes each
 * non-null field into a prepared statement, the readEntity methods rebuild or refresh an entity
 * from a cursor row, and updateKeyAfterInsert gives the row id back to the entity. The column
 * order in createTable, the Properties ordinals, the bind indexes and the cursor offsets must all
 * agree: ordinal n is offset n and parameter n + 1, so adding or moving a column means changing
 * all four places together.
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
 * DAO for table "ZOOMY_FAVOURITE".
 */
public class ZoomyFavouriteDao extends AbstractDao<ZoomyFavourite, Long> {

    public static final String TABLENAME = "ZOOMY_FAVOURITE";

    /**
     * Properties of entity ZoomyFavourite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name,
         * so only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StreetNumber = new Property(3, String.class, "streetNumber", false, "STREET_NUMBER");
        public final static Property StreetName = new Property(4, String.class, "streetName", false, "STREET_NAME");
        public final static Property Suburb = new Property(5, String.class, "suburb", false, "SUBURB");
        public final static Property City = new Property(6, String.class, "city", false, "CITY");
        /**
         * Latitude and longitude are held in REAL columns and bound and read as doubles without
         * conversion.
         */
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Double.class, "longitude", false, "LONGITUDE");
        /**
         * The three Boolean properties are stored as INTEGER 1 or 0, with NULL meaning unset.
         */
        public final static Property IsEstablishment = new Property(9, Boolean.class, "isEstablishment", false, "IS_ESTABLISHMENT");
        public final static Property IsAirport = new Property(10, Boolean.class, "isAirport", false, "IS_AIRPORT");
        public final static Property IsFromFavourite = new Property(11, Boolean.class, "isFromFavourite", false, "IS_FROM_FAVOURITE");
        public final static Property TaxiService = new Property(12, String.class, "taxiService", false, "TAXI_SERVICE");
        /**
         * Position is ordinal 13, so it is read at offset + 13 and bound at parameter 14.
         */
        public final static Property Position = new Property(13, Integer.class, "position", false, "POSITION");
    }


    public ZoomyFavouriteDao(DaoConfig config) {
        super(config);
    }
    
    public ZoomyFavouriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_FAVOURITE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ADDRESS' TEXT," + // 1: address
                "'NAME' TEXT," + // 2: name
                "'STREET_NUMBER' TEXT," + // 3: streetNumber
                "'STREET_NAME' TEXT," + // 4: streetName
                "'SUBURB' TEXT," + // 5: suburb
                "'CITY' TEXT," + // 6: city
                "'LATITUDE' REAL," + // 7: latitude
                "'LONGITUDE' REAL," + // 8: longitude
                "'IS_ESTABLISHMENT' INTEGER," + // 9: isEstablishment
                "'IS_AIRPORT' INTEGER," + // 10: isAirport
                "'IS_FROM_FAVOURITE' INTEGER," + // 11: isFromFavourite
                "'TAXI_SERVICE' TEXT," + // 12: taxiService
                "'POSITION' INTEGER);"); // 13: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_FAVOURITE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyFavourite entity) {
        // Every null field below is skipped rather than bound, so clearing first makes each one
        // NULL instead of a value left by an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With the id unbound the key column gets NULL, and SQLite assigns the next key.
            stmt.bindLong(1, id);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            // An empty string is bound as-is and reads back as an empty string, not null.
            stmt.bindString(2, address);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String streetNumber = entity.getStreetNumber();
        if (streetNumber != null) {
            stmt.bindString(4, streetNumber);
        }
 
        String streetName = entity.getStreetName();
        if (streetName != null) {
            stmt.bindString(5, streetName);
        }
 
        String suburb = entity.getSuburb();
        if (suburb != null) {
            stmt.bindString(6, suburb);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(7, city);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates are bound independently, so a row may hold one coordinate without the
            // other.
            stmt.bindDouble(8, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        Boolean isEstablishment = entity.getIsEstablishment();
        if (isEstablishment != null) {
            // A Boolean becomes 1 or 0, for example true is written as 1, and readEntity turns any
            // non-zero value back into true.
            stmt.bindLong(10, isEstablishment ? 1L: 0L);
        }
 
        Boolean isAirport = entity.getIsAirport();
        if (isAirport != null) {
            stmt.bindLong(11, isAirport ? 1L: 0L);
        }
 
        Boolean isFromFavourite = entity.getIsFromFavourite();
        if (isFromFavourite != null) {
            stmt.bindLong(12, isFromFavourite ? 1L: 0L);
        }
 
        String taxiService = entity.getTaxiService();
        if (taxiService != null) {
            stmt.bindString(13, taxiService);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is widened to a long for binding, and getInt reads it back.
            stmt.bindLong(14, position);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code works when
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyFavourite readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, so NULL gives a null field instead
        // of 0, 0.0 or false; for the flags, getShort(...) != 0 turns 1 into true and 0 into
        // false.
        ZoomyFavourite entity = new ZoomyFavourite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // streetNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // streetName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // suburb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isEstablishment
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isAirport
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isFromFavourite
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // taxiService
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // position
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyFavourite entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, including setting to
        // null any field whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStreetNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStreetName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSuburb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        // Same flag rule as the constructor path: any non-zero value gives true, NULL gives null.
        entity.setIsEstablishment(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsAirport(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsFromFavourite(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setTaxiService(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // position is copied as stored, and a NULL column leaves it null.
        entity.setPosition(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyFavourite entity, long rowId) {
        // Stores the key SQLite chose on the entity, so a later update or delete targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyFavourite entity) {
        // Null both for a null entity and for one never inserted, since its id is still null.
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
