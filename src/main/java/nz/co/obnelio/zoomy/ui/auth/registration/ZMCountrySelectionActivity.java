/*
 * Lets the user pick a country from a searchable list and returns it to the caller. onCreate loads
 * every ISO region with its name and calling code, sorted by name, into countries and shows a copy
 * through the adapter. Each query change rebuilds filteredCountries, by prefix or by name, and
 * refills the adapter from it. A tapped row is looked up in filteredCountries and sent back as the
 * "selectedCountry" parcelable extra with RESULT_OK.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.databinding.ActivityCountrySelectionBinding;

public class ZMCountrySelectionActivity extends AppCompatActivity {

    /**
     * The full name-sorted list; filtering reads it but never changes it.
     */
    private List<Country> countries;
    /**
     * Mirrors the adapter's current rows, so a clicked position maps to the right country.
     */
    private List<Country> filteredCountries;
    private CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCountrySelectionBinding binding = ActivityCountrySelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Toolbar toolbar = binding.toolbar;
        SearchView searchView = binding.searchView;
        LinearLayout bottomSeparator = binding.bottomSeparator;
        ListView listView = binding.listView;

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Select Country");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                List<Country> filteredCountries = new ArrayList<>();
                if (query == null || query.isEmpty()) {
                    // An empty query shows every country again, in name order.
                    filteredCountries = countries;
                } else {
                    // Example: "64" becomes "+64" and matches prefixes starting with it, while "6"
                    // matches "+61", "+64" and every other code beginning with 6. Collections.sort
                    // is stable, so countries sharing a code stay in name order.
                    if (shouldSortNumerically(query)) {
                        if (!query.startsWith("+")) {
                            query = "+" + query;
                        }
                        for (Country country : countries) {
                            if (country.getPrefix().startsWith(query)) {
                                filteredCountries.add(country);
                            }
                        }
                        Collections.sort(filteredCountries, new CountryNumberComparator());
                    } else {
                        // Lowercases with the default locale and matches name prefixes only, so
                        // "zea" does not find "New Zealand".
                        query = query.toLowerCase();
                        for (Country country : countries) {
                            if (country.getName().toLowerCase().startsWith(query)) {
                                filteredCountries.add(country);
                            }
                        }
                        Collections.sort(filteredCountries, new CountryStringComparator());
                    }
                }

                ZMCountrySelectionActivity.this.filteredCountries = filteredCountries;
                // Clears the adapter's own backing list, the copy made in onCreate, then fills it
                // from the new result.
                adapter.clear();
                adapter.addAll(ZMCountrySelectionActivity.this.filteredCountries);
                adapter.notifyDataSetChanged();
                return true;
            }

            public boolean shouldSortNumerically(String query) {
                if (query.startsWith("+")) {
                    return true;
                }
                try {
                    // Any text parseDouble accepts, including forms such as "1e3" or "NaN", takes
                    // the numeric branch.
                    Double.parseDouble(query);
                    return true;
                } catch (NumberFormatException ignore) {
                }
                return false;
            }
        });
        bottomSeparator.setVisibility(View.VISIBLE);
        // Must run before the copy below, which reads countries.
        loadCountriesInfo(this);
        // A copy, so adapter.clear() in the query listener empties this list rather than countries
        // itself.
        filteredCountries = new ArrayList<>(countries);
        adapter = new CountryAdapter(this, R.layout.row_country, filteredCountries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            adapter.setSelectedPosition(position);
            intent.putExtra("selectedCountry", filteredCountries.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    public void loadCountriesInfo(Context context) {
        PhoneNumberUtil instance = PhoneNumberUtil.createInstance(context);
        String[] countries = Locale.getISOCountries();
        List<Country> countriesList = new ArrayList<>();
        int code;
        String name;
        Country country;
        for (String countryCode : countries) {
            Locale locale = new Locale("", countryCode);
            name = locale.getDisplayCountry();
            // libphonenumber returns 0 for a region it has no calling code for, which gives the
            // prefix "+0".
            code = instance.getCountryCodeForRegion(countryCode);
            country = new Country(code, countryCode, name);
            countriesList.add(country);
        }
        Collections.sort(countriesList, new CountryStringComparator());
        this.countries = countriesList;
    }
}
