/*
 * Inflates or wraps the activity_permissions_trexx layout and exposes its four buttons, three
 * icons and two sub-layouts as public final fields. inflate creates the view tree and passes its
 * root to bind, while bind also serves trees built elsewhere. bind looks up the children in a
 * fixed order, and the constructor runs only once every one has been found. The first absent child
 * stops binding with a NullPointerException naming its resource id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.bridarex.on.display.amoled.clock.R;

public final class PermissionsTrexxBinding {
  private final RelativeLayout rootView;

  public final AppCompatButton btnCall;

  public final AppCompatButton btnContinue;

  public final AppCompatButton btnNotificationPermission;

  public final AppCompatButton btnOverlay;

  public final ImageView iconCamera;

  public final ImageView iconLocation;

  public final ImageView iconNoti;

  public final RelativeLayout layoutNotificationPermission;

  public final RelativeLayout layoutOverlay;

  private PermissionsTrexxBinding(RelativeLayout rootView, AppCompatButton btnCall,
      AppCompatButton btnContinue, AppCompatButton btnNotificationPermission,
      AppCompatButton btnOverlay, ImageView iconCamera, ImageView iconLocation,
      ImageView iconNoti, RelativeLayout layoutNotificationPermission,
      RelativeLayout layoutOverlay) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnContinue = btnContinue;
    this.btnNotificationPermission = btnNotificationPermission;
    this.btnOverlay = btnOverlay;
    this.iconCamera = iconCamera;
    this.iconLocation = iconLocation;
    this.iconNoti = iconNoti;
    this.layoutNotificationPermission = layoutNotificationPermission;
    this.layoutOverlay = layoutOverlay;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PermissionsTrexxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the parent only shapes the root's layout params; with true the root
   * is added to the parent, so a null parent is then not allowed.
   */
  public static PermissionsTrexxBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permissions_trexx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PermissionsTrexxBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // A failing check breaks out with id set to that child's id; if btnCall is absent, nothing
    // after it is looked up and the message names btnCall.
    missingId: {
      id = R.id.btnCall;
      // The generic lookup casts its result to AppCompatButton on assignment, so a view of another
      // class with this id throws ClassCastException.
      AppCompatButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnNotificationPermission;
      AppCompatButton btnNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationPermission == null) {
        break missingId;
      }

      id = R.id.btnOverlay;
      AppCompatButton btnOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlay == null) {
        break missingId;
      }

      id = R.id.iconCamera;
      ImageView iconCamera = ViewBindings.findChildViewById(rootView, id);
      if (iconCamera == null) {
        break missingId;
      }

      id = R.id.iconLocation;
      ImageView iconLocation = ViewBindings.findChildViewById(rootView, id);
      if (iconLocation == null) {
        break missingId;
      }

      id = R.id.iconNoti;
      ImageView iconNoti = ViewBindings.findChildViewById(rootView, id);
      if (iconNoti == null) {
        break missingId;
      }

      id = R.id.layoutNotificationPermission;
      RelativeLayout layoutNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationPermission == null) {
        break missingId;
      }

      id = R.id.layoutOverlay;
      RelativeLayout layoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverlay == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a root of any other class throws
      // ClassCastException even after all children were found.
      return new PermissionsTrexxBinding((RelativeLayout) rootView, btnCall, btnContinue,
          btnNotificationPermission, btnOverlay, iconCamera, iconLocation, iconNoti,
          layoutNotificationPermission, layoutOverlay);
    }
    // getResourceName gives a package:type/entry string, so the message ends in a name such as
    // id/btnCall rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
