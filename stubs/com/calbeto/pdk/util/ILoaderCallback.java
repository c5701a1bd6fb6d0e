// Player library (missing part, rewritten).
package com.calbeto.pdk.util;

public interface ILoaderCallback<T> {
    void onSuccess(T value);

    void onFailure(Error error);
}
