/*
 * Extends the Android Address with a fixed formatted address, Google place data, locality names
 * and airport and establishment flags, and builds instances through a nested Factory. The factory
 * fills fields from a Google geocoding-style JSON map, an SDK Place, rate location details or
 * explicit values. The map and Place paths then parse the formatted address as a fallback and copy
 * over only the fields still empty. Every street number the factory sets passes through one
 * normaliser that keeps the first digit run or averages a range. The factory asks a lazily
 * obtained TaxiCompanyManager about airport areas and city names.
 */
package nz.co.obnelio.android.library.model.address;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.utils.ZMLazy;

/**
 * Extra state lives in public fields, so callers and the factory read and write it directly; only
 * the formatted address is fixed at construction.
 */
public class ZoomyAddress extends Address {

    // ---------------
    // Public Vars
    // ---------------
    public final ArrayList<String> localities = new ArrayList<>();

    /**
     * Set only from a map that has a "reference" key; otherwise it stays null.
     */
    public String reference;

    public boolean isEstablishment = false;
    public boolean isAirport = false;

    /**
     * Google place id; from the map it is null when "place_id" is absent.
     */
    public String placeId;

    /**
     * Text that getUsableAddress starts from and that fromGoogleFormattedAddress parses for
     * fallback fields.
     */
    public final String formattedAddress;


    // ---------------
    // ctor
    // ---------------

    public ZoomyAddress(Locale locale, String formattedAddress) {
        super(locale);
        this.formattedAddress = formattedAddress;
    }

    private static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Characters parseInt keeps, so a leading sign survives the cut.
     */
    private static final String NUMERIC_CHAR_SET = "0123456789+-";

    /**
     * Digits that mark street-number runs in resolveSubThoroughfareToStreetNumber.
     */
    private static final String DECIMAL_DIGITS_SET = "0123456789";

    /**
     * Returns the index of the first character of str that is not in searchChars, so "12A" with
     * digits gives 2. Returns -1 when every character is in the set or either string is null or
     * empty.
     */
    private static int indexOfAnyBut(String str, String searchChars) {
        if (isEmpty(str) || isEmpty(searchChars)) {
            return -1;
        }

        for (int i = 0; i < str.length(); ++i) {
            if (searchChars.indexOf(str.charAt(i)) < 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the index of the first character of str that is in searchChars, so "Unit 4" with
     * digits gives 5. Returns -1 when none is, or either string is null or empty.
     */
    private static int indexOfAny(String str, String searchChars) {
        if (isEmpty(str) || isEmpty(searchChars)) {
            return -1;
        }

        for (int i = 0; i < str.length(); ++i) {
            if (searchChars.indexOf(str.charAt(i)) >= 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Cuts the value at the first character outside digits, '+' and '-', then parses it, so "12a"
     * gives 12. Any failure yields 0, as with "" or a value beyond int range such as
     * "99999999999".
     */
    private static int parseInt(String value) {
        int endIndex = indexOfAnyBut(value.trim(), NUMERIC_CHAR_SET);
        if (endIndex != -1) {
            value = value.substring(0, endIndex);
        }

        int number = 0;
        try {
            number = Integer.parseInt(value);
        } catch (Exception ignored) {
        }

        return number;
    }

    // ---------------
    // Util Methods
    // ---------------

    public Location getLocation() {
        // Builds a new Location on each call, and only when both coordinates are set; fromDetails
        // with a null location clears them, so this then returns null.
        if ( hasLatitude() && hasLongitude() ) {
            Location newLocation = new Location("ZoomyAddress");
            newLocation.setLatitude(getLatitude());
            newLocation.setLongitude(getLongitude());
            return newLocation;
        }
        return null;
    }

    /**
     * Prefixes establishments with their feature name, so name "Sky Tower" and formatted "Victoria
     * St W, Auckland" give "Sky Tower, Victoria St W, Auckland". Other addresses, or a null
     * feature name, return the formatted address as is.
     */
    public String getUsableAddress() {
        String address;

        if(this.isEstablishment && this.getFeatureName() != null) {
            String formattedAddress = this.formattedAddress;
            // When the formatted address already begins with the name, that leading copy is
            // removed so the name is not shown twice; if nothing follows it, the result ends in ",
            // ".
            if (formattedAddress.startsWith(this.getFeatureName())) {
                formattedAddress = formattedAddress.substring(this.getFeatureName().length()).trim();

                int start;
                // Skips punctuation left right after the name, such as the comma that separated
                // it; the first character outside the set ends the scan.
                for (start = 0; start < formattedAddress.length(); start++) {
                    if (".,;:?!\"')(".indexOf(formattedAddress.charAt(start)) == -1) {
                        break;
                    }
                }

                if (start > 0) {
                    formattedAddress = formattedAddress.substring(start);
                }
            }

            address = String.format("%s, %s",
                    this.getFeatureName(),
                    formattedAddress
            );
        } else {
            address = this.formattedAddress;
        }

        return address;
    }

    // ---------------
    // Zoomy Address Factory
    // ---------------

    public static class Factory {

        /**
         * Lazy handle whose get() is called at each use, for the airport-area check and the
         * corporate city lookups.
         */
        private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;

        public Factory(ZMLazy<TaxiCompanyManager> taxiCompanyManager) {
            this.mTaxiCompanyManager = taxiCompanyManager;
        }

        /**
         * Reads a Google geocoding-style result map with "formatted_address", an
         * "address_components" list whose entries carry "types", "short_name" and "long_name", and
         * optional top-level "types", "reference", "place_id", "geometry" and "name". The
         * "address_components" list must be present, because it is iterated without a check.
         */
        public ZoomyAddress fromGoogleJsonDictionary(HashMap<String, Object> place) {

            ZoomyAddress addressNew = new ZoomyAddress(Locale.getDefault(), (String) place.get("formatted_address"));

            addressNew.setAddressLine(0, (String) place.get("formatted_address"));

            String subPremise = null;
            String streetNumber = null;

            ArrayList<HashMap> addressComponents = (ArrayList<HashMap>) place.get("address_components");
            for (HashMap addressComponent : addressComponents) {

                ArrayList<Object> types = (ArrayList<Object>) addressComponent.get("types");
                // Each type of a component is matched on its own, so a component listing two
                // matched types sets both fields. A later component of the same type overwrites
                // the earlier Address value, while localities keeps every name.
                for (Object type : types) {

                    if (type.equals("country")) {
                        addressNew.setCountryCode((String) addressComponent.get("short_name"));
                        addressNew.setCountryName((String) addressComponent.get("long_name"));
                    } else if (type.equals("postal_code")) {
                        addressNew.setPostalCode((String) addressComponent.get("long_name"));
                    } else if (type.equals("subpremise")) {
                        // Unit and street number are held back and combined only after all
                        // components are read.
                        subPremise = (String) addressComponent.get("long_name");
                    } else if (type.equals("street_number")) {
                        streetNumber = (String) addressComponent.get("long_name");
                    } else if (type.equals("route")) {
                        addressNew.setThoroughfare((String) addressComponent.get("long_name"));
                    } else if (type.equals("sublocality")) {
                        addressNew.setSubLocality((String) addressComponent.get("long_name"));
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("locality")) {
                        addressNew.setLocality((String) addressComponent.get("long_name"));
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("administrative_area_level_1")) {
                        addressNew.setAdminArea((String) addressComponent.get("long_name"));
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("administrative_area_level_2")) {
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("administrative_area_level_3")) {
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("administrative_area_level_4")) {
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("administrative_area_level_5")) {
                        addressNew.localities.add((String) addressComponent.get("long_name"));
                    } else if (type.equals("postal_code")) {
                        addressNew.setPostalCode((String) addressComponent.get("long_name"));
                    }
                }

            }

            // Combine unit and street number as "<unit>/<number>" when both are present
            if ( subPremise != null && streetNumber != null ) {
                // The number is normalised first, so unit "3" with number "10-14" becomes "3/12".
                addressNew.setSubThoroughfare(String.format("%s/%s", subPremise, resolveSubThoroughfareToStreetNumber(streetNumber)));
            } else {
                // With no street number the result is "", even when a unit was found; that empty
                // value lets the fallback below supply a number.
                addressNew.setSubThoroughfare(resolveSubThoroughfareToStreetNumber(streetNumber));
            }

            // Lookups needed to see if we can identify more detailed addresses
            if (place.containsKey("types")) {
                // An "airport" type sets isAirport, and "establishment" or "premise" sets
                // isEstablishment, which later makes getUsableAddress prefix the feature name.
                for (String value : (ArrayList<String>) place.get("types")) {
                    if (value.equals("airport")) {
                        addressNew.isAirport = true;
                    } else if (value.equals("establishment") || value.equals("premise")) {
                        addressNew.isEstablishment = true;
                    }
                }
            }
            if (place.containsKey("reference")) {
                addressNew.reference = (String) place.get("reference");
            }
            addressNew.placeId = (String) place.get("place_id");

            if (place.containsKey("geometry")) {
                if (((HashMap) place.get("geometry")).containsKey("location")) {
                    HashMap googlePlacesLocation = (HashMap) ((HashMap) place.get("geometry")).get("location");
                    if (googlePlacesLocation.containsKey("lat") && googlePlacesLocation.containsKey("lng")) {

                        // Calling toString before parseDouble accepts coordinates stored either as
                        // numbers or as strings.
                        addressNew.setLatitude(Double.parseDouble(googlePlacesLocation.get("lat").toString()));
                        addressNew.setLongitude(Double.parseDouble(googlePlacesLocation.get("lng").toString()));

                        // Coordinates inside a known airport area mark the address as an airport
                        // even when the map's types did not.
                        if (mTaxiCompanyManager.get().withinAnAirportArea(addressNew.getLocation())) {
                            addressNew.isAirport = true;
                        }
                    }
                }
            }

            if (place.containsKey("name")) {
                addressNew.setFeatureName((String) place.get("name"));
            }

            /*
             * Fill in missing fields by parsing the formatted address string.
             */
            ZoomyAddress fallback = fromGoogleFormattedAddress(addressNew.formattedAddress, addressNew.getSubLocality());
            // The parse returns null for fewer than three comma-separated parts, and then nothing
            // is filled. Only sub-thoroughfare, thoroughfare, sub-locality and postcode are
            // copied, each only when the map gave none and the parse gave a non-empty value;
            // locality and admin area stay as the map set them.
            if (fallback != null) {
                if ((addressNew.getSubThoroughfare() == null || addressNew.getSubThoroughfare().isEmpty()) && (fallback.getSubThoroughfare() != null && !fallback.getSubThoroughfare().isEmpty())) {
                    addressNew.setSubThoroughfare(fallback.getSubThoroughfare());
                }
                if ((addressNew.getThoroughfare() == null || addressNew.getThoroughfare().isEmpty()) && (fallback.getThoroughfare() != null && !fallback.getThoroughfare().isEmpty())) {
                    addressNew.setThoroughfare(fallback.getThoroughfare());
                }

                if ((addressNew.getSubLocality() == null || addressNew.getSubLocality().isEmpty()) && (fallback.getSubLocality() != null && !fallback.getSubLocality().isEmpty())) {
                    addressNew.setSubLocality(fallback.getSubLocality());
                }
                if ((addressNew.getPostalCode() == null || addressNew.getPostalCode().isEmpty()) && (fallback.getPostalCode() != null && !fallback.getPostalCode().isEmpty())) {
                    addressNew.setPostalCode(fallback.getPostalCode());
                }
            }

            return addressNew;
        }

        /**
         * Builds from a Places SDK Place using its id, address, types, coordinates and name;
         * getLatLng() must be non-null. No address components are read, so all four fallback
         * fields come from parsing. isAirport comes only from the AIRPORT type, with no
         * airport-area check.
         */
        public ZoomyAddress fromGooglePlace(Place place) {
            ZoomyAddress addressNew = new ZoomyAddress(Locale.getDefault(), place.getAddress());
            addressNew.placeId = place.getId();

            for (Place.Type type : place.getTypes()) {

                switch (type) {
                    case ESTABLISHMENT: {
                        addressNew.isEstablishment = true;
                        break;
                    }
                    case AIRPORT: {
                        addressNew.isAirport = true;
                        break;
                    }
                }

            }

            addressNew.setLatitude(place.getLatLng().latitude);
            addressNew.setLongitude(place.getLatLng().longitude);

            addressNew.setFeatureName(place.getName());

            /*
             * Fill in missing fields by parsing the formatted address string.
             */
            ZoomyAddress fallback = fromGoogleFormattedAddress(addressNew.formattedAddress, addressNew.getSubLocality());
            // Sub-locality was still null when passed above, so the parse places it by position;
            // each field still null takes the parsed value when non-empty.
            if (fallback != null) {
                if ((addressNew.getSubThoroughfare() == null || addressNew.getSubThoroughfare().isEmpty()) && (fallback.getSubThoroughfare() != null && !fallback.getSubThoroughfare().isEmpty())) {
                    addressNew.setSubThoroughfare(fallback.getSubThoroughfare());
                }
                if ((addressNew.getThoroughfare() == null || addressNew.getThoroughfare().isEmpty()) && (fallback.getThoroughfare() != null && !fallback.getThoroughfare().isEmpty())) {
                    addressNew.setThoroughfare(fallback.getThoroughfare());
                }

                if ((addressNew.getSubLocality() == null || addressNew.getSubLocality().isEmpty()) && (fallback.getSubLocality() != null && !fallback.getSubLocality().isEmpty())) {
                    addressNew.setSubLocality(fallback.getSubLocality());
                }
                if ((addressNew.getPostalCode() == null || addressNew.getPostalCode().isEmpty()) && (fallback.getPostalCode() != null && !fallback.getPostalCode().isEmpty())) {
                    addressNew.setPostalCode(fallback.getPostalCode());
                }
            }

            return addressNew;
        }

        /**
         * Builds an airport address from rate location details. The location name serves as both
         * formatted address and feature name, isAirport is always true and the country is fixed to
         * New Zealand. With isEstablishment false, getUsableAddress returns just that name.
         */
        public ZoomyAddress fromLocationDetails(JsonRatesLocationDetails locationDetails, Location location) {
            ZoomyAddress addressZoomy = new ZoomyAddress(Locale.getDefault(), locationDetails.getLocationName());
            addressZoomy.isEstablishment = false;
            addressZoomy.isAirport = true;
            addressZoomy.setFeatureName(locationDetails.getLocationName());
            addressZoomy.setLatitude(location.getLatitude());
            addressZoomy.setLongitude(location.getLongitude());
            addressZoomy.setCountryCode("NZ");
            addressZoomy.setCountryName("New Zealand");
            return addressZoomy;
        }

        /**
         * Parses a comma-separated address by position into a new New Zealand address. With hint
         * "Newmarket", "12A Broadway, Newmarket, Auckland 1023, New Zealand" gives number "12",
         * street "Broadway", sub-locality "Newmarket", postcode "1023" and city "Auckland",
         * subject to the city lookup below. Returns null when fewer than three non-empty parts
         * remain.
         */
        public ZoomyAddress fromGoogleFormattedAddress(String formattedAddress, String subLocality) {
            // Expecting format of: <number> <street>, (<subLocality>, )?<city>, <postcode>, <country>
            String[] chunks = formattedAddress.split(",");
            ArrayList<String> fixedChunks = new ArrayList<>();

            for (String chunk : chunks) {
                String trimmed = chunk.trim();
                if (!trimmed.isEmpty()) {
                    fixedChunks.add(trimmed);
                }
            }

            if (fixedChunks.size() < 3) {
                return null;
            }

            ArrayList<String> addressNumberWords = new ArrayList<>();
            ArrayList<String> addressNameWords = new ArrayList<>();
            ArrayList<String> addressCityNameWords = new ArrayList<>();

            int subLocalityIndex = fixedChunks.indexOf(subLocality);
            // The hint counts only when it equals a whole trimmed part exactly. The street is then
            // the part before it, or the first part if the hint is first, and the city part is the
            // one after it.
            boolean hasSubLocality = TextUtils.isEmpty(subLocality) == false && subLocalityIndex != -1;

            String addressFirstPart = fixedChunks.get(hasSubLocality ? Math.max(subLocalityIndex - 1, 0) : 0);
            String addressSubLocality = null;
            if (hasSubLocality) {
                addressSubLocality = fixedChunks.get(subLocalityIndex);
            } else if (fixedChunks.size() > 3) {
                addressSubLocality = fixedChunks.get(1);
            }
            String addressSecondPart = hasSubLocality ? fixedChunks.get(subLocalityIndex + 1) : fixedChunks.get(fixedChunks.size() > 3 ? 2 : 1);

            // Splitting into words on non letter/non digit/non apostrophe (')
            String[] words = addressFirstPart.split("[^\\w']+");
            int wordIndex = 0;
            // Leading words that are not purely ASCII letters, such as "12" or "12A", become
            // number words. The first all-letter word starts the street name, and every later word
            // stays in the name, digits included.
            for (; wordIndex < words.length; ++wordIndex) {
                String word = words[wordIndex];
                if (word.matches("^[a-zA-Z]*$")) {
                    break;
                }
                addressNumberWords.add(word);
            }

            for (; wordIndex < words.length; ++wordIndex) {
                addressNameWords.add(words[wordIndex]);
            }

            // Splitting into words
            words = addressSecondPart.split("[^\\w']+");
            // City words are the leading all-letter words; the first word with any other character
            // ends the scan and is taken as the postcode.
            for (wordIndex = 0; wordIndex < words.length; ++wordIndex) {
                String word = words[wordIndex];
                if (word.matches("^[a-zA-Z]*$") == false) {
                    break;
                }
                addressCityNameWords.add(word);
            }

            // Only one numeric element should be present which is the postcode
            String postcode = null;
            if(wordIndex < words.length) {
                postcode = words[wordIndex];
            }

            ZoomyAddress addressZoomy = new ZoomyAddress(Locale.getDefault(), formattedAddress);
            addressZoomy.isEstablishment = false;
            addressZoomy.isAirport = false;

            StringBuilder builder = new StringBuilder();
            // Number words are joined with no separator before they are normalised.
            for (String number : addressNumberWords) {
                builder.append(number);
            }
            addressZoomy.setSubThoroughfare(resolveSubThoroughfareToStreetNumber(builder.toString()));

            builder = new StringBuilder();
            for (String name : addressNameWords) {
                builder.append(name).append(" ");
            }
            addressZoomy.setThoroughfare(builder.toString().trim());

            addressZoomy.setSubLocality(addressSubLocality);

            builder = new StringBuilder();
            for (String cityName : addressCityNameWords) {
                builder.append(cityName);
                builder.append(" ");
            }
            String cityName = builder.toString().trim();
            // If the joined city words have no corporate city code, each word of the city part is
            // tried alone, and the first with a code is replaced by the city name for that code.
            // With no match the joined words stay, possibly empty.
            if ( mTaxiCompanyManager.get().getCorporateCityCodeForName(cityName) == null ) {
                for ( int i = 0 ; i < words.length ; ++i ) {
                    String futureCityName = words[i];
                    if (mTaxiCompanyManager.get().getCorporateCityCodeForName( futureCityName ) != null ) {
                        String cityCode = mTaxiCompanyManager.get().getCorporateCityCodeForName( futureCityName );
                        cityName = mTaxiCompanyManager.get().getCorporateCityNameForCode( cityCode );
                        break;
                    }
                }
            }
            // Locality, admin area and sub-admin area all take the same city name.
            addressZoomy.setLocality(cityName);
            addressZoomy.setAdminArea(addressZoomy.getLocality());
            addressZoomy.setSubAdminArea(addressZoomy.getLocality());

            addressZoomy.setPostalCode(postcode);
            addressZoomy.setCountryCode("NZ");
            addressZoomy.setCountryName("New Zealand");

            // An empty sub-locality falls back to the city, then to the street name, so it is
            // non-empty whenever either of those is.
            if (addressZoomy.getSubLocality() == null || addressZoomy.getSubLocality().isEmpty()) {
                addressZoomy.setSubLocality(addressZoomy.getLocality());
                if (addressZoomy.getSubLocality() == null || addressZoomy.getSubLocality().isEmpty()) {
                    addressZoomy.setSubLocality(addressZoomy.getThoroughfare());
                }
            }

            return addressZoomy;
        }

        /**
         * Builds from explicit values with no lookups or parsing, and normalises only the
         * sub-thoroughfare, so a null one becomes "". localities gets sub-locality, locality,
         * sub-admin area and admin area in that order, skipping nulls but keeping empty strings.
         */
        public ZoomyAddress fromDetails(String formattedAddress, String subThoroughfare, String thoroughfare, String subLocality, String locality, String subAdminArea, String adminArea, String postcode, String countryCode, String countryName, String featureName, Location location, boolean isEstablishment, boolean isAirport) {
            ZoomyAddress addressZoomy = new ZoomyAddress(Locale.getDefault(), formattedAddress);
            addressZoomy.isEstablishment = isEstablishment;
            addressZoomy.isAirport = isAirport;

            // A null location clears both coordinates, so getLocation returns null.
            if (location != null) {
                addressZoomy.setLatitude(location.getLatitude());
                addressZoomy.setLongitude(location.getLongitude());
            } else {
                addressZoomy.clearLatitude();
                addressZoomy.clearLongitude();
            }
            addressZoomy.setFeatureName(featureName);
            addressZoomy.setThoroughfare(thoroughfare);
            addressZoomy.setSubThoroughfare(resolveSubThoroughfareToStreetNumber(subThoroughfare));
            addressZoomy.setLocality(locality);
            addressZoomy.setSubLocality(subLocality);
            addressZoomy.setAdminArea(adminArea);
            addressZoomy.setSubAdminArea(subAdminArea);
            addressZoomy.setPostalCode(postcode);
            addressZoomy.setCountryCode(countryCode);
            addressZoomy.setCountryName(countryName);

            if (subLocality != null) {
                addressZoomy.localities.add(subLocality);
            }
            if (locality != null) {
                addressZoomy.localities.add(locality);
            }
            if (subAdminArea != null) {
                addressZoomy.localities.add(subAdminArea);
            }
            if (adminArea != null) {
                addressZoomy.localities.add(adminArea);
            }

            return addressZoomy;
        }

        /**
         * Reduces street-number text to one number: the first run of digits, or the integer
         * average of that run and a second run that follows after non-digits. So "10-14" gives 12,
         * "11-14" gives 12 (25/2), "12A" gives 12, and null or text without a digit gives "". Runs
         * after the second are ignored, so "1-3-5" gives 2.
         */
        public String resolveSubThoroughfareToStreetNumber(String subThoroughfare) {
            String streetNumberStart = null;
            String streetNumberEnd = null;

            String streetNumberString = "";
            int indexFirstNumber = indexOfAny(subThoroughfare, DECIMAL_DIGITS_SET);
            if (indexFirstNumber != -1) {
                // Starts at the first digit; the cuts below trim this to its run of digits and
                // look for the next run in the remainder.
                streetNumberStart = subThoroughfare.substring(indexFirstNumber);

                int indexSecondNumber = indexOfAnyBut(streetNumberStart, DECIMAL_DIGITS_SET);
                if (indexSecondNumber != -1) {
                    String remaining = streetNumberStart.substring(indexSecondNumber);
                    streetNumberStart = streetNumberStart.substring(0, indexSecondNumber);

                    int indexThirdNumber = indexOfAny(remaining, DECIMAL_DIGITS_SET);
                    if (indexThirdNumber != -1) {
                        streetNumberEnd = remaining.substring(indexThirdNumber);
                        int indexBreak = indexOfAnyBut(streetNumberEnd, DECIMAL_DIGITS_SET);
                        if (indexBreak != -1) {
                            streetNumberEnd = streetNumberEnd.substring(0, indexBreak);
                        }
                    }
                }
            }
            if (streetNumberStart != null) {
                streetNumberString = streetNumberStart;
            }

            // If we have a range lets just make the range average
            if (streetNumberStart != null && streetNumberEnd != null) {
                // Both runs are pure digits here, so parseInt returns 0 only for a run beyond int
                // range.
                int num = (parseInt(streetNumberStart) + parseInt(streetNumberEnd)) / 2;
                streetNumberString = String.format("%d", num);
            }

            return streetNumberString;
        }
    }
}
