package com.altetra.content;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

/**
 * The entry point for the Altetra Content SDK.
 *
 */
public class AltetraContent {

  /**
   * Tied to the build flag, so request and response bodies are only logged in debug builds.
   */
  static final boolean IS_DEBUG_LOGGING_ENABLED = BuildConfig.DEBUG;

  private static AltetraContent instance;

  private User defaultUser;
  private String userAgent;
  static String usi;

  /**
   * Initialize the Altetra Content SDK. Must be called before using any methods.
   *
   * @param context
   *          the context
   */
  public static void init(Context context) {
    // Each call replaces the previous instance, so the default user and user agent go back to
    // their initial values.
    instance = new AltetraContent(context);
  }

  private AltetraContent(Context context) {
    // Static so that Widget can put this id back into a user whose ids lack "usi".
    usi = getDefaultUsi(context);
    defaultUser = User.withId("usi", usi);
    // A throwaway WebView supplies the system browser's user agent string. This means init needs a
    // context that can create a WebView.
    WebView webView = new WebView(context);
    userAgent = webView.getSettings().getUserAgentString();
    webView.destroy();
  }

  /**
   * Get the default user to use in requests. The SDK generates a User using the device's Android ID when it is
   * initialized, this method returns this generated User instance (unless it was replaced using
   * {@link #setDefaultUser(User)}.
   *
   * @return the default user. If no default user was set, returns a User identified using the device's anonymous Android
   *         ID.
   *
   */
  public static User getDefaultUser() {
    throwIfUninitialized();
    return instance.defaultUser;
  }

  /**
   * Set the default user to use in requests, instead of the user identified using the device's anonymous Android ID.
   * This can be used for example if your app has a concept of logging in, identifying users using a custom id. Note
   * that the device's Android ID will still fallback to being used if no custom User is specified at time of request.
   *
   * @param user
   *          the new default user
   */
  public static void setDefaultUser(User user) {
    throwIfUninitialized();
    instance.defaultUser = user;
  }

  public static void setUserAgent(String userAgent) {
    throwIfUninitialized();
    instance.userAgent = userAgent;
  }

  public static String getUserAgent() {
    throwIfUninitialized();
    return instance.userAgent;
  }

  /**
   * Create a new widget instance for the given id.
   *
   * @param widgetId
   *          the widget Id
   * @return the widget
   */
  public static Widget newWidget(String widgetId) {
    throwIfUninitialized();
    return new Widget(widgetId);
  }

  static String getDefaultUsi(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Every public accessor calls this first. Using the SDK before init fails with a clear
   * IllegalStateException.
   */
  private static void throwIfUninitialized() {
    if (instance == null) {
      throw new IllegalStateException(
          "The " + AltetraContent.class.getSimpleName() + " instance is not initialized! "
              + "Make sure to call init before calling other methods.");
    }
  }
}
