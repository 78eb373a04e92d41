/*
 * Hosts the taxi booking screen by inflating its layout through view binding. It hands its
 * fragment the firm list that the launching intent carries under ARG_FIRMS_LIST, through the
 * Listener interface.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.os.Bundle;

import java.util.ArrayList;

import nz.co.obnelio.android.library.model.ZMFirm;
import nz.co.obnelio.zoomy.databinding.ActivityBookTaxiBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

public class ZMBookTaxiActivity extends ZMBaseActivity implements ZMBookTaxiFragment.Listener {
    public static final String ARG_FIRMS_LIST = "ARG_FIRMS_LIST";
    private ActivityBookTaxiBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBookTaxiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public ArrayList<ZMFirm> getFirms() {
        // The list is read from the intent again on each call, and nothing is cached in the
        // activity.
        return getIntent().getParcelableArrayListExtra(ARG_FIRMS_LIST);
    }
}
