/*
 * Shows a paywall that sells a monthly or yearly subscription or a one-time lifetime product
 * through Google Play Billing, and records a completed purchase as premium. onCreate builds the
 * billing client with onPurchasesUpdated as its listener and connects. Once setup succeeds,
 * querySubscriptions and queryLifetimeProduct run, and their callbacks store ProductDetails in
 * fields and post the price text to the UI thread. The plan buttons set selectedPlan, and the
 * purchase button launches the flow for the stored product of that plan. Purchases from the
 * listener or from the onResume query go through acknowledgePurchase, which sets the premium
 * flags, shows a toast and closes the screen through onBackPressed.
 */
package com.bridarex.on.display.amoled.clock.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.ads.InterstitialAdManager;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Iterator;
import java.util.List;

import ui.binding.PurchaseTrexxBinding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import app.blocker.PremiumManager;

public final class ActivityPurchase_trexx extends AppCompatActivity {
    /**
     * Holds a Kotlin Lazy created in the constructor, so the layout is inflated on the first
     * getBinding call and every later call returns that same binding. This means the root passed
     * to setContentView and the views touched by the callbacks are the same objects.
     */
    private final Lazy bindingLazy;
    private final String logTag = "inAppPurchaseTest";
    /**
     * Built in onCreate and used by every query, flow launch and acknowledgement. onDestroy ends
     * it and sets it to null only when isReady() was true.
     */
    private BillingClient billingClient;
    private boolean purchaseInProgress;
    /**
     * The three product fields stay null until their detail callbacks store them.
     * onPurchaseClicked checks for null and shows an error toast instead of launching a flow.
     */
    private ProductDetails monthlyProduct;
    private ProductDetails yearlyProduct;
    private Handler handler;
    /**
     * Maps 0 to monthly and 1 to yearly. Any other value, which the buttons set as 2, buys the
     * lifetime product. It starts at 1, so pressing purchase without picking a plan buys the
     * yearly subscription.
     */
    private int selectedPlan = 1;
    private Handler splashHandler;
    private ProductDetails lifetimeProduct;
    private BillingClient secondaryBillingClient;
    /**
     * Posted by onCreate with a 2500 ms delay and removed in onDestroy, so it cannot run against a
     * destroyed activity.
     */
    private final Runnable showSplashRunnable = () -> showPurchaseButton(ActivityPurchase_trexx.this);

    private boolean fromMainActivity = true;
    private final Runnable resetFlagRunnable = () -> resetPurchaseFlag(ActivityPurchase_trexx.this);

    public ActivityPurchase_trexx() {
        bindingLazy = LazyKt.lazy(new Function0<PurchaseTrexxBinding>() {

            @Override
            @NonNull
            public final PurchaseTrexxBinding invoke() {
                PurchaseTrexxBinding inflate = PurchaseTrexxBinding.inflate(ActivityPurchase_trexx.this.getLayoutInflater());

                return inflate;
            }
        });
    }

    /**
     * Sets the dismiss icon and its label to VISIBLE. It runs through showSplashRunnable once the
     * 2500 ms delay from onCreate has passed.
     */
    private static final void showPurchaseButton(ActivityPurchase_trexx activity) {
        activity.getBinding().iconDismiss.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.iconDismissWord).setVisibility(View.VISIBLE);
    }

    /**
     * Sends both subscription ids, with type "subs", in one details query, and the async result
     * goes to onSubscriptionDetails. Only onBillingSetupFinished calls this, after a response code
     * of 0 (OK). Any exception is caught and dropped, which leaves both subscription fields null.
     */
    public final void querySubscriptions() {
        QueryProductDetailsParams.Product monthlyProductQuery;
        QueryProductDetailsParams.Product yearlyProductQuery;
        try {
            monthlyProductQuery = QueryProductDetailsParams.Product.newBuilder().setProductId("aod_subs_monthly").setProductType("subs").build();
            yearlyProductQuery = QueryProductDetailsParams.Product.newBuilder().setProductId("aod_subs_yearly").setProductType("subs").build();
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams
                    .newBuilder()
                    .setProductList(CollectionsKt.listOf(monthlyProductQuery, yearlyProductQuery))
                    .build();
            BillingClient client = this.billingClient;
            client.queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, list) -> ActivityPurchase_trexx.onSubscriptionDetails(ActivityPurchase_trexx.this, billingResult, list));
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing for a null or empty list. For each entry it picks a field by product id, stores
     * the details, and then posts the price update with runOnUiThread because views may only be
     * changed on the main thread. Ids that match neither subscription are ignored.
     */
    private static final void onSubscriptionDetails(ActivityPurchase_trexx activity, BillingResult billingResult, List productDetailsList) {
        boolean isEmpty = productDetailsList == null || productDetailsList.isEmpty();
        if (!isEmpty) {
            Iterator it = productDetailsList.iterator();
            while (it.hasNext()) {
                ProductDetails productDetails = (ProductDetails) it.next();
                String productId = productDetails != null ? productDetails.getProductId() : null;
                if (productId != null) {
                    int hashCode = productId.hashCode();
                    // A branch runs only when the hash constant and the equals check both match,
                    // and the equals check is what rules out other strings with the same hash.
                    if (hashCode != -1575113302) {
                        if (hashCode == 1807136077 && productId.equals("aod_subs_yearly")) {
                            activity.yearlyProduct = productDetails;
                            Log.d(activity.logTag, "product 2 : " + (activity.yearlyProduct != null ? productDetails.getProductId() : null));
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ActivityPurchase_trexx.updateYearlyPriceAndDiscount(activity);
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    } else if (productId.equals("aod_subs_monthly")) {
                        activity.monthlyProduct = productDetails;
                        try {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    ActivityPurchase_trexx.updateMonthlyPrice(activity);
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

    }

    /**
     * Takes the first pricing phase of the first offer for both the displayed price and the
     * discount. It also reads monthlyProduct, so it expects the monthly details to be stored
     * before it runs.
     */
    private static final void updateYearlyPriceAndDiscount(ActivityPurchase_trexx activity) {
        ProductDetails.PricingPhase yearlyPhase = activity.yearlyProduct.getSubscriptionOfferDetails()
                .get(0)
                .getPricingPhases()
                .getPricingPhaseList()
                .get(0);
        activity.getBinding().txtYearAmount.setText((yearlyPhase != null ? yearlyPhase.getFormattedPrice() : null) + "/ Yearly");

        // Converts micros to currency units. For example, 2990000 micros / 1000000.0 = 2.99.
        double monthlyPrice = activity.monthlyProduct.getSubscriptionOfferDetails()
                .get(0)
                .getPricingPhases()
                .getPricingPhaseList()
                .get(0).getPriceAmountMicros() / 1000000.0d;
        double yearlyPrice = activity.yearlyProduct.getSubscriptionOfferDetails()
                .get(0)
                .getPricingPhases()
                .getPricingPhaseList()
                .get(0).getPriceAmountMicros() / 1000000.0d;

        // Yearly savings compared with twelve monthly payments
        double monthlyPriceForYear = monthlyPrice * 12;
        // Computes the percent saved against twelve monthly payments, rounded to one decimal. For
        // example, monthly 2.99 gives 35.88 a year, and with yearly at 19.99 that is (35.88 −
        // 19.99) / 35.88 × 100 ≈ 44.29, shown as "44.3".
        String savings = new java.text.DecimalFormat("#.#").format((monthlyPriceForYear - yearlyPrice) / monthlyPriceForYear * 100);

        String str = savings + "% Discount";
        activity.getBinding().txtDiscount.setText(str);

    }

    /**
     * Shows the formatted price of the first pricing phase of the first monthly offer.
     */
    private static final void updateMonthlyPrice(ActivityPurchase_trexx activity) {
        ProductDetails.PricingPhase monthlyPhase = activity.monthlyProduct.getSubscriptionOfferDetails()
                .get(0)
                .getPricingPhases()
                .getPricingPhaseList()
                .get(0);
        activity.getBinding().txtMonthAmount.setText((monthlyPhase != null ? monthlyPhase.getFormattedPrice() : null) + "/ Monthly");
    }

    /**
     * Queries the single one-time product with type "inapp", and the result goes to
     * onLifetimeProductDetails. Unlike querySubscriptions, a failure here is logged before it is
     * dropped.
     */
    public final void queryLifetimeProduct() {
        QueryProductDetailsParams.Product lifetimeProductQuery;
        try {
            lifetimeProductQuery = QueryProductDetailsParams.Product.newBuilder().setProductId("premium_purchase_aod_id").setProductType("inapp").build();
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams
                    .newBuilder()
                    .setProductList(CollectionsKt.listOf(lifetimeProductQuery))
                    .build();
            BillingClient client = this.billingClient;
            client.queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, list) -> ActivityPurchase_trexx.onLifetimeProductDetails(ActivityPurchase_trexx.this, billingResult, list));
        } catch (Exception e) {

            Log.d(this.logTag, "Exception : " + e.getMessage());
        }

    }

    /**
     * Stores the lifetime details only when the id matches, logs the id and formatted price, and
     * posts the price label update to the UI thread.
     */
    private static final void onLifetimeProductDetails(ActivityPurchase_trexx activity, BillingResult billingResult, List productDetailsList) {
        boolean isEmpty = productDetailsList == null || productDetailsList.isEmpty();
        if (!isEmpty) {
            for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList) {
                String productId = productDetails != null ? productDetails.getProductId() : null;
                if (productId != null && productId.hashCode() == -545372390 && productId.equals("premium_purchase_aod_id")) {
                    activity.lifetimeProduct = productDetails;
                    Log.d(activity.logTag, "product 3 : " + (activity.lifetimeProduct != null ? activity.lifetimeProduct.getProductId() : null));
                    Log.d(activity.logTag, "product price : " + (activity.lifetimeProduct != null && activity.lifetimeProduct.getOneTimePurchaseOfferDetails() != null
                            ? activity.lifetimeProduct.getOneTimePurchaseOfferDetails().getFormattedPrice() : null));
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ActivityPurchase_trexx.updateLifetimePrice(activity);
                            }
                        });
                    } catch (Exception e) {


                        Log.d("skuTest", "Error : " + e.getMessage());

                    }
                }
            }
        }

    }

    /**
     * Reads the one-time offer price, not a pricing phase, because lifetime is an "inapp" product
     * with no subscription offers.
     */
    private static final void updateLifetimePrice(ActivityPurchase_trexx activity) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = activity.lifetimeProduct != null ? activity.lifetimeProduct.getOneTimePurchaseOfferDetails() : null;
        activity.getBinding().txtLifeTimeAmount.setText((offerDetails != null ? offerDetails.getFormattedPrice() : null) + " / Lifetime");
    }

    private final PurchaseTrexxBinding getBinding() {
        return (PurchaseTrexxBinding) this.bindingLazy.getValue();
    }


    /**
     * On a response code of 0 it queries both product groups, so the detail fields are refilled
     * after every successful connect. On disconnect it calls itself again right away to reconnect.
     */
    public final void startBillingConnection() {
        BillingClient client = this.billingClient;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == 0) {
                    ActivityPurchase_trexx.this.querySubscriptions();
                    ActivityPurchase_trexx.this.queryLifetimeProduct();
                    Log.d(ActivityPurchase_trexx.this.getLogTag(), "onBillingSetupFinished");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ActivityPurchase_trexx.this.startBillingConnection();
                Log.d(ActivityPurchase_trexx.this.getLogTag(), "onBillingServiceDisconnected");
            }
        });
    }

    public final String getLogTag() {
        return logTag;
    }


    /**
     * The client listener for flows started from this screen. A non-OK result, such as a cancelled
     * flow, or a null list is ignored. Each purchase is passed to acknowledgePurchase, which does
     * its own state filtering.
     */
    private static final void onPurchasesUpdated(ActivityPurchase_trexx activity, BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            Iterator it = purchases.iterator();
            while (it.hasNext()) {
                Purchase purchases2 = (Purchase) it.next();
                activity.acknowledgePurchase(purchases2);
            }
        }
    }


    /**
     * Acts only on purchases in the PURCHASED state that are not yet acknowledged, so pending
     * purchases are skipped. It acknowledges by purchase token, and only after a successful
     * acknowledgement does it grant access.
     */
    private void acknowledgePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchases.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchases.getPurchaseToken())
                    .build();

            BillingClient billingClient1 = this.billingClient;

            billingClient1.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    // Only the first product id decides which access to grant. Each flow on this
                    // screen is launched with a single ProductDetailsParams.
                    if (billingResult.getResponseCode() == 0 && purchases.getProducts().get(0) != null) {
                        Log.d(this.logTag, "SKU : " + purchases.getProducts().get(0));
                        String sku = purchases.getProducts().get(0);
                        if (sku != null) {
                            // Switches on the hash and confirms with equals. An id that matches no
                            // case returns without setting any flag.
                            switch (sku.hashCode()) {
                                case -1575113302:
                                    if (sku.equals("aod_subs_monthly")) {
                                        // Both subscription ids set the premium purchase flag,
                                        // while the lifetime id sets the lifetime flag.
                                        PremiumManager.getInstance(this).setPremiumPurchase(true);
                                        try {
                                            // The toast and closing are posted to the UI thread,
                                            // and the interstitial manager is reset here on the
                                            // callback's thread. The yearly case does this reset
                                            // inside its UI runnable instead.
                                            runOnUiThread(() -> showSubscriptionActivated(this));
                                            InterstitialAdManager.getInstance().reset();
                                            return;
                                        } catch (Exception e) {
                                            Log.d("skuTest", "Error : " + e.getMessage());
                                            return;

                                        }
                                    }
                                    return;


                                case -545372390:

                                    if (sku.equals("premium_purchase_aod_id")) {
                                        PremiumManager.getInstance(this).setLifetimePurchased(true);
                                        try {
                                            runOnUiThread(() -> showPremiumUnlocked(this));
                                            InterstitialAdManager.getInstance().reset();
                                            return;
                                        } catch (Exception e) {
                                            Log.d("skuTest", "Error : " + e.getMessage());
                                            return;
                                        }
                                    }
                                    return;
                                case 1807136077:

                                    // Yearly uses showSubscriptionActivatedAndInterstitial, which
                                    // resets the ad manager itself, so no reset call follows here.
                                    if (sku.equals("aod_subs_yearly")) {
                                        PremiumManager.getInstance(this).setPremiumPurchase(true);
                                        try {
                                            runOnUiThread(() -> showSubscriptionActivatedAndInterstitial(this));
                                            return;
                                        } catch (Exception e) {
                                            Log.d("skuTest", "Error : " + e.getMessage());
                                            return;
                                        }

                                    }
                                    return;
                                default:
                                    return;
                            }

                        }

                    }
                });
        }
    }

    /**
     * Same as showSubscriptionActivated, but it also resets the interstitial manager before
     * closing.
     */
    private static final void showSubscriptionActivatedAndInterstitial(ActivityPurchase_trexx activity) {
        Toast.makeText(activity, "Subscription Activated, Enjoy!", Toast.LENGTH_SHORT).show();

        InterstitialAdManager.getInstance().reset();
        activity.closeScreen();
    }

    /**
     * Goes through onBackPressed, so dismissing the screen and finishing a purchase both follow
     * the onboarding redirect rule.
     */
    private void closeScreen() {

        onBackPressed();

    }


    private static final void showSubscriptionActivated(ActivityPurchase_trexx activity) {
        Toast.makeText(activity, "Subscription Activated, Enjoy!", Toast.LENGTH_SHORT).show();
        activity.closeScreen();
    }

    private static final void showPremiumUnlocked(ActivityPurchase_trexx activity) {
        Toast.makeText(activity, "Premium Unlocked, Enjoy!", Toast.LENGTH_SHORT).show();
        activity.closeScreen();
    }


    /**
     * One-time products need no offer token, so only the details are passed. It sets selectedPlan
     * to 1 before launching. The result arrives in onPurchasesUpdated, and exceptions are only
     * printed.
     */
    private final void launchPurchaseFlow(ProductDetails productDetails) {
        try {
            BillingFlowParams.ProductDetailsParams productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(CollectionsKt.listOf(productDetailsParamsList))
                    .build();
            selectedPlan =1;
            this.billingClient.launchBillingFlow(this, billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The billing library requires an offer token for subscription products, and this uses the
     * token of the first offer. Exceptions are not caught here and reach the catch in
     * onPurchaseClicked, which shows the error toast.
     */
    private void launchSubscriptionFlow(ProductDetails subProduct) {
        String offerToken = subProduct.getSubscriptionOfferDetails().get(0).getOfferToken();

        BillingFlowParams.ProductDetailsParams productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(subProduct)
                .setOfferToken(offerToken)
                .build();

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(CollectionsKt.listOf(productDetailsParamsList))
                .build();
        this.billingClient.launchBillingFlow(this, billingFlowParams);
    }
    /**
     * Wired to the dismiss icon in onCreate.
     */
    private static final void onDismissClicked(ActivityPurchase_trexx activityNewPurchaseMaterialBtn, View view) {
        activityNewPurchaseMaterialBtn.closeScreen();
    }
    /**
     * Each of the three select methods gives its own button the selected background and radio
     * image and resets the other two, so exactly one plan looks chosen. Each then stores the plan
     * index that onPurchaseClicked reads.
     */
    private static final void selectMonthlyPlan(PurchaseTrexxBinding binding, ActivityPurchase_trexx activity, View view) {
        binding.btnPlan1.setBackgroundResource(R.drawable.bg_plan_selected);
        binding.btnPlan2.setBackgroundResource(R.drawable.bg_plan_unselected);
        binding.btnPlan3.setBackgroundResource(R.drawable.bg_plan_unselected);

        binding.radioBtn1.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_selected));
        binding.radioBtn2.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_unselected));
        binding.radioBtn3.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_unselected));
        activity.selectedPlan = 0;
    }


    private static final void selectYearlyPlan(PurchaseTrexxBinding binding, ActivityPurchase_trexx activity, View view) {
        binding.btnPlan1.setBackgroundResource(R.drawable.bg_plan_unselected);
        binding.btnPlan2.setBackgroundResource(R.drawable.bg_plan_selected);
        binding.btnPlan3.setBackgroundResource(R.drawable.bg_plan_unselected);

        binding.radioBtn1.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_unselected));
        binding.radioBtn2.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_selected));
        binding.radioBtn3.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_unselected));
        activity.selectedPlan = 1;
    }

    /**
     * Stores 2, which reaches the lifetime branch in onPurchaseClicked because that branch handles
     * every value other than 0 and 1.
     */
    private static final void selectLifetimePlan(PurchaseTrexxBinding binding, ActivityPurchase_trexx activity, View view) {

        binding.btnPlan1.setBackgroundResource(R.drawable.bg_plan_unselected);
        binding.btnPlan2.setBackgroundResource(R.drawable.bg_plan_unselected);
        binding.btnPlan3.setBackgroundResource(R.drawable.bg_plan_selected);

        binding.radioBtn1.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_unselected));
        binding.radioBtn2.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_unselected));
        binding.radioBtn3.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_radio_selected));
        activity.selectedPlan = 2;
    }
    /**
     * The result of the onResume purchase query. With OK, each purchased and unacknowledged
     * purchase is acknowledged and granted, so a purchase that was not acknowledged earlier is
     * handled on the next resume.
     */
    private static final void onPurchasesQueried(ActivityPurchase_trexx activity, BillingResult billingResult, List purchasesList) {
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : (List<Purchase>) purchasesList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    activity.acknowledgePurchase(purchase);
                }
            }
        }
    }


    /**
     * Launches a flow only when the product for the chosen plan has loaded. For example, plan 1
     * with yearlyProduct still null shows the error toast. Toast duration 0 is LENGTH_SHORT.
     */
    private static final void onPurchaseClicked(final ActivityPurchase_trexx activity, View view) {
        try {
            int plan = activity.selectedPlan;

            if (plan == 0) {
                if (activity.monthlyProduct != null) {
                    activity.launchSubscriptionFlow(activity.monthlyProduct);
                } else {
                    Toast.makeText(activity, "Error Occurred ! Try again later", 0).show();
                }
            } else if (plan == 1) {
                if (activity.yearlyProduct != null) {
                    activity.launchSubscriptionFlow(activity.yearlyProduct);
                } else {
                    Toast.makeText(activity, "Error Occurred ! Try again later", 0).show();
                }
            } else if (activity.lifetimeProduct != null) {
                activity.launchPurchaseFlow(activity.lifetimeProduct);
            } else {
                Toast.makeText(activity, "Error Occurred ! Try again later", 0).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Error Occurred ! Try again later", 0).show();
        }


    }
    /**
     * Sets purchaseInProgress to false, and resetFlagRunnable wraps this call.
     */
    private static final void resetPurchaseFlag(ActivityPurchase_trexx activity) {
        activity.purchaseInProgress = false;
    }



    /**
     * The content view comes from the lazy binding first, so later getBinding calls return the
     * views that are on screen. The billing client, with its listener, is built before
     * startBillingConnection, which uses it.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getBinding().getRoot());
        fromMainActivity = getIntent().getBooleanExtra("fromMainActivity", true);
        splashHandler = new Handler(Looper.getMainLooper());
        splashHandler.postDelayed(this.showSplashRunnable, 2500);

        this.handler = new Handler(Looper.getMainLooper());
        // build() rejects a client without enablePendingPurchases. The listener must be given here
        // because it cannot be added after build.
        this.billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> onPurchasesUpdated(ActivityPurchase_trexx.this, billingResult, list))
                .build();

        this.startBillingConnection();

        PurchaseTrexxBinding binding = this.getBinding();
        View closeButton = binding.iconDismiss;

        closeButton.setOnClickListener((v) -> onDismissClicked(ActivityPurchase_trexx.this, v));
        // A TextView set to marquee ellipsizing scrolls only while it is selected.
        binding.txtMonthAmount.setSelected(true);
        binding.txtYearAmount.setSelected(true);
        binding.txtLifeTimeAmount.setSelected(true);
        binding.txtUnlockAllFeatures.setSelected(true);
        binding.txtTitle.setSelected(true);
        binding.noAds.setSelected(true);
        binding.txtPrivacy.setSelected(true);

        binding.btnPlan1.setOnClickListener((v) -> {
            selectMonthlyPlan(binding, ActivityPurchase_trexx.this, v);
        });

        binding.btnPlan2.setOnClickListener((v) -> {
            selectYearlyPlan(binding, ActivityPurchase_trexx.this, v);
        });

        binding.btnPlan3.setOnClickListener((v) -> {
            selectLifetimePlan(binding, ActivityPurchase_trexx.this, v);
        });

        View purchaseButton = binding.btnPurchase;
        // Starts the slide animation on the purchase button once, when the screen is created.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_animation);
        purchaseButton.startAnimation(animation);
        purchaseButton.setOnClickListener((v) -> {
            onPurchaseClicked(ActivityPurchase_trexx.this, v);
        });

    }

    /**
     * When the intent has "fromOnBoarding" set to true (default false), it opens MainActivity
     * before finishing, so the user does not leave the app from onboarding.
     */
    public void onBackPressed() {
        if (this.getIntent().getBooleanExtra("fromOnBoarding", false)) {
            this.startActivity((new Intent(this, MainActivity.class)));
        }
        this.finish();
    }

    /**
     * Ends each client's connection only when it reports ready, and removes the pending
     * dismiss-reveal callback before calling super.
     */
    protected void onDestroy() {
        if (this.billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            this.billingClient = null;
        }
        if (this.secondaryBillingClient != null && secondaryBillingClient.isReady()) {
            secondaryBillingClient.endConnection();
            this.secondaryBillingClient = null;
        }

        if (this.splashHandler != null) {
            splashHandler.removeCallbacks(this.showSplashRunnable);
        }

        super.onDestroy();
    }
    /**
     * Queries only subscription purchases ("subs") on every resume and sends them to
     * onPurchasesQueried for acknowledgement.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.billingClient.queryPurchasesAsync(QueryPurchasesParams
                .newBuilder()
                .setProductType("subs")
                .build(), (billingResult, purchases) -> onPurchasesQueried(ActivityPurchase_trexx.this, billingResult, purchases));
    }
}
