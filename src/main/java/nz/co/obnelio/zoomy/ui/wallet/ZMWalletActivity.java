/*
 * Screen that hosts a ZMWalletFragment and passes it an optional pass ID from the launching
 * intent. On first creation it adds the fragment under a tag. After recreation it looks the
 * restored fragment up by that tag, so the dialog-listener lookup still returns a live fragment.
 * The options menu closes the screen or opens the add-card screen. Every dialog-listener ID
 * resolves to that fragment.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMWalletFragment;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

public class ZMWalletActivity extends ZMBaseAuthActivity implements ZMWalletFragment.Listener {

    /**
     * Intent extra key for the optional pass ID.
     */
    private static final String PASS_ID_ARG = "nz.co.obnelio.passid";

    /**
     * The single ID this activity hands out for its one dialog listener.
     */
    private static final int CREDIT_CARD_DIALOG_LISTENER_ID = 2;

    /**
     * Opens the wallet with no pass ID.
     */
    public static void startActivity(final Activity context) {
        startActivity(context, null);
    }

    /**
     * A bundle is always attached, even with a null ID, so onCreate can read the extras without a
     * null check on the bundle when launched through these helpers.
     */
    public static void startActivity(final Activity context, final String passID) {
        final Intent intent = new Intent(context, ZMWalletActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString(PASS_ID_ARG, passID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // members =========================================================================================================

    private ZMWalletFragment mCreditCardFragment;

    // lifecycle =======================================================================================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The pass ID is read from the extras before the fragment is created, so it can go into
        // newInstance on first launch.
        super.onCreate(savedInstanceState);

        // grab intent args
        final String passID = getIntent().getExtras().getString(PASS_ID_ARG);

        setContentView(R.layout.activity_credit_cards);
        ButterKnife.bind(this, this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager has already restored the fragment; adding it again
        // would put a duplicate in the container.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            // The pass ID from the intent is forwarded to the fragment here; a null ID is passed
            // on unchanged.
            mCreditCardFragment = ZMWalletFragment.newInstance(false, false, passID, true, true);
            fragmentTransaction.add(R.id.fragment_container, mCreditCardFragment, ZMWalletFragment.TAG);
            fragmentTransaction.commit();
        } else {
            // Re-links the field to the restored instance, so getDialogListenerForId does not
            // return null after recreation.
            mCreditCardFragment = (ZMWalletFragment) supportFragmentManager.findFragmentByTag(ZMWalletFragment.TAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_credit_cards, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Both checks run, and super still handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.add) {
            // The menu's add action opens the add-card screen.
            ZMAddCreditCardActivity.startActivity(this, null, false);
        }

        return super.onOptionsItemSelected(item);
    }

    // implements ZMWalletFragment.Listener ============================================================================

    @Override
    public void onAddCardSelected() {

    }

    @Override
    public void onBackSelected() {

    }

    @Override
    public void onCreditCardSelected(final ZMCreditCard creditCard) {

    }

    @Override
    public void onPassSelected(Pass pass) {

    }

    // dialog listeners ================================================================================================

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        // Every ID maps to the hosted fragment, because it is the only dialog listener.
        return mCreditCardFragment;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener dialogListener) {
        // Every listener maps to the same ID, which getDialogListenerForId resolves back to the
        // fragment.
        return CREDIT_CARD_DIALOG_LISTENER_ID;
    }
}
