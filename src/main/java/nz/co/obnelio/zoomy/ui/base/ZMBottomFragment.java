package nz.co.obnelio.zoomy.ui.base;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class for bottom bar fragments that are attached to the container activity.
 *
 * @param <T> class for activity that implements display logic for this fragment
 */
public abstract class ZMBottomFragment<T> extends ZMBaseFragment<T>
{

  /**
   * SOURCE retention means only lint checks these values; any int still compiles and runs.
   */
  @IntDef({MapDisplayState.BOOK_FUTURE_RIDE, MapDisplayState.DESTINATION_ADDRESS_SEARCH, MapDisplayState.RIDE_ORDER, MapDisplayState.CONFIRM_PICKUP_LOCATION, MapDisplayState.HAIL_TAXI, MapDisplayState.WAITING_FOR_DRIVER, MapDisplayState.DRIVER_ARRIVING, MapDisplayState.DRIVER_ENROUTE, MapDisplayState.PASSENGER_ON_BOARD, MapDisplayState.VEHICLE_CAPACITY})
  @Retention(RetentionPolicy.SOURCE)
  public @interface MapDisplayState
  {
    // The values run from 1 to 10 with no 0. Only the numbers matter, not the order in the
    // annotation list.
    int DESTINATION_ADDRESS_SEARCH = 1;
    int RIDE_ORDER = 2;
    int CONFIRM_PICKUP_LOCATION = 3;
    int HAIL_TAXI = 4;
    int WAITING_FOR_DRIVER = 5;
    int DRIVER_ENROUTE = 6;
    int DRIVER_ARRIVING = 7;
    int PASSENGER_ON_BOARD = 8;
    int BOOK_FUTURE_RIDE = 9;
    int VEHICLE_CAPACITY = 10;
  }

  /**
   * Gets the map display state required for the fragment to display correctly.
   *
   * @return map display state
   */
  public abstract @MapDisplayState
  int getMapDisplayState();

  /**
   * Called by the container activity when the back button is pressed.  Default implementation returns false.
   *
   * @return whether the fragment handled the back press
   */
  public boolean onBackPressed()
  {
    return false;
  }
}
