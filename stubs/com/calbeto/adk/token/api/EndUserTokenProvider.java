// Player library (missing part, rewritten): gives the end user's token for protected requests.
package com.calbeto.adk.token.api;

public interface EndUserTokenProvider {
    String getEndUserToken();
}
