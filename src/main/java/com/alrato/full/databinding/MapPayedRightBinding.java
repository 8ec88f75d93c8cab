/*
 * Wraps the map_payed_right layout, keeping only its LinearLayoutCompat root, with no child
 * lookups. Each inflate overload inflates the layout and calls bind, which rejects a null root and
 * casts the rest.
 */
package com.alrato.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.alrato.full.R;

public final class MapPayedRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private MapPayedRightBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPayedRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPayedRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the root goes into parent only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.map_payed_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPayedRightBinding bind(@NonNull View rootView) {
    // A null root throws here with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only way this bind can fail on a non-null root; a root that is not a
    // LinearLayoutCompat throws ClassCastException.
    return new MapPayedRightBinding((LinearLayoutCompat) rootView);
  }
}
