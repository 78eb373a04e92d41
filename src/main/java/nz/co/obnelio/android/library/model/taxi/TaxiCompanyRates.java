package nz.co.obnelio.android.library.model.taxi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

/**
 * All rates for a company plus a timetable string with one digit character per hour or half hour
 * of the week, starting on Monday.
 */
public class TaxiCompanyRates {

    private ArrayList<TaxiCompanyRate> rates;
    private String timetable;

    /**
     * Returns null for a null dictionary. The half-hourly timetable wins when both are present,
     * and "params" must be present.
     */
    public static TaxiCompanyRates taxiCompanyRates(HashMap<String, Object> dict) {
        if (dict == null) {
            return null;
        }

        TaxiCompanyRates ratesObj = new TaxiCompanyRates();
        ratesObj.rates = new ArrayList<TaxiCompanyRate>();

        //We can have a half hourly or hourly timetable
        if (dict.containsKey("half_hourly_peak_data")) {
            ratesObj.timetable = (String) dict.get("half_hourly_peak_data");
        } else {
            ratesObj.timetable = (String) dict.get("peak_data");
        }

        ArrayList<HashMap<String, Object>> dicts = (ArrayList<HashMap<String, Object>>) dict.get("params");

        for (HashMap<String, Object> rateDict : dicts) {
            TaxiCompanyRate rate = TaxiCompanyRate.taxiCompanyRate(rateDict);
            ratesObj.rates.add(rate);
        }

        return ratesObj;
    }

    /**
     * The timetable digit is a bit mask in which bit k selects rate k+1 and rate 0 is the
     * fallback. Working down from the highest set bit, the first enabled rate that is available
     * now is returned. E.g. '5' (binary 101) with four rates tries rate 3, then rate 1, then falls
     * back to rate 0.
     */
    private TaxiCompanyRate getEnabledActiveRate(int index) {
        char rateMask = (char) (this.timetable.charAt(index) - '0');
        int activeRateIndex = this.getActiveRateIndex(rateMask, this.rates.size());
        while (true) {
            if (activeRateIndex <= 0) {
                break;
            }
            if (((1 << activeRateIndex - 1) & rateMask) != 0 && this.rates.get(activeRateIndex).isAvailableNow()) {
                break;
            }
            activeRateIndex--;
        }
        return this.rates.get(activeRateIndex);
    }

    /**
     * Tuesday 14:45 maps to index 1*24+14 = 38 in an hourly table and to (1*24+14)*2+1 = 77 in a
     * half-hourly one.
     */
    public TaxiCompanyRate getRateForTime(Date date) {
        //Convert the fare date into NZ time
        Calendar calendar = ZMDateTimeUtils.getNZTimeZoneCalendar();
        calendar.setTime(date);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        //Minutes only used on the half hourly
        int mins = calendar.get(Calendar.MINUTE) < 30 ? 0 : 1;

        //Days are counted from Monday (0) to Sunday (6)
        int weekDay = 0;

        // Monday is left at the initial 0.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekDay = 6;
                break;
            case Calendar.TUESDAY:
                weekDay = 1;
                break;
            case Calendar.WEDNESDAY:
                weekDay = 2;
                break;
            case Calendar.THURSDAY:
                weekDay = 3;
                break;
            case Calendar.FRIDAY:
                weekDay = 4;
                break;
            case Calendar.SATURDAY:
                weekDay = 5;
                break;

        }
        // Any other length is read as half-hourly, which is 336 characters for a full week.
        if (this.timetable.length() == 168) {          //If we have the old fashioned hourly rates table...
            int index = (weekDay * 24) + hours;

            if (index >= this.timetable.length()) {
                //No rate available for this index
                return null;
            }
            // In the hourly table the digit is a plain rate index, not a mask, and enabled state
            // and delays are not checked.
            char rateMask = (char) (this.timetable.charAt(index) - '0');
            if (rateMask >= this.rates.size()) {
                //Timetable refers to a rate that doesn't exist
                return null;
            }

            return this.rates.get(rateMask);
        } else {
            //Calculate the index into the rate table
            int index = (weekDay * 24 + hours) * 2 + mins;
            if (index >= this.timetable.length()) {
                //No rate available for this index
                return null;
            }

            return this.getEnabledActiveRate(index);
        }
    }

    public ArrayList<TaxiCompanyRate> getRates() {
        return this.rates;
    }

    /**
     * Returns 0 for an empty mask, otherwise the 1-based position of the highest set bit, never
     * above rateCount - 1. E.g. mask 5 gives 3.
     */
    private int getActiveRateIndex(char rateMask, int rateCount) {
        int rateIndex = 0;
        if (rateMask != 0) {
            rateIndex = 1;
            while (rateIndex < rateCount) {
                rateMask = (char) (rateMask >> 1);
                if (rateMask == 0) {
                    break;
                }
                rateIndex++;
            }
        }
        return Math.min(rateIndex, Math.max(rateCount - 1, 0));
    }

}
