/*
 * Wraps one DBInstance's greenDAO session with the queries the library needs for legacy profiles,
 * profile versions, log lines, favourites, rides and credit cards. Most methods run synchronously
 * on the calling thread after calling checkNotUiThread, which only bumps a counter. The ride
 * methods instead return RxJava Single or Completable objects that do their work when subscribed.
 * Rides also have an in-memory override, mRide: insertRide sets it when the database insert fails,
 * the ride reads return it ahead of the table, and deleteRide clears it.
 */
package nz.co.obnelio.android.library.database;

import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.dao.DaoException;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.database.model.ZoomyCreditCard;
import nz.co.obnelio.android.library.database.model.ZoomyCreditCardDao;
import nz.co.obnelio.android.library.database.model.ZoomyFavourite;
import nz.co.obnelio.android.library.database.model.ZoomyFavouriteDao;
import nz.co.obnelio.android.library.database.model.ZoomyLogLine;
import nz.co.obnelio.android.library.database.model.ZoomyLogLineDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfile;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersion;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersionDao;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.database.model.ZoomyRideDao;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.rx.ZMResult;

/**
 * Note: very few methods are in an Rx interface.
 */
public class ZMDatabaseHub {

    /**
     * Static, so it counts calls across every hub instance; nothing in this class reads it.
     */
    private static int mUiThreadCount;

    /**
     * The DaoSession is fetched from here on every call rather than kept in a field.
     */
    private final DBInstance mDbInstance;

    /**
     * Cached current ride; when it is not set, rides are read from the db.
     */
    private ZoomyRide mRide;

    public ZMDatabaseHub(DBInstance dbInstance) {
        mDbInstance = dbInstance;
    }

    /**
     * Close the activeSession database
     */
    public void close() {
        mDbInstance.closeDB();
    }

    // Only counts calls; the looper lookups do not enforce anything
    private void checkNotUiThread() {
        mUiThreadCount++;
        Looper.myLooper();
        Looper.getMainLooper();
    }


    // ========================================================================
    // handle profile

    public ZoomyProfile getLegacyProfile() {
        checkNotUiThread();

        // No ordering is set, so when the table has several rows the one returned is whichever the
        // query yields first; an empty table gives null.
        List<ZoomyProfile> legacyProfiles = mDbInstance.getDaoSession().getZoomyProfileDao().queryBuilder().list();
        return !legacyProfiles.isEmpty() ? legacyProfiles.get(0) : null;
    }

    public void insertProfileVersion(ZoomyProfileVersion profileVersion) {
        checkNotUiThread();
        // insertOrReplace overwrites a stored row with the same key instead of failing on a
        // duplicate.
        mDbInstance.getDaoSession().getZoomyProfileVersionDao().insertOrReplace(profileVersion);
    }

    public ZoomyProfileVersion getProfileVersionWithType(String profileType) {
        checkNotUiThread();
        // Only the first match is returned, with no ordering applied; no match gives null.
        List<ZoomyProfileVersion> versions = mDbInstance.getDaoSession().getZoomyProfileVersionDao().queryBuilder().where(ZoomyProfileVersionDao.Properties.Type.eq(profileType)).list();
        return !versions.isEmpty() ? versions.get(0) : null;
    }

    public void deleteAllProfileVersions() {
        checkNotUiThread();
        mDbInstance.getDaoSession().getZoomyProfileVersionDao().deleteAll();
    }

    // ========================================================================
    // handle log lines
    public void insertLogLines(List<ZoomyLogLine> zoomyLogLines) {
        checkNotUiThread();
        // insertInTx writes the whole list inside one transaction.
        mDbInstance.getDaoSession().getZoomyLogLineDao().insertInTx(zoomyLogLines);
    }

    /**
     * Both date bounds are inclusive, and either may be null to leave that side open. Every branch
     * sorts oldest first and caps the count at limit, which the query builder unboxes to int, so
     * it must not be null. For example, with only startDate set, the result is the earliest limit
     * lines dated at or after startDate.
     */
    public ArrayList<ZoomyLogLine> getLogLines(Date startDate, Date endDate, Integer limit) {
        checkNotUiThread();

        ZoomyLogLineDao logLineDao = mDbInstance.getDaoSession().getZoomyLogLineDao();
        List<ZoomyLogLine> logLines;

        if (startDate != null && endDate != null) {
            logLines = logLineDao.queryBuilder()
                    .where(ZoomyLogLineDao.Properties.Date.ge(startDate), ZoomyLogLineDao.Properties.Date.le(endDate))
                    .orderAsc(ZoomyLogLineDao.Properties.Date)
                    .limit(limit)
                    .list();

        } else if (startDate != null) {
            logLines = logLineDao.queryBuilder()
                    .where(ZoomyLogLineDao.Properties.Date.ge(startDate))
                    .orderAsc(ZoomyLogLineDao.Properties.Date)
                    .limit(limit)
                    .list();

        } else if (endDate != null) {
            logLines = logLineDao.queryBuilder()
                    .where(ZoomyLogLineDao.Properties.Date.le(endDate))
                    .orderAsc(ZoomyLogLineDao.Properties.Date)
                    .limit(limit)
                    .list();

        } else {
            // With no bounds, this returns the oldest limit lines in the whole table.
            logLines = logLineDao.queryBuilder()
                    .orderAsc(ZoomyLogLineDao.Properties.Date)
                    .limit(limit)
                    .list();

        }

        // Copied into a new ArrayList to match the declared return type.
        return new ArrayList<>(logLines);
    }

    public void deleteLogLines(List<ZoomyLogLine> logLines) {
        checkNotUiThread();
        // deleteInTx removes all the given lines inside one transaction.
        mDbInstance.getDaoSession().getZoomyLogLineDao().deleteInTx(logLines);
    }

    // ========================================================================
    // handle favourites

    public void insertFavourite(ZoomyFavourite favourite) {
        checkNotUiThread();
        // insertOrReplace replaces an existing favourite with the same key.
        mDbInstance.getDaoSession().getZoomyFavouriteDao().insertOrReplace(favourite);
    }

    public void updateFavourite(ZoomyFavourite favourite) {
        checkNotUiThread();
        // update finds the row by the entity's key and rewrites it.
        mDbInstance.getDaoSession().getZoomyFavouriteDao().update(favourite);
    }

    /**
     *
     * @return list of from and to favourites
     */
    public List<ZoomyFavourite> getAllFavourites() {
        checkNotUiThread();

        // Returns favourites for every taxi service and both directions, sorted by Position.
        return mDbInstance.getDaoSession().getZoomyFavouriteDao().queryBuilder()
                .orderAsc(ZoomyFavouriteDao.Properties.Position)
                .list();
    }

    public List<ZoomyFavourite> getFromFavourites(String taxiService) {
        checkNotUiThread();

        // From favourites are the rows for this service with IsFromFavourite true; getToFavourites
        // is the same query with false.
        return mDbInstance.getDaoSession().getZoomyFavouriteDao().queryBuilder()
                .where(ZoomyFavouriteDao.Properties.TaxiService.eq(taxiService),
                        ZoomyFavouriteDao.Properties.IsFromFavourite.eq(true))
                .orderAsc(ZoomyFavouriteDao.Properties.Position)
                .list();
    }

    public List<ZoomyFavourite> getToFavourites(String taxiService) {
        checkNotUiThread();

        return mDbInstance.getDaoSession().getZoomyFavouriteDao().queryBuilder()
                .where(ZoomyFavouriteDao.Properties.TaxiService.eq(taxiService),
                        ZoomyFavouriteDao.Properties.IsFromFavourite.eq(false))
                .orderAsc(ZoomyFavouriteDao.Properties.Position)
                .list();
    }

    public Single<Boolean> deleteAllFavouritesRx() {
        // fromCallable defers the delete until subscription. It emits true on success, and any
        // exception thrown by the delete goes to onError instead.
        return Single.fromCallable(() -> {
            deleteAllFavourites();
            return true;
        });
    }

    public void deleteAllFavourites() {
        checkNotUiThread();
        mDbInstance.getDaoSession().getZoomyFavouriteDao().deleteAll();
    }

    public void deleteFavourite(ZoomyFavourite favourite) {
        checkNotUiThread();
        mDbInstance.getDaoSession().getZoomyFavouriteDao().delete(favourite);
    }

    // ========================================================================
    // handle rides

    public Completable insertRide(ZoomyRide ride) {
        // The insert runs on the subscribing thread when subscribed; the session's generic insert
        // picks the DAO registered for ZoomyRide.
        return Completable.create(emitter -> {
            DaoSession daoSession = mDbInstance.getDaoSession();
            daoSession.insert(ride);
            emitter.onComplete();
        }).doOnError(throwable -> {
            mRide = ride;
            ZMLogger.log("Schema: " + getDbSchema());
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Failed to insert ride: " + throwable.getMessage()));
        }).onErrorComplete();
    }

    public String getDbSchema() {
        String getTableInfoQuery = "pragma table_info('ZOOMY_RIDE')";
        Cursor cursor = mDbInstance.getDaoSession().getDatabase().rawQuery(getTableInfoQuery, null);
        StringBuilder columns = new StringBuilder();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                String isNullable = cursor.getString(cursor.getColumnIndex("notnull"));
                columns.append(columnName);
                columns.append(":");
                columns.append(isNullable);
                columns.append("\n");
                cursor.moveToNext();
            }
        }
        cursor.close();
        return columns.toString();
    }

    public Single<ZMResult<ZoomyRide>> getRideRx(String id) {
        return Single.<ZMResult<ZoomyRide>>create(emitter -> {
            // Does no work if the subscriber has already disposed.
            if (emitter.isDisposed()) {
                return;
            }

            checkNotUiThread();

            ZoomyRide currentRide = mRide;
            // The cached ride is used only when its RideID matches; otherwise the table is queried
            // even though a ride is cached.
            if (currentRide != null && currentRide.getRideID().equals(id)) {
                emitter.onSuccess(new ZMResult<>(mRide));
                return;
            }

            List<ZoomyRide> zoomyRides = mDbInstance.getDaoSession().getZoomyRideDao()
                    .queryBuilder()
                    .where(ZoomyRideDao.Properties.RideID.eq(id))
                    .list();
            // No matching row gives a ZMResult holding null rather than an error.
            ZoomyRide ride = zoomyRides.size() > 0 ? zoomyRides.get(0) : null;
            emitter.onSuccess(new ZMResult<>(ride));
        });
    }

    public Single<ZMResult<ZoomyRide>> getCurrentRide() {
        return Single.<ZMResult<ZoomyRide>>create(emitter -> {
            if (emitter.isDisposed()) {
                return;
            }

            // Any cached ride is returned, whatever its id.
            ZoomyRide currentRide = mRide;
            if (currentRide != null) {
                emitter.onSuccess(new ZMResult<>(currentRide));
                return;
            }

            // No cached ride: fall back to the most recently ordered ride in the db
            List<ZoomyRide> zoomyRides = getAllRidesRx().blockingGet();
            ZoomyRide currentActiveRide = null;
            // Keeps the ride with the latest DateOrdered. Because after is strict, a tie keeps the
            // ride that came earlier in the list. For example, rides ordered at 10:00, 12:00 and
            // 11:00 give the 12:00 ride, and an empty table gives a ZMResult of null.
            for (ZoomyRide ride : zoomyRides) {
                if (currentActiveRide == null) {
                    currentActiveRide = ride;
                } else if (ride.getDateOrdered().after(currentActiveRide.getDateOrdered())) {
                    currentActiveRide = ride;
                }
            }
            emitter.onSuccess(new ZMResult<>(currentActiveRide));
        });
    }

    public Single<List<ZoomyRide>> getAllRidesRx() {
        return Single.fromCallable(() -> {
            if (mRide != null) {
                // With a cached ride, the result is a one-element list holding it and the table is
                // not read. The anonymous ArrayList subclass declares serialVersionUID because
                // ArrayList is Serializable.
                return new ArrayList<ZoomyRide>() {
                    private static final long serialVersionUID = 5742359662489179034L;

                    {
                        add(mRide);
                    }
                };
            }

            checkNotUiThread();

            // Returns every ride row, with no ordering applied.
            return mDbInstance.getDaoSession().getZoomyRideDao().queryBuilder().list();
        });
    }

    public Completable deleteRide(ZoomyRide ride) {
        return Completable.create(emitter -> {
            ZMLogger.log("Deleting ride: " + ride.getId());

            // A matching cached ride is only cleared from the cache, not deleted from the db
            ZoomyRide currentRide = mRide;
            if (currentRide != null && currentRide.getRideID().equals(ride.getRideID())) {
                mRide = null;
            } else {
                try {
                    // The session's generic delete picks the ride DAO by the entity's class. A
                    // DaoException is reported and swallowed, so the Completable still completes.
                    mDbInstance.getDaoSession().delete(ride);
                } catch (DaoException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            emitter.onComplete();
        });
    }

    @Deprecated
    public void insertCreditCard(ZoomyCreditCard card) {
        checkNotUiThread();
        // insertOrReplace overwrites a stored card with the same key.
        mDbInstance.getDaoSession().getZoomyCreditCardDao().insertOrReplace(card);
    }

    @Deprecated
    public void updateCreditCard(ZoomyCreditCard card) {
        checkNotUiThread();
        // Goes through the session's generic update, which picks the DAO registered for
        // ZoomyCreditCard.
        mDbInstance.getDaoSession().update(card);
    }

    @Deprecated
    public ArrayList<ZoomyCreditCard> getCreditCards() {
        checkNotUiThread();

        ZoomyCreditCardDao cardDao = mDbInstance.getDaoSession().getZoomyCreditCardDao();
        // Sorted by LastUsed descending, so the most recently used card comes first.
        List<ZoomyCreditCard> cards = cardDao.queryBuilder().orderDesc(ZoomyCreditCardDao.Properties.LastUsed).list();
        return new ArrayList<>(cards);
    }

    @Deprecated
    public void deleteCreditCard(ZoomyCreditCard card) {
        checkNotUiThread();
        mDbInstance.getDaoSession().getZoomyCreditCardDao().delete(card);
    }
}
