/*
 * Opens a writable SQLite database through the helper, retrying while it is locked, and builds one
 * DAO session over it that getDaoSession hands out. closeDB releases the database and helper and
 * nulls the session, so getDaoSession may only be called before closeDB.
 */
package nz.co.obnelio.android.library.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;

public class DBInstance {

    private DaoSession daoSession = null;
    private SQLiteDatabase db = null;
    private DaoMaster.DevOpenHelper helper = null;

    public DBInstance() {
        // Setup helper
        helper = new DaoMaster.DevOpenHelper(DependencyLocator.getContext(), "zoomy.sqlite", null);

        // Open the database, retrying while it is locked
        int maxtries = 3;
        int tries = 0;
        boolean retry = true;

        while (retry) {
            try {
                db = helper.getWritableDatabase();
                retry = false;
            } catch (SQLiteDatabaseLockedException e) {
                e.printStackTrace();
                ++tries;

                // With maxtries 3, the open is attempted up to four times: the fourth lock makes
                // tries 4, and the exception goes to the caller.
                if (tries > maxtries) {
                    throw e;
                }

                ZMLogger.log("Retrying open of DB instance " + tries);

                try {
                    // Waits 50 ms between attempts; an interrupt only cuts the wait short, and the
                    // loop still retries.
                    Thread.sleep(50);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                retry = true;
            }
        }

        // Setup daos
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public void closeDB() {

        // An early return makes repeated calls harmless.
        if (db == null || !db.isOpen()) {
            return;
        }

        db.close();
        helper.close();
        daoSession = null;
        db = null;
        helper = null;
    }

    public DaoSession getDaoSession() {
        // Clears the session's cached entities before every hand-out.
        daoSession.clear();
        return daoSession;
    }


}
