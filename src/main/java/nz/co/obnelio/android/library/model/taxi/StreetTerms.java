/*
 * Holds a fixed table of street-type words, each long form paired with its short form (for example
 * "Road" with "Rd"), and answers lookups against it. The constructor fills a HashMap through
 * initStreetMappings, keyed on an inner StreetTerm whose equality combines the text with a
 * long/short flag, so the same text can be stored once as a long form and once as a short form.
 * Each query method builds a throwaway StreetTerm probe and checks the map for it; getOtherTerm
 * also reads the stored entry's partner link. The map is written only during construction and only
 * read afterwards. Matching is exact and case-sensitive.
 */
package nz.co.obnelio.android.library.model.taxi;

import java.util.HashMap;

/**
 * Street terms
 */
public class StreetTerms {

    /**
     * Created eagerly when the class is initialised, so the whole table is built before the first
     * getInstance call returns. The constructor is public as well, so further instances can exist,
     * each building its own separate map.
     */
    private static StreetTerms ourInstance = new StreetTerms();

    /**
     * Returns the shared instance, which is never null because the static field is assigned at
     * class initialisation and never reassigned here.
     */
    public static StreetTerms getInstance() {
        return ourInstance;
    }

    /**
     * Maps each entry to itself, so that get on an equal probe returns the stored object, whose
     * other field holds the partner; the is-methods need only containsKey. Instance field
     * initialisers run before the constructor body, so the map already exists when
     * initStreetMappings fills it.
     */
    private HashMap<StreetTerm, StreetTerm> streetTerms = new HashMap<>();

    /**
     * True when the text matches either a long or a short form, checking the long form first. For
     * example "Rd" misses as a long form, then hits as a short form. A null term throws
     * NullPointerException from hashCode during the first lookup.
     */
    public boolean isStreetTerm(String term) {
        StreetTerm streetTerm = new StreetTerm(term, true);
        if (streetTerms.containsKey(streetTerm)) {
            return true;
        }

        // Reusing the probe by flipping its flag works because the probe is never stored in the
        // map; its hash is recomputed on the next containsKey call, so the second lookup uses the
        // short-form hash.
        streetTerm.isLongName = false;
        return streetTerms.containsKey(streetTerm);
    }

    /**
     * Matches only entries added with isLongName false, so "Rd" gives true and "Road" gives false.
     * Texts used for both forms, such as "Lane", give true here and in isLongStreetTerm.
     */
    public boolean isShortStreetTerm(String term) {
        StreetTerm streetTerm = new StreetTerm(term, false);
        return streetTerms.containsKey(streetTerm);
    }

    /**
     * Mirror of isShortStreetTerm for long forms: "Road" gives true, "Rd" false, and "road" false
     * because String.equals is case-sensitive.
     */
    public boolean isLongStreetTerm(String term) {
        StreetTerm streetTerm = new StreetTerm(term, true);
        return streetTerms.containsKey(streetTerm);
    }

    /**
     * Looks the text up only as a long form and returns its short partner, so "Street" gives "St"
     * and "Arch" gives "Arch". A short form such as "St" finds no long entry and gives null, as
     * does any unknown text.
     */
    public String getOtherTerm(String term) {
        StreetTerm streetTerm = new StreetTerm(term, true);

        if (streetTerms.containsKey(streetTerm)) {
            // get returns the stored entry rather than the probe, and only stored entries have
            // other set; initStreetMappings links every stored entry, so other is non-null here.
            return streetTerms.get(streetTerm).other.term;
        }

        // Null rather than an exception signals that the text is not a known long form.
        return null;
    }

    /**
     * Builds the full table on every construction; getInstance hands out the one built at class
     * initialisation.
     */
    public StreetTerms() {
        initStreetMappings();
    }

    /**
     * A table entry and also the lookup key. Equality and hashing use only term and isLongName, so
     * a probe built from plain text matches the stored entry regardless of its other link. Being a
     * non-static inner class, each instance also holds a reference to its enclosing StreetTerms.
     */
    private class StreetTerm {
        public String term;
        /**
         * Separates the two forms of the same text: ("Bay", true) and ("Bay", false) are different
         * keys and both live in the map.
         */
        public boolean isLongName;

        public StreetTerm(String term, boolean isLongName) {
            this.term = term;
            this.isLongName = isLongName;
        }

        /**
         * Partner of the opposite form, set by initStreetMappings once both entries exist; probes
         * leave it null. It is not part of equals or hashCode, so setting it after an entry is
         * already in the map does not disturb lookups.
         */
        public StreetTerm other;

        /**
         * The instanceof test runs first, so a null or foreign object gives false before the cast.
         * Texts compare with String.equals, so "Road" and "road" are different keys.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StreetTerm))
                return false;
            if (obj == this)
                return true;

            StreetTerm rhs = (StreetTerm) obj;
            return rhs.isLongName == isLongName && rhs.term.equals(term);
        }

        @Override
        public int hashCode() {
            // XOR with the flag changes only the lowest bit, so the long and short entries for the
            // same text, such as "Way", get hash codes one bit apart, and equals keeps them apart
            // even if they share a bucket. It stays consistent with equals because both use
            // exactly term and isLongName.
            return term.hashCode() ^ (isLongName ? 1 : 0);
        }
    }

    /**
     * Fills streetTerms with every pair and links each long form to its short form and back. Runs
     * once per instance, from the constructor.
     */
    private void initStreetMappings() {
        // The array size must equal the number of entries, currently 290 for 145 pairs. A larger
        // size leaves null slots, and the loop then throws NullPointerException. The count must
        // also stay even, long form at an even index and its short form straight after it.
        // Otherwise the pairing shifts and each term links to the wrong partner.
        StreetTerm[] terms = new StreetTerm[290];
        // Even index holds the long form (flag true), the following odd index its short form (flag
        // false). Some pairs use the same text for both, such as "Arch", so getOtherTerm returns
        // the input unchanged for them.
        terms[0] = new StreetTerm("Access", true);
        terms[1] = new StreetTerm("Accs", false);
        terms[2] = new StreetTerm("Accessway", true);
        terms[3] = new StreetTerm("Accswy", false);
        terms[4] = new StreetTerm("Alley", true);
        terms[5] = new StreetTerm("Aly", false);
        terms[6] = new StreetTerm("Anchorage", true);
        terms[7] = new StreetTerm("Ancg", false);
        terms[8] = new StreetTerm("Approach", true);
        terms[9] = new StreetTerm("App", false);
        terms[10] = new StreetTerm("Arcade", true);
        terms[11] = new StreetTerm("Arc", false);
        terms[12] = new StreetTerm("Arch", true);
        terms[13] = new StreetTerm("Arch", false);
        terms[14] = new StreetTerm("Avenue", true);
        terms[15] = new StreetTerm("Ave", false);
        terms[16] = new StreetTerm("Bank", true);
        terms[17] = new StreetTerm("Bank", false);
        terms[18] = new StreetTerm("Bay", true);
        terms[19] = new StreetTerm("Bay", false);
        terms[20] = new StreetTerm("Beach", true);
        terms[21] = new StreetTerm("Bch", false);
        terms[22] = new StreetTerm("Belt", true);
        terms[23] = new StreetTerm("Belt", false);
        terms[24] = new StreetTerm("Bend", true);
        terms[25] = new StreetTerm("Bnd", false);
        terms[26] = new StreetTerm("Bluff", true);
        terms[27] = new StreetTerm("Blf", false);
        terms[28] = new StreetTerm("Boulevard", true);
        terms[29] = new StreetTerm("Blvd", false);
        terms[30] = new StreetTerm("Brae", true);
        terms[31] = new StreetTerm("Brae", false);
        terms[32] = new StreetTerm("Briars", true);
        terms[33] = new StreetTerm("Briars", false);
        terms[34] = new StreetTerm("Bridge", true);
        terms[35] = new StreetTerm("Brg", false);
        terms[36] = new StreetTerm("Bypass", true);
        terms[37] = new StreetTerm("Byp", false);
        terms[38] = new StreetTerm("Centre", true);
        terms[39] = new StreetTerm("Ctr", false);
        terms[40] = new StreetTerm("Chase", true);
        terms[41] = new StreetTerm("Ch", false);
        terms[42] = new StreetTerm("Circle", true);
        terms[43] = new StreetTerm("Cir", false);
        terms[44] = new StreetTerm("Circus", true);
        terms[45] = new StreetTerm("Crcs", false);
        terms[46] = new StreetTerm("Claim", true);
        terms[47] = new StreetTerm("Clm", false);
        terms[48] = new StreetTerm("Close", true);
        terms[49] = new StreetTerm("Cl", false);
        terms[50] = new StreetTerm("Common", true);
        terms[51] = new StreetTerm("Cmn", false);
        // Entries need not be alphabetical; only the even/odd pairing matters, because lookups go
        // through the hash map.
        terms[52] = new StreetTerm("Way", true);
        terms[53] = new StreetTerm("Way", false);
        terms[54] = new StreetTerm("Court", true);
        terms[55] = new StreetTerm("Crt", false);
        terms[56] = new StreetTerm("Courts", true);
        terms[57] = new StreetTerm("Crts", false);
        terms[58] = new StreetTerm("Cove", true);
        terms[59] = new StreetTerm("Cv", false);
        terms[60] = new StreetTerm("Creek", true);
        terms[61] = new StreetTerm("Crk", false);
        terms[62] = new StreetTerm("Crescent", true);
        terms[63] = new StreetTerm("Cres", false);
        terms[64] = new StreetTerm("Crest", true);
        terms[65] = new StreetTerm("Crst", false);
        terms[66] = new StreetTerm("Cul", true);
        terms[67] = new StreetTerm("Cul", false);
        terms[68] = new StreetTerm("Dale", true);
        terms[69] = new StreetTerm("Dle", false);
        terms[70] = new StreetTerm("Dell", true);
        terms[71] = new StreetTerm("Del", false);
        terms[72] = new StreetTerm("Deviation", true);
        terms[73] = new StreetTerm("Dvn", false);
        terms[74] = new StreetTerm("Downs", true);
        terms[75] = new StreetTerm("Downs", false);
        terms[76] = new StreetTerm("Drive", true);
        terms[77] = new StreetTerm("Dr", false);
        terms[78] = new StreetTerm("Dune", true);
        terms[79] = new StreetTerm("Dune", false);
        terms[80] = new StreetTerm("Elm", true);
        terms[81] = new StreetTerm("Elm", false);
        terms[82] = new StreetTerm("End", true);
        terms[83] = new StreetTerm("End", false);
        terms[84] = new StreetTerm("Entrance", true);
        terms[85] = new StreetTerm("Ent", false);
        terms[86] = new StreetTerm("Esplanade", true);
        terms[87] = new StreetTerm("Esp", false);
        terms[88] = new StreetTerm("Estate", true);
        terms[89] = new StreetTerm("Est", false);
        terms[90] = new StreetTerm("Fairway", true);
        terms[91] = new StreetTerm("Fawy", false);
        terms[92] = new StreetTerm("Fall", true);
        terms[93] = new StreetTerm("Fall", false);
        terms[94] = new StreetTerm("Fare", true);
        terms[95] = new StreetTerm("Fare", false);
        terms[96] = new StreetTerm("Farms", true);
        terms[97] = new StreetTerm("Frms", false);
        terms[98] = new StreetTerm("Fen", true);
        terms[99] = new StreetTerm("Fen", false);
        terms[100] = new StreetTerm("Fern", true);
        terms[101] = new StreetTerm("Fern", false);
        terms[102] = new StreetTerm("Flat", true);
        terms[103] = new StreetTerm("Flt", false);
        terms[104] = new StreetTerm("Flats", true);
        terms[105] = new StreetTerm("Flts", false);
        terms[106] = new StreetTerm("Garden", true);
        terms[107] = new StreetTerm("Gdn", false);
        terms[108] = new StreetTerm("Gardens", true);
        terms[109] = new StreetTerm("Gdns", false);
        terms[110] = new StreetTerm("Gate", true);
        terms[111] = new StreetTerm("Gte", false);
        terms[112] = new StreetTerm("Glade", true);
        terms[113] = new StreetTerm("Gld", false);
        terms[114] = new StreetTerm("Glen", true);
        terms[115] = new StreetTerm("Gln", false);
        terms[116] = new StreetTerm("Grange", true);
        terms[117] = new StreetTerm("Grg", false);
        terms[118] = new StreetTerm("Green", true);
        terms[119] = new StreetTerm("Grn", false);
        terms[120] = new StreetTerm("Grove", true);
        terms[121] = new StreetTerm("Grv", false);
        terms[122] = new StreetTerm("Gully", true);
        terms[123] = new StreetTerm("Gly", false);
        terms[124] = new StreetTerm("Haven", true);
        terms[125] = new StreetTerm("Hvn", false);
        terms[126] = new StreetTerm("Head", true);
        terms[127] = new StreetTerm("Head", false);
        terms[128] = new StreetTerm("Heights", true);
        terms[129] = new StreetTerm("Hts", false);
        terms[130] = new StreetTerm("Highway", true);
        terms[131] = new StreetTerm("Hwy", false);
        terms[132] = new StreetTerm("Hill", true);
        terms[133] = new StreetTerm("Hl", false);
        terms[134] = new StreetTerm("Island", true);
        terms[135] = new StreetTerm("Is", false);
        terms[136] = new StreetTerm("Junction", true);
        terms[137] = new StreetTerm("Jct", false);
        terms[138] = new StreetTerm("Key", true);
        terms[139] = new StreetTerm("Key", false);
        terms[140] = new StreetTerm("Knob", true);
        terms[141] = new StreetTerm("Knob", false);
        terms[142] = new StreetTerm("Ladder", true);
        terms[143] = new StreetTerm("Ladr", false);
        terms[144] = new StreetTerm("Landing", true);
        terms[145] = new StreetTerm("Lndg", false);
        terms[146] = new StreetTerm("Lane", true);
        // Multi-word long forms match only as the whole string, including the single space, so
        // callers must pass "Service Lane" as one term rather than word by word.
        terms[147] = new StreetTerm("Lane", false);
        terms[148] = new StreetTerm("Lea", true);
        terms[149] = new StreetTerm("Lea", false);
        terms[150] = new StreetTerm("Leader", true);
        terms[151] = new StreetTerm("Ledr", false);
        terms[152] = new StreetTerm("Leigh", true);
        terms[153] = new StreetTerm("Lgh", false);
        terms[154] = new StreetTerm("Line", true);
        terms[155] = new StreetTerm("Line", false);
        terms[156] = new StreetTerm("Link", true);
        // getOtherTerm("State Highway") returns "SH"; the short form is all capitals, so "Sh"
        // would not match it.
        terms[157] = new StreetTerm("Link", false);
        terms[158] = new StreetTerm("Lookout", true);
        terms[159] = new StreetTerm("Lkt", false);
        terms[160] = new StreetTerm("Loop", true);
        terms[161] = new StreetTerm("Loop", false);
        terms[162] = new StreetTerm("Mall", true);
        terms[163] = new StreetTerm("Mall", false);
        terms[164] = new StreetTerm("Mead", true);
        terms[165] = new StreetTerm("Mead", false);
        terms[166] = new StreetTerm("Meadows", true);
        terms[167] = new StreetTerm("Mdws", false);
        terms[168] = new StreetTerm("Mews", true);
        terms[169] = new StreetTerm("Mews", false);
        terms[170] = new StreetTerm("Mile", true);
        terms[171] = new StreetTerm("Mile", false);
        terms[172] = new StreetTerm("Motorway", true);
        terms[173] = new StreetTerm("Mwy", false);
        terms[174] = new StreetTerm("Motu", true);
        terms[175] = new StreetTerm("Motu", false);
        terms[176] = new StreetTerm("Mount", true);
        terms[177] = new StreetTerm("Mt", false);
        terms[178] = new StreetTerm("Neaves", true);
        terms[179] = new StreetTerm("Nvs", false);
        terms[180] = new StreetTerm("Wharf", true);
        terms[181] = new StreetTerm("Whrf", false);
        terms[182] = new StreetTerm("Oaks", true);
        terms[183] = new StreetTerm("Oaks", false);
        terms[184] = new StreetTerm("Paddock", true);
        terms[185] = new StreetTerm("Padk", false);
        terms[186] = new StreetTerm("Paku", true);
        terms[187] = new StreetTerm("Paku", false);
        terms[188] = new StreetTerm("Parade", true);
        terms[189] = new StreetTerm("Pde", false);
        terms[190] = new StreetTerm("Park", true);
        terms[191] = new StreetTerm("Pk", false);
        terms[192] = new StreetTerm("Parkway", true);
        terms[193] = new StreetTerm("Pkwy", false);
        terms[194] = new StreetTerm("Pass", true);
        terms[195] = new StreetTerm("Pass", false);
        terms[196] = new StreetTerm("Passage", true);
        terms[197] = new StreetTerm("Psge", false);
        terms[198] = new StreetTerm("Path", true);
        terms[199] = new StreetTerm("Pth", false);
        terms[200] = new StreetTerm("Place", true);
        terms[201] = new StreetTerm("Pl", false);
        terms[202] = new StreetTerm("Point", true);
        terms[203] = new StreetTerm("Pt", false);
        terms[204] = new StreetTerm("Priors", true);
        terms[205] = new StreetTerm("Priors", false);
        terms[206] = new StreetTerm("Promenade", true);
        terms[207] = new StreetTerm("Prom", false);
        terms[208] = new StreetTerm("Quadrant", true);
        terms[209] = new StreetTerm("Qdrt", false);
        terms[210] = new StreetTerm("Quay", true);
        terms[211] = new StreetTerm("Qy", false);
        terms[212] = new StreetTerm("Reef", true);
        terms[213] = new StreetTerm("Reef", false);
        terms[214] = new StreetTerm("Reserve", true);
        terms[215] = new StreetTerm("Res", false);
        terms[216] = new StreetTerm("Rest", true);
        terms[217] = new StreetTerm("Rest", false);
        terms[218] = new StreetTerm("Retreat", true);
        terms[219] = new StreetTerm("Rtr", false);
        terms[220] = new StreetTerm("Ridge", true);
        terms[221] = new StreetTerm("Rdge", false);
        terms[222] = new StreetTerm("Rise", true);
        terms[223] = new StreetTerm("Rise", false);
        terms[224] = new StreetTerm("Road", true);
        terms[225] = new StreetTerm("Rd", false);
        terms[226] = new StreetTerm("Roads", true);
        terms[227] = new StreetTerm("Rds", false);
        terms[228] = new StreetTerm("Roadway", true);
        terms[229] = new StreetTerm("Rdwy", false);
        terms[230] = new StreetTerm("Route", true);
        terms[231] = new StreetTerm("Rte", false);
        terms[232] = new StreetTerm("Row", true);
        terms[233] = new StreetTerm("Row", false);
        terms[234] = new StreetTerm("Service Lane", true);
        terms[235] = new StreetTerm("Svln", false);
        terms[236] = new StreetTerm("Slope", true);
        terms[237] = new StreetTerm("Slp", false);
        terms[238] = new StreetTerm("Spa", true);
        terms[239] = new StreetTerm("Spa", false);
        terms[240] = new StreetTerm("Spur", true);
        terms[241] = new StreetTerm("Spur", false);
        terms[242] = new StreetTerm("Square", true);
        terms[243] = new StreetTerm("Sq", false);
        terms[244] = new StreetTerm("State Highway", true);
        terms[245] = new StreetTerm("SH", false);
        terms[246] = new StreetTerm("Steep", true);
        terms[247] = new StreetTerm("Steep", false);
        terms[248] = new StreetTerm("Steps", true);
        terms[249] = new StreetTerm("Stps", false);
        terms[250] = new StreetTerm("Straight", true);
        terms[251] = new StreetTerm("Stgt", false);
        terms[252] = new StreetTerm("Strand", true);
        terms[253] = new StreetTerm("Strd", false);
        terms[254] = new StreetTerm("Street", true);
        terms[255] = new StreetTerm("St", false);
        terms[256] = new StreetTerm("Terrace", true);
        terms[257] = new StreetTerm("Tce", false);
        terms[258] = new StreetTerm("Towers", true);
        terms[259] = new StreetTerm("Twrs", false);
        terms[260] = new StreetTerm("Track", true);
        terms[261] = new StreetTerm("Trk", false);
        terms[262] = new StreetTerm("Trail", true);
        terms[263] = new StreetTerm("Trl", false);
        terms[264] = new StreetTerm("Tramway", true);
        terms[265] = new StreetTerm("Tmwy", false);
        terms[266] = new StreetTerm("Trees", true);
        terms[267] = new StreetTerm("Trs", false);
        terms[268] = new StreetTerm("Vale", true);
        terms[269] = new StreetTerm("Vale", false);
        terms[270] = new StreetTerm("Valley", true);
        terms[271] = new StreetTerm("Vly", false);
        terms[272] = new StreetTerm("Venus", true);
        terms[273] = new StreetTerm("Vnus", false);
        terms[274] = new StreetTerm("View", true);
        terms[275] = new StreetTerm("Vw", false);
        terms[276] = new StreetTerm("Views", true);
        terms[277] = new StreetTerm("Vws", false);
        terms[278] = new StreetTerm("Village", true);
        terms[279] = new StreetTerm("Vlg", false);
        terms[280] = new StreetTerm("Villas", true);
        terms[281] = new StreetTerm("Vlls", false);
        terms[282] = new StreetTerm("Vista", true);
        terms[283] = new StreetTerm("Vis", false);
        terms[284] = new StreetTerm("Vue", true);
        terms[285] = new StreetTerm("Vue", false);
        terms[286] = new StreetTerm("Walk", true);
        terms[287] = new StreetTerm("Wlk", false);
        terms[288] = new StreetTerm("Waters", true);
        terms[289] = new StreetTerm("Waters", false);

        // Holds the long form of the current pair between the even and odd iterations. It starts
        // null, but index 0 is even, so it is assigned before any odd iteration reads it.
        StreetTerm lastInDouble = null;

        // Consecutive entries form a pair: each odd entry is linked to the entry before it
        int index = 0;
        for (StreetTerm term : terms) {
            // The lowest bit of index gives parity: indexes 0, 2, 4 are long forms and 1, 3, 5
            // short forms. For array index 225, 225 & 1 is 1, so "Rd" is linked to "Road" at index
            // 224.
            boolean doOdd = (index & 1) != 0;
            if (doOdd) {
                // Links both ways, so either stored entry knows its partner. The short entry is
                // linked before its own put and the long one after its put, which does not matter
                // because other is outside hashCode.
                lastInDouble.other = term;
                term.other = lastInDouble;
            }
            else {
                lastInDouble = term;
            }

            // Key and value are the same object. If two entries were equal in text and flag,
            // HashMap.put would keep the first key but store the later value, so get would return
            // the later entry and its partner.
            streetTerms.put(term, term);

            // index is advanced by hand because the for-each loop gives no position; without this
            // every entry would count as even and no pair would be linked.
            index++;
        }
    }
}
