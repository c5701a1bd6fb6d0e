package com.altetra.insight;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * Report event by performing a HTTP GET request and tracking the response code. If the response code is 2xx, the event
 * is deleted.
 *
 */
class EventReporter {

    private TrackingDatabase mDatabase;
    private String mUserAgent;

    EventReporter(TrackingDatabase database, String userAgent) {

        mDatabase = database;
        mUserAgent = userAgent;
    }

    /**
     * Starts the report process.
     */
    public void report() {
        new ReportingTask().execute();
    }

    /**
     * The whole pass runs off the main thread. Each stored event is sent, and only events that got
     * a 2xx reply are deleted.
     */
    public class ReportingTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... empty) {

            SQLiteDatabase db = mDatabase.getWritableDatabase();
            Cursor cursor = db.query("events", null, null, null, null, null, null);

            // Deletes only become permanent at setTransactionSuccessful. Rows whose report failed
            // stay for the next pass.
            db.beginTransaction();

            while (cursor.moveToNext()) {
                final String id = cursor.getString(cursor.getColumnIndex("_id"));
                final String eventUrl = cursor.getString(cursor.getColumnIndex("event"));
                final String time = cursor.getString(cursor.getColumnIndex("time"));
                final String timeZone = cursor.getString(cursor.getColumnIndex("time_zone"));

                // Rows without a stored time are stamped with the send time here instead.
                final String event = compile(eventUrl, time, timeZone);


                boolean success = report(event);
                if (success) {
                    final String where = "_id=?";
                    final String[] args = { id };
                    db.delete("events", where, args);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();

            return null;
        }

        /**
         * Performs the HTTP GET request.
         *
         * @return true if a response was received from the server, and the response code was 2xx.
         */
        private boolean report(final String url) {
            boolean success = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                setUserAgent(conn);
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);

                // Starts the query
                conn.connect();
                int responseCode = conn.getResponseCode();
                // Any 2xx counts as delivered. Exceptions leave success false, so the event is
                // kept.
                success = responseCode >= 200 && responseCode < 300;
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return success;
        }

        private void setUserAgent(URLConnection conn) {
            conn.addRequestProperty("User-Agent", mUserAgent);
        }

        private String compile(String eventUrl, String logTime, String timeZone) {
            StringBuilder event = new StringBuilder(eventUrl);

            if (TextUtils.isEmpty(logTime) || TextUtils.isEmpty(timeZone)) {
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();

                // Seconds since the epoch, and the zone offset in minutes. For example, gmtoff
                // 3600 gives tzo=60.
                logTime = String.valueOf(now.toMillis(false) / 1000L);
                timeZone = String.valueOf(TimeUnit.SECONDS.toMinutes(now.gmtoff));
            }

            // The stored URL already holds "?ver=1...", so these are appended with "&".
            event.append("&ltm=" + logTime);
            event.append("&tzo=" + timeZone);

            return event.toString();
        }
    }

}
