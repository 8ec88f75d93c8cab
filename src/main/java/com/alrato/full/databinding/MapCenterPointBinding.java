/*
 * Holds the views of the map_center_point layout: a LinearLayoutCompat root with two plain View
 * children, centerView and centerView2. The inflate overloads pass the root to bind. bind requires
 * both ids and throws, naming the first one that is absent.
 */
package com.alrato.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrato.full.R;

public final class MapCenterPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed only as View, so a view of any class under R.id.centerView satisfies the lookup.
   */
  @NonNull
  public final View centerView;

  @NonNull
  public final View centerView2;

  private MapCenterPointBinding(@NonNull LinearLayoutCompat rootView, @NonNull View centerView,
      @NonNull View centerView2) {
    this.rootView = rootView;
    this.centerView = centerView;
    this.centerView2 = centerView2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCenterPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCenterPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it can be returned directly; it joins parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.map_center_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCenterPointBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // centerView is checked before centerView2, so when both are absent the error names
    // centerView.
    missingId: {
      View centerView = ViewBindings.findChildViewById(rootView, R.id.centerView);
      if (centerView == null) {
        id = R.id.centerView;
        break missingId;
      }

      View centerView2 = ViewBindings.findChildViewById(rootView, R.id.centerView2);
      if (centerView2 == null) {
        id = R.id.centerView2;
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new MapCenterPointBinding((LinearLayoutCompat) rootView, centerView, centerView2);
    }
    // Only a break reaches here, so id is always assigned before it is turned into a resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
