package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.bridarex.on.display.amoled.clock.R;

/**
 * Holds typed references to the children of activity_transparent: the area around the content
 * and the close button, both of which close the screen.
 */
public final class ActivityTransparentBinding {
  private final RelativeLayout rootView;

  public final ImageView closeButton;

  public final View dismissArea;

  private ActivityTransparentBinding(RelativeLayout rootView, ImageView closeButton,
      View dismissArea) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dismissArea = dismissArea;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityTransparentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTransparentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the layout's root comes back rather than the parent.
    View root = inflater.inflate(R.layout.activity_transparent, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTransparentBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dismiss_area;
      // dismissArea is typed as a plain View, so any view type carrying this id binds.
      View dismissArea = ViewBindings.findChildViewById(rootView, id);
      if (dismissArea == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new ActivityTransparentBinding((RelativeLayout) rootView, closeButton, dismissArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
