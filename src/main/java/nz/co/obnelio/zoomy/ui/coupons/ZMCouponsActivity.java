/*
 * Hosts one coupon fragment on a screen with an up arrow and hands it the screen's dialog
 * callbacks. On a fresh start the fragment is created and added to the container under its tag.
 * After recreation the reference is looked up again by that tag. The up arrow hides the keyboard,
 * using the fragment's view, before finishing. Every dialog listener lookup resolves to that same
 * fragment.
 */
package nz.co.obnelio.zoomy.ui.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMCouponFragment;

public class ZMCouponsActivity extends ZMBaseAuthActivity implements ZMCouponFragment.Listener {

    /**
     * Starts the screen with no extras, so nothing needs to be passed in.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ZMCouponsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returned for every listener passed in. Since getDialogListenerForId ignores its id, the
     * value only has to round-trip.
     */
    private static final int COUPON_DIALOG_LISTENER_ID = 2;

    /**
     * Resolved when the activity object is constructed, before onCreate, so the application
     * instance must already exist.
     */
    private final ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();

    // Fragments that manage their own xml/views refs in ON_CREATE
    private ZMCouponFragment mCouponsFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views
        setContentView(R.layout.activity_coupons);
        ButterKnife.bind(this, this);

        // Settings/Style default
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only on a first start: after recreation the fragment manager restores the fragment
            // added here under the same tag, and adding it again would stack a duplicate.
            mCouponsFragment = ZMCouponFragment.newInstance(false, false, false);
            transaction.add(R.id.fragment_container, mCouponsFragment, ZMCouponFragment.TAG);
            transaction.commit();

        } else {
            // Restore the reference to the fragment re-created by the fragment manager
            mCouponsFragment = (ZMCouponFragment) fragmentManager.findFragmentByTag(ZMCouponFragment.TAG);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Relies on mCouponsFragment being set, which holds when the tag lookup in onCreate
            // found the restored fragment.
            mSystemUtils.hideSoftKeyboard(this, mCouponsFragment.getView());
            this.finish();
        }
        // The base result is returned even after finishing, so the home press still reaches the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int id){
        // Every id maps to the one hosted fragment.
        return mCouponsFragment;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener dialogListener) {
        return COUPON_DIALOG_LISTENER_ID;
    }

    /**
     * Selecting a coupon has no effect on this screen.
     */
    @Override
    public void onCouponSelected(Coupon coupon) {

    }


    @Override
    public void onBackSelected() {

    }
}
