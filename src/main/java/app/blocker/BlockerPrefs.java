/*
 * Stores the app's settings in one private SharedPreferences file named "BlockerPrefrences", with
 * a typed getter and setter per key. The constructor saves the application context and an editor
 * in static fields that all instances share. Every method first re-fetches the preferences by that
 * name into the static prefs field, then reads or writes. Most setters open a fresh editor and
 * call apply, so later reads in this process see the value at once while the disk write happens in
 * the background. A getter returns its fixed default when its key has never been written.
 */
package app.blocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridarex.on.display.amoled.clock.R;

/**
 * All instances work on the same file. Creating a new instance replaces the static context and
 * editor for every earlier instance as well.
 */
public class BlockerPrefs {

    /**
     * This is passed as the mode to every getSharedPreferences call. MODE_PRIVATE keeps the file
     * private to the app. Because it is public and static, a change here alters the mode of all
     * later lookups.
     */
    public static int mode = Context.MODE_PRIVATE;
    /**
     * Every method reassigns this before use. Because it is public and static, outside code that
     * reads it directly sees null until the first instance has been constructed.
     */
    public static SharedPreferences prefs;
    /**
     * Each constructor call creates this once. Seven setters use it without re-creating it:
     * setOnForClass, setNLServiceRunning, setPrivacyView, setFacebook, setWhatsapp, setMessaging
     * and setPhoning. Calling apply on it commits everything put into it since its previous apply.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Static, and overwritten by each constructor call with the application context, which lives
     * as long as the process. Every method depends on it to look up the file.
     */
    private static Context context;

    /**
     * Keys are matched by their exact string in the file. Editing any of these string values makes
     * data already stored under the old string unreachable. Several stored strings differ from the
     * constant names; for example, KEY_SCREEN_BRIGHTNESS is stored as "u_firstname". Search by the
     * constant, not by the stored text.
     */
    public static String KEY_TD_DOWNLOAD_SMS = "tddownloadsms";
    public static String KEY_TD_SEND_SMS = "tdsendsms";
    public static String KEY_U_CODE = "u_code";
    public static String KEY_LAST_MSG_ID = "lastmsgid";
    public static String KEY_PICTURE_CODE = "picture_code";
    public static String KEY_CLOCK_SHOWING = "u_msgcode";
    public static String KEY_MUSIC_CONTROL = "music_control";
    public static String KEY_U_ID = "u_id";
    public static String KEY_U_BATT_MODE = "u_batt_mode";
    public static String KEY_SCREEN_BRIGHTNESS = "u_firstname";
    public static String KEY_DUHUR_TIME = "duhurtime";
    public static String KEY_MEMO_TEXT_SIZE = "asrtime";
    public static String KEY_CHARG_SERVICE = "charg_service";
    public static String KEY_DUHUR_ALARM = "duhuralarm";

    public static String KEY_CHARG_OPTIONS = "charg_optios";
    public static String KEY_CHARGING_STATUS = "charging_status";

    public static String KEY_NOTIFICATIONS_A = "notificationsa";
    public static String KEY_BATTERY_FONT = "totalsendsms";

    public static String KEY_IN_CALL = "ishaalarm";
    public static String KEY_IS_LOCKED = "islocked";
    public static String KEY_MEMO_ID = "memo_id";
    public static String KEY_BATTERY_LEVEL = "battery_level";

    public static String KEY_LOGIN = "login";
    public static String KEY_FIRST_TIME_ANA = "firstTimeAna";
    public static String KEY_FIRST_TIME_DIGI = "firstTimeDigi";
    public static String KEY_EDGE_LIGHT_WITHOUT = "edge_light_without";

    /**
     * Unlike the keys above, these are instance fields. They can only be reached through a
     * BlockerPrefs object, never from static code.
     */
    public String KEY_EDGE_LIGHT_ENABLED = "edgelightenabled";
    public String KEY_EDGE_LIGHT_TYPE = "edgelighttype";
    public String KEY_EDGE_CORNER_OPACITY = "edgecornerOpacity";
    public String KEY_EDGE_CORNER_RADIUS = "edgecornerRadius";

    public String KEY_GRAD_ENABLED = "gradEnabled";
    public String KEY_EDGE_CORNER_COLOR1 = "edgecornerColor1";
    public String KEY_EDGE_CORNER_COLOR2 = "edgecornerColor2";
    public String KEY_EDGE_CORNER_TIME = "edgecornerTime";
    public String KEY_EDGE_CORNER_SPEED = "edgecornerSpeed";
    public String KEY_EDGE_CORNER_WIDTH = "edgecornerWidth";

    public String KEY_NOTIFICATION_ENABLED = "notificationenabled";

    /**
     * The lint suppression covers the editor created here. It is kept in a field rather than
     * applied at once, so its puts reach disk only when one of the shared-editor setters calls
     * apply.
     */
    @SuppressLint("CommitPrefEdits")
    public BlockerPrefs(Context ctx) {
        // Whichever component constructs this object, the stored context is the application one.
        context=ctx.getApplicationContext();
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor = prefs.edit();
    }

    /**
     * A null Boolean throws NullPointerException when putBoolean unboxes it, before anything is
     * written. The same holds for every setter here that takes a Boolean.
     */
    public void setPocketMode(Boolean ispocket){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // This local editor shadows the static one, so the apply below commits only the
        // pocket-mode value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pocket_mode", ispocket);
        editor.apply();
    }

    /**
     * Returns false until setPocketMode has written the key.
     */
    public boolean isPocketMode(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("pocket_mode", false);
    }

    public void setCalculator(Boolean calc){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("calculator", calc);
        editor.apply();
    }

    /**
     * The result is boxed from a primitive read, so it is never null. The same holds for the other
     * Boolean-returning getters.
     */
    public Boolean getCalculator(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("calculator", false);
    }

    /**
     * No setter for this key exists in this class. The method returns 0 until something else
     * writes KEY_BATTERY_FONT.
     */
    public int getBatteryFont(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // A value written under this key as any type other than int makes this getInt throw
        // ClassCastException.
        return prefs.getInt(KEY_BATTERY_FONT, 0);
    }

    /**
     * Stores the int as given, with no range check. getMntsColor reads the key back with a white
     * color default.
     */
    public void setMntsColor(int col){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mnts_color", col);
        editor.apply();
    }

    /**
     * Same pattern as setMntsColor, under the separate key "hour_color".
     */
    public void setHourColor(int col){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("hour_color", col);
        editor.apply();
    }

    /**
     * Stored without a unit or range check. getDelayTime returns 0 until this runs, and a negative
     * value is kept as is.
     */
    public void setDelayTime(int t){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("delay_time", t);
        editor.apply();
    }

    public int getDelayTime(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("delay_time", 0);
    }

    public void setDateColor(int col){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("date_color", col);
        editor.apply();
    }

    public int getDateColor(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // The white default is looked up from resources on every call, because Java evaluates the
        // argument before getInt runs. This happens even when the key is already present.
        return prefs.getInt("date_color", context.getResources().getColor(R.color.white));
    }

    /**
     * Same eager white default as getDateColor, for the minutes color.
     */
    public int getMntsColor(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("mnts_color", context.getResources().getColor(R.color.white));
    }

    /**
     * Same eager white default as getDateColor, for the hour color.
     */
    public int getHourColor(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("hour_color", context.getResources().getColor(R.color.white));
    }

    /**
     * Defaults to true, so edge lighting reads as enabled until setJalneTorEnabled(false) is
     * applied.
     */
    public boolean isJalneTorEnabled(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_EDGE_LIGHT_ENABLED, true);
    }

    public void setJalneTorEnabled(boolean val){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_EDGE_LIGHT_ENABLED, val);
        editor.apply();
    }

    public boolean isJalneTorWithout(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // No method in this class writes KEY_EDGE_LIGHT_WITHOUT. This returns false until the key
        // is written as a boolean.
        return prefs.getBoolean(KEY_EDGE_LIGHT_WITHOUT, false);
    }

    public void setEdgeCornerColor1(int col){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_EDGE_CORNER_COLOR1, col);
        editor.apply();
    }

    /**
     * The two corner colors fall back to different resources: ripple for color 1 and ripple3 for
     * color 2. Like the other color defaults, both are resolved on every call.
     */
    public int getEdgeCornerColor1(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_EDGE_CORNER_COLOR1, context.getResources().getColor(R.color.ripple));
    }

    public void setEdgeCornerColor2(int col){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_EDGE_CORNER_COLOR2, col);
        editor.apply();
    }

    public int getEdgeCornerColor2(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_EDGE_CORNER_COLOR2, context.getResources().getColor(R.color.ripple3));
    }

    /**
     * Stored under "edgelighting_always". isEdgeLightingAlways returns false until this writes
     * true.
     */
    public void setEdgeLightingAlways(boolean val){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("edgelighting_always", val);
        editor.apply();
    }

    public boolean isEdgeLightingAlways(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("edgelighting_always", false);
    }

    /**
     * Overwrites the stored int and does not increment it. A caller that counts clicks must read
     * with getPicsApplyClicked, add, and write back.
     */
    public void setPicsApplyClicked(int clicked){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("picsApplyClicked", clicked);
        editor.apply();
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public int getPicsApplyClicked(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("picsApplyClicked", 0);
    }

    /**
     * Same overwrite-only behaviour as setPicsApplyClicked, under the separate key
     * "mainApplyClicked".
     */
    public void setMainApplyClicked(int clicked){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mainApplyClicked", clicked);
        editor.apply();
    }

    public int getMainApplyClicked(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("mainApplyClicked", 0);
    }

    /**
     * The key "12_hours_format" starts with a digit; it is still a valid preferences key.
     * is12HoursFormat reads false until this writes true.
     */
    public void setIs12HoursFormat(Boolean bol){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("12_hours_format", bol);
        editor.apply();
    }

    public boolean is12HoursFormat(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("12_hours_format", false);
    }

    /**
     * KEY_NOTIFICATIONS_A defaults to false. KEY_NOTIFICATION_ENABLED is a separate key that
     * defaults to true, so the two can disagree.
     */
    public Boolean getNotificationsA(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_NOTIFICATIONS_A, false);
    }

    public void setNotificationsA(boolean bol){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_NOTIFICATIONS_A, bol);
        editor.apply();
    }

    /**
     * Defaults to false until setMusicControl writes the key.
     */
    public Boolean getMusicControl(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_MUSIC_CONTROL, false);
    }

    public void setMusicControl(Boolean bol){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_MUSIC_CONTROL, bol);
        editor.apply();
    }

    /**
     * KEY_TD_SEND_SMS and KEY_TD_DOWNLOAD_SMS are independent flags, and both read false until
     * written.
     */
    public void setTdSendSms(Boolean bol){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_TD_SEND_SMS, bol);
        editor.apply();
    }

    public Boolean getTdSendSms(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_TD_SEND_SMS, false);
    }

    public void setTdDownloadSms(Boolean bol){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_TD_DOWNLOAD_SMS, bol);
        editor.apply();
    }

    /**
     * Written under "u_firstname" with no clamping, so any int, including negative ones, is
     * stored.
     */
    public void setScreenBrightness(int brightness){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SCREEN_BRIGHTNESS, brightness);
        editor.apply();
    }

    /**
     * The clock window's brightness in percent, stored as an int, with a default of 2.
     */
    public int getScreenBrightness(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_SCREEN_BRIGHTNESS, 2);
    }

    public Boolean getTdDownloadSms(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_TD_DOWNLOAD_SMS, false);
    }

    /**
     * getAnimationStyle returns 3 when nothing is stored, so 3 is the effective style on a fresh
     * install.
     */
    public void setAnimationStyle(int val){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("animationstyle", val);
        editor.apply();
    }

    public int getAnimationStyle(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("animationstyle", 3);
    }

    public int getEdgeIcon(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // With nothing stored, this returns the resource id of R.drawable.egrec. setEdgeIcon
        // stores whatever int it receives.
        return prefs.getInt("edge_icon", R.drawable.egrec);
    }

    public void setEdgeIcon(int val){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("edge_icon", val);
        editor.apply();
    }

    /**
     * isLocked defaults to true, so a fresh install reads as locked until setLocked(false) is
     * applied.
     */
    public void setLocked(boolean isLoc){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_LOCKED, isLoc);
        editor.apply();
    }

    public boolean isLocked(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_IS_LOCKED, true);
    }

    /**
     * Stored under "from_lang_dialog"; isFromLangDialog reads false until this writes true.
     */
    public void setFromLangDialog(Boolean fld){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("from_lang_dialog", fld);
        editor.apply();
    }

    public boolean isFromLangDialog(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("from_lang_dialog", false);
    }

    public void setOnForClass(boolean fld){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // This writes through the shared static editor instead of a fresh one. That editor stays
        // tied to the preferences object fetched in the constructor, and the apply also commits
        // any earlier puts still pending on it.
        editor.putBoolean("onforclass", fld);
        editor.apply();
    }

    /**
     * Returns false until setOnForClass writes true.
     */
    public boolean isOnForClass(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("onforclass", false);
    }

    public void setNLServiceRunning(boolean isOn){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Same shared-editor path as setOnForClass. isNLServiceRunning reads false until this
        // runs.
        editor.putBoolean("nLServiceRunning", isOn);
        editor.apply();
    }

    public boolean isNLServiceRunning(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("nLServiceRunning", false);
    }

    public void setPrivacyView(boolean pv){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Same shared-editor path as setOnForClass, under "isprivacyview".
        editor.putBoolean("isprivacyview", pv);
        editor.apply();
    }

    public boolean isPrivacyView(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("isprivacyview", false);
    }

    /**
     * Stored under "is_schedule". isSchedule defaults to false, so the start and end times below
     * take effect only if the caller checks this flag.
     */
    public void setSchedule(Boolean sche){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_schedule", sche);
        editor.apply();
    }

    public boolean isSchedule(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("is_schedule", false);
    }

    /**
     * Stored under "is_previewing"; it reads false until written.
     */
    public void setPreviewing(Boolean previe){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_previewing", previe);
        editor.apply();
    }

    public boolean isPreviewing(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("is_previewing", false);
    }

    /**
     * Passing null removes the key, after which getFirstTimeDigi returns its empty default again.
     */
    public void setFirstTimeDigi(String code){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_FIRST_TIME_DIGI, code);
        editor.apply();
    }

    public String getFirstTimeDigi(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getString(KEY_FIRST_TIME_DIGI, "");
    }

    /**
     * Same as setFirstTimeDigi, under KEY_FIRST_TIME_ANA. The two first-time markers are
     * independent strings.
     */
    public void setFirstTimeAna(String code){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_FIRST_TIME_ANA, code);
        editor.apply();
    }

    public String getFirstTimeAna(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getString(KEY_FIRST_TIME_ANA, "");
    }

    /**
     * isLogin defaults to false until this writes true.
     */
    public void setLogin(boolean login){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_LOGIN, login);
        editor.apply();
    }

    public boolean isLogin(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_LOGIN, false);
    }

    public void setFacebook(boolean facebbok){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Shared-editor write as in setOnForClass. isFacebook defaults to true, so the flag reads
        // on until it is set false.
        editor.putBoolean("facebook", facebbok);
        editor.apply();
    }

    public boolean isFacebook(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("facebook", true);
    }

    public void setWhatsapp(boolean whatapp){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Stored under "whatapp", spelled exactly as shown. Changing the spelling loses stored
        // values. isWhatsapp defaults to true.
        editor.putBoolean("whatapp", whatapp);
        editor.apply();
    }

    public boolean isWhatsapp(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("whatapp", true);
    }

    public void setMessaging(boolean messaging){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Shared-editor write. isMessaging defaults to true.
        editor.putBoolean("messaging", messaging);
        editor.apply();
    }

    public boolean isMessaging(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("messaging", true);
    }

    public void setPhoning(boolean phoning){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Shared-editor write. isPhoning defaults to true.
        editor.putBoolean("phoning", phoning);
        editor.apply();
    }

    public boolean isPhoning(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("phoning", true);
    }

    /**
     * The manual and auto brightness flags are separate keys, and nothing here keeps them
     * exclusive. With neither written, manual reads true and auto reads false.
     */
    public void setManualBrightness(Boolean man){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("manual_brightness", man);
        editor.apply();
    }

    public boolean isManualBrightness(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("manual_brightness", true);
    }

    public void setAutoBrightness(Boolean auto){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("auto_brightness", auto);
        editor.apply();
    }

    public boolean isAutoBrightness(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("auto_brightness", false);
    }

    /**
     * flash_light and flash_light_from_sys are independent keys, and both default to false.
     */
    public void setFlashLight(Boolean flash){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flash_light", flash);
        editor.apply();
    }

    public Boolean isFlashLight(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("flash_light", false);
    }

    public void setFlashLightFromSys(Boolean flash){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flash_light_from_sys", flash);
        editor.apply();
    }

    public Boolean isFlashLightFromSys(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("flash_light_from_sys", false);
    }

    /**
     * With nothing stored, the schedule reads as a 7:15 start and a 10:15 end: getStartHour 7,
     * getStartMins 15, getEndHour 10, getEndMins 15. No range or order check is made, so an end
     * earlier than the start, or hour 25, is stored as given.
     */
    public void setStartHour(int start_hour){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("starthour",start_hour );
        editor.apply();
    }

    public int getStartHour(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("starthour", 7);
    }

    /**
     * Minutes are stored separately from the hour, so updating a time takes two setter calls, each
     * applied on its own.
     */
    public void setStartMins(int start_mins){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("startmins",start_mins );
        editor.apply();
    }

    public int getStartMins(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("startmins", 15);
    }

    /**
     * Same as setStartHour, for the end hour; the default is 10.
     */
    public void setEndHour(int end_hour){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("endhour",end_hour );
        editor.apply();
    }

    public int getEndHour(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("endhour", 10);
    }

    public void setEndMins(int end_mins){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("endmins",end_mins );
        editor.apply();
    }

    public int getEndMins(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("endmins", 15);
    }

    /**
     * Stored under "show_home_icon"; getShowHomeIcon reads false until written.
     */
    public  void setShowHomeIcon(Boolean show_home_icon){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_home_icon", show_home_icon);
        editor.apply();
    }

    public Boolean getShowHomeIcon(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean("show_home_icon", false);
    }

    /**
     * Returns 0 from getFirstTimeRate when nothing is stored. The stored int is overwritten, not
     * incremented.
     */
    public void setFirstTimeRate(int firstTimeRate){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstTimeRate", firstTimeRate);
        editor.apply();
    }

    public int getFirstTimeRate(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("firstTimeRate", 0);
    }

    /**
     * getDuhurTime defaults to false, while the separate KEY_DUHUR_ALARM read by getDuhurAlarm
     * defaults to true.
     */
    public void setDuhurTime(boolean isDuhur){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DUHUR_TIME, isDuhur);
        editor.apply();
    }

    public Boolean getDuhurTime(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_DUHUR_TIME, false);
    }

    public void setDuhurAlarm(Boolean isDuhur){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DUHUR_ALARM, isDuhur);
        editor.apply();
    }

    public Boolean getDuhurAlarm(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_DUHUR_ALARM, true);
    }

    /**
     * No method in this class reads KEY_CHARG_SERVICE; the value is only written here.
     */
    public void setChargService(Boolean isCharg){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CHARG_SERVICE, isCharg);
        editor.apply();
    }

    /**
     * Stored under "ishaalarm" (KEY_IN_CALL). isInCall defaults to false.
     */
    public void setInCall(boolean inCall){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IN_CALL, inCall);
        editor.apply();
    }

    public boolean isInCall(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_IN_CALL, false);
    }

    /**
     * Returns 50 until setBatteryLevel writes KEY_BATTERY_LEVEL. This key is separate from
     * "newbattery_level" and its default of 15.
     */
    public int getBatteryLevel(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_BATTERY_LEVEL, 50);
    }

    public void setChargingStatus(boolean status){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CHARGING_STATUS, status);
        editor.apply();
    }

    /**
     * Defaults to false until setChargingStatus writes the key.
     */
    public Boolean getChargingStatus(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_CHARGING_STATUS, false);
    }

    public void setBatteryLevel(int battery_level){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_BATTERY_LEVEL, battery_level);
        editor.apply();
    }

    /**
     * Defaults to true, so battery mode reads as on until setUBattMode(false) is applied.
     */
    public boolean isUBattMode(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_U_BATT_MODE, true);
    }

    public Boolean getEdtId(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // Reads KEY_MEMO_ID as a boolean with default true. Any write to that key must also be a
        // boolean, because getBoolean throws ClassCastException when the stored type differs.
        return prefs.getBoolean(KEY_MEMO_ID, true);
    }

    public void setUId(int u_id){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_U_ID, u_id);
        editor.apply();
    }

    public int getUId(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_U_ID, context.getResources().getColor(R.color.white));
    }

    /**
     * Stored under "u_msgcode" (KEY_CLOCK_SHOWING). isClockShowing reads false until written.
     */
    public void setClockShowing(boolean showing){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CLOCK_SHOWING, showing);
        editor.apply();
    }

    public Boolean isClockShowing(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_CLOCK_SHOWING, false);
    }

    /**
     * Passing null removes the key, so getPictureCode falls back to its empty default.
     */
    public void setPictureCode(String code){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_PICTURE_CODE, code);
        editor.apply();
    }

    public String getPictureCode(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getString(KEY_PICTURE_CODE, "");
    }

    public void setLastMsgId(int last_msg_id){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_MSG_ID, last_msg_id);
        editor.apply();
    }

    /**
     * Returns 1, not 0, when nothing is stored.
     */
    public int getLastMsgId(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_LAST_MSG_ID, 1);
    }

    /**
     * The key "newbattery_level" differs from KEY_BATTERY_LEVEL; it returns 15 until
     * setNewBatteryLevel writes it.
     */
    public int getNewBatteryLevel(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt("newbattery_level", 15);
    }

    /**
     * Passing null removes KEY_U_CODE, so getUCode returns its empty default again.
     */
    public void setUCode(String s){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_U_CODE, s);
        editor.apply();
    }

    public String getUCode(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getString(KEY_U_CODE, "");
    }

    /**
     * These return 1, 30 and 2 until the keys are written. Only the charge option has a setter
     * (setChargOptions, at the end of this class); the memo-text-size and edge-light-type keys
     * have none.
     */
    public int getChargOptions(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_CHARG_OPTIONS, 1);
    }

    public int getMemoTextSize(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_MEMO_TEXT_SIZE, 30);
    }

    public int getJalneTorType(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        // KEY_EDGE_LIGHT_TYPE is an instance field, but it resolves to the same string on every
        // object.
        return prefs.getInt(KEY_EDGE_LIGHT_TYPE, 2);
    }

    /**
     * Stored as a float with no range check. getEdgeCornerOpacity's literal 99 widens to 99.0f
     * when nothing is stored.
     */
    public void setEdgeCornerOpacity(float opacity){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_EDGE_CORNER_OPACITY, opacity);
        editor.apply();
    }

    public float getEdgeCornerOpacity(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getFloat(KEY_EDGE_CORNER_OPACITY, 99);
    }

    /**
     * Same float handling as the opacity; the default of 32 becomes 32.0f.
     */
    public void setEdgeCornerRadius(float radius){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(KEY_EDGE_CORNER_RADIUS, radius);
        editor.apply();
    }

    public float getEdgeCornerRadius(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getFloat(KEY_EDGE_CORNER_RADIUS, 32);
    }

    /**
     * Stored with putLong, so reads must use getLong. An int written under this key would make
     * getLong throw ClassCastException. The default is 8000.
     */
    public void setEdgeCornerTime(long time){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_EDGE_CORNER_TIME, time);
        editor.apply();
    }

    public long getEdgeCornerTime(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getLong(KEY_EDGE_CORNER_TIME, 8000);
    }

    /**
     * Same long-typed storage as setEdgeCornerTime; the default is 2000.
     */
    public void setEdgeCornerSpeed(long speed){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_EDGE_CORNER_SPEED, speed);
        editor.apply();
    }

    public long getEdgeCornerSpeed(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getLong(KEY_EDGE_CORNER_SPEED, 2000);
    }

    /**
     * Stored as an int with no range check; getEdgeCornerWidth returns 25 when nothing is stored.
     */
    public void setEdgeCornerWidth(int width){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_EDGE_CORNER_WIDTH, width);
        editor.apply();
    }

    public int getEdgeCornerWidth(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getInt(KEY_EDGE_CORNER_WIDTH, 25);
    }

    /**
     * No method in this class writes KEY_GRAD_ENABLED, so this returns true until the key is
     * written as a boolean.
     */
    public boolean isGradEnabled(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_GRAD_ENABLED, true);
    }

    /**
     * KEY_NOTIFICATION_ENABLED also has no setter here and reads true until written.
     */
    public boolean isNotificationEnabled(){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return prefs.getBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    /**
     * Written by the customization screen: battery saver on/off (read by isUBattMode), the battery
     * level below which the overlay stays off (getNewBatteryLevel), and the charge option
     * (getChargOptions: 1 always, 2 while charging, 3 while discharging).
     */
    public void setUBattMode(boolean battMode){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_U_BATT_MODE, battMode);
        editor.apply();
    }

    /**
     * Writes the literal key "newbattery_level", which has no constant. It must match the string
     * read by getNewBatteryLevel exactly.
     */
    public void setNewBatteryLevel(int level){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("newbattery_level", level);
        editor.apply();
    }

    /**
     * Any int is accepted without checking. getChargOptions returns 1 when nothing is stored.
     */
    public void setChargOptions(int option){
        prefs = context.getSharedPreferences("BlockerPrefrences", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_CHARG_OPTIONS, option);
        editor.apply();
    }
}
