/*
 * Inflates or wraps the activity_purchase_trexx layout and keeps typed references to its plan
 * options, radio images, price and feature texts, guidelines, animated icon and scroll area under
 * a ConstraintLayout root. inflate builds the tree and hands its root to bind, and bind can also
 * be called on an existing tree. bind looks up each child in a fixed order and constructs the
 * binding only when all are present. The root appears twice, as the private root behind getRoot
 * and as the public rootContainer field. A missing child makes binding throw a
 * NullPointerException that names its id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bridarex.on.display.amoled.clock.R;

public final class PurchaseTrexxBinding {
  /**
   * Returned by getRoot; set from the same cast of rootView as rootContainer, so both hold one
   * object.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout btnPlan1;

  public final ConstraintLayout btnPlan2;

  public final ConstraintLayout btnPlan3;

  public final AppCompatButton btnPurchase;

  /**
   * Bound to the view with id guideline1, so a missing-view message for this field names
   * guideline1, not firstGuideline.
   */
  public final Guideline firstGuideline;

  /**
   * Bound to the view with id guideline3, so renaming or removing guideline3 in the layout breaks
   * this field while its name gives no hint of that id.
   */
  public final Guideline secondGuideline;

  public final ImageView iconDismiss;

  public final LottieAnimationView iconTop;

  public final ConstraintLayout layoutFeatures;

  /**
   * The root itself rather than a child found by id, so it is the same object getRoot returns.
   */
  public final ConstraintLayout rootContainer;

  public final HorizontalScrollView layoutScroll;

  public final TextView noAds;

  public final ImageView radioBtn1;

  public final ImageView radioBtn2;

  public final ImageView radioBtn3;

  public final TextView txtAdjust;

  public final TextView txtDiscount;

  public final TextView txtLifeTimeAmount;

  public final TextView txtMonthAmount;

  public final TextView txtPrivacy;

  public final TextView txtTextToAudio;

  public final TextView txtTitle;

  public final TextView txtUnlockAllFeatures;

  public final TextView txtVoiceMessage;

  public final TextView txtYearAmount;

  private PurchaseTrexxBinding(ConstraintLayout rootView, ConstraintLayout btnPlan1,
      ConstraintLayout btnPlan2, ConstraintLayout btnPlan3, AppCompatButton btnPurchase,
      Guideline firstGuideline, Guideline secondGuideline, ImageView iconDismiss,
      LottieAnimationView iconTop, ConstraintLayout layoutFeatures, ConstraintLayout rootContainer,
      HorizontalScrollView layoutScroll, TextView noAds, ImageView radioBtn1, ImageView radioBtn2,
      ImageView radioBtn3, TextView txtAdjust, TextView txtDiscount, TextView txtLifeTimeAmount,
      TextView txtMonthAmount, TextView txtPrivacy, TextView txtTextToAudio, TextView txtTitle,
      TextView txtUnlockAllFeatures, TextView txtVoiceMessage, TextView txtYearAmount) {
    this.rootView = rootView;
    this.btnPlan1 = btnPlan1;
    this.btnPlan2 = btnPlan2;
    this.btnPlan3 = btnPlan3;
    this.btnPurchase = btnPurchase;
    this.firstGuideline = firstGuideline;
    this.secondGuideline = secondGuideline;
    this.iconDismiss = iconDismiss;
    this.iconTop = iconTop;
    this.layoutFeatures = layoutFeatures;
    this.rootContainer = rootContainer;
    this.layoutScroll = layoutScroll;
    this.noAds = noAds;
    this.radioBtn1 = radioBtn1;
    this.radioBtn2 = radioBtn2;
    this.radioBtn3 = radioBtn3;
    this.txtAdjust = txtAdjust;
    this.txtDiscount = txtDiscount;
    this.txtLifeTimeAmount = txtLifeTimeAmount;
    this.txtMonthAmount = txtMonthAmount;
    this.txtPrivacy = txtPrivacy;
    this.txtTextToAudio = txtTextToAudio;
    this.txtTitle = txtTitle;
    this.txtUnlockAllFeatures = txtUnlockAllFeatures;
    this.txtVoiceMessage = txtVoiceMessage;
    this.txtYearAmount = txtYearAmount;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PurchaseTrexxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PurchaseTrexxBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root instead of the parent, and
    // bind receives a ConstraintLayout-rooted tree.
    View root = inflater.inflate(R.layout.activity_purchase_trexx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PurchaseTrexxBinding bind(View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each failing check breaks out with id set to the failing child; for example, a layout with
    // no guideline3 reports guideline3 even if later children are also missing, since lookups stop
    // there.
    missingId: {
      id = R.id.btnPlan1;
      ConstraintLayout btnPlan1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlan1 == null) {
        break missingId;
      }

      id = R.id.btnPlan2;
      ConstraintLayout btnPlan2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlan2 == null) {
        break missingId;
      }

      id = R.id.btnPlan3;
      ConstraintLayout btnPlan3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlan3 == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      AppCompatButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.guideline1;
      // The generic lookup casts to Guideline on assignment, so the view with this id must be a
      // ConstraintLayout Guideline or a ClassCastException follows.
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.iconDismiss;
      ImageView iconDismiss = ViewBindings.findChildViewById(rootView, id);
      if (iconDismiss == null) {
        break missingId;
      }

      id = R.id.iconTop;
      // Must be a LottieAnimationView in the layout, as the assignment casts to that class.
      LottieAnimationView iconTop = ViewBindings.findChildViewById(rootView, id);
      if (iconTop == null) {
        break missingId;
      }

      id = R.id.layoutFeatures;
      ConstraintLayout layoutFeatures = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatures == null) {
        break missingId;
      }

      // The root is cast instead of looked up by id, so rootContainer needs no null check, but a
      // root that is not a ConstraintLayout throws ClassCastException here after the earlier
      // children were found.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      // Lookups resume after the root cast with the same break-on-null pattern, so a missing
      // layoutScroll is still reported by its id.
      id = R.id.layoutScroll;
      HorizontalScrollView layoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.noAds;
      TextView noAds = ViewBindings.findChildViewById(rootView, id);
      if (noAds == null) {
        break missingId;
      }

      id = R.id.radioBtn1;
      ImageView radioBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn1 == null) {
        break missingId;
      }

      id = R.id.radioBtn2;
      ImageView radioBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn2 == null) {
        break missingId;
      }

      id = R.id.radioBtn3;
      ImageView radioBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn3 == null) {
        break missingId;
      }

      id = R.id.txtAdjust;
      TextView txtAdjust = ViewBindings.findChildViewById(rootView, id);
      if (txtAdjust == null) {
        break missingId;
      }

      id = R.id.txtDiscount;
      TextView txtDiscount = ViewBindings.findChildViewById(rootView, id);
      if (txtDiscount == null) {
        break missingId;
      }

      id = R.id.txtLifeTimeAmount;
      TextView txtLifeTimeAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtLifeTimeAmount == null) {
        break missingId;
      }

      id = R.id.txtMonthAmount;
      TextView txtMonthAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtMonthAmount == null) {
        break missingId;
      }

      id = R.id.txtPrivacy;
      TextView txtPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacy == null) {
        break missingId;
      }

      id = R.id.txtTextToAudio;
      TextView txtTextToAudio = ViewBindings.findChildViewById(rootView, id);
      if (txtTextToAudio == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtUnlockAllFeatures;
      TextView txtUnlockAllFeatures = ViewBindings.findChildViewById(rootView, id);
      if (txtUnlockAllFeatures == null) {
        break missingId;
      }

      id = R.id.txtVoiceMessage;
      TextView txtVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtVoiceMessage == null) {
        break missingId;
      }

      id = R.id.txtYearAmount;
      TextView txtYearAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtYearAmount == null) {
        break missingId;
      }

      // rootView is cast again for the first argument and rootContainer already holds the same
      // object, so the root field and rootContainer always match.
      return new PurchaseTrexxBinding((ConstraintLayout) rootView, btnPlan1, btnPlan2, btnPlan3,
          btnPurchase, firstGuideline, secondGuideline, iconDismiss, iconTop, layoutFeatures,
          rootContainer, layoutScroll, noAds, radioBtn1, radioBtn2, radioBtn3, txtAdjust,
          txtDiscount, txtLifeTimeAmount, txtMonthAmount, txtPrivacy, txtTextToAudio, txtTitle,
          txtUnlockAllFeatures, txtVoiceMessage, txtYearAmount);
    }
    // Runs only after a break, with id holding the failed lookup; getResourceName turns it into a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
