/*
 * Holds the views of the activity_web_view layout: the ConstraintLayout root plus a back arrow
 * image, an inner ConstraintLayout, a progress indicator, a title and a WebViewCompat. Both
 * inflate overloads hand the root to bind. bind looks up the five children in a fixed order and
 * either builds the binding or throws, naming the first id it could not find.
 */
package com.alrato.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrato.full.R;
import com.alrato.full.view.WebViewCompat;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backArrow;

  /**
   * Inner layout found by R.id.constraintLayout; it is a different object from the root that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView title;

  /**
   * Typed as the project's WebViewCompat, so the view under R.id.webView must be of that class or
   * binding fails with a ClassCastException.
   */
  @NonNull
  public final WebViewCompat webView;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backArrow, @NonNull ConstraintLayout constraintLayout,
      @NonNull CircularProgressIndicator progress, @NonNull MaterialTextView title,
      @NonNull WebViewCompat webView) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.constraintLayout = constraintLayout;
    this.progress = progress;
    this.title = title;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout root.
    // attachToParent then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Checks run back_arrow, constraintLayout, progress, title, webView. If both back_arrow and
    // title are absent, the message names only back_arrow, because the first failure leaves the
    // block.
    missingId: {
      AppCompatImageView backArrow = ViewBindings.findChildViewById(rootView, R.id.back_arrow);
      if (backArrow == null) {
        id = R.id.back_arrow;
        break missingId;
      }

      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, R.id.constraintLayout);
      if (constraintLayout == null) {
        id = R.id.constraintLayout;
        break missingId;
      }

      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        id = R.id.progress;
        break missingId;
      }

      MaterialTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }

      WebViewCompat webView = ViewBindings.findChildViewById(rootView, R.id.webView);
      if (webView == null) {
        id = R.id.webView;
        break missingId;
      }

      // The root is cast to ConstraintLayout, matching the return type of getRoot.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, backArrow, constraintLayout,
          progress, title, webView);
    }
    // Reached only through a break, so id always holds the lookup that failed; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
