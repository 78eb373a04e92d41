/*
 * Holds one driver's position, availability and service codes, filled either from explicit
 * arguments or from a loosely typed map. The map constructor converts each entry to its field type
 * and treats missing optional keys as null. The two constructors differ in one respect: only the
 * map form fills the seconds-away and metres-away values, so drivers built from arguments always
 * report null for both. Getters expose the fields.
 */
package nz.co.obnelio.android.library.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.obnelio.android.library.managers.drivermanager.ActiveDriver;

public class ZMDriver {

    private String mDriverId;

    private ActiveDriver mActiveDriver;

    private double mLatitude;

    private double mLongitude;

    private String mZone;

    private boolean mAvailable;

    private String mVehicleType;

    private String mTrack;

    private String mTrackStart;

    private Double mCourse;

    private Set<String> serviceCodes;

    private Integer mSecondsAway;

    private Integer mMetresAway;

    /**
     * Leaves mSecondsAway and mMetresAway null. Service codes are copied into a HashSet, so
     * duplicates collapse, and a null list becomes an empty set.
     */
    public ZMDriver(String driverId, ActiveDriver activeDriver, double latitude, double longitude, String zone, boolean available, String vehicleType, String track, String trackStart, Double course, List<String> serviceCodes) {
        mDriverId = driverId;
        mActiveDriver = activeDriver;
        mLatitude = latitude;
        mLongitude = longitude;
        mZone = zone;
        mAvailable = available;
        mVehicleType = vehicleType;
        mTrack = track;
        mTrackStart = trackStart;
        mCourse = course;

        if (serviceCodes != null) {
            this.serviceCodes = new HashSet<>(serviceCodes);
        } else {
            this.serviceCodes = new HashSet<>();
        }
    }

    /**
     * Required keys are driver_id, latitude, longitude and available; a missing position or
     * availability fails on unboxing null. Optional keys become null when absent, and
     * service_codes becomes an empty set when absent.
     */
    public ZMDriver(HashMap<String, Object> driverMap) {
        mDriverId = (String) driverMap.get("driver_id");
        // The active driver is looked up under the driver's own id value as the key, not under a
        // fixed key name.
        mActiveDriver = (ActiveDriver) driverMap.get(mDriverId);
        mLatitude = ((Number) driverMap.get("latitude")).doubleValue();
        mLongitude = ((Number) driverMap.get("longitude")).doubleValue();
        mZone = (String) driverMap.get("zone");
        mAvailable = (Boolean) driverMap.get("available");
        mVehicleType = (String) driverMap.get("vehicle_type");
        mTrack = driverMap.containsKey("track") ? ((String) driverMap.get("track")) : null;
        // An empty track_start string is stored as null. A key that is present with a null value
        // throws on isEmpty.
        mTrackStart = driverMap.containsKey("track_start") && !((String) driverMap.get("track_start")).isEmpty() ? ((String) driverMap.get("track_start")) : null;
        mCourse = driverMap.containsKey("course") ? ((Number) driverMap.get("course")).doubleValue() : null;
        // The duration and distance values are cast directly to Integer, so a value boxed as any
        // other Number type throws ClassCastException.
        mSecondsAway = driverMap.containsKey("duration") ? (Integer) driverMap.get("duration") : null;
        mMetresAway = driverMap.containsKey("distance") ? (Integer) driverMap.get("distance") : null;
        serviceCodes = driverMap.containsKey("service_codes") ? new HashSet<>((List<String>) driverMap.get("service_codes")) : new HashSet<>();
    }

    public Integer getSecondsAway() {
        return mSecondsAway;
    }

    public Integer getMetresAway() {
        return mMetresAway;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public ActiveDriver getActiveDriver() {
        return mActiveDriver;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getZone() {
        // A null zone is reported as an empty string, so callers can compare it without a null
        // check.
        return mZone == null ? "" : mZone;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public String getVehicleType() {
        return mVehicleType;
    }

    public String getTrack() {
        return mTrack;
    }

    public String getTrackStart() {
        return mTrackStart;
    }

    public Double getCourse() {
        return mCourse;
    }

    /**
     * Returns the internal set itself, so changes made through it alter this driver.
     */
    public Set<String> getServiceCodes() {
        return serviceCodes;
    }
}
