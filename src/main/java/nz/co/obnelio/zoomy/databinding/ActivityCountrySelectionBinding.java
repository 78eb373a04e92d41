/*
 * Binds the country-selection layout: a toolbar, a search view and a list view, plus a separator,
 * under a LinearLayout root. inflate builds the tree unattached and adds it to the parent only on
 * request. bind looks up the four children in a fixed order and throws a NullPointerException
 * naming the first one it cannot find. The binding is built only after all four lookups succeed.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityCountrySelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a LinearLayout, so the separator in the layout must be that class or the lookup
   * fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout bottomSeparator;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SearchView searchView;

  /**
   * This is the androidx appcompat Toolbar, not the platform one; the view at this id must match
   * that type.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityCountrySelectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSeparator, @NonNull ListView listView,
      @NonNull SearchView searchView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomSeparator = bottomSeparator;
    this.listView = listView;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountrySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind receives the layout root itself; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_country_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountrySelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // These ids are camelCase, unlike the snake_case ids in the other layouts, so any rename
      // must match the layout exactly.
      id = R.id.bottomSeparator;
      LinearLayout bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Checked last: if only the toolbar is missing, the error names toolbar after the first
      // three lookups have succeeded.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new ActivityCountrySelectionBinding((LinearLayout) rootView, bottomSeparator, listView,
          searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
