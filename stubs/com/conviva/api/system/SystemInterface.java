// Stand-in for the Conviva SDK (video analytics): the platform services it is given.
package com.conviva.api.system;

import com.conviva.platforms.android.AndroidGraphicalInterface;
import com.conviva.platforms.android.AndroidHttpInterface;
import com.conviva.platforms.android.AndroidLoggingInterface;
import com.conviva.platforms.android.AndroidMetadataInterface;
import com.conviva.platforms.android.AndroidStorageInterface;
import com.conviva.platforms.android.AndroidTimeInterface;
import com.conviva.platforms.android.AndroidTimerInterface;

public class SystemInterface {

    /**
     * Ignores every service it is given; the Conviva SDK keeps and uses them.
     */
    public SystemInterface(AndroidTimeInterface time, AndroidTimerInterface timer, AndroidHttpInterface http,
                           AndroidStorageInterface storage, AndroidMetadataInterface metadata,
                           AndroidLoggingInterface logging, AndroidGraphicalInterface graphical) {
    }
}
