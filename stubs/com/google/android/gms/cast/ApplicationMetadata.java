// Stand-in for play-services-cast (Google Cast data classes): the receiver application a cast
// device runs. No device is ever found, so none is made.
package com.google.android.gms.cast;

public class ApplicationMetadata {

    private ApplicationMetadata() {
    }
}
