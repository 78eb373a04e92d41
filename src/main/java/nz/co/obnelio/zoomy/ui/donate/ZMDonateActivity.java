/*
 * Hosts the donation fragment on a screen with an up arrow and opens a donee's detail screen when
 * one is picked. On a fresh start the fragment is created and added under its tag; after
 * recreation the existing instance is found again by that tag. The up arrow hides the keyboard,
 * using the fragment's view, and then finishes. Dialog listener lookups always resolve to the
 * hosted fragment.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;

public class ZMDonateActivity extends ZMBaseAuthActivity implements ZMDonateFragment.Listener {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ZMDonateActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returned for every listener. getDialogListenerForId ignores the id, so the value only needs
     * to round-trip.
     */
    private static final int DONATE_DIALOG_LISTENER_ID = 2;

    /**
     * Resolved when the activity is constructed, before onCreate.
     */
    private ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();

    // Fragments that manage their own xml/views refs in ON_CREATE
    private ZMDonateFragment mDonateFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views
        setContentView(R.layout.activity_donate);
        ButterKnife.bind(this, this);

        // Settings/Style default
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Created only on a first start; otherwise the fragment manager re-adds the previous
            // instance, and adding again would duplicate it.
            mDonateFragment = ZMDonateFragment.newInstance();
            transaction.add(R.id.fragment_container, mDonateFragment, ZMDonateFragment.TAG);
            transaction.commit();

        } else {
            // Restore the reference to the fragment re-created by the fragment manager
            mDonateFragment = (ZMDonateFragment)fragmentManager.findFragmentByTag(ZMDonateFragment.TAG);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Depends on mDonateFragment having been found by tag after recreation; a null
            // reference here would throw before finish().
            mSystemUtils.hideSoftKeyboard(this, mDonateFragment.getView());
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int id){
        // Every id resolves to the one hosted fragment.
        return mDonateFragment;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener dialogListener) {
        return DONATE_DIALOG_LISTENER_ID;
    }

    @Override
    public void onDoneeSelected(ZMDonee donee) {
        // Only the donee's id is passed on, so the detail screen must load the rest itself.
        ZMDoneeActivity.startActivity(this, donee.getId());
    }


    @Override
    public void onBackSelected() {

    }
}
