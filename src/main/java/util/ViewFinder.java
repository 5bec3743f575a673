package util;

import android.view.View;
import android.view.ViewGroup;

/**
 * The one lookup the view bindings use (androidx.viewbinding.ViewBindings.findChildViewById,
 * which no registry here serves): finds a view by id among the root's children and their
 * descendants, never the root itself.
 */
public final class ViewFinder {

  private ViewFinder() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      T view = (T) rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
