package com.altetra.content;

import java.util.Map;

/**
 * One item of a widget's answer: its fields as text, for example "click_url".
 */
public class Item {

  private final Map<String, String> params;

  Item(Map<String, String> params) {
    this.params = params;
  }

  /**
   * Returns the field's value, or null if the item has no such field.
   */
  public String get(String key) {
    return params.get(key);
  }
}
