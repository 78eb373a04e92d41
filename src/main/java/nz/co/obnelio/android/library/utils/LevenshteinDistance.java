/*
 * Counts the single-character edits between two strings after trimming and lower-casing them,
 * where insertion, deletion, substitution and a swap of adjacent characters each cost one, filling
 * a flat integer matrix.
 */
package nz.co.obnelio.android.library.utils;

public class LevenshteinDistance {

	public static float compareString(String a, String b) {
		a = a.trim();
		b = b.trim();
		a = a.toLowerCase(); // case insensitive comparison
		b = b.toLowerCase();

		int lenA = a.length();
		int lenB = b.length();

		// Empty Strings are reported as a distance of 0.
		if (lenA == 0 || lenB == 0)
			return 0;

		// Distance matrix stored row by row, (lenA + 1) columns per row.
		int[] D = new int[(lenA + 1) * (lenB + 1)];

		for (int i = 0; i <= lenA; i++)
			D[i] = i;
		// Row 0 and column 0 hold the cost of building a prefix from nothing, one edit per
		// character.
		for (int j = 0; j <= lenB; j++)
			D[j * (lenA + 1)] = j;
		for (int i = 1; i <= lenA; i++) {
			for (int j = 1; j <= lenB; j++) {
				int cost;
				if (a.charAt(i - 1) == b.charAt(j - 1))
					cost = 0;
				else
					cost = 1;
				// Cell (i, j) keeps the cheapest of deleting, inserting, or matching or
				// substituting the current characters.
				D[j * (lenA + 1) + i] = smallestOf(
						D[j * (lenA + 1) + i - 1] + 1,
						D[(j - 1) * (lenA + 1) + i] + 1,
						D[(j - 1) * (lenA + 1) + i - 1] + cost);

				// Transposition of two adjacent characters
				if (i > 1
						&& j > 1
						&& a.charAt(i - 1) == b.charAt(j - 2)
						&& a.charAt(i - 2) == b.charAt(j - 1)) {

					// For "ab" against "ba" the last cell is 2 before this step and 1 after it.
					D[j * (lenA + 1) + i] = smallestOf(
							D[j * (lenA + 1) + i],
							D[(j - 2) * (lenA + 1) + i - 2] + cost);
				}
			}
		}
		return D[((lenA + 1) * (lenB + 1)) - 1];

	}

	private static int smallestOf(int a, int b) {
		if (b < a)
			return b;
		return a;
	}

	private static int smallestOf(int a, int b, int c) {
		int smallest = a;

		if (b < smallest)
			smallest = b;
		if (c < smallest)
			smallest = c;
		return smallest;
	}

}
