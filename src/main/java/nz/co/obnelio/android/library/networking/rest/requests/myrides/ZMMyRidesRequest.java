/*
 * Status codes, the parsed ride list and the paging parameters for fetching rides.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import java.util.ArrayList;

public class ZMMyRidesRequest {

    public static final int CODE_SUCCESS = 200;

    public static final int CODE_LOGIN_UNVERIFIED = 409;

    /**
     * CODE_OUT_OF_RANGE and CODE_NO_RESULTS share 404, so a 404 alone cannot tell them apart.
     */
    public static final int CODE_OUT_OF_RANGE = 404;

    public static final int CODE_NO_RESULTS = 404;

    public static final int CODE_GENERAL_ERROR = 501;

    /**
     * Subclassing ArrayList lets Jackson read a top-level JSON array straight into this type.
     */
    public static class Body extends ArrayList<ZMJsonRide> {

        /** Recommended because of Serializable inheritance. */
        private static final long serialVersionUID = -41325142437478331L;
    }

    public static class Params {
        private Integer mStart;
        private Integer mLimit;

        /**
         * Defaults to start 0 and limit 10; the other constructor takes both values as given,
         * nulls included.
         */
        public Params() {
            mStart = 0;
            mLimit = 10;
        }

        public Params(Integer start, Integer limit) {
            mStart = start;
            mLimit = limit;
        }

        public Integer getStart() {
            return this.mStart;
        }

        public Integer getLimit() {
            return mLimit;
        }
    }
}
