/*
 * Buffers timestamped log lines in two alternating temp files, moves them in batches into a
 * database table kept under a size budget, and uploads a date range of that table on request.
 * storeLogLine appends to the current buffer file; when that file reports full, flushInBackground
 * runs flushToDB on a new thread. flushToDB makes the other file current, parses the old file's
 * lines into records, inserts them, updates a running size record, prunes old lines until under
 * the limit, and empties the old file. retrieveLogs flushes first, then pages lines into a temp
 * file and streams it to the network hub. Two locks and the instance monitor guard the file swap,
 * the flushes and the upload flag.
 */
package nz.co.obnelio.android.library.managers.logmanager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.ZMDatabaseHub;
import nz.co.obnelio.android.library.database.model.ZoomyLogLine;
import nz.co.obnelio.android.library.database.model.ZoomyProfileVersion;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

public final class LogManager {


    /**
     * Default cap on the table's counted size: 1024*1024*35 = 36,700,160, stored in the "loglimit"
     * record the first time no limit is found.
     */
    private final static Integer DEFAULT_LOG_SIZE = (1024 * 1024 * 35);
    /**
     * Page size both for reading lines into the upload file and for fetching lines to prune.
     */
    private final static Integer LOG_CHUNK = 1024;
    private final static Integer DELETE_CHUNK = LOG_CHUNK;
    /**
     * Both ids name rows in the profile-version table, where the limit and the running size are
     * kept as the row's version number.
     */
    private static final String LOGLIMIT_RECORD_ID = "loglimit";
    private static final String LOGSIZE_RECORD_ID = "logsize_v2";
    /**
     * Separates the date from "tag: message" in a buffer line; flushToDB splits on its first
     * occurrence and skips 3 characters past it, so a new delimiter needs that +3 changed too.
     */
    private static final String DATE_DELIMITER = "#:#";

    ///////////////////////////
    // DEVELOPER PUSH BUTTON //
    ///////////////////////////
    private static final Integer MAX_BUFFERED_LOG_LINES = 512;
    ///////////////////////////

    private ZMNetworkHub mNetworkHub = DependencyLocator.getAppModule().getNetworkHub();
    /**
     * These are resolved when the singleton is built, which happens when the class is first
     * loaded, so the app module must be ready before any LogManager or ZMLogger logging runs.
     */
    private ZMDatabaseHub mDatabaseHub = DependencyLocator.getAppModule().getDatabaseHub();
    private ZMRxSchedulers mRxSchedulers = DependencyLocator.getAppModule().getRxSchedulers();

    /**
     * Whichever of the pair is not current is the one last swapped out; flushToDB reads and then
     * resets it.
     */
    private LogBufferFile logBufferFileA = null;
    private LogBufferFile logBufferFileB = null;
    /**
     * Field initializers run before the constructor body, so both paths are set by the time
     * openLogFiles checks the files.
     */
    private String pathA = getLogFilePath("A");
    private String pathB = getLogFilePath("B");
    /**
     * storeLogLine writes here; it is only read or changed under currentLogBufferFileLock, and
     * while it is null, lines are dropped.
     */
    private LogBufferFile currentLogBufferFile = null;


    /**
     * True while one upload is in progress; read and written only inside synchronized blocks on
     * this instance, so a second request is turned away.
     */
    private Boolean processingLogRetrieval = false;

    /**
     * Held only for one write or one swap, so logging never waits for a whole flush; flushLock
     * instead keeps flushes and openLogFiles from running together.
     */
    private ReentrantLock currentLogBufferFileLock = new ReentrantLock();
    private ReentrantLock flushLock = new ReentrantLock();

    //////////////////
    // THE SINGLETON//
    //////////////////
    private static LogManager ourInstance = new LogManager();

    /**
     * checkForLogReset returns at once and does its database work on a background scheduler, so it
     * may finish before or after the files are opened.
     */
    private LogManager() {
        checkForLogReset();
        openLogFiles();
    }

    public static LogManager getInstance() {


        return ourInstance;
    }

    /**
     * A new SimpleDateFormat is built per call because that class isn't thread-safe and lines are
     * formatted from several threads.
     */
    private static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // "yyyy-MM-dd'T'HH:mm:ss.SSS" gives 23 characters and Z adds 5, such as "+1200", so index
        // 26 falls after "+12" and the inserted colon yields "+12:00"; this relies on Z always
        // being a sign plus four digits.
        String dateString = sdf.format(date);

        //example string: "2017-09-10T15:18:04.007+1200"
        //need it to be:  "2017-09-10T15:18:04.007+12:00"
        return dateString.substring(0, 26) + ":" + dateString.substring(26);
    }


    // Call this method to output a log to file in a specific way
    public void storeLogLine(String tag, String message) {

        // Every call echoes to logcat at ASSERT priority, whatever the build mode, before the line
        // reaches the file.
        Log.println(Log.ASSERT, tag, message);

        String dateString = formatDate(ZMDateTimeUtils.getCurrentCalendar().getTime()); // one date conversion only

        // The buffer line layout is "<date>#:#<tag>: <message>"; a message with newlines spans
        // several file lines, and only the first carries the delimiter, so flushToDB skips the
        // rest.
        StringBuilder sb = new StringBuilder();
        sb.append(dateString);
        sb.append(DATE_DELIMITER);
        sb.append(tag);
        sb.append(": ");
        sb.append(message);


        Boolean isFull = false;

        // Holding the lock stops flushToDB from swapping files mid-write, so each line lands whole
        // in one file.
        currentLogBufferFileLock.lock();
        try {
            if (currentLogBufferFile != null) {
                isFull = currentLogBufferFile.log(sb.toString());
            }
        } finally {
            currentLogBufferFileLock.unlock();
        }

        // The flush starts outside the lock on its own thread, so the caller doesn't wait; the
        // line that made the file full has already been written.
        if (isFull) {
            flushInBackground();
        }
    }

    // Call this method to kick off the process to upload logs
    // Optional params: map
    // key: String uploadId - required
    // key: String logStart - ISO8601 format - optional
    // key: String logEnd - ISO8601 format - optional
    public void retrieveLogs(HashMap<String, Object> params) {

        // With no params there is neither a log message nor a callback.
        if (params == null) {
            return;
        }

        // Every value is cast to String here, so a non-String value throws ClassCastException
        // before any upload starts.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            internalLog("logRetrievalParams: key=" + entry.getKey() + " and val=" + (String) entry.getValue());
        }

        String uploadId = (String) params.get("uploadId");

        if (uploadId == null || uploadId.isEmpty()) {
            internalLog("Upload ID is null or empty - not retrieving logs");
            return;
        }

        // logStart and logEnd are optional params
        String szLogStart = (String) params.get("logStart");
        // A missing key leaves the bound null; it is shown as "earliest" or "latest" in messages
        // and passed as null to the database query.
        Date logStart = (szLogStart != null) ? ZMDateTimeUtils.dateFromISO8601(szLogStart) : null;
        String szLogEnd = (String) params.get("logEnd");
        Date logEnd = (szLogEnd != null) ? ZMDateTimeUtils.dateFromISO8601(szLogEnd) : null;

        // make the request run on its own thread so the main thread won't be blocked
        final Date finalLogStart = logStart;
        final Date finalLogEnd = logEnd;
        // The thread gets its own Looper so the private retrieveLogs and its callback run on it;
        // the thread ends only when that callback quits the Looper.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare(); //Initialize a Looper
                final Handler mHandlerUtil = new Handler();
                mHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted Runnable is kept so the callback can remove it before
                        // quitting the loop.
                        final Runnable runnable = this;
                        retrieveLogs(uploadId, finalLogStart, finalLogEnd, new ZMNetworkHub.ServicesResponseCallBack() {

                            @Override
                            public void onDataReceived(ZMNetworkResult result) {

                                // terminate the logManagerHelper looper
                                mHandlerUtil.removeCallbacks(runnable);
                                //stop the Looper
                                Looper.myLooper().quit();
                            }
                        });
                    }
                });
                Looper.loop(); //Loop in the message queue
            }
        };

        thread.start();
    }

    private void retrieveLogs(String uploadId, Date logStart, Date logEnd, final ZMNetworkHub.ServicesResponseCallBack back) {


        String dateStr = (logStart != null) ? ZMDateTimeUtils.fromDate(logStart) : "earliest";
        String dateEnd = (logEnd != null) ? ZMDateTimeUtils.fromDate(logEnd) : "latest";

        internalLog(String.format("Received request to upload logs as %s between %s and %s", uploadId, dateStr, dateEnd));

        // The flag is checked and set in one monitor block, so two overlapping requests can't both
        // pass; the loser gets onDataReceived(null) at once, so callers must accept a null result.
        synchronized (this) {
            if (processingLogRetrieval) {
                internalLog("Already in the process of retrieving logs - ignoring");
                back.onDataReceived(null);
                return;
            }

            processingLogRetrieval = true;
        }

        //First, flush the buffer to DB
        flushToDB();

        //Write the requested log lines to a temporary file, then stream that file up to the server

        File pathFile = null;
        BufferedInputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        // The flush just before this moves whatever is buffered into the database so the newest
        // lines are included; the dashless UUID only gives the temp file a unique prefix.
        String randomish = UUID.randomUUID().toString().replaceAll("-", "");
        try {

            pathFile = File.createTempFile(randomish, ".log");

            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(pathFile));

            List<ZoomyLogLine> logs = mDatabaseHub.getLogLines(logStart, logEnd, LOG_CHUNK);


            if (logs != null && logs.size() > 0) {
                while (logs != null && logs.size() > 0) { //pull the logs LOG_CHUNK lines at a time
                    // The array has one slot more than the page so the join ends with "\n": lines
                    // "a" and "b" give "a\nb\n", and the next page starts on its own line.
                    String[] logArray = new String[logs.size() + 1];
                    int j = 0;
                    ZoomyLogLine logLine = null;
                    for (Iterator<ZoomyLogLine> i = logs.iterator(); i.hasNext(); ) {
                        logLine = i.next();
                        logArray[j++] = String.format("[%s]: %s", formatDate(logLine.getDate()), logLine.getText());
                    }

                    logArray[j] = "";
                    logToFile(bufferedOutputStream, TextUtils.join("\n", logArray));


                    //Need to get the next start date for the next loop.
                    Calendar cal = ZMDateTimeUtils.getNZTimeZoneCalendar();
                    // logLine is the last line of the page; the next page starts 1 ms after its
                    // date.
                    cal.setTime(logLine.getDate());
                    cal.add(Calendar.MILLISECOND, 1);
                    logStart = cal.getTime(); //advance one millisecond past the last line read so it isn't fetched again

                    //But if it goes beyond the end date, get out
                    if (logEnd != null && logStart.after(logEnd)) {
                        // Paging stops once the next start passes logEnd, or when a query returns
                        // null or an empty page.
                        break;
                    }

                    logs = mDatabaseHub.getLogLines(logStart, logEnd, LOG_CHUNK);
                }

                // The temp file is closed before being reopened for reading; nulling the reference
                // keeps the finally block from closing it again.
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                bufferedOutputStream = null;

                inputStream = new BufferedInputStream(new FileInputStream(pathFile));

            } else {

                //no logs to send. -notify the server
                String noLogsString = "";

                // When nothing matches, the server still gets an upload holding only this message
                // as UTF-8 bytes; the empty temp file is still deleted in the upload callback.
                if (logStart != null) {
                    noLogsString = String.format("No log data to retrieve as %s between %s and %s", uploadId, ZMDateTimeUtils.fromDate(logStart), (logEnd != null) ? ZMDateTimeUtils.fromDate(logEnd) : "latest");
                } else {
                    noLogsString = String.format("No log data to retrieve as %s between %s and %s", uploadId, "earliest", (logEnd != null) ? ZMDateTimeUtils.fromDate(logEnd) : "latest");
                }

                internalLog(noLogsString);

                byte[] strBytes = noLogsString.getBytes("UTF-8");
                ByteArrayInputStream byteStream = new ByteArrayInputStream(strBytes);
                inputStream = new BufferedInputStream(byteStream);

            }

        } catch (IOException e) {
            // On an I/O failure the exception's text is uploaded instead, so every request that
            // reaches this point still sends a stream for its uploadId.
            e.printStackTrace();

            byte[] noLogsBuffer = new byte[0];
            try {
                String noLogsStr = e.toString();
                noLogsBuffer = noLogsStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException exInner) {
                e.printStackTrace();
            }
            ByteArrayInputStream byteStream = new ByteArrayInputStream(noLogsBuffer);
            inputStream = new BufferedInputStream(byteStream);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        internalLog("Attempting log upload for uploadId " + uploadId);

        // pathFile stays null if createTempFile failed; the callback then has nothing to delete.
        final File finalPathFile = pathFile;
        // attempt to upload the log stream
        mNetworkHub.uploadLog(inputStream, uploadId, new ZMNetworkHub.ServicesResponseCallBack() {
            @Override
            public void onDataReceived(ZMNetworkResult result) {

                // log the upload message
                if (result.isSuccess()) {
                    internalLog("Uploaded logs successfully");
                } else {
                    internalLog(String.format("Error uploading logs (%d) (%s)", result.getStatusCode(), result.getMessage()));
                }

                // The flag is cleared in the upload callback, not when this method returns, so new
                // requests are refused until the server answers.
                synchronized (LogManager.this) {
                    processingLogRetrieval = false;
                }

                // remove the temp file
                if (finalPathFile != null) {
                    finalPathFile.delete();
                }

                // inform caller that data was received
                back.onDataReceived(result);
            }
        });
    }


    /**
     * This uses the same Looper pattern as retrieveLogs: one posted task runs flushToDB, then
     * quits the loop so the thread ends. Each full buffer starts a new thread; overlapping ones
     * wait on the monitor and flushLock.
     */
    private void flushInBackground() {

        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare(); //Initialize a Looper
                final Handler mHandlerUtil = new Handler();
                mHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        flushToDB();

                        // terminate the logManagerHelper looper
                        mHandlerUtil.removeCallbacks(this);
                        //stop the Looper
                        Looper.myLooper().quit();

                    }
                });
                Looper.loop(); //Loop in the message queue
            }
        };

        thread.start();
    }

    /**
     * The synchronized modifier and flushLock together let only one flush run at a time, also
     * against openLogFiles and the flush at the start of an upload.
     */
    private synchronized void flushToDB() { //called when the log buffer file is full and before uploading logs

        flushLock.lock();
        try {
            internalLog("Swapping log buffer files");

            LogBufferFile logBufferFileToRead;
            currentLogBufferFileLock.lock();
            try {
                // If A is current, A is read and B becomes current, otherwise the reverse. Before
                // openLogFiles both are null, so null == null picks A, and both the read target
                // and current stay null.
                if (logBufferFileA == currentLogBufferFile) {
                    logBufferFileToRead = logBufferFileA;
                    currentLogBufferFile = logBufferFileB;
                } else {
                    logBufferFileToRead = logBufferFileB;
                    currentLogBufferFile = logBufferFileA;
                }
            } finally {
                currentLogBufferFileLock.unlock();
            }


            if (logBufferFileToRead == null) {
                return;
            }

            // The read comes after the swap, so storeLogLine writes to the other file meanwhile;
            // internalLog calls from here on land in that new current file.
            List<String> logLines = logBufferFileToRead.getLogLines();

            internalLog("Flushing log file to DB");

            //Note that we are not pruning the file!!
            //we are PRUNING the database.
            ZoomyProfileVersion logLimit = getLogLimit();

            // Without a limit the method stops before inserting; the swapped-out file keeps its
            // lines and isn't reset.
            if (logLimit == null) {
                return;
            }

            //check log size - prune if necessary


            ZoomyProfileVersion logSizeV2 = mDatabaseHub.getProfileVersionWithType(LOGSIZE_RECORD_ID);
            // This is the size before this batch; a missing record counts as 0.
            Integer logSize = (logSizeV2 != null) ? logSizeV2.getVersion() : 0;

            Integer bytesWritten = 0;

            //build the log line records to insert in a batch

            ZoomyLogLine logLine = null;
            Date date = null;
            String text = null;
            List<ZoomyLogLine> logLinesRecords = new ArrayList<>();

            for (String line : logLines) {

                int split = line.indexOf(DATE_DELIMITER);

                if (split == -1) continue;

                // The date text is formatDate's output, with the colon in the offset.
                date = ZMDateTimeUtils.dateFromISO8601(line.substring(0, split));
                text = line.substring(split + 3); //don't forget that The +3, because that's the length of our delimiter.

                logLine = new ZoomyLogLine();
                logLine.setDate(date);
                logLine.setText(text);

                logLinesRecords.add(logLine);
                // Size counts only the character length of the text part; the date and delimiter
                // are not counted.
                bytesWritten += text.length();


            }

            //batch insert
            mDatabaseHub.insertLogLines(logLinesRecords);
            // The stored size is raised right after the insert and before pruning subtracts
            // anything.
            addBytesToLogSize(bytesWritten);

            internalLog("Finished writing log file contents to DB");

            // The total passed matches what addBytesToLogSize just stored. Example: limit 1000,
            // stored 950, batch 120 gives a total of 1070, so at least 70 characters of lines are
            // pruned.
            deleteOldLogLines(logLimit.getVersion(), logSize + bytesWritten);

            // Reset deletes the file, reopens it empty and sets its modification time to 0, so at
            // the next start openLogFiles sees the other file as newer and picks it.
            logBufferFileToRead.reset();

            internalLog("Finished flushing and pruning logs");
        } finally {
            flushLock.unlock();
        }
    }

    /**
     * Writes the limit into the "loglimit" record and creates that record if absent;
     * insertProfileVersion is used for both new and existing records.
     */
    private void updateLogLimitWithNumberOfBytes(Integer numberOfBytes) {


        ZoomyProfileVersion profileVersionLogLimit = mDatabaseHub.getProfileVersionWithType(LOGLIMIT_RECORD_ID);

        if (profileVersionLogLimit != null) {
            profileVersionLogLimit.setVersion(numberOfBytes); //the new limit in bytes
        } else {
            profileVersionLogLimit = new ZoomyProfileVersion();
            profileVersionLogLimit.setType(LOGLIMIT_RECORD_ID);
            profileVersionLogLimit.setVersion(numberOfBytes);
        }

        mDatabaseHub.insertProfileVersion(profileVersionLogLimit);

        internalLog(String.format("Log limit set to %d", numberOfBytes));
    }

    /**
     * Creates the default limit when none exists, then reads it back; the result is null only if
     * that write didn't persist, and flushToDB then skips the batch.
     */
    private ZoomyProfileVersion getLogLimit() { //get the log limit (constraint) as bytes

        ZoomyProfileVersion logLimit = mDatabaseHub.getProfileVersionWithType(LOGLIMIT_RECORD_ID);

        if (logLimit == null) { //if one does not exist
            //create it with the default value of 35 megs
            updateLogLimitWithNumberOfBytes(DEFAULT_LOG_SIZE);
            logLimit = mDatabaseHub.getProfileVersionWithType(LOGLIMIT_RECORD_ID);
            if (logLimit == null) {
                internalLog("Critical error. The log limit hasn't been set.");
            }
        }

        return logLimit;
    }

    /**
     * This is a read-modify-write of the running size; callers run under flushToDB's monitor and
     * flushLock, so no two updates interleave.
     */
    private void addBytesToLogSize(Integer bytes) {

        ZoomyProfileVersion logSizeRecord = mDatabaseHub.getProfileVersionWithType(LOGSIZE_RECORD_ID);

        if (logSizeRecord != null) {
            logSizeRecord.setVersion(logSizeRecord.getVersion() + bytes);
        } else {
            //create it
            logSizeRecord = new ZoomyProfileVersion();
            logSizeRecord.setType(LOGSIZE_RECORD_ID);
            logSizeRecord.setVersion(bytes);
        }

        mDatabaseHub.insertProfileVersion(logSizeRecord);

        internalLog(String.format("Added %d bytes to log size - now %d bytes", bytes, logSizeRecord.getVersion()));

    }

    /**
     * With no size record there is nothing to subtract, and the call does nothing.
     */
    private void subtractBytesFromLogSize(Integer bytes) {

        //assume there are so many bytes in the record
        ZoomyProfileVersion logSizeRecord = mDatabaseHub.getProfileVersionWithType(LOGSIZE_RECORD_ID);

        if (logSizeRecord == null) {
            return;
        }
        logSizeRecord.setVersion(logSizeRecord.getVersion() - bytes);

        mDatabaseHub.insertProfileVersion(logSizeRecord);

        internalLog(String.format("Subtracted  %d bytes to log size - now %d bytes", bytes, logSizeRecord.getVersion()));

    }


    /**
     * Removes lines page by page until the counted size is at or under the limit. Example: limit
     * 100, total 130: lines join the delete list until their text lengths sum to at least 30, then
     * the list is batch-deleted and the loop ends.
     */
    private void deleteOldLogLines(Integer logLimit, Integer totalSize) { //called on every flush to keep the log table within the log limit

        internalLog(String.format("Checking for deletion of old log lines - limit is %d, current size is %d", logLimit, totalSize));

        Integer bytesToDelete = 0; //start counting the number of bytes to delete
        ArrayList<ZoomyLogLine> logLines;

        // bytesToDelete accumulates across pages, so each round only covers the excess still left;
        // each new fetch must not return lines deleted in the previous round.
        while ((totalSize - bytesToDelete) > logLimit) {

            logLines = mDatabaseHub.getLogLines(null, null, DELETE_CHUNK);

            // An empty page means the table has no lines left, which ends the loop even if the
            // size record is still above the limit.
            if (logLines.size() == 0) { //prevent an infinite loop
                break;
            }

            //we need to collect the logLine records into a list so we can do a batch delete
            ArrayList<ZoomyLogLine> list = new ArrayList<>();

            for (ZoomyLogLine logLine : logLines) { //right now, we are deleting a maximum of DELETE_CHUNK lines (probably less because of the total bytes to accrue)
                bytesToDelete += logLine.getText().length();

                //prepare the collection for bulk deleting
                list.add(logLine);

                //has the log limit been met?
                if ((totalSize - bytesToDelete) <= logLimit) {
                    break;
                }
            }


            if (list.size() > 0) {
                mDatabaseHub.deleteLogLines(list); //BATCH DELETE the collected records
            }

        }

        // Only the amount actually deleted is subtracted, which can exceed the excess by part of
        // the last line.
        if (bytesToDelete > 0) {

            //subtract the deleted sections from the total log size
            subtractBytesFromLogSize(bytesToDelete);

            internalLog(String.format("Pruned %d bytes from log table", bytesToDelete));

        }
    }

    /**
     * Write errors are only printed; the upload goes ahead with whatever reached the file.
     */
    private void logToFile(BufferedOutputStream bufferedOutputStream, String line) {

        byte[] bytes;

        try {
            bytes = line.getBytes("UTF-8");
            bufferedOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    // get temporary directory
    private String getTempDirPath() {


        // Finds the temp directory by creating and deleting a throwaway file and cutting its path
        // at the last separator; returns null if creation fails.
        File file = null;
        try {
            file = File.createTempFile("Acmetmp", ".tmp");
            String path = file.getAbsolutePath();
            file.delete();
            int pos = path.lastIndexOf(File.separator);

            return path.substring(0, pos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Called from field initializers, so it runs while the singleton is being constructed.
     */
    private String getLogFilePath(String ext) {
        return getTempDirPath() + "/Acmelog" + ext + ".log";

    }


    //clears the profile versions if the log size record doesn't exist yet
    private void checkForLogReset() {

        // The constructor doesn't wait for this task. deleteAllProfileVersions removes both the
        // size and the limit records, so the next flush recreates the default limit and counts
        // size from 0.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {

                ZoomyProfileVersion logSizeRecord = mDatabaseHub.getProfileVersionWithType(LOGSIZE_RECORD_ID);

                if (logSizeRecord == null) {
                    internalLog("Detected first run after log manager update - resetting log and size counter to zero");
                    mDatabaseHub.deleteAllProfileVersions();
                }
            }
        }).subscribeOn(mRxSchedulers.getBackground()).subscribe();


    }

    /**
     * Picks which buffer file is current at startup and opens both for appending.
     */
    private void openLogFiles() {

        flushLock.lock();

        try {

            File tmpFileA = new File(pathA);

            if (!tmpFileA.exists()) {
                tmpFileA = null;
            }

            File tmpFileB = new File(pathB);

            if (!tmpFileB.exists()) {
                tmpFileB = null;
            }

            LogBufferFile selectedLogBufferFile;

            // When both exist, the one modified more recently stays current and the other is
            // emptied; a reset file has time 0, so it loses, and if both times are equal B wins
            // because the comparison is strict.
            if (tmpFileA != null && tmpFileB != null) {

                internalLog("Detected 2 existing log buffer files");

                //these both exist - choose
                if (tmpFileA.lastModified() > tmpFileB.lastModified()) {
                    internalLog("Selected log buffer file A as current log file");

                    selectedLogBufferFile = logBufferFileA = new LogBufferFile(pathA, MAX_BUFFERED_LOG_LINES);
                    logBufferFileB = new LogBufferFile(pathB, MAX_BUFFERED_LOG_LINES);
                    logBufferFileB.reset();

                } else {
                    internalLog("Selected log buffer file B as current log file");

                    selectedLogBufferFile = logBufferFileB = new LogBufferFile(pathB, MAX_BUFFERED_LOG_LINES);
                    logBufferFileA = new LogBufferFile(pathA, MAX_BUFFERED_LOG_LINES);
                    logBufferFileA.reset();
                }


            } else if (tmpFileA != null) {

                internalLog("Detected and selected log buffer file A");

                selectedLogBufferFile = logBufferFileA = new LogBufferFile(pathA, MAX_BUFFERED_LOG_LINES);
                logBufferFileB = new LogBufferFile(pathB, MAX_BUFFERED_LOG_LINES);

            } else {

                // This branch also covers the case where neither file exists: B is chosen, and
                // open() below creates both.
                internalLog("Detected and selected log buffer file B");

                selectedLogBufferFile = logBufferFileB = new LogBufferFile(pathB, MAX_BUFFERED_LOG_LINES);
                logBufferFileA = new LogBufferFile(pathA, MAX_BUFFERED_LOG_LINES);

            }

            // Both files stay open for the whole run, and open() appends, so lines left from the
            // last run are flushed when that file is next swapped out.
            logBufferFileA.open();
            logBufferFileB.open();


            // The current file is set last, after both are open, so storeLogLine never writes to
            // an unopened file.
            currentLogBufferFileLock.lock();
            try {

                currentLogBufferFile = selectedLogBufferFile;

            } finally {
                currentLogBufferFileLock.unlock();
            }

        } finally {
            flushLock.unlock();
        }
    }

    /**
     * Manager messages go through ZMLogger's Timber path with tag "ZLOG", so they can be written
     * into the buffer file like any other line.
     */
    private void internalLog(String string) {

        ZMLogger.log(string, "ZLOG");

    }
}
