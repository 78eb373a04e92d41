/*
 * Holds a fixed, lowercase table of street-name words paired with their short forms, and answers
 * whether a word is a known long or short form and which terms pair with it. The constructor fills
 * one map from the built-in pairs. The lookup methods lowercase their input and build a probe key
 * carrying the wanted long or short flag, so matching ignores case and a word is looked up
 * separately as long or short. A shared instance is available through getInstance.
 */
package nz.co.obnelio.android.library.model.taxi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

public class Abbreviations {

    private static Abbreviations ourInstance = new Abbreviations();

    public static Abbreviations getInstance() {
        return ourInstance;
    }

    /**
     * Each key is a distinct term plus flag; its value is an identity set of all table entries
     * equal to that key, so north, listed twice, maps to two entries whose partners are n and nth.
     */
    private HashMap<Abbreviation, Set<Abbreviation>> Abbreviations = new HashMap<>();

    public Abbreviations() {
        initStreetMappings();
    }

    /**
     * Tries the long form first, then flips the flag on the same probe object and tries the short
     * form.
     */
    public boolean isAbbreviation(String input) {
        Abbreviation target = new Abbreviation(input.toLowerCase(), true);
        if (Abbreviations.containsKey(target)) {
            return true;
        }

        target.isLongName = false;
        if (Abbreviations.containsKey(target)) {
            return true;
        }

        return false;
    }

    public boolean isShortAbbreviation(String input) {
        Abbreviation target = new Abbreviation(input.toLowerCase(), false);

        return Abbreviations.containsKey(target);
    }

    public boolean isLongAbbreviation(String input) {
        Abbreviation target = new Abbreviation(input.toLowerCase(), true);

        return Abbreviations.containsKey(target);
    }

    /**
     * Returns the partner term of each entry mapped to the input, e.g. north gives n and nth in no
     * fixed order, and n gives north. The short form is checked first, an unknown term yields null
     * rather than an empty list, and input must be non-null.
     */
    public ArrayList<String> getOtherTerms(String param) {
        Abbreviation target = null;
        if (isShortAbbreviation(param)) {
            target = new Abbreviation(param.toLowerCase(), false);
        } else if (isLongAbbreviation(param)) {
            target = new Abbreviation(param.toLowerCase(), true);
        }

        if (target != null) {
            Set<Abbreviation> abbreviations = Abbreviations.get(target);
            ArrayList<String> terms = new ArrayList<>();
            for (Abbreviation abbreviation : abbreviations) {
                terms.add(abbreviation.other.term);
            }

            return terms;
        }

        return null;
    }

    private class Abbreviation {
        public Abbreviation(String term, boolean isLongName) {
            this.term = term;
            this.isLongName = isLongName;
        }

        public String term;
        public boolean isLongName;
        public Abbreviation other;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Abbreviation)) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            Abbreviation other = (Abbreviation) obj;
            return other.isLongName == isLongName && other.term.equals(this.term);
        }

        @Override
        public int hashCode() {
            // The flag is mixed into the hash, so the long and short keys for the same text hash
            // differently.
            return term.hashCode() ^ (isLongName ? 0x01 : 0);
        }
    }

    private void initStreetMappings() {
        // Entries come in pairs: a long name followed by its short form
        Abbreviation[] testMaps = new Abbreviation[]{new Abbreviation("Saint", true), new Abbreviation("St", false), new Abbreviation("Captain", true), new Abbreviation("Capt", false), new Abbreviation("Incorporated", true), new Abbreviation("Inc", false), new Abbreviation("Institute", true), new Abbreviation("Inst", false), new Abbreviation("North", true), new Abbreviation("N", false), new Abbreviation("North", true), new Abbreviation("Nth", false), new Abbreviation("South", true), new Abbreviation("S", false), new Abbreviation("South", true), new Abbreviation("Sth", false), new Abbreviation("East", true), new Abbreviation("E", false), new Abbreviation("West", true), new Abbreviation("W", false), new Abbreviation("Library", true), new Abbreviation("Lib", false), new Abbreviation("Limited", true), new Abbreviation("Ltd", false), new Abbreviation("Limited", true), new Abbreviation("Ltd.", false), new Abbreviation("Museum", true), new Abbreviation("Mus", false), new Abbreviation("Great", true), new Abbreviation("Gt", false)};

        Abbreviation abbreviation = null;
        for (int i = 0; i < testMaps.length; i++) {
            Abbreviation entry = testMaps[i];
            Abbreviation other = entry;

            // Lowercasing has to happen before the map lookup, because the key's hash and equality
            // both use the term.
            entry.term = entry.term.toLowerCase();

            // Even positions are long names and are remembered; each odd entry is linked both ways
            // to the entry just before it, so the table must keep strict long, short order.
            if ((i & 1) == 0) {
                abbreviation = entry;
            } else {
                abbreviation.other = entry;
                entry.other = abbreviation;
            }

            if (Abbreviations.containsKey(other)) {
                Abbreviations.get(other).add(entry);
            } else {
                Set<Abbreviation> abbreviationSet = Collections.newSetFromMap(new IdentityHashMap<Abbreviation, Boolean>());
                abbreviationSet.add(entry);
                Abbreviations.put(other, abbreviationSet);
            }
        }
    }
}
