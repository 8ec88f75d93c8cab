/*
 * Holds the views of the map_centered_address_view layout: a RelativeLayout root with one
 * TextView, textTime. The root itself doubles as the container field, so textTime is the only
 * lookup. bind throws, naming R.id.textTime, when it is absent, and both inflate overloads end in
 * bind.
 */
package com.alrato.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrato.full.R;

public final class MapCenteredAddressViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView textTime;

  private MapCenteredAddressViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.container = container;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCenteredAddressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCenteredAddressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the root is returned; a true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.map_centered_address_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCenteredAddressViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // container needs no lookup: the root is cast and reused, so this step can fail only with a
      // ClassCastException on a root that is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      // The only check that can break out of the block; an absent textTime is reported by its
      // resource name.
      TextView textTime = ViewBindings.findChildViewById(rootView, R.id.textTime);
      if (textTime == null) {
        id = R.id.textTime;
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container.
      return new MapCenteredAddressViewBinding((RelativeLayout) rootView, container, textTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
