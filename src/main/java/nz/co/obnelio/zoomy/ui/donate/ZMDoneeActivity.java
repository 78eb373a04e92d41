/*
 * Hosts a single donee screen for the donee id passed in the launch intent, adding the fragment on
 * first creation and finding it again after recreation. Up navigation hides the keyboard and
 * finishes the activity, and every dialog listener lookup resolves to that fragment.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;

public class ZMDoneeActivity extends ZMBaseAuthActivity implements ZMDoneeFragment.Listener {

    private static final String EXTRA_DONEE_ID = "EXTRA_DONEE_ID";

    private static final int DONATE_DIALOG_LISTENER_ID = 2;

    private ZMDoneeFragment mDoneeFragment;

    private ZMSystemUtils mSystemUtils;

    /**
     * The id must be non-null; onCreate throws when the extra is missing.
     */
    public static void startActivity(final Activity activity, String doneeId) {
        Intent intent = new Intent(activity, ZMDoneeActivity.class);
        intent.putExtra(EXTRA_DONEE_ID, doneeId);
        activity.startActivity(intent);
    }

    {
        // Runs before any constructor body, so the utils are ready before onCreate.
        mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donee);

        ButterKnife.bind(this, this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is created only on a fresh start; after recreation the fragment manager
        // restores it, and it is found again by the same tag used when it was added.
        if (savedInstanceState == null) {
            String doneeId = getIntent().getStringExtra(EXTRA_DONEE_ID);
            if (doneeId == null) {
                throw new IllegalStateException("Donee ID cannot be null");
            }

            FragmentTransaction ft = fm.beginTransaction();
            mDoneeFragment = ZMDoneeFragment.newInstance(doneeId);
            ft.add(R.id.fragment_container, mDoneeFragment, ZMDonateFragment.TAG);
            ft.commit();
        } else {
            mDoneeFragment = (ZMDoneeFragment) fm.findFragmentByTag(ZMDonateFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The fragment's view is passed to hide the keyboard, so mDoneeFragment must have been
            // set by one of the two onCreate branches.
            mSystemUtils.hideSoftKeyboard(this, mDoneeFragment.getView());
            finish();
        }
        // The base handler still runs after finish is requested.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackSelected() {
        //Does nothing
    }

    @Override
    public ZMDialogListener getDialogListenerForId(final int id) {
        // Every dialog id maps to the donee fragment.
        return mDoneeFragment;
    }

    @Override
    public int getIdForDialogListener(final ZMDialogListener dialogListener) {
        // Every listener maps to the same single id, 2.
        return DONATE_DIALOG_LISTENER_ID;
    }
}
