// Player library (missing part, rewritten).
package com.calbeto.pdk.util;

public interface ILoader<T> {
    void load(String url, ILoaderCallback<T> callback);
}
