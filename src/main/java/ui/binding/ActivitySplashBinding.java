/*
 * Gives the splash screen typed access to its next button and its loading row. inflate builds the
 * tree from activity_splash and passes it to bind, which looks up both children and throws, naming
 * the first one absent, so a returned binding never holds a missing view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.bridarex.on.display.amoled.clock.R;

/**
 * Holds typed references to the children of activity_splash: the next button and the loading
 * row shown while ads load.
 */
public final class ActivitySplashBinding {
  private final RelativeLayout rootView;

  public final AppCompatButton btnNext;

  public final LinearLayout loadingLayout;

  private ActivitySplashBinding(RelativeLayout rootView, AppCompatButton btnNext,
      LinearLayout loadingLayout) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.loadingLayout = loadingLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated view itself rather than parent;
    // when attaching, addView adds it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySplashBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a RelativeLayout fails this
      // cast with ClassCastException.
      return new ActivitySplashBinding((RelativeLayout) rootView, btnNext, loadingLayout);
    }
    // getResourceName turns the int id left by the failed lookup into a readable name for the
    // message; if btnNext is absent, loadingLayout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
