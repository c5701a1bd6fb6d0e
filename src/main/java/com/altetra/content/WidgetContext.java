package com.altetra.content;

import java.util.Collection;
import java.util.Map;

/**
 * What the app shows when it asks a widget for items. Fields left null (or empty) are not sent.
 */
public class WidgetContext {

  public String url;
  public String referrer;
  public String sentiment;
  public String recommending;
  public String pageclass;
  public Map<String, String> categories;
  public Collection<String> keywords;
  public Collection<String> neighbors;
}
