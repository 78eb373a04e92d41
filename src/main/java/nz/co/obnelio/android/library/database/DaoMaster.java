/*
 * Defines the greenDAO master for the app's SQLite database: it fixes the schema revision, creates
 * or drops the eight DAO tables, registers the DAO classes and hands out DaoSession objects built
 * from that registration. SQLiteOpenHelper compares SCHEMA_VERSION with the version stored in the
 * database file and calls onCreate for a new file or onUpgrade for an older one.
 * DevOpenHelper.onUpgrade enters a fall-through switch at the stored version and runs each private
 * upgradeTo step in ascending order. Most steps add columns with ALTER TABLE and a default, a few
 * rebuild a table and discard its rows, and one adds indexes. The step to 38 and the switch both
 * read the app type from DependencyLocator, so the driver app keeps its stored rides while other
 * app types rebuild the ride table and end the chain there.
 */
package nz.co.obnelio.android.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import nz.co.obnelio.android.library.config.AppType;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyCreditCardDao;
import nz.co.obnelio.android.library.database.model.ZoomyDriverShiftDao;
import nz.co.obnelio.android.library.database.model.ZoomyDriverStatsDao;
import nz.co.obnelio.android.library.database.model.ZoomyFavouriteDao;
import nz.co.obnelio.android.library.database.model.ZoomyLogLineDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfileDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersionDao;
import nz.co.obnelio.android.library.database.model.ZoomyRideDao;

/**
 * Registers the DAOs and migrates the database one schema revision at a time.
 */
public class DaoMaster extends AbstractDaoMaster {

   /**
    * SQLite stores this as the database version, and SQLiteOpenHelper compares it with the file's
    * version to choose between onCreate and onUpgrade. Raising it needs a matching upgradeTo step
    * and switch case in DevOpenHelper.onUpgrade, because case 42 is the last case and ends in
    * break.
    */
   public static final int SCHEMA_VERSION = 43;

   /**
    * Creates underlying database table using DAOs.
    */
   public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
      // The same ifNotExists flag goes to all eight DAOs. onCreate passes false because it runs on
      // a database that has none of these tables yet.
      ZoomyProfileDao.createTable(db, ifNotExists);
      ZoomyFavouriteDao.createTable(db, ifNotExists);
      ZoomyDriverStatsDao.createTable(db, ifNotExists);
      ZoomyRideDao.createTable(db, ifNotExists);
      ZoomyDriverShiftDao.createTable(db, ifNotExists);
      ZoomyCreditCardDao.createTable(db, ifNotExists);
      ZoomyProfileVersionDao.createTable(db, ifNotExists);
      ZoomyLogLineDao.createTable(db, ifNotExists);
   }

   /**
    * Drops underlying database table using DAOs.
    */
   public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
      // Removes all eight tables and every row in them. onUpgrade's default case calls this with
      // ifExists set to true.
      ZoomyProfileDao.dropTable(db, ifExists);
      ZoomyFavouriteDao.dropTable(db, ifExists);
      ZoomyDriverStatsDao.dropTable(db, ifExists);
      ZoomyRideDao.dropTable(db, ifExists);
      ZoomyDriverShiftDao.dropTable(db, ifExists);
      ZoomyCreditCardDao.dropTable(db, ifExists);
      ZoomyProfileVersionDao.dropTable(db, ifExists);
      ZoomyLogLineDao.dropTable(db, ifExists);
   }

   /**
    * Rebuilds the credit card table instead of altering it, so every stored card row is lost. The
    * true flags allow for the table being absent before the drop or present before the create.
    */
   private static void upgradeToTwo(SQLiteDatabase db) {
      ZoomyCreditCardDao.dropTable(db, true);
      ZoomyCreditCardDao.createTable(db, true);
   }

   private static void upgradeToThree(SQLiteDatabase db) {
      // Existing rides take the DEFAULT values. Through SQLite type affinity, the quoted '0' is
      // stored as the number 0 in INTEGER and REAL columns.
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PAYMENT_TOKEN TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PAYMENT_TYPE INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN CREDIT_CARD_ALLOWED INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN TIP_ALLOWED INTEGER DEFAULT '0';");
   }

   private static void upgradeToFour(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN FEE INTEGER DEFAULT '0';");
   }

   /**
    * Reached only when the chain starts at version 4 or lower. upgradeToSix then runs straight
    * after it, which is why that step tolerates these two columns already existing.
    */
   private static void upgradeToFive(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN BID_TIME REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN BID_POSITION INTEGER DEFAULT '0';");
   }

   private static void upgradeToSix(SQLiteDatabase db) {
      // On a chain that started at 4 or lower, upgradeToFive has just added BID_TIME, so SQLite
      // rejects this ALTER as a duplicate column and the exception is swallowed. Starting from
      // version 5, the column is added here.
      try {
         db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN BID_TIME REAL DEFAULT '0';");
      } catch (SQLiteException e) {
         // this field already exists.  Doesn't matter.
      }
      try {
         db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN BID_POSITION INTEGER DEFAULT '0';");
      } catch (SQLiteException e) {
         // this field already exists.  Doesn't matter.
      }

      // PASSENGER_RIDE_COUNT is added by no earlier step, yet it is guarded the same way, so an
      // ALTER that fails here still leaves the rest of the chain running.
      try {
         db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PASSENGER_RIDE_COUNT INTEGER DEFAULT '0';");
      } catch (SQLiteException e) {
         // this field already exists.  Doesn't matter.
      }
   }

   private static void upgradeToSeven(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DISCOUNT REAL DEFAULT '0';");
   }

   private static void upgradeToEight(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN FIXED_FARE INTEGER DEFAULT '0';");
   }

   private static void upgradeToNine(SQLiteDatabase db) {
      //delete all profile versions and recreate the table
      ZoomyProfileVersionDao.dropTable(db, true);
      // The recreated table takes its columns from the current ZoomyProfileVersionDao definition
      // instead of from a series of ALTER statements.
      ZoomyProfileVersionDao.createTable(db, true);
   }

   private static void upgradeToTen(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN BID_END REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN IS_LAST_SEQUENTIAL_BIDDER INTEGER DEFAULT '0';");
   }

   private static void upgradeToEleven(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ERROR TEXT DEFAULT '';");
   }

   private static void upgradeToTwelve(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN IS_MANUALLY_PROCESSING INTEGER DEFAULT '0';");
   }

   private static void upgradeToThirteen(SQLiteDatabase db) {
      // Unlike the other text columns, rides stored before this step get 'UNKNOWN' instead of an
      // empty string.
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN TAXI_CO_CODE TEXT DEFAULT 'UNKNOWN';");
   }

   private static void upgradeToFourteen(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN LAST_LATITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN LAST_LONGITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN POLYLINE_LAST_UPDATED REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN POLYLINE TEXT DEFAULT '';");
   }

   private static void upgradeToFifteen(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN IS_SELF_METERED INTEGER DEFAULT '0';");
   }

   private static void upgradeToSixteen(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DATE_ARRIVED INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DRIVER_ETA INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PASSENGER_CALLED INTEGER DEFAULT '0';");
   }

   private static void upgradeToSeventeen(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN WAITING_FEE INTEGER DEFAULT '0';");
   }

   private static void upgradeToEighteen(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN OFFER_ID TEXT DEFAULT '';");
   }

   private static void upgradeToNineteen(SQLiteDatabase db) {
      // Each column needs its own statement because SQLite's ALTER TABLE adds only one column at a
      // time. Ten favourite columns are added in this step.
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN STREET_NUMBER TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN STREET_NAME TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN SUBURB TEXT DEFAULT '';");

      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN DISPLAY_CORP_STREET_NAME TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN DISPLAY_CORP_SUBURB TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN CORP_STREET_NAME TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN CORP_SUBURB TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN CORP_ADDRESS_TYPE TEXT DEFAULT '';");

      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN IS_FROM_FAVOURITE INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN TAXI_SERVICE TEXT DEFAULT '';");

      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN POSITION INTEGER DEFAULT '0';");
   }

   private static void upgradeToTwenty(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_FAVOURITE ADD COLUMN CORP_CITY_CODE TEXT DEFAULT '';");
   }

   private static void upgradeToTwentyOne(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN BID_START REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ORIGINAL_TAXI_CO_CODE TEXT DEFAULT '';");
   }

   private static void upgradeToTwentyTwo(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DRIVER_VEHICLE_YEAR TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DRIVER_VEHICLE_MAKE TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DRIVER_VEHICLE_MODEL TEXT DEFAULT '';");
   }

   private static void upgradeToTwentyThree(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ARRIVED_LATITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ARRIVED_LONGITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN POB_WARNING_NOTIFIED INTEGER DEFAULT '0';");
   }

   private static void upgradeToTwentyFour(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN GEO_TRACK_FROZEN INTEGER DEFAULT '0';");
   }

   private static void upgradeToTwentyFive(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PICKUP_CHARGE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DROP_OFF_CHARGE REAL DEFAULT '0';");
   }

   private static void upgradeToTwentySix(SQLiteDatabase db) {
      //delete all existing logs and recreate table
      ZoomyLogLineDao.dropTable(db, true);
      // As with profile versions, rebuilding the log table discards every stored log line. The new
      // table uses the current ZoomyLogLineDao columns.
      ZoomyLogLineDao.createTable(db, true);
   }

   private static void upgradeToTwentySeven(SQLiteDatabase db) {
      // IF NOT EXISTS keeps this step from failing when an index with the same name is already
      // present. The two indexes cover lookups by STATE and RIDE_ID on ZOOMY_RIDE.
      db.execSQL("CREATE INDEX IF NOT EXISTS IDX_ZOOMY_RIDE_STATE ON ZOOMY_RIDE (STATE);");
      db.execSQL("CREATE INDEX IF NOT EXISTS IDX_ZOOMY_RIDE_RIDE_ID ON ZOOMY_RIDE (RIDE_ID);");
   }

   private static void upgradeToTwentyEight(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN CANCELLATION_CHARGE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN SLINTER_CHARGE REAL DEFAULT '0';");
   }

   private static void upgradeToTwentyNine(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN INITIAL_DRIVER_ETA INTEGER DEFAULT '0';");
   }

   private static void upgradeToThirty(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_ALERTED INTEGER DEFAULT '0';");
   }

   private static void upgradeToThirtyOne(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ARRIVAL_EVENT_INITIATED INTEGER DEFAULT '0';");
   }

   private static void upgradeToThirtyTwo(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN MISSED_POBEVENT_INITIATED INTEGER DEFAULT '0';");
   }

   private static void upgradeToThirtyThree(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN TIMED_POLYLINE TEXT DEFAULT '';");

      //enroute tracking fields
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_LAST_LATITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_LAST_LONGITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_POLYLINE_LAST_UPDATED REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_POLYLINE TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_GEO_TRACK_FROZEN INTEGER DEFAULT '0';");

      //enroute estimate fields
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_ESTIMATE_TRACK TEXT DEFAULT '';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_ESTIMATE_TIME INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_ESTIMATE_DISTANCE INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN ENROUTE_ESTIMATES_SENT INTEGER DEFAULT '0';");

   }

   private static void upgradeToThirtyFour(SQLiteDatabase db) {

      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DATE_CREATED INTEGER DEFAULT '0';");
   }

   private static void upgradeToThirtyFive(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PEAK INTEGER DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN RATE_DESCRIPTION TEXT DEFAULT '';");
   }

   private static void upgradeToThirtySix(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN POB_LATITUDE REAL DEFAULT '0';");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN POB_LONGITUDE REAL DEFAULT '0';");
   }

   private static void upgradeToThirtySeven(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PASSENGER_IS_FACEBOOK_USER INTEGER DEFAULT '0';");
   }

   /**
    * Recreates the ride table, discarding all stored rides, except in the driver app.
    */
   private static void upgradeToThirtyEight(SQLiteDatabase db) {

      // The app type comes from DependencyLocator, so its app module and runtime config must be
      // ready before the database is opened for an upgrade. In the driver app the ride table and
      // its rows are kept, and the later ALTER steps add the newer columns.
      if (DependencyLocator.getAppModule().getRuntimeConfig().getAppType() == AppType.DRIVER) {
         return;
      }

      // Outside the driver app, every stored ride is lost here. The table comes back with
      // ZoomyRideDao's current columns.
      ZoomyRideDao.dropTable(db, true);
      ZoomyRideDao.createTable(db, true);

   }

   private static void upgradeToThirtyNine(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN DONATION REAL DEFAULT '0';");
   }

   private static void upgradeToFourty(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN SERVICE_CODE TEXT DEFAULT '';");
   }

   private static void upgradeToFourtyOne(SQLiteDatabase db) {
      // SQLite accepts NOT NULL on an added column only when a non-null default is given. Here '0'
      // fills that value for existing rows.
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN TOLL_CHARGE REAL DEFAULT '0' NOT NULL;");
   }

   private static void upgradeToFourtyTwo(SQLiteDatabase db) {
      // With no DEFAULT, every ride stored before this step has NULL in CITY and CHARGE_TO_CARD.
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN CITY TEXT;");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN CHARGE_TO_CARD INTEGER;");
   }

   private static void upgradeToFourtyThree(SQLiteDatabase db) {
      // Rides stored before this step have NULL in both of these columns, since no default is
      // given.
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN SERVER_STATUS TEXT;");
      db.execSQL("ALTER TABLE ZOOMY_RIDE ADD COLUMN PASSENGER_MESSAGE TEXT;");
   }

   /**
    * Each registerDaoClass call adds that DAO's configuration to daoConfigMap, which every
    * newSession call passes on to the DaoSession. All eight DAOs are registered before any session
    * can be created from this master.
    */
   public DaoMaster(SQLiteDatabase db) {
      super(db, SCHEMA_VERSION);
      registerDaoClass(ZoomyProfileDao.class);
      registerDaoClass(ZoomyFavouriteDao.class);
      registerDaoClass(ZoomyDriverStatsDao.class);
      registerDaoClass(ZoomyRideDao.class);
      registerDaoClass(ZoomyDriverShiftDao.class);
      registerDaoClass(ZoomyCreditCardDao.class);
      registerDaoClass(ZoomyProfileVersionDao.class);
      registerDaoClass(ZoomyLogLineDao.class);
   }

   /**
    * Both overloads share the one db and the daoConfigMap built in the constructor, so sessions
    * differ only in identity scope. This overload uses the Session scope.
    */
   @Override
   public DaoSession newSession() {
      return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
   }

   @Override
   public DaoSession newSession(IdentityScopeType type) {
      return new DaoSession(db, type, daoConfigMap);
   }

   /**
    * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
    */
   public static abstract class OpenHelper extends SQLiteOpenHelper {

      /**
       * Passes SCHEMA_VERSION as the target version, so SQLiteOpenHelper calls onCreate on a new
       * file and onUpgrade when the stored version is lower. OpenHelper does not implement
       * onUpgrade; subclasses such as DevOpenHelper supply it.
       */
      public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
         super(context, name, factory, SCHEMA_VERSION);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
         // Passing false means creating a table that already exists is not tolerated. That fits
         // here because onCreate runs only for a database whose stored version is 0.
         createAllTables(db, false);
      }
   }

   /**
    * Applies each schema migration in turn from the old version; drops all tables
    * for an unknown old version.
    */
   public static class DevOpenHelper extends OpenHelper {

      public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
         super(context, name, factory);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                 + " by adding new columns/tables or we dropped them. You never know.");

         if (oldVersion == newVersion) {
            return;
         }

         // Apart from case 37 in non-driver apps, there is no break between cases, so entry at
         // oldVersion runs every later step in order
         // up to version 43. For example, oldVersion 40 runs upgradeToFourtyOne,
         // upgradeToFourtyTwo and then upgradeToFourtyThree. Case N must call the step that
         // reaches N + 1.
         switch (oldVersion) {

            // Entering at 1 runs all 42 steps, ending at version 43. In that run upgradeToSix
            // follows upgradeToFive, which is why its try blocks are needed.
            case 1:
               upgradeToTwo(db);
            case 2:
               upgradeToThree(db);
            case 3:
               upgradeToFour(db);
            case 4:
               upgradeToFive(db);
            case 5:
               upgradeToSix(db);
            case 6:
               upgradeToSeven(db);
            case 7:
               upgradeToEight(db);
            case 8:
               upgradeToNine(db);
            case 9:
               upgradeToTen(db);
            case 10:
               upgradeToEleven(db);
            case 11:
               upgradeToTwelve(db);
            case 12:
               upgradeToThirteen(db);
            case 13:
               upgradeToFourteen(db);
            case 14:
               upgradeToFifteen(db);
            case 15:
               upgradeToSixteen(db);
            case 16:
               upgradeToSeventeen(db);
            case 17:
               upgradeToEighteen(db);
            case 18:
               upgradeToNineteen(db);
            case 19:
               upgradeToTwenty(db);
            case 20:
               upgradeToTwentyOne(db);
            case 21:
               upgradeToTwentyTwo(db);
            case 22:
               upgradeToTwentyThree(db);
            case 23:
               upgradeToTwentyFour(db);
            case 24:
               upgradeToTwentyFive(db);
            case 25:
               upgradeToTwentySix(db);
            case 26:
               upgradeToTwentySeven(db);
            case 27:
               upgradeToTwentyEight(db);
            case 28:
               upgradeToTwentyNine(db);
            case 29:
               upgradeToThirty(db);
            case 30:
               upgradeToThirtyOne(db);
            case 31:
               upgradeToThirtyTwo(db);
            case 32:
               upgradeToThirtyThree(db);
            case 33:
               upgradeToThirtyFour(db);
            case 34:
               upgradeToThirtyFive(db);
            case 35:
               upgradeToThirtySix(db);
            case 36:
               upgradeToThirtySeven(db);
            // The app type is read a second time here, after upgradeToThirtyEight has read it, and
            // both reads must agree. For example, an app type other than DRIVER at version 30 runs
            // the steps to 31 through 38 and stops, while the driver app carries on through 43.
            case 37:
               upgradeToThirtyEight(db);
               // Outside the driver app the ride table was just recreated with every later column.
               if (DependencyLocator.getAppModule().getRuntimeConfig().getAppType() != AppType.DRIVER) {
                  break;
               }
            // An app type other than DRIVER that enters at 38 or later still runs every remaining
            // ALTER step, because the early break happens only on the path that passes through
            // case 37.
            case 38:
               upgradeToThirtyNine(db);
            case 39:
               upgradeToFourty(db);
            case 40:
               upgradeToFourtyOne(db);
            case 41:
               upgradeToFourtyTwo(db);
            // This is the last case and is followed by break. When SCHEMA_VERSION goes up, add the new
            // case before this break and keep the break after the last step, or the chain falls
            // into default.
            case 42:
               upgradeToFourtyThree(db);
               break;

            default:
               // Reached for any oldVersion outside 1 to 42, such as a value below 1. Each table
               // is dropped with ifExists set to true.
               dropAllTables(db, true);
         }
      }
   }
}
