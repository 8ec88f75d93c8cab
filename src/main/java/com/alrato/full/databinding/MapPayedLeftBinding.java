/*
 * Wraps the map_payed_left layout, whose LinearLayoutCompat root is the only view kept; no
 * children are looked up. The inflate overloads inflate the layout and pass the root to bind,
 * which checks only for null and casts.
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

public final class MapPayedLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private MapPayedLeftBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPayedLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPayedLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachToParent alone decides whether parent receives the root, and it
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.map_payed_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPayedLeftBinding bind(@NonNull View rootView) {
    // Checks for null despite the annotation, so a null root fails at once with a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child ids are required, so no absent view can fail this bind; a root of another type
    // throws ClassCastException.
    return new MapPayedLeftBinding((LinearLayoutCompat) rootView);
  }
}
