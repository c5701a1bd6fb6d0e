// Player library (missing part, rewritten).
package com.calbeto.adk.token.impl;

import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.api.EndUserTokenProvider;

public class EndUserTokenDefaultImpl implements EndUserToken {
    private volatile EndUserTokenProvider endUserTokenProvider;

    @Override
    public EndUserTokenProvider getEndUserTokenProvider() {
        return endUserTokenProvider;
    }

    @Override
    public void setEndUserTokenProvider(EndUserTokenProvider endUserTokenProvider) {
        this.endUserTokenProvider = endUserTokenProvider;
    }
}
