/*
 * Mutable pair of a start location and a length, both zero by default.
 */
package nz.co.obnelio.android.library.utils;

public class Range {
	public int location;
	public int length;

	public Range() {
		location = 0;
		length = 0;
	}

	public Range(int location, int length) {
		this.location = location;
		this.length = length;
	}
}
