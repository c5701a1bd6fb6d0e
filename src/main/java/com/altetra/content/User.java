package com.altetra.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances come only from withId or withIds. Each collection starts empty and is never null
 * unless a setter is given null.
 */
public class User {

  Map<String, String> ids = new HashMap<>();
  Collection<String> likes = new ArrayList<>();
  Collection<String> dislikes = new ArrayList<>();

  private User() {
    // empty
  }

  /**
   * Returns the live map. Widget.getItems may add a "usi" entry to it.
   */
  public Map<String, String> getIds() {
    return ids;
  }

  /**
   * The setters copy their argument, so later changes to the caller's collection do not reach this
   * user.
   */
  public void setIds(Map<String, String> ids) {
    this.ids = new HashMap<>(ids);
  }

  public Collection<String> getLikes() {
    return likes;
  }

  public void setLikes(Collection<String> likes) {
    this.likes = new ArrayList<>(likes);
  }

  public Collection<String> getDislikes() {
    return dislikes;
  }

  public void setDislikes(Collection<String> dislikes) {
    this.dislikes = new ArrayList<>(dislikes);
  }

  public static User withId(String type, String id) {
    User user = new User();
    user.ids.put(type, id);
    return user;
  }

  /**
   * Copies the entries. Later changes to the given map are not seen.
   */
  public static User withIds(Map<String, String> ids) {
    User user = new User();
    user.ids.putAll(ids);
    return user;
  }
}
