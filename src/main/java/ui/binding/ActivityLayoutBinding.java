/*
 * Gives the consent screen typed access to its accept button and its two privacy-policy text
 * views. The inflate overloads build the view tree from activity_layout and pass it to bind, which
 * is also the entry point when a tree already exists. bind looks up each child by id and
 * constructs the holder only when all three are found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.bridarex.on.display.amoled.clock.R;

/**
 * Holds typed references to the children of activity_layout, the consent screen. Every field is
 * non-null once construction succeeds, because bind throws first.
 */
public final class ActivityLayoutBinding {
  private final RelativeLayout rootView;

  public final AppCompatButton acceptButton;

  public final TextView privacyPolicy;

  public final TextView privacyPolicyLink;

  private ActivityLayoutBinding(RelativeLayout rootView, AppCompatButton acceptButton,
      TextView privacyPolicy, TextView privacyPolicyLink) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.privacyPolicy = privacyPolicy;
    this.privacyPolicyLink = privacyPolicyLink;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params for the
    // root from it; attaching is done by addView instead, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLayoutBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // A break skips the return below and leaves id at the child that was not found; a tree lacking
    // privacyPolicyLink reports R.id.privacyPolicyLink after the first two lookups succeed.
    missingId: {
      id = R.id.acceptButton;
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.privacyPolicyLink;
      TextView privacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a RelativeLayout throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityLayoutBinding((RelativeLayout) rootView, acceptButton, privacyPolicy,
          privacyPolicyLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
