/*
 * Immutable result of a ride time estimate, built only through the static factories because the
 * constructor is private. Callers switch on getResult(). Only a SUCCESS result carries a minute
 * count and an encoded route; every other factory leaves both null, so getTime() and
 * getEncodedRoute() should be read only after checking the type.
 */
package nz.co.obnelio.android.library.managers.ride;

public class ZMEstimateResult {
    public enum Type {
        SUCCESS,
        DO_NOTHING,
        NO_ACTIVE_RIDE,
        INSUFFICIENT_DATA,
        REQUEST_FAILED;
    }

    /**
     * Neither argument is checked, so a SUCCESS result can still hold a null time or route.
     */
    public static ZMEstimateResult getSuccess(Integer numMinutes, String encodedRoute) {
        return new ZMEstimateResult(Type.SUCCESS, numMinutes, encodedRoute);
    }

    public static ZMEstimateResult getNoActiveRide() {
        return new ZMEstimateResult(Type.NO_ACTIVE_RIDE, null, null);
    }

    public static ZMEstimateResult getInsufficientData() {
        return new ZMEstimateResult(Type.INSUFFICIENT_DATA, null, null);
    }

    public static ZMEstimateResult getRequestFailed() {
        return new ZMEstimateResult(Type.REQUEST_FAILED, null, null);
    }

    public static ZMEstimateResult getDoNothing() {
        return new ZMEstimateResult(Type.DO_NOTHING, null, null);
    }

    private Type mResult;
    private Integer mTime;
    private String mEncodedRoute;

    private ZMEstimateResult(Type result, Integer time, String encodedRoute) {
        mResult = result;
        mTime = time;
        mEncodedRoute = encodedRoute;
    }

    public Type getResult() {
        return mResult;
    }

    public Integer getTime() {
        return mTime;
    }

    public String getEncodedRoute() {
        return mEncodedRoute;
    }
}
