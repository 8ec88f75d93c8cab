/*
 * Holds the views of the map_start_point_bottom layout: a LinearLayoutCompat root, two image views
 * and two TextViews, textTime and textView. The root doubles as the container field. Both inflate
 * overloads inflate the layout and pass it to bind. bind looks up the four children in a fixed
 * order and throws, naming the first id it does not find.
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

public final class MapStartPointBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Found by R.id.appCompatImageView; unlike the end-point layouts, this layout also requires a
   * second image under R.id.appCompatImageView2.
   */
  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatImageView appCompatImageView2;

  /**
   * bind stores the root here, so container and getRoot() are the same object.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textView;

  private MapStartPointBottomBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView appCompatImageView,
      @NonNull AppCompatImageView appCompatImageView2, @NonNull LinearLayoutCompat container,
      @NonNull TextView textTime, @NonNull TextView textView) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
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
  public static MapStartPointBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapStartPointBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the root is what comes back; it is added to parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.map_start_point_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapStartPointBottomBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Order is appCompatImageView, appCompatImageView2, textTime, textView. With
    // appCompatImageView2 and textView both absent, the message names appCompatImageView2, since
    // the first break ends the search.
    missingId: {
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, R.id.appCompatImageView);
      if (appCompatImageView == null) {
        id = R.id.appCompatImageView;
        break missingId;
      }

      AppCompatImageView appCompatImageView2 = ViewBindings.findChildViewById(rootView, R.id.appCompatImageView2);
      if (appCompatImageView2 == null) {
        id = R.id.appCompatImageView2;
        break missingId;
      }

      // container is the cast root rather than a lookup, so it adds no id check and fails only on
      // a root of another type.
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

      // The root is passed twice, as rootView and as container.
      return new MapStartPointBottomBinding((LinearLayoutCompat) rootView, appCompatImageView,
          appCompatImageView2, container, textTime, textView);
    }
    // id always holds the id whose lookup failed, because only a break reaches here;
    // getResourceName turns it into the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
