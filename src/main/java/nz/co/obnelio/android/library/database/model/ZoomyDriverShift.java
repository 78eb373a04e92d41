/*
 * Holds only a nullable row id for one ZOOMY_DRIVER_SHIFT row, set by ZoomyDriverShiftDao after
 * insert.
 */
package nz.co.obnelio.android.library.database.model;

/**
 * Entity mapped to table ZOOMY_DRIVER_SHIFT.
 */
public class ZoomyDriverShift {

    private Long id;

    public ZoomyDriverShift() {
    }

    public ZoomyDriverShift(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
