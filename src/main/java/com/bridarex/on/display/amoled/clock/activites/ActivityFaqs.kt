/*
 * Shows a help screen whose questions expand and collapse to reveal short or full answers, with an
 * optional banner ad at the bottom. One answer offers a button that opens a dialog leading to the
 * system notification-listener settings; that path also starts a runnable on the main-thread
 * handler that re-checks a stored flag every 300 ms until the listener reports running. Another
 * answer opens a browser page chosen by device manufacturer and a prefilled feedback email.
 * onCreate must run first because it creates the binding, prefs, handler and helper that every
 * click path uses, and onDestroy stops polling and releases the banner.
 */
package com.bridarex.on.display.amoled.clock.activites

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import ui.binding.FaqsBinding
import com.bridarex.on.display.amoled.clock.R
import com.bridarex.on.display.amoled.clock.ads.BannerAdManager
import app.blocker.AdSdkInitializer
import app.blocker.AppStatus
import app.blocker.BlockerPrefs
import app.blocker.NotificationHelper
import app.blocker.PremiumManager

/**
 * Each question's click listener is wired in onCreate, and each toggle method flips one boolean
 * field to decide whether it expands or collapses.
 */
class ActivityFaqs : AppCompatActivity() {

    /**
     * Created in onCreate; the poller switches its send option on once the listener flag turns
     * true. Other classes can read it but not replace it.
     */
    var notificationHelper: NotificationHelper? = null
        private set
    /**
     * Source of the listener-running flag; assigned in onCreate, so any read before that throws
     * through the non-null assertion.
     */
    private var sharedPreference: BlockerPrefs? = null
    private lateinit var binding: FaqsBinding
    /**
     * Stays null until onCreate; onDestroy releases it through a safe call.
     */
    private var bannerAdManager: BannerAdManager? = null

    /**
     * Main-looper handler that drives the poller; posting and removal always go through this same
     * instance so they act on the same runnable.
     */
    var mainHandler: Handler? = null
        private set
    /**
     * One open/closed flag per question; each starts false, matching collapsed answers, and a
     * toggle reads and flips exactly one of them.
     */
    private var section1Expanded = false
    private var section2Expanded = false
    private var section3Expanded = false
    private var section4Expanded = false
    private var section5Expanded = false

    /**
     * Read notification runner flag
     *
     * @return flag of notification runner
     */
    private fun readNotiRunningFlag(): Boolean {
        // Relies on sharedPreference being set in onCreate; the poller calls this on every tick.
        return sharedPreference!!.isNLServiceRunning
    }

    private fun isInternetConnected(): Boolean {
        val connectivity = (this
            .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Returns false when there is no active network at all, and also when one exists but is
        // not connected.
        val mInternetInfo = connectivity.activeNetworkInfo
        return (mInternetInfo != null) && mInternetInfo.isConnected
    }

    /**
     * Builds the custom dialog from a layout inflated with no parent; any failure while inflating,
     * finding views or showing is logged and the screen carries on without a dialog.
     */
    private fun showNotificationDialog() {
        try {
            val inflater = this
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_notification, null)
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(true)
            val btnDone = view.findViewById<Button>(R.id.btnEnable)!!
            val topCross = view.findViewById<ImageView>(R.id.topCross)!!
            try {
                builder.setView(view)
                val dialog = builder.create()
                if (dialog.window != null) {
                    // A transparent window background lets the custom layout's own shape show
                    // instead of the default dialog frame.
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.show()
                // Overrides the builder's cancelable setting after showing, so back and outside
                // taps no longer close it; only the cross or the enable button do.
                dialog.setCancelable(false)
                topCross.setOnClickListener { view: View ->
                    dismissDialog(dialog, view)
                }
                btnDone.setOnClickListener { view: View ->
                    openNotificationSettings(dialog, view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts polling before leaving for settings so that, when the user returns, the poller has
     * already been checking the flag.
     */
    private fun openNotificationSettings(dialog: AlertDialog, view: View) {
        if (mainHandler != null) {
            // Removing pending runs first keeps a single polling chain even when the button is
            // tapped several times.
            mainHandler!!.removeCallbacks(notificationPoller)
            if (mainHandler != null) {
                mainHandler!!.post(notificationPoller)
            }
        }
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Re-posts itself every 300 ms while the flag is false; on the first true read it enables the
     * helper's send option and stops. Example: a flag that becomes true after 1 s is seen on about
     * the fourth tick, after which nothing more is posted.
     */
    private val notificationPoller = object : Runnable {
        override fun run() {
            val listening: Boolean
            if (readNotiRunningFlag()) {
                notificationHelper?.setSendSmsEnabled(true)
                Log.i("firstactnotification", "notification accept")
                // Nothing is re-posted on this branch, so the chain ends here.
                mainHandler!!.removeCallbacks(this) // Stop polling
                listening = true
            } else {
                Log.i("firstactnotification", "notification decline")
                listening = false
            }
            if (!listening) {
                mainHandler!!.postDelayed(this, 300) // Retry every 300ms
            }
        }
    }

    private fun onNotificationButtonClick(view: View) {
        Log.d("clickTest", "test")
        showNotificationDialog()
    }


    /**
     * Expanding swaps the short answer for the full one and flips the arrow up; collapsing
     * reverses all three, so the two answer views are never visible together.
     */
    private fun toggleSection1(view: View) {
        if (!section2Expanded) {
            section2Expanded = true
            binding.question1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            binding.answer1Short.visibility = View.GONE
            binding.answer1Complete.visibility = View.VISIBLE
        } else {
            section2Expanded = false
            binding.question1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
            binding.answer1Short.visibility = View.VISIBLE
            binding.answer1Complete.visibility = View.GONE
        }
    }

    /**
     * Same swap as the first question, plus showing or hiding the button that opens the
     * notification dialog.
     */
    private fun toggleSection2(view: View) {
        if (!section3Expanded) {
            section3Expanded = true
            binding.question2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            binding.answer2Short.visibility = View.GONE
            binding.answer2Complete.visibility = View.VISIBLE
            // The listener button is reachable only while this answer is expanded.
            binding.btnNotificationListener.visibility = View.VISIBLE
        } else {
            section3Expanded = false
            binding.question2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
            binding.answer2Short.visibility = View.VISIBLE
            binding.answer2Complete.visibility = View.GONE
            binding.btnNotificationListener.visibility = View.GONE
        }
    }

    private fun toggleSection3(view: View) {
        if (!section1Expanded) {
            section1Expanded = true
            binding.question4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            binding.answer4Short.visibility = View.GONE
            binding.answer4Complete.visibility = View.VISIBLE
        } else {
            section1Expanded = false
            binding.question4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
            binding.answer4Short.visibility = View.VISIBLE
            binding.answer4Complete.visibility = View.GONE
        }
    }

    private fun toggleSection4(view: View) {
        if (!section4Expanded) {
            section4Expanded = true
            binding.question5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            binding.answer5Short.visibility = View.GONE
            binding.answer5Complete.visibility = View.VISIBLE
        } else {
            section4Expanded = false
            binding.question5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
            binding.answer5Short.visibility = View.VISIBLE
            binding.answer5Complete.visibility = View.GONE
        }
    }

    /**
     * Besides the answer swap, this toggles the manufacturer-page button and the feedback text,
     * which are both shown only while the answer is open.
     */
    private fun toggleSection5(view: View) {
        if (!section5Expanded) {
            section5Expanded = true
            binding.question7.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            binding.answer7Short.visibility = View.GONE
            binding.answer7Complete.visibility = View.VISIBLE
            binding.btnDontKill.visibility = View.VISIBLE
            binding.answer7Extra.visibility = View.VISIBLE
        } else {
            section5Expanded = false
            binding.question7.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
            binding.answer7Short.visibility = View.VISIBLE
            binding.answer7Complete.visibility = View.GONE
            binding.btnDontKill.visibility = View.GONE
            binding.answer7Extra.visibility = View.GONE
        }
    }

    /**
     * Offline, only a toast is shown and no intent is sent.
     */
    private fun openManufacturerSettings(view: View) {
        if (isInternetConnected()) {
            try {
                val phoneManufacturer = Build.MANUFACTURER
                val browserIntent: Intent
                // Matches are case-insensitive, so a manufacturer value that differs from a listed
                // name only in letter case still picks that name's page.
                if (phoneManufacturer.equals(
                        "xiaomi",
                        true
                    )
                ) {
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com/xiaomi"))
                } else if (phoneManufacturer.equals(
                        "samsung",
                        true
                    )
                ) {
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com/samsung"))
                } else if (phoneManufacturer.equals(
                        "vivo",
                        true
                    )
                ) {
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com/vivo"))
                } else if (phoneManufacturer.equals(
                        "INFINIX MOBILITY LIMITED",
                        true
                    )
                    || phoneManufacturer.equals(
                        "TECHNO MOBILITY LIMITED",
                        true
                    )
                ) {
                    // The two full company-name strings share the general page used by the final
                    // fallback.
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com"))
                } else if (phoneManufacturer.equals(
                        "huawei",
                        true
                    )
                ) {
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com/huawei"))
                } else if (phoneManufacturer.equals(
                        "oppo",
                        true
                    )
                ) {
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com/oppo"))
                } else {
                    browserIntent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://dontkillmyapp.com"))
                }

                // An exception from startActivity, such as no app able to open the page, is caught
                // and logged.
                startActivity(browserIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(applicationContext, "No Internet Available !", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI targets email apps; the subject is encoded and the body left
     * blank, and a failure to start is only logged.
     */
    private fun sendFeedbackEmail(view: View) {
        try {
            val emailData = "mailto:support@app.example" +
                    "?&subject=" + Uri.encode("Always on display app not working properly") +
                    "&body=" + Uri.encode("")
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(emailData))
            startActivity(emailIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Finishes directly, so back from this screen always closes it.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored language is applied before the layout is built.
        AdSdkInitializer.applyLanguage(this)
        binding = FaqsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Helper and prefs are created right after the layout so later click paths and the poller
        // find them set.
        notificationHelper = NotificationHelper(this)
        sharedPreference = BlockerPrefs(this)

        // Bound to the main looper, so the poller's reads and helper calls run on the UI thread.
        mainHandler = Handler(Looper.getMainLooper())

        binding.imgBack.setOnClickListener { onBackClicked(it) }
        binding.btnNotificationListener.setOnClickListener { onNotificationButtonClick(it) }

        bannerAdManager = BannerAdManager(this)
        // The banner loads only when online and the user is not premium; otherwise the whole
        // bottom ad area is hidden.
        if (AppStatus.isNetworkConnected(this) && !PremiumManager.getInstance(this).isPremium()) {
            // The shimmer layout is passed with the container, presumably as a loading
            // placeholder; its handling lives in BannerAdManager.
            bannerAdManager!!.loadBanner(binding.layoutAd, binding.shimmerLayout.root, true)
        } else {
            binding.layoutBottomAd.visibility = View.GONE
        }

        // The toggle methods are numbered in click order, not by the question views' numbers, so
        // each listener must stay with its own method.
        binding.question1.setOnClickListener { toggleSection1(it) }
        binding.question2.setOnClickListener { toggleSection2(it) }
        binding.question4.setOnClickListener { toggleSection3(it) }
        binding.question5.setOnClickListener { toggleSection4(it) }
        binding.question7.setOnClickListener { toggleSection5(it) }

        // Both views are hidden until their answer is expanded, so these taps only happen while it
        // is open.
        binding.btnDontKill.setOnClickListener { openManufacturerSettings(it) }
        binding.answer7Extra.setOnClickListener { sendFeedbackEmail(it) }


    }

    /**
     * Cleanup happens before super.onDestroy so the activity's resources are still available.
     */
    override fun onDestroy() {
        if (mainHandler != null) {
            // Without this, a poll still pending would keep running on the main looper after the
            // activity is gone.
            mainHandler!!.removeCallbacks(notificationPoller)
        }
        // Safe call because the manager is null if onCreate never reached its creation.
        bannerAdManager?.destroy()
        super.onDestroy()
    }
}
