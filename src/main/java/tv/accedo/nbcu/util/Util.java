/*
 * Static helpers used across screens and services: reading screen and device facts, converting
 * sizes, showing snackbars, toasts and dialogs, formatting media data such as durations, dates and
 * credit lists, and checking the network, free storage and the subscription state. No helper keeps
 * state between calls; the only shared value is the chunk size for long logs.
 */
package tv.accedo.nbcu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.DeviceIdentifier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.SeeAllPageActivity;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.service.Service;

/**
 * Small helpers shared by the screens and services.
 */
public class Util {

    /**
     * Characters per log call in longInfo.
     */
    private static final int LOG_CHUNK = 4000;

    /**
     * Sets a text that comes from the AppGrid config; the escaped line breaks it may hold become
     * real ones. A null text leaves the view as it is. Link-like texts are underlined.
     */
    public static void getCorrectStringFromAppgrid(TextView view, String text, boolean underline) {
        if (view == null || text == null) {
            return;
        }
        // Replaces the two characters backslash and n, not a line break that is already there.
        view.setText(text.replace("\\n", "\n"));
        if (underline) {
            // The flag is only added here; passing false leaves an earlier underline on the view.
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public static boolean isTablet(Context context) {
        // The size bits are ordered small, normal, large, xlarge, so both large and xlarge count
        // as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth() {
        // Reads the system display metrics, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getPixelsFromDp(int dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 px and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbar(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showOopsDialog(Activity activity, String message) {
        // No dialog is shown once the activity is finishing, since its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showNoInternetConnectionDialog(Activity activity) {
        showOopsDialog(activity, activity.getString(R.string.no_internet));
    }

    public static void showFormRequestError(View view) {
        showSnackbar(view, view.getContext().getString(R.string.general_error));
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is closed through the focused view's window token; with nothing focused
        // there is no token and nothing is done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A guest may watch only the free media: anyone without an active subscription contract.
     */
    public static boolean isGuestState(Context context) {
        return !Service.subscription.isSubscribed(context);
    }

    public static boolean isSerie(Media media) {
        // A null media is not a series; the program type is matched regardless of case.
        return media != null && SeeAllPageActivity.PROGRAM_TYPE_SERIES.equalsIgnoreCase(media.getPlprogram$programType());
    }

    /**
     * Rounded half up, e.g. 90 s gives "2m".
     */
    public static String getDurationInMinutes(double durationInSeconds) {
        // Math.round on the double gives a long, so 29 s gives "0m" and 150 s gives "3m".
        return Math.round(durationInSeconds / 60) + "m";
    }

    public static String getFormattedDateFromTimestamp(long timestampMillis) {
        // A new formatter on each call, using the device's default locale and time zone:
        // abbreviated month, day without a leading zero, four-digit year.
        return new SimpleDateFormat("MMM d, yyyy").format(new Date(timestampMillis));
    }

    public static String getYearDateFromTimestamp(long timestampMillis) {
        return new SimpleDateFormat("yyyy").format(new Date(timestampMillis));
    }

    public static String getAllSerieCredits(Media serie) {
        List<String> names = new ArrayList<>();
        // No credits gives an empty string; names are joined with a comma and a space.
        if (serie.getPlprogram$credits() != null) {
            for (Media.Plprogram$creditsEntity credit : serie.getPlprogram$credits()) {
                names.add(credit.getPlprogram$personName());
            }
        }
        return TextUtils.join(", ", names);
    }

    public static String getAllMovieCredits(Media movie) {
        if (movie.getCredits() == null) {
            // Only a null credit list falls back to the series credits; an empty list gives an
            // empty string.
            return getAllSerieCredits(movie);
        }
        List<String> names = new ArrayList<>();
        for (Media.MediaCredit credit : movie.getCredits()) {
            names.add(credit.getPersonName());
        }
        return TextUtils.join(", ", names);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty text is rejected before the pattern is tried.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isOnline() {
        // Uses the application context so receivers and services can call it without passing their
        // own.
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, as in airplane mode, counts as offline.
        return info != null && info.isConnected();
    }

    public static String getClientId(Context context) {
        return DeviceIdentifier.getDeviceId(context);
    }

    /**
     * 0 when the storage can't be read (StatFs refuses the path): ImageMan then takes its default
     * cache size, as it expects.
     */
    public static long getFreeDiskSpaceMB(boolean external) {
        try {
            // The block count is cast to long before multiplying so a large disk cannot overflow
            // int, e.g. a million blocks of 4096 bytes; the product is then divided into
            // megabytes.
            StatFs stat = new StatFs((external ? Environment.getExternalStorageDirectory()
                    : Environment.getDataDirectory()).getPath());
            // getAvailableBytes needs API 18; the block counts work on every version the app runs on.
            return (long) stat.getAvailableBlocks() * stat.getBlockSize() / Constants.MEGA_BYTE;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Logs a text longer than logcat's line limit in pieces.
     */
    public static void longInfo(String text) {
        for (int start = 0; start < text.length(); start += LOG_CHUNK) {
            // A 9000-character text is logged as 0–4000, 4000–8000 and 8000–9000; an empty text
            // logs nothing.
            Log.i("longInfo", text.substring(start, Math.min(text.length(), start + LOG_CHUNK)));
        }
    }

    public static void handleException(Activity activity, Exception e) {
        L.e(e);
        // The exception is always logged first; the toast shows its message if it has one, else
        // the general error text.
        showToast(activity, e.getMessage() != null ? e.getMessage() : activity.getString(R.string.general_error));
    }
}
