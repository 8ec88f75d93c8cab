/*
 * Holds the views of the map_end_point_top layout: a LinearLayoutCompat root, an image view and
 * two TextViews. The root also serves as container. The inflate overloads inflate and pass the
 * root to bind. bind finds appCompatImageView2, textTime and textView in that order and throws,
 * naming the first id it cannot find.
 */
package com.alrato.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrato.full.R;

public final class MapEndPointTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView2;

  /**
   * Not looked up as a child: bind stores the root here, so it is the same object as getRoot().
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textView;

  private MapEndPointTopBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView appCompatImageView2, @NonNull LinearLayoutCompat container,
      @NonNull TextView textTime, @NonNull TextView textView) {
    this.rootView = rootView;
    this.appCompatImageView2 = appCompatImageView2;
    this.container = container;
    this.textTime = textTime;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MapEndPointTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapEndPointTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation, so the root comes back; the addView below runs only
    // when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.map_end_point_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapEndPointTopBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // The first absent id ends the block. If textTime and textView are both absent, only textTime
    // is named.
    missingId: {
      AppCompatImageView appCompatImageView2 = ViewBindings.findChildViewById(rootView, R.id.appCompatImageView2);
      if (appCompatImageView2 == null) {
        id = R.id.appCompatImageView2;
        break missingId;
      }

      // The container comes from casting the root, not from an id lookup, so a root that is not a
      // LinearLayoutCompat throws ClassCastException here.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      TextView textTime = ViewBindings.findChildViewById(rootView, R.id.textTime);
      if (textTime == null) {
        id = R.id.textTime;
        break missingId;
      }

      TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
      if (textView == null) {
        id = R.id.textView;
        break missingId;
      }

      // The root fills both rootView and container.
      return new MapEndPointTopBinding((LinearLayoutCompat) rootView, appCompatImageView2,
          container, textTime, textView);
    }
    // Reached only by a break, so id is always assigned; its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
