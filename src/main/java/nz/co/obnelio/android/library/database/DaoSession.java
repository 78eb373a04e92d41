/*
 * Builds one greenDAO session over an open SQLiteDatabase, holding one DAO for each of eight
 * entity tables. The constructor clones each template config from the map and gives the clone an
 * identity scope of the requested type. It then builds the DAO on that clone with this session and
 * registers it under its entity class, so the session's inherited generic insert, update and
 * delete calls reach the right DAO. clear() empties those identity scopes, and the getters hand
 * out the DAOs.
 */
package nz.co.obnelio.android.library.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import nz.co.obnelio.android.library.database.model.ZoomyCreditCard;
import nz.co.obnelio.android.library.database.model.ZoomyCreditCardDao;
import nz.co.obnelio.android.library.database.model.ZoomyDriverShift;
import nz.co.obnelio.android.library.database.model.ZoomyDriverShiftDao;
import nz.co.obnelio.android.library.database.model.ZoomyDriverStats;
import nz.co.obnelio.android.library.database.model.ZoomyDriverStatsDao;
import nz.co.obnelio.android.library.database.model.ZoomyFavourite;
import nz.co.obnelio.android.library.database.model.ZoomyFavouriteDao;
import nz.co.obnelio.android.library.database.model.ZoomyLogLine;
import nz.co.obnelio.android.library.database.model.ZoomyLogLineDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfile;
import nz.co.obnelio.android.library.database.model.ZoomyProfileDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersion;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersionDao;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.database.model.ZoomyRideDao;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the template configs. Each one holds the identity scope that clear()
     * empties, so it must be the same object the matching DAO was built with.
     */
    private final DaoConfig zoomyProfileDaoConfig;
    private final DaoConfig zoomyFavouriteDaoConfig;
    private final DaoConfig zoomyDriverStatsDaoConfig;
    private final DaoConfig zoomyRideDaoConfig;
    private final DaoConfig zoomyDriverShiftDaoConfig;
    private final DaoConfig zoomyCreditCardDaoConfig;
    private final DaoConfig zoomyProfileVersionDaoConfig;
    private final DaoConfig zoomyLogLineDaoConfig;

    private final ZoomyProfileDao zoomyProfileDao;
    private final ZoomyFavouriteDao zoomyFavouriteDao;
    private final ZoomyDriverStatsDao zoomyDriverStatsDao;
    private final ZoomyRideDao zoomyRideDao;
    private final ZoomyDriverShiftDao zoomyDriverShiftDao;
    private final ZoomyCreditCardDao zoomyCreditCardDao;
    private final ZoomyProfileVersionDao zoomyProfileVersionDao;
    private final ZoomyLogLineDao zoomyLogLineDao;

    /**
     * The map needs an entry for every one of the eight DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException, so the constructor fails instead
     * of returning a session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session, so sessions
        // created from the same config map do not share cached entities.
        zoomyProfileDaoConfig = daoConfigMap.get(ZoomyProfileDao.class).clone();
        zoomyProfileDaoConfig.initIdentityScope(type);

        zoomyFavouriteDaoConfig = daoConfigMap.get(ZoomyFavouriteDao.class).clone();
        zoomyFavouriteDaoConfig.initIdentityScope(type);

        zoomyDriverStatsDaoConfig = daoConfigMap.get(ZoomyDriverStatsDao.class).clone();
        zoomyDriverStatsDaoConfig.initIdentityScope(type);

        zoomyRideDaoConfig = daoConfigMap.get(ZoomyRideDao.class).clone();
        zoomyRideDaoConfig.initIdentityScope(type);

        zoomyDriverShiftDaoConfig = daoConfigMap.get(ZoomyDriverShiftDao.class).clone();
        zoomyDriverShiftDaoConfig.initIdentityScope(type);

        zoomyCreditCardDaoConfig = daoConfigMap.get(ZoomyCreditCardDao.class).clone();
        zoomyCreditCardDaoConfig.initIdentityScope(type);

        zoomyProfileVersionDaoConfig = daoConfigMap.get(ZoomyProfileVersionDao.class).clone();
        zoomyProfileVersionDaoConfig.initIdentityScope(type);

        zoomyLogLineDaoConfig = daoConfigMap.get(ZoomyLogLineDao.class).clone();
        zoomyLogLineDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config it is given.
        zoomyProfileDao = new ZoomyProfileDao(zoomyProfileDaoConfig, this);
        zoomyFavouriteDao = new ZoomyFavouriteDao(zoomyFavouriteDaoConfig, this);
        zoomyDriverStatsDao = new ZoomyDriverStatsDao(zoomyDriverStatsDaoConfig, this);
        zoomyRideDao = new ZoomyRideDao(zoomyRideDaoConfig, this);
        zoomyDriverShiftDao = new ZoomyDriverShiftDao(zoomyDriverShiftDaoConfig, this);
        zoomyCreditCardDao = new ZoomyCreditCardDao(zoomyCreditCardDaoConfig, this);
        zoomyProfileVersionDao = new ZoomyProfileVersionDao(zoomyProfileVersionDaoConfig, this);
        zoomyLogLineDao = new ZoomyLogLineDao(zoomyLogLineDaoConfig, this);

        // Each DAO is keyed by its entity class. The session's generic insert, update and delete,
        // which ZMDatabaseHub calls directly, look up the DAO by the entity's class, so an
        // unregistered entity type would fail there.
        registerDao(ZoomyProfile.class, zoomyProfileDao);
        registerDao(ZoomyFavourite.class, zoomyFavouriteDao);
        registerDao(ZoomyDriverStats.class, zoomyDriverStatsDao);
        registerDao(ZoomyRide.class, zoomyRideDao);
        registerDao(ZoomyDriverShift.class, zoomyDriverShiftDao);
        registerDao(ZoomyCreditCard.class, zoomyCreditCardDao);
        registerDao(ZoomyProfileVersion.class, zoomyProfileVersionDao);
        registerDao(ZoomyLogLine.class, zoomyLogLineDao);
    }
    
    /**
     * Drops every cached entity from all eight identity scopes without touching the database, so
     * later loads build fresh objects from the tables. Entities a caller already holds are left as
     * they are.
     */
    public void clear() {
        zoomyProfileDaoConfig.getIdentityScope().clear();
        zoomyFavouriteDaoConfig.getIdentityScope().clear();
        zoomyDriverStatsDaoConfig.getIdentityScope().clear();
        zoomyRideDaoConfig.getIdentityScope().clear();
        zoomyDriverShiftDaoConfig.getIdentityScope().clear();
        zoomyCreditCardDaoConfig.getIdentityScope().clear();
        zoomyProfileVersionDaoConfig.getIdentityScope().clear();
        zoomyLogLineDaoConfig.getIdentityScope().clear();
    }

    public ZoomyProfileDao getZoomyProfileDao() {
        return zoomyProfileDao;
    }

    public ZoomyFavouriteDao getZoomyFavouriteDao() {
        return zoomyFavouriteDao;
    }

    @Deprecated
    public ZoomyDriverStatsDao getZoomyDriverStatsDao() {
        return zoomyDriverStatsDao;
    }

    public ZoomyRideDao getZoomyRideDao() {
        return zoomyRideDao;
    }

    @Deprecated
    public ZoomyDriverShiftDao getZoomyDriverShiftDao() {
        return zoomyDriverShiftDao;
    }

    public ZoomyCreditCardDao getZoomyCreditCardDao() {
        return zoomyCreditCardDao;
    }

    public ZoomyProfileVersionDao getZoomyProfileVersionDao() {
        return zoomyProfileVersionDao;
    }

    public ZoomyLogLineDao getZoomyLogLineDao() {
        return zoomyLogLineDao;
    }
    
}
