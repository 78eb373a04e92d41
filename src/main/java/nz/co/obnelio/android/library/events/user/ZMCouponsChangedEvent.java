/*
 * Empty marker that CouponManager posts on its EventBus after refreshing, extending or deleting
 * from its coupon cache.
 */
package nz.co.obnelio.android.library.events.user;

public class ZMCouponsChangedEvent {
}
