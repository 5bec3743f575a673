package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.on.display.amoled.clock.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds the root of the shimmer include (layout shimmer): the banner placeholder. The root is the
 * only view, so shimmereffect and getRoot refer to the same ShimmerFrameLayout.
 */
public final class ShimmerBinding {
  private final ShimmerFrameLayout rootView;

  public final ShimmerFrameLayout shimmereffect;

  private ShimmerBinding(ShimmerFrameLayout rootView, ShimmerFrameLayout shimmereffect) {
    this.rootView = rootView;
    this.shimmereffect = shimmereffect;
  }

  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  public static ShimmerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShimmerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the ShimmerFrameLayout root comes back, not the parent.
    View root = inflater.inflate(R.layout.shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The include may give the root another id (shimmer_layout), so the root is not looked up by
   * id: it is cast, and a root that is not a ShimmerFrameLayout throws ClassCastException.
   */
  public static ShimmerBinding bind(View rootView) {
    // Checked by hand because casting null succeeds and would build a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    ShimmerFrameLayout shimmereffect = (ShimmerFrameLayout) rootView;
    return new ShimmerBinding((ShimmerFrameLayout) rootView, shimmereffect);
  }
}
