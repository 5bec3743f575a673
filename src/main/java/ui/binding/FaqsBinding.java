/*
 * Inflates or wraps the activity_faqs layout and gathers its question texts, short and complete
 * answer texts, two action buttons, the back image, the ad containers and the shimmer block into
 * one object. Callers get a binding either from inflate, which creates the view tree and then
 * delegates, or from bind on a tree they already have. bind checks the children one by one in a
 * fixed order, and the instance is built only when every child exists. The first missing child
 * ends binding with a NullPointerException that names its id. After construction the public fields
 * and getRoot give direct access to the views without further lookups.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.bridarex.on.display.amoled.clock.R;

public final class FaqsBinding {
  /**
   * The root stays private and is handed out only through getRoot, typed as the RelativeLayout
   * that bind checked with its cast.
   */
  private final RelativeLayout rootView;

  public final TextView answer1Complete;

  public final TextView answer1Short;

  public final TextView answer2Complete;

  public final TextView answer2Short;

  public final TextView answer4Complete;

  public final TextView answer4Short;

  public final TextView answer5Complete;

  public final TextView answer5Short;

  public final TextView answer7Complete;

  public final TextView answer7Extra;

  public final TextView answer7Short;

  public final AppCompatButton btnDontKill;

  public final AppCompatButton btnNotificationListener;

  public final ImageView imgBack;

  public final FrameLayout layoutAd;

  public final RelativeLayout layoutBottomAd;

  public final LinearLayout layoutQuestion1;

  public final LinearLayout layoutQuestion3;

  /**
   * In this layout the top bar is a LinearLayout, so code that expects the RelativeLayout top bar
   * used by other bindings in this package cannot share this field's type.
   */
  public final LinearLayout layoutTop;

  public final TextView question1;

  public final TextView question2;

  public final TextView question4;

  public final TextView question5;

  public final TextView question7;

  /**
   * Wraps the view with id shimmer_layout in its own ShimmerBinding, so this field is not a View.
   */
  public final ShimmerBinding shimmerLayout;

  private FaqsBinding(RelativeLayout rootView, TextView answer1Complete, TextView answer1Short,
      TextView answer2Complete, TextView answer2Short, TextView answer4Complete,
      TextView answer4Short, TextView answer5Complete, TextView answer5Short,
      TextView answer7Complete, TextView answer7Extra, TextView answer7Short,
      AppCompatButton btnDontKill, AppCompatButton btnNotificationListener, ImageView imgBack,
      FrameLayout layoutAd, RelativeLayout layoutBottomAd, LinearLayout layoutQuestion1,
      LinearLayout layoutQuestion3, LinearLayout layoutTop, TextView question1, TextView question2,
      TextView question4, TextView question5, TextView question7, ShimmerBinding shimmerLayout) {
    this.rootView = rootView;
    this.answer1Complete = answer1Complete;
    this.answer1Short = answer1Short;
    this.answer2Complete = answer2Complete;
    this.answer2Short = answer2Short;
    this.answer4Complete = answer4Complete;
    this.answer4Short = answer4Short;
    this.answer5Complete = answer5Complete;
    this.answer5Short = answer5Short;
    this.answer7Complete = answer7Complete;
    this.answer7Extra = answer7Extra;
    this.answer7Short = answer7Short;
    this.btnDontKill = btnDontKill;
    this.btnNotificationListener = btnNotificationListener;
    this.imgBack = imgBack;
    this.layoutAd = layoutAd;
    this.layoutBottomAd = layoutBottomAd;
    this.layoutQuestion1 = layoutQuestion1;
    this.layoutQuestion3 = layoutQuestion3;
    this.layoutTop = layoutTop;
    this.question1 = question1;
    this.question2 = question2;
    this.question4 = question4;
    this.question5 = question5;
    this.question7 = question7;
    this.shimmerLayout = shimmerLayout;
  }

  /**
   * Returns the same root that bind received, so adding this binding to a container means adding
   * getRoot to it.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root's layout params come only from the layout file and
   * the caller must add the root to a container itself.
   */
  public static FaqsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false and calling addView afterwards means the inflater returns
   * the layout root itself rather than the parent, and bind always receives that root;
   * attachToParent true with a null parent fails at addView.
   */
  public static FaqsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_faqs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FaqsBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each failed check breaks out of this block with id left at the failing lookup; for example,
    // if answer1Short is missing, id equals R.id.answer1Short and the message names it, while
    // later children are never looked up.
    missingId: {
      id = R.id.answer1Complete;
      // The lookup is generic, so the returned view is cast to TextView on assignment and a view
      // of another class with this id throws ClassCastException instead of failing the null check.
      TextView answer1Complete = ViewBindings.findChildViewById(rootView, id);
      if (answer1Complete == null) {
        break missingId;
      }

      id = R.id.answer1Short;
      TextView answer1Short = ViewBindings.findChildViewById(rootView, id);
      if (answer1Short == null) {
        break missingId;
      }

      id = R.id.answer2Complete;
      TextView answer2Complete = ViewBindings.findChildViewById(rootView, id);
      if (answer2Complete == null) {
        break missingId;
      }

      id = R.id.answer2Short;
      TextView answer2Short = ViewBindings.findChildViewById(rootView, id);
      if (answer2Short == null) {
        break missingId;
      }

      id = R.id.answer4Complete;
      TextView answer4Complete = ViewBindings.findChildViewById(rootView, id);
      if (answer4Complete == null) {
        break missingId;
      }

      id = R.id.answer4Short;
      TextView answer4Short = ViewBindings.findChildViewById(rootView, id);
      if (answer4Short == null) {
        break missingId;
      }

      id = R.id.answer5Complete;
      TextView answer5Complete = ViewBindings.findChildViewById(rootView, id);
      if (answer5Complete == null) {
        break missingId;
      }

      id = R.id.answer5Short;
      TextView answer5Short = ViewBindings.findChildViewById(rootView, id);
      if (answer5Short == null) {
        break missingId;
      }

      id = R.id.answer7Complete;
      TextView answer7Complete = ViewBindings.findChildViewById(rootView, id);
      if (answer7Complete == null) {
        break missingId;
      }

      id = R.id.answer7Extra;
      TextView answer7Extra = ViewBindings.findChildViewById(rootView, id);
      if (answer7Extra == null) {
        break missingId;
      }

      id = R.id.answer7Short;
      TextView answer7Short = ViewBindings.findChildViewById(rootView, id);
      if (answer7Short == null) {
        break missingId;
      }

      // Both buttons must be AppCompatButton instances in the layout; a plain Button under these
      // ids would fail the cast made on assignment.
      id = R.id.btnDontKill;
      AppCompatButton btnDontKill = ViewBindings.findChildViewById(rootView, id);
      if (btnDontKill == null) {
        break missingId;
      }

      id = R.id.btnNotificationListener;
      AppCompatButton btnNotificationListener = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationListener == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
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

      id = R.id.layoutQuestion1;
      LinearLayout layoutQuestion1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestion1 == null) {
        break missingId;
      }

      id = R.id.layoutQuestion3;
      LinearLayout layoutQuestion3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestion3 == null) {
        break missingId;
      }

      // Unlike the other bindings in this package, layoutTop is looked up as a LinearLayout here,
      // which must match the element type in activity_faqs.
      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.question1;
      TextView question1 = ViewBindings.findChildViewById(rootView, id);
      if (question1 == null) {
        break missingId;
      }

      id = R.id.question2;
      TextView question2 = ViewBindings.findChildViewById(rootView, id);
      if (question2 == null) {
        break missingId;
      }

      id = R.id.question4;
      TextView question4 = ViewBindings.findChildViewById(rootView, id);
      if (question4 == null) {
        break missingId;
      }

      id = R.id.question5;
      TextView question5 = ViewBindings.findChildViewById(rootView, id);
      if (question5 == null) {
        break missingId;
      }

      id = R.id.question7;
      TextView question7 = ViewBindings.findChildViewById(rootView, id);
      if (question7 == null) {
        break missingId;
      }

      // The container is held as a plain View until the null check passes, and only then is it
      // wrapped, so ShimmerBinding.bind never gets null from this method.
      View shimmerLayout;
      id = R.id.shimmer_layout;
      shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      ShimmerBinding binding_shimmerLayout = ShimmerBinding.bind(shimmerLayout);

      // The arguments follow the constructor's parameter order; since many of them share the
      // TextView type, swapping two would still compile but would point fields at the wrong views.
      return new FaqsBinding((RelativeLayout) rootView, answer1Complete, answer1Short,
          answer2Complete, answer2Short, answer4Complete, answer4Short, answer5Complete,
          answer5Short, answer7Complete, answer7Extra, answer7Short, btnDontKill,
          btnNotificationListener, imgBack, layoutAd, layoutBottomAd, layoutQuestion1,
          layoutQuestion3, layoutTop, question1, question2, question4, question5, question7,
          binding_shimmerLayout);
    }
    // Reached only through a break, so id always holds an id from R and getResourceName can turn
    // it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
