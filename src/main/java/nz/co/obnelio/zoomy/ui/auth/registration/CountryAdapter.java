/*
 * Shows each Country as a row with its flag and name in one text view and its dialling prefix in
 * another. One chosen row is marked as activated, and setSelectedPosition moves that mark and
 * redraws the list.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import nz.co.obnelio.zoomy.R;

class CountryAdapter extends ArrayAdapter<Country> {

    /**
     * -1 matches no position, so no row starts activated.
     */
    private int selectedPosition = -1;

    public CountryAdapter(@NonNull Context context, int resource, @NonNull List<Country> countries) {
        super(context, resource, countries);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflates only when no recycled row is passed in; a row whose item is null keeps the
        // recycled view's old text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_country, parent, false);
        }
        TextView flagAndCountryTextView = convertView.findViewById(R.id.country_flag_name);
        TextView countryPrefixTextView = convertView.findViewById(R.id.country_phone_code);
        Country country = getItem(position);
        if (country != null) {
            flagAndCountryTextView.setText(String.format("%s   %s", country.getFlag(), country.getName()));
            countryPrefixTextView.setText(country.getPrefix());
        }
        // Set on every bind, so a recycled row never keeps another position's activated state.
        convertView.setActivated(position == selectedPosition);
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
