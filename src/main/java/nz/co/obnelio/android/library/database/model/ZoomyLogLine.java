/*
 * Plain holder for one log entry, a nullable id, a timestamp and its text, written and read by
 * ZoomyLogLineDao.
 */
package nz.co.obnelio.android.library.database.model;

import java.util.Date;

/**
 * Entity mapped to table ZOOMY_LOG_LINE.
 */
public class ZoomyLogLine {

    private Long id;
    /**
     * Stored by the DAO as epoch milliseconds, so it keeps millisecond precision and no time zone.
     */
    private Date date;
    private String text;

    public ZoomyLogLine() {
    }

    public ZoomyLogLine(Long id) {
        this.id = id;
    }

    public ZoomyLogLine(Long id, Date date, String text) {
        this.id = id;
        this.date = date;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
