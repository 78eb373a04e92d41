/*
 * Holds one ZOOMY_PROFILE_VERSION row: the autoincrement key plus a type string and a version
 * number. Every field is boxed, so null stands for a NULL column as ZoomyProfileVersionDao reads
 * and writes it.
 */
package nz.co.obnelio.android.library.database.model;

/**
 * Entity mapped to table ZOOMY_PROFILE_VERSION.
 */
public class ZoomyProfileVersion {

    private Long id;
    private String type;
    private Integer version;

    public ZoomyProfileVersion() {
    }

    public ZoomyProfileVersion(Long id) {
        this.id = id;
    }

    public ZoomyProfileVersion(Long id, String type, Integer version) {
        this.id = id;
        this.type = type;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
