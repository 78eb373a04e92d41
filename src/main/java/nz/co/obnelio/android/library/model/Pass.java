/*
 * Models a prepaid ride pass read from server JSON and decides whether it can be used now. Date
 * strings are parsed on each getter call, and budgets arrive as integers that the budget getters
 * divide by 100. isValid requires every individual check to pass. Each check treats a missing
 * field as no restriction, so a pass with no fields limiting it always passes.
 */
package nz.co.obnelio.android.library.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Pass implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "pass_id")
    private String passID;

    @JsonProperty(value = "issue_company")
    private String issueCompany;

    @JsonProperty(value = "valid_from")
    private String validFrom;

    @JsonProperty(value = "valid_to")
    private String validTo;

    /**
     * Boxed so an absent key stays null, which isInvalidDay treats the same as false.
     */
    @JsonProperty(value = "exclude_weekends")
    private Boolean excludeWeekends;

    @JsonProperty(value = "budget_available_total")
    private Integer budgetAvailableTotal;

    @JsonProperty(value = "budget_per_trip")
    private Integer budgetPerTrip;

    @JsonProperty(value = "uses_remaining_total")
    private Integer usesRemainingTotal;

    @JsonProperty(value = "uses_remaining_today")
    private Integer usesRemainingToday;

    public String getPassID() {
        return passID;
    }

    public String getIssueCompany() {
        return issueCompany;
    }

    public Date getValidFrom() {
        return validFrom == null ? null : ZMDateTimeUtils.dateFromString(validFrom);
    }

    public Date getValidTo() {
        return validTo == null ? null : ZMDateTimeUtils.dateFromString(validTo);
    }

    public Boolean getExcludeWeekends() {
        return excludeWeekends;
    }

    /**
     * Example: a stored budget of 1250 returns 12.5f; null stays null rather than becoming zero.
     */
    public Float getBudgetAvailableTotal() {
        return budgetAvailableTotal == null ? null : budgetAvailableTotal / 100.0f;
    }

    public Float getBudgetPerTrip() {
        return budgetPerTrip == null ? null : budgetPerTrip / 100.0f;
    }

    public Integer getUsesRemainingTotal() {
        return usesRemainingTotal;
    }

    public Integer getUsesRemainingToday() {
        return usesRemainingToday;
    }

    /**
     * && stops at the first failing check, so later checks run only when the earlier ones pass.
     */
    public boolean isValid() {
        return isStarted() &&
                !isExpired() &&
                !isInvalidDay() &&
                hasBudgetAvailable() &&
                hasUsesRemaining() &&
                hasUsesRemainingToday();
    }

    public boolean isStarted() {
        // The pass has started when validFrom is absent or not later than the current moment, so a
        // pass starting exactly now counts as started.
        if (getValidFrom() != null) {
            Calendar currentDate = ZMDateTimeUtils.getCurrentCalendar();
            Calendar valid = ZMDateTimeUtils.getCurrentCalendar();
            valid.setTime(getValidFrom());
            return !valid.after(currentDate);
        }

        return true;
    }

    public boolean isExpired() {
        if (getValidTo() != null) {
            Calendar currentDate = ZMDateTimeUtils.getCurrentCalendar();
            Calendar valid = ZMDateTimeUtils.getCurrentCalendar();
            valid.setTime(getValidTo());
            //In order to be correct at 23:59:59 on the valid date we have to add 1 day to the valid date
            valid.add(Calendar.DAY_OF_MONTH, 1);
            // Example: if validTo parses to the start of day D, the pass stays unexpired until the
            // start of day D + 1 has passed.
            return valid.before(currentDate);
        }

        return false;
    }

    public boolean isInvalidDay() {
        // Only an explicit true excludes weekends, and the weekday comes from the current
        // calendar, not from any ride time.
        if (getExcludeWeekends() != null && getExcludeWeekends()) {
            int day = ZMDateTimeUtils.getCurrentCalendar().get(Calendar.DAY_OF_WEEK);
            return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        }
        return false;
    }

    public boolean hasBudgetAvailable() {
        // Checks the raw integer, so any positive amount, even 1, counts as available, and a null
        // budget also counts as available.
        return budgetAvailableTotal == null || budgetAvailableTotal > 0;
    }

    /**
     * Same rule as the budget: null or a positive count passes, while zero or a negative count
     * fails.
     */
    public boolean hasUsesRemaining() {
        return usesRemainingTotal == null || usesRemainingTotal > 0;
    }

    public boolean hasUsesRemainingToday() {
        return usesRemainingToday == null || usesRemainingToday > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pass coupon = (Pass) o;
        // Compares every JSON field except issueCompany. PassManager relies on this for
        // membership, so a pass whose budget or counts change is no longer equal to its older
        // copy.
        return Objects.equals(passID, coupon.passID)
                && Objects.equals(validFrom, coupon.validFrom)
                && Objects.equals(validTo, coupon.validTo)
                && Objects.equals(excludeWeekends, coupon.excludeWeekends)
                && Objects.equals(budgetAvailableTotal, coupon.budgetAvailableTotal)
                && Objects.equals(budgetPerTrip, coupon.budgetPerTrip)
                && Objects.equals(usesRemainingTotal, coupon.usesRemainingTotal)
                && Objects.equals(usesRemainingToday, coupon.usesRemainingToday);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(passID, validFrom, validTo, excludeWeekends, budgetAvailableTotal,
                budgetPerTrip, usesRemainingTotal, usesRemainingToday);
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "passID='" + passID + '\'' +
                ", validFrom='" + validFrom + '\'' +
                ", validTo=" + validTo +
                ", excludeWeekends=" + excludeWeekends +
                ", budgetAvailableTotal='" + budgetAvailableTotal + '\'' +
                ", budgetPerTrip=" + budgetPerTrip +
                ", usesRemainingTotal=" + usesRemainingTotal +
                ", usesRemainingToday=" + usesRemainingToday +
                '}';
    }

}
