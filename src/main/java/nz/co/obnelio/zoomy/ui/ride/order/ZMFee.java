/*
 * Holds one fee row: a display title and its fee text.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

public class ZMFee {
    public String fee;
    public String title;

    ZMFee(String title, String fee) {
        this.fee = fee;
        this.title = title;
    }
}
