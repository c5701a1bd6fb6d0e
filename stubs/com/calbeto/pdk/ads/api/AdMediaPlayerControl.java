// Player library (missing part, rewritten).
package com.calbeto.pdk.ads.api;

public interface AdMediaPlayerControl extends HasAdMediaPlayerControl {
}
