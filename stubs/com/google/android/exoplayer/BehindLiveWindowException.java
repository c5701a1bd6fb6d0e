// Stand-in for ExoPlayer v1: a live stream fell behind its window.
package com.google.android.exoplayer;

import java.io.IOException;

public class BehindLiveWindowException extends IOException {
}
