/*
 * Collects static helpers for the app's screens: Stripe keys read from system properties,
 * connectivity and email checks, conversion of card-expiry text and server timestamps, and device
 * identifiers. It also holds two process-wide values, the instruction text and the Setting, which
 * stay null until a caller stores them.
 */
package sim.freeimei.unlock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sim.freeimei.unlock.model.response.product.Setting;

public class Utils {

    /**
     * Both statics are shared by every caller in the process and stay null until their setter
     * runs, so readers must allow for null.
     */
    static String instruction;
    static Setting globalSetting;

    // Stripe's keys are settings of the machine the app runs on.
    public static String getSecret_Key() {
        // Gives null when the property is unset; AppHost.backend sets both keys before tests run.
        return System.getProperty("stripe.secret_key");
    }

    public static String getStripePublishableKey() {
        return System.getProperty("stripe.publishable_key");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean regexEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "MM/yy" to {month, year}, or null when the text is not such a date.
     */
    public static int[] extractExpireDate(String date) {
        // Only two digits, a slash and two digits get past this check, so 1/30 or 012/30 give null
        // without parsing.
        if (date == null || !date.matches("\\d{2}/\\d{2}")) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.US);
            // Non-lenient parsing makes an out-of-range month such as 13/30 throw ParseException
            // instead of rolling into the next year.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Calendar.MONTH counts from 0, hence the +1, so 12/30 gives month 12; yy takes the
            // century that puts the year between 80 years before and 20 years after the moment of
            // parsing.
            return new int[]{calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)};
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date, String format) {
        // A new format per call means no instance is shared between callers; Locale.US keeps MMM
        // month names in English.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * The server's created_at ("yyyy-MM-dd HH:mm:ss") for display; other text is shown as it is.
     */
    public static String getDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return dateToString(parsed, "MMM dd, yyyy HH:mm");
        } catch (ParseException e) {
            // Text in any other form, such as an already formatted date, is returned unchanged
            // rather than failing.
            return date;
        }
    }

    public static String getInstruction() {
        return instruction;
    }

    public static void setInstruction(String instruction) {
        Utils.instruction = instruction;
    }

    public static Setting getGlobalSetting() {
        return globalSetting;
    }

    public static void setGlobalSetting(Setting globalSetting) {
        Utils.globalSetting = globalSetting;
    }

    /**
     * This device's IMEI where the platform gives one to the app, else null.
     */
    public static String getDeviceImei(Context context) {
        try {
            // getDeviceId throws SecurityException when the app lacks phone-state permission, and
            // that case turns into null here.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
