/*
 * Holds only a nullable row id for one ZOOMY_DRIVER_STATS row, set by ZoomyDriverStatsDao after
 * insert.
 */
package nz.co.obnelio.android.library.database.model;

/**
 * Entity mapped to table ZOOMY_DRIVER_STATS.
 */
public class ZoomyDriverStats {

    private Long id;

    public ZoomyDriverStats() {
    }

    public ZoomyDriverStats(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
