/*
 * Binds the activity_launch layout, whose LinearLayout root holds one required ProgressBar. It
 * follows the same path as the other bindings: inflate builds the tree, and bind looks up
 * mProgressBar by ID and either constructs the binding or throws a NullPointerException naming
 * that ID.
 */
package com.braletor.bollard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braletor.bollard.R;

public final class ActivityLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.mProgressBar; never null once the binding exists, because bind refuses to
   * construct without it.
   */
  @NonNull
  public final ProgressBar mProgressBar;

  private ActivityLaunchBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar mProgressBar) {
    this.rootView = rootView;
    this.mProgressBar = mProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent; when attaching is
    // requested, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, its ID is reported.
    int id;
    missingId: {
      id = R.id.mProgressBar;
      ProgressBar mProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mProgressBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityLaunchBinding((LinearLayout) rootView, mProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
