/*
 * Holds process-wide flags and a shared SharedPreferences reference in a companion object,
 * alongside stateless helpers for vibration, service lookup, locale and feedback text.
 * showPermissionDialog builds a non-cancelable dialog whose two buttons lead to openAppSettings or
 * dismissDialog. Opening settings for the "notification" type sets the notificationGranted flag.
 * applyLanguage loads the preferences itself if setPrefs was never called, maps the stored
 * language name to a locale code and hands it to applyLocale, which rewrites the resources
 * configuration.
 */
package app.blocker

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bridarex.on.display.amoled.clock.R
import java.util.Locale

class AdSdkInitializer {
    /**
     * Every field here is in memory only, so the values reset when the process restarts and are
     * shared by all callers.
     */
    companion object AlarmSupport {
        private var prefs: SharedPreferences? = null
        private var dialogShown = false
        private var batteryShown = false
        private var firstRun = true
        private var notificationGranted = false


        fun setPrefs(prefs: SharedPreferences?) {
            AlarmSupport.prefs = prefs
        }

        fun getPreferences(): SharedPreferences? {
            return prefs
        }

        fun setDialogShown(isOpen: Boolean) {
            dialogShown = isOpen
        }

        fun setFirstRun(firstRun: Boolean) {
            AlarmSupport.firstRun = firstRun
        }

        fun setNotificationGranted(notificationGranted: Boolean) {
            AlarmSupport.notificationGranted = notificationGranted
        }

        fun setBatteryShown(batteryShown: Boolean) {
            AlarmSupport.batteryShown = batteryShown
        }

        fun isDialogShown(): Boolean {
            return dialogShown
        }
        fun isBatteryShown(): Boolean {
            return batteryShown
        }

        fun isNotificationGranted(): Boolean {
            return notificationGranted
        }

        /**
         * Build.VERSION_CODES.S is API level 31.
         */
        fun isAndroid12OrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        }

        /**
         * The class name is compared against each running service's component name, stopping at
         * the first match. Passing Int.MAX_VALUE as the limit keeps the returned list from being
         * truncated.
         */
        fun isServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        /**
         * Produces a 300 ms one-shot buzz. It uses VibrationEffect on API 26 and up and the older
         * millisecond overload below that. Any exception is printed rather than rethrown.
         */
        fun vibrate(context: Context) {
            val vibe = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibe.vibrate(
                        VibrationEffect.createOneShot(
                            300,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    vibe.vibrate(300)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns null if inflation or building fails before create(). If a view lookup fails
         * after create(), the dialog is still returned but without click listeners. The caller
         * must show it. For example, type "camera" yields "You need to enable camera permission
         * from settings...".
         */
        fun showPermissionDialog(context: Context, type: String): AlertDialog? {
            var dialog: AlertDialog? = null
            try {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialogView = inflater.inflate(R.layout.layout_permission_settings, null)
                val builder = AlertDialog.Builder(context)
                builder.setCancelable(false)
                try {
                    if (dialogView != null) {
                        builder.setView(dialogView)
                        dialog = builder.create()
                        if (dialog.window != null) {
                            // The transparent window background lets the inflated layout's own
                            // shape and corners show instead of the default dialog frame.
                            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        }
                        val desc = dialogView.findViewById<TextView>(R.id.txtContent)!!
                        val cross = dialogView.findViewById<ImageView>(R.id.noThanks)!!
                        val buttonOK = dialogView.findViewById<Button>(R.id.btnOpen)!!
                        desc.text =
                            "You need to enable $type permission from settings for this app to work properly."
                        // The dialog is copied into a non-null val so the click lambdas can
                        // capture it, since dialog is a nullable var.
                        val finalDialog: AlertDialog = dialog
                        buttonOK.setOnClickListener(View.OnClickListener {

                                openAppSettings(type,context,finalDialog,it)
                        })

                        cross.setOnClickListener {
                            dismissDialog(finalDialog,it)
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return dialog
        }

        /**
         * The "notification" check is exact and case-sensitive. The flag is set when the button is
         * tapped, before the settings screen opens and whatever the user then does there. The
         * dialog is dismissed even if startActivity throws.
         */
        private fun openAppSettings(type:String,context:Context,finalDialog:AlertDialog, v: View){
            try {
                if(type.equals("notification")) {
                    setNotificationGranted(true)
                }
                var i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The "package" scheme URI points the app-details screen at this app rather than
                // at another package.
                i.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(i)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            finalDialog.dismiss()

        }
        private fun dismissDialog(finalDialog:AlertDialog, v: View){

                finalDialog.dismiss()
        }


        private fun applyLocale(context: Context, locale: String) {
            val res: Resources = context.getResources()
            val dm: DisplayMetrics = res.getDisplayMetrics()
            val conf: Configuration = res.getConfiguration()
            // The code is lowercased with Locale.ROOT so that case mapping does not depend on the
            // device's current locale.
            conf.setLocale(Locale(locale.lowercase(Locale.ROOT)))
            res.updateConfiguration(conf, dm)
        }

        fun applyLanguage(context: Context) {

            // This lazy load lets applyLanguage run before anything else has set the shared
            // preferences.
            if (getPreferences() == null) {
                setPrefs(context.getSharedPreferences("prefAODSettings", Context.MODE_PRIVATE))
            }
            // If the key is missing the value falls back to "english", and the chain below then
            // yields "en".
            var lang: String? = getPreferences()?.getString("selectedLang", "english")

            Log.d("languageTesting", "lang : $lang")

                // Map the stored language name to its locale code, falling back to English
                if (lang.equals("english", ignoreCase = true)) {
                    applyLocale(context, "en")
                } else if (lang.equals("urdu",ignoreCase = true)){
                    applyLocale(context, "ur")
                }else if (lang.equals("hindi",ignoreCase = true)){
                    applyLocale(context, "hi")
                }else if (lang.equals("russian",ignoreCase = true)){
                    applyLocale(context, "ru")
                }else if (lang.equals("french",ignoreCase = true)){
                    applyLocale(context, "fr")
                }else if (lang.equals("portuguese",ignoreCase = true)){
                    applyLocale(context, "pt")
                }else if (lang.equals("arabic",ignoreCase = true)){
                    applyLocale(context, "ar")

                }else if (lang.equals("spanish",ignoreCase = true)){
                    applyLocale(context, "es")
                }else {
                    applyLocale(context, "en")
                }

            }

        fun buildFeedbackText(context: Context): String {
            // The app version is a fixed literal here, while the API level is read at runtime.
            return "App Version : 23 \n Brand : ${DeviceInfo.getDeviceName()} \n Android API : ${Build.VERSION.SDK_INT} \n Country : ${DeviceInfo.getNetworkCountryIso2(context)} \n\n _ Please write your feedback below this _ \n"
        }

    }
}
