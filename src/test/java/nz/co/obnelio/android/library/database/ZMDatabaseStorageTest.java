/*
 * Drives the app end to end against a test backend and then reads its local store. It checks that
 * the database holds exactly the eight ZOOMY_ tables, that ordering rides fills and reorders the
 * destination favourites, and that removing all favourites empties them. It also checks that
 * uploading the log leaves log lines and positive loglimit and logsize_v2 version records. Every
 * database hub call goes through onDb, which runs it on one worker thread and blocks the test
 * until it returns.
 */
package nz.co.obnelio.android.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyCreditCardDao;
import nz.co.obnelio.android.library.database.model.ZoomyDriverShiftDao;
import nz.co.obnelio.android.library.database.model.ZoomyDriverStatsDao;
import nz.co.obnelio.android.library.database.model.ZoomyFavourite;
import nz.co.obnelio.android.library.database.model.ZoomyFavouriteDao;
import nz.co.obnelio.android.library.database.model.ZoomyLogLine;
import nz.co.obnelio.android.library.database.model.ZoomyLogLineDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfileDao;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersionDao;
import nz.co.obnelio.android.library.database.model.ZoomyRideDao;
import nz.co.obnelio.android.library.managers.FavouritesManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZMDatabaseStorageTest extends ZMAppTest {

    /**
     * A single thread runs the submitted calls one at a time, in submission order.
     */
    private final ExecutorService mDbThread = Executors.newSingleThreadExecutor();

    /** The database hub refuses the main thread: runs the call on a thread of its own. */
    private <T> T onDb(Callable<T> call) throws Exception {
        // get blocks until the call ends and rethrows its failure wrapped in ExecutionException,
        // which fails the test.
        return mDbThread.submit(call).get();
    }

    private List<String> toFavourites(String company) throws Exception {
        List<String> out = new ArrayList<>();
        for (ZoomyFavourite f : onDb(() -> FavouritesManager.getInstance().getToFavourites(company))) {
            // Each favourite becomes "position address", such as "0 <address>", so one list
            // comparison checks both order and content.
            out.add(f.getPosition() + " " + f.getAddress());
        }
        return out;
    }

    @Test
    public void favouritesLogLinesAndProfileVersionsAreStoredAndReadBack() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        // every table of the schema, in the app's own database
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("zoomy.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        TreeSet<String> tables = new TreeSet<>();
        // In LIKE the underscore matches any single character, so the pattern matches names
        // starting with ZOOMY and at least one more character. The exact set check below catches
        // anything extra.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'ZOOMY_%'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        db.close();
        // Compared as sorted sets, so table order does not matter, but an extra or missing table
        // fails.
        assertEquals(new TreeSet<>(List.of(ZoomyProfileDao.TABLENAME, ZoomyFavouriteDao.TABLENAME, ZoomyDriverStatsDao.TABLENAME,
                ZoomyRideDao.TABLENAME, ZoomyDriverShiftDao.TABLENAME, ZoomyCreditCardDao.TABLENAME,
                ZoomyProfileVersionDao.TABLENAME, ZoomyLogLineDao.TABLENAME)), tables);

        // a ride ordered: its pickup and destination become the first favourites
        ZMRides.order(main, "Museum");
        String company = TaxiCompanyManager.getInstance().getCurrentTaxiCompanyCode();
        ZMAppDriver.waitFor("the destination favourite", () -> {
            try {
                return toFavourites(company).size() == 1;
            } catch (Exception e) {
                // toFavourites throws checked exceptions, so a failure is rethrown unchecked to
                // end the wait.
                throw new AssertionError(e);
            }
        });
        ZoomyFavourite museum = onDb(() -> FavouritesManager.getInstance().getToFavourites(company)).get(0);
        assertTrue(museum.getAddress(), museum.getAddress().contains("Museum"));
        List<ZoomyFavourite> pickups = onDb(() -> FavouritesManager.getInstance().getFromFavourites(company));
        assertEquals(1, pickups.size());
        String pickup = pickups.get(0).getAddress();

        // an order to another place puts it first; the same place again moves back to the top
        ZMRideOrder order = new ZMRideOrder(DependencyLocator.getAppModule().getSharedPreferenceHub());
        order.setTaxiBrand(company);
        order.setToAddress(pickups.get(0).buildAddresses());
        onDb(() -> {
            FavouritesManager.getInstance().createFavouritesFromRideOrder(order);
            return null;
        });
        // The new destination takes position 0 and the museum moves to 1.
        assertEquals(List.of("0 " + pickup, "1 " + museum.getAddress()), toFavourites(company));
        order.setToAddress(museum.buildAddresses());
        onDb(() -> {
            FavouritesManager.getInstance().createFavouritesFromRideOrder(order);
            return null;
        });
        // Ordering to the museum again brings it back to 0 and pushes the pickup to 1.
        assertEquals(List.of("0 " + museum.getAddress(), "1 " + pickup), toFavourites(company));
        // blockingGet waits for the removal to finish on the db thread before the list is read.
        onDb(() -> FavouritesManager.getInstance().removeAllFavourites().blockingGet());
        assertTrue(toFavourites(company).isEmpty());

        // the log: its lines and its limit and size records, as the log manager keeps them
        String uploadId = backend.requestLogs(email);
        // The log reaches the backend asynchronously, so the test polls until the upload with that
        // id exists.
        ZMAppDriver.waitFor("the log uploaded", () -> backend.uploadedLog(uploadId) != null);
        ZMDatabaseHub hub = DependencyLocator.getAppModule().getDatabaseHub();
        List<ZoomyLogLine> lines = onDb(() -> hub.getLogLines(null, null, 5));
        assertFalse(lines.isEmpty());
        assertFalse(lines.get(0).getText().isEmpty());
        // Positive versions show that the log limit and size records were written.
        assertTrue(onDb(() -> hub.getProfileVersionWithType("loglimit")).getVersion() > 0);
        assertTrue(onDb(() -> hub.getProfileVersionWithType("logsize_v2")).getVersion() > 0);
    }
}
