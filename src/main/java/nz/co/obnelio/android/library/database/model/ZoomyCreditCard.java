/*
 * Plain holder for one saved-card row, a nullable id and a last-used time, filled and read by
 * ZoomyCreditCardDao.
 */
package nz.co.obnelio.android.library.database.model;

import java.util.Date;

/**
 * Entity mapped to table ZOOMY_CREDIT_CARD.
 */
public class ZoomyCreditCard {

    /**
     * Stays null until the row is inserted, when the DAO sets it to the new row id.
     */
    private Long id;
    private Date lastUsed;

    public ZoomyCreditCard() {
    }

    public ZoomyCreditCard(Long id) {
        this.id = id;
    }

    public ZoomyCreditCard(Long id, Date lastUsed) {
        this.id = id;
        this.lastUsed = lastUsed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(Date lastUsed) {
        this.lastUsed = lastUsed;
    }

}
