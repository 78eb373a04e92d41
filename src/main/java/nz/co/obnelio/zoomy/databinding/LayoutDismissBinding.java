/*
 * Binds a layout made of one FrameLayout and exposes it twice, as rootView and as
 * dismissBackgroundView. With no child lookups, bind has no missing-view path; it only rejects a
 * null root and casts it.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nz.co.obnelio.zoomy.R;

public final class LayoutDismissBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dismissBackgroundView;

  private LayoutDismissBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dismissBackgroundView) {
    this.rootView = rootView;
    this.dismissBackgroundView = dismissBackgroundView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDismissBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDismissBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dismiss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDismissBinding bind(@NonNull View rootView) {
    // An explicit check despite the annotation, which is not enforced at run time; a null root
    // throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a root that is not a FrameLayout throws ClassCastException here.
    FrameLayout dismissBackgroundView = (FrameLayout) rootView;

    return new LayoutDismissBinding((FrameLayout) rootView, dismissBackgroundView);
  }
}
