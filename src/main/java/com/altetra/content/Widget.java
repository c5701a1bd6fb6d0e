package com.altetra.content;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.accedo.nbcu.service.Service;

/**
 * Instances are made by AltetraContent.newWidget. The user stays null until setUser is called.
 */
public class Widget {

  private final String widgetId;
  private User user;

  private static final String TAG = "Widget";

  Widget(String widgetId) {
    this.widgetId = widgetId;
  }

  public String getId() {
    return widgetId;
  }

  /**
   * Set the user for the widget.
   *
   * @param user
   *          the user to use in requests for this widget
   */
  public void setUser(User user) {
    this.user = user;
  }

  /**
   * Returns the User object set for the widget. Returns null if no User was set with {@link #setUser(User)}.
   *
   * @return the user set for the widget, or null
   */
  public User getUser() {
    return user;
  }

  /**
   * Returns the items for the widget for a context. If the user was set using {@link #setUser(User)} for the Widget
   * object, it will be used in the request. Otherwise, the default user will be used and retrieved using
   * {@link AltetraContent#getDefaultUser()}.
   *
   * It is not advisable to call this method from the main thread as it calls {@link URL#openConnection()} in order to
   * retrieve the items for the widget.
   *
   * @param context
   *          the context
   * @return the list of items retrieved for the widget
   */
  public List<Item> getItems(WidgetContext context) {
    // Falls back to the SDK's default user, which throws if AltetraContent was never initialised.
    User user = this.user;
    if (this.user == null) {
      user = AltetraContent.getDefaultUser();
    }
    // This writes into the chosen user's own map, so the added "usi" id stays on that User for
    // later requests too.
    if (!user.ids.containsKey("usi")) {
      user.ids.put("usi", AltetraContent.usi);
    }

    List<Item> items;
    try {
      final JSONObject json = new JSONObject();
      json.put("widgetId", widgetId);
      json.put("user", toJson(user));
      json.put("context", toJson(context));

      items = postForItems(Service.endpoint("https://api.altetra.com/public/widget/data"), json);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
      items = Collections.emptyList();
    }

    return items;
  }

  /**
   * Make a request to the Altetra API to track an item click. This method is asynchronous and returns immediately
   * without blocking. If an error occurs, it will be logged with {@link android.util.Log}.
   *
   * @param item
   *          the item that was clicked
   */
  public static void trackClick(Item item) {
    // Throws IllegalArgumentException if the item has no "click_url" value.
    trackClick(item.get("click_url"));
  }

  /**
   * Make a request to the Altetra API to track an item click. This method is asynchronous and returns immediately
   * without blocking. If an error occurs, it will be logged with {@link android.util.Log}.
   *
   * @param click_url
   *          the click_url resourced from an item (as returned by {@link Item#get(String)} for instance).
   */

  public static void trackClick(String click_url) {
    if (click_url == null) {
      throw new IllegalArgumentException("click_url must not be null");
    }
    // The request runs on an AsyncTask thread. Its result is only logged, never returned.
    new TrackClickTask(click_url).execute();
  }

  private JSONObject toJson(User user) throws JSONException {
    final JSONObject json = new JSONObject();

    // "ids" is always sent, even when empty. Likes and dislikes are left out when empty.
    json.put("ids", new JSONObject(user.ids));
    if (user.likes != null && !user.likes.isEmpty()) {
      json.put("likes", new JSONArray(user.likes));
    }
    if (user.dislikes != null && !user.dislikes.isEmpty()) {
      json.put("dislikes", new JSONArray(user.dislikes));
    }

    return json;
  }

  /**
   * Only non-null fields are sent. Categories go as a JSON object, keywords and neighbors as
   * arrays.
   */
  private JSONObject toJson(WidgetContext context) throws JSONException {

    final JSONObject json = new JSONObject();
    if (context.url != null) {
      json.put("url", context.url);
    }
    if (context.referrer != null) {
      json.put("referrer", context.referrer);
    }
    if (context.sentiment != null) {
      json.put("sentiment", context.sentiment);
    }
    if (context.recommending != null) {
      json.put("recommending", context.recommending);
    }
    if (context.pageclass != null) {
      json.put("pageclass", context.pageclass);
    }
    if (context.categories != null && !context.categories.isEmpty()) {
      json.put("categories", new JSONObject(context.categories));
    }
    if (context.keywords != null && !context.keywords.isEmpty()) {
      json.put("keywords", new JSONArray(context.keywords));
    }
    if (context.neighbors != null && !context.neighbors.isEmpty()) {
      json.put("neighbors", new JSONArray(context.neighbors));
    }
    return json;
  }

  /**
   * Returns an empty list for any status other than 200, a parse error or an I/O error. It never
   * returns null.
   */
  private List<Item> postForItems(String url, JSONObject jsonObject) {
    try {
      String post = jsonObject.toString();

      if (AltetraContent.IS_DEBUG_LOGGING_ENABLED) {
        Log.d(TAG, "JSON Request: " + post);
      }

      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.addRequestProperty("User-Agent", AltetraContent.getUserAgent());
      // Both timeouts are 10000 ms, so each phase waits at most 10 seconds.
      conn.setReadTimeout(10000);
      conn.setConnectTimeout(10000);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json");
      // The length is counted in the platform default charset, the same one PrintWriter writes
      // with. If the two ever differ, the declared length will not match the body.
      conn.setFixedLengthStreamingMode(post.getBytes().length);
      PrintWriter out = new PrintWriter(conn.getOutputStream());
      out.print(post);
      out.close();

      // Starts the query
      conn.connect();
      try {
        int response = conn.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
          InputStream is = new BufferedInputStream(conn.getInputStream());
          try {
            String jsonString = getString(is);
            if (AltetraContent.IS_DEBUG_LOGGING_ENABLED) {
              Log.d(TAG, "JSON Response: " + jsonString);
            }

            try {
              return toListItems(new JSONObject(jsonString));
            } catch (JSONException e) {
              Log.e(TAG, e.getMessage(), e);
            }
          } finally {
            is.close();
          }
        }
      } finally {
        conn.disconnect();
      }
    } catch (MalformedURLException e) {
      Log.e(TAG, e.getMessage(), e);
    } catch (IOException e) {
      Log.e(TAG, e.getMessage(), e);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    return Collections.emptyList();
  }

  private List<Item> toListItems(JSONObject jsonObject) throws JSONException {
    List<Item> items = new ArrayList<>();
    // A response without an "items" array throws JSONException, which the caller turns into an
    // empty list.
    JSONArray jsonArray = jsonObject.getJSONArray("items");
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jItem = jsonArray.getJSONObject(i);
      Iterator<?> keys = jItem.keys();

      Map<String, String> params = new HashMap<>();
      while (keys.hasNext()) {
        String param = (String) keys.next();
        // getString turns non-string values, such as numbers or nested objects, into their text
        // form. Every Item value is therefore a String.
        final String value = jItem.getString(param);
        params.put(param, value);
      }

      items.add(new Item(params));
    }

    return items;
  }

  private static String getString(InputStream is) throws IOException {
    StringBuilder sb = new StringBuilder();
    BufferedReader r = new BufferedReader(new InputStreamReader(is));

    // Line breaks are rewritten as "\r\n". This does not change how the JSON parses.
    for (String line; (line = r.readLine()) != null;) {
      sb.append(line).append("\r\n");
    }
    return sb.toString();
  }

  private static class TrackClickTask extends AsyncTask<Void, Void, Void> {
    private String click_url;

    public TrackClickTask(String click_url) {
      this.click_url = click_url;
    }

    @Override
    public Void doInBackground(Void... param) {
      trackClick(click_url);
      return null;
    }

    private boolean trackClick(final String click_url) {
      String url = click_url;
      // Click URLs are sent to the image variant. For example ".../public/widget/click/x" becomes
      // ".../public/widget/click/image/x", while URLs already containing "/image/" are left as
      // they are.
      if (!url.contains("/public/widget/click/image/")) {
        url = url.replace("/public/widget/click/", "/public/widget/click/image/");
      }

      boolean result = false;
      try {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
          conn.addRequestProperty("User-Agent", AltetraContent.getUserAgent());
          conn.setReadTimeout(10000);
          conn.setConnectTimeout(10000);
          conn.setRequestMethod("GET");
          // Starts the query
          conn.connect();
          result = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
          conn.disconnect();
        }
      } catch (MalformedURLException e) {
        Log.e(TAG, e.getMessage(), e);
      } catch (IOException e) {
        Log.e(TAG, e.getMessage(), e);
      }
      return result;
    }

  }
}
