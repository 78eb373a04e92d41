/*
 * An empty marker event: it holds no data, so subscribers react to its arrival alone.
 */
package nz.co.obnelio.android.library.events.map;

public class ZMMapUpdateMarkersEvent {
}
