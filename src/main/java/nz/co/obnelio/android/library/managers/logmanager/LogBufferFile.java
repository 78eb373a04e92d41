package nz.co.obnelio.android.library.managers.logmanager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the two alternating buffer files used by LogManager. Lines are appended to it, and it
 * counts how many lines were written since the last overflow or reset.
 */
public class LogBufferFile {
    private String fileName = null;
    private FileWriter fw = null;
    private BufferedWriter bw = null;
    private PrintWriter out = null;
    private Integer maxBufferedLogLines = null;
    private Integer logLineCount = 0;

    public LogBufferFile(String fileName, Integer maxBufferedLogLines) {
        this.fileName = fileName;
        this.maxBufferedLogLines = maxBufferedLogLines;

    }



    /**
     * If open() did not succeed, out is null and the line is dropped. Each line is flushed right
     * away so getLogLines reads it back from disk.
     */
    public Boolean log(String line) {
        if (out == null) {
            return false;
        }
        out.println(line);
        out.flush();

        logLineCount++;

        //too full?
        if (logLineCount > maxBufferedLogLines) {
            logLineCount = 0;
            return true;
        }

        return false;

    }

    /**
     * Reads the file from disk, separately from the writer. On an IOException, such as a missing
     * file, it returns the lines read so far, which may be none.
     */
    public List<String> getLogLines() {

        List<String> result = new ArrayList<>();

        BufferedReader br = null;
        String line;

        try {

            br = new BufferedReader(new FileReader(fileName));

            while ((line = br.readLine()) != null) {
                result.add(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public void open() {
        // Closes any earlier writers first, so calling open twice leaves only one set.
        close();

        try {
            // Append mode keeps the lines already in the file, including those from a previous
            // run.
            fw = new FileWriter(fileName, true);
            bw = new BufferedWriter(fw);
            out = new PrintWriter(bw);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }



    /**
     * Closes the outermost writer first. Each field is nulled, so a second close does nothing. An
     * IOException at one step skips the steps after it.
     */
    public void close() {
        try {
            if (out != null) {
                out.close();
                out = null;
            }

            if (bw != null) {
                bw.close();
                bw = null;
            }

            if (fw != null) {
                fw.close();
                fw = null;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the file by deleting it and reopening it. The reopen creates a new empty file, which
     * is then backdated.
     */
    public void reset() {
        close();

        File file = new File(fileName);

        if (file.exists()) {
            file.delete();
        }

        open();
        setAsOld();
        logLineCount = 0;

    }

    private void setAsOld() {
        //An old file will be the one that ceases to be the current log file - i.e. the other file will become current so we can clear the older file
        File file = new File(fileName);

        if (file.exists()) {
            // A modified time of 0 (the epoch) makes this file the older one, so openLogFiles
            // picks the other file as current on the next start.
            file.setLastModified(0);
        }
    }

}
