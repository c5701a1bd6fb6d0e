// Player library (missing part, rewritten).
package com.calbeto.adk.token.api;

public interface EndUserToken {
    EndUserTokenProvider getEndUserTokenProvider();

    void setEndUserTokenProvider(EndUserTokenProvider endUserTokenProvider);
}
