/*
 * Opens the ride list as a child screen whose up arrow finishes it. The ride fragment is added
 * only on a fresh start; after a restore, the FragmentManager brings it back and it is found again
 * by its tag. Dialog callbacks use one fixed id both ways, so the fragment field must be set
 * before any dialog calls back.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.databinding.ActivityMyRidesBinding;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;

/**
 * Hosts one ZMMyRidesFragment, the list of future and past rides, and sends every dialog callback
 * to the fragment's dialog listener.
 */
public class ZMMyRidesActivity extends ZMBaseAuthActivity implements ZMMyRidesFragment.Listener {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ZMMyRidesActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returned for every listener; getDialogListenerForId never reads the id back, so the value
     * itself carries no meaning here.
     */
    private static final int MY_RIDES_DIALOG_LISTENER_ID = 2;

    private ZMMyRidesFragment mMyRidesFragment;

    private ActivityMyRidesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMyRidesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            mMyRidesFragment = ZMMyRidesFragment.newInstance();
            transaction.add(binding.fragmentContainer.getId(), mMyRidesFragment, ZMMyRidesFragment.TAG);
            transaction.commit();
        } else {
            // Without this lookup the field would stay null after a restore, and dialog callbacks
            // would fail.
            mMyRidesFragment = (ZMMyRidesFragment) fragmentManager.findFragmentByTag(ZMMyRidesFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        // Every dialog id resolves to the fragment's listener, which reloads on retry.
        return mMyRidesFragment.getDialogListener();
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener dialogListener) {
        return MY_RIDES_DIALOG_LISTENER_ID;
    }
}
