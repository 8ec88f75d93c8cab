/*
 * Wraps the map_poi_item layout and keeps only its ConstraintLayout root; no child views are
 * bound. Both inflate overloads inflate the layout and call bind, which rejects a null root and
 * casts it.
 */
package com.alrato.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alrato.full.R;

public final class MapPoiItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MapPoiItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPoiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the root is returned; the addView below adds it only on request and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.map_poi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPoiItemBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView rather than later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no children required, only a root that is not a ConstraintLayout can make bind throw,
    // as a ClassCastException.
    return new MapPoiItemBinding((ConstraintLayout) rootView);
  }
}
