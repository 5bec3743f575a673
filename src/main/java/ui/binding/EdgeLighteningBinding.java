/*
 * Inflates or wraps the activity_edge_lightening layout and keeps typed references to its required
 * child views under a RelativeLayout root. Both inflate overloads end in bind, which looks up
 * every child by id and builds the instance only after all of them are found, so a constructed
 * binding holds no null view. The shimmer container is exposed as its own ShimmerBinding rather
 * than as a raw view. A missing child stops binding with a NullPointerException that names that
 * child's resource id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bridarex.on.display.amoled.clock.R;
import com.google.android.material.tabs.TabLayout;

public final class EdgeLighteningBinding {
  private final RelativeLayout rootView;

  public final ImageView imgBack;

  public final ImageView imgWebfilter;

  public final FrameLayout layoutAd;

  public final RelativeLayout layoutBottomAd;

  public final CardView layoutOptions;

  public final RelativeLayout layoutTop;

  /**
   * Holds the binding made from the view with id shimmer_layout, so callers reach that container's
   * contents through ShimmerBinding.
   */
  public final ShimmerBinding shimmerLayout;

  public final TabLayout tabLayout;

  public final ViewPager vpPager;

  private EdgeLighteningBinding(RelativeLayout rootView, ImageView imgBack,
      ImageView imgWebfilter, FrameLayout layoutAd, RelativeLayout layoutBottomAd,
      CardView layoutOptions, RelativeLayout layoutTop, ShimmerBinding shimmerLayout,
      TabLayout tabLayout, ViewPager vpPager) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgWebfilter = imgWebfilter;
    this.layoutAd = layoutAd;
    this.layoutBottomAd = layoutBottomAd;
    this.layoutOptions = layoutOptions;
    this.layoutTop = layoutTop;
    this.shimmerLayout = shimmerLayout;
    this.tabLayout = tabLayout;
    this.vpPager = vpPager;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static EdgeLighteningBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so the root gets layout params built
   * for that parent but is not attached yet; it is added only when attachToParent is true, which
   * then needs a non-null parent.
   */
  public static EdgeLighteningBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edge_lightening, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EdgeLighteningBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump to the error path with id still naming the
    // view that was missing; if img_back and vpPager were both absent, the message would name
    // img_back because it is checked first.
    missingId: {
      id = R.id.img_back;
      // The generic result is cast to ImageView on assignment, so a view with this id but another
      // class throws ClassCastException before the null check runs.
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_webfilter;
      ImageView imgWebfilter = ViewBindings.findChildViewById(rootView, id);
      if (imgWebfilter == null) {
        break missingId;
      }

      id = R.id.layoutAd;
      FrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.layoutBottomAd;
      RelativeLayout layoutBottomAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomAd == null) {
        break missingId;
      }

      id = R.id.layoutOptions;
      CardView layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      View shimmerLayout;
      id = R.id.shimmer_layout;
      shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      ShimmerBinding binding_shimmerLayout = ShimmerBinding.bind(shimmerLayout);

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vpPager;
      ViewPager vpPager = ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child was found, so a root of another
      // class fails here with ClassCastException.
      return new EdgeLighteningBinding((RelativeLayout) rootView, imgBack, imgWebfilter, layoutAd,
          layoutBottomAd, layoutOptions, layoutTop, binding_shimmerLayout, tabLayout, vpPager);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message ends
    // in a readable form such as id/img_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
