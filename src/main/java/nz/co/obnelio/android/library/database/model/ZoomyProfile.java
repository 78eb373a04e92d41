/*
 * Holds one ZOOMY_PROFILE row, which is only its key; a null id lets SQLite assign one on insert.
 */
package nz.co.obnelio.android.library.database.model;

/**
 * Entity mapped to table ZOOMY_PROFILE.
 */
public class ZoomyProfile {

    private Long id;

    public ZoomyProfile() {
    }

    public ZoomyProfile(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
