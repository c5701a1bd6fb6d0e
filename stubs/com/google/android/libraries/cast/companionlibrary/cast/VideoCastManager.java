// Stand-in for the Cast Companion Library's VideoCastManager (Google Cast): no cast device is ever
// found, so it is never connected and the app stays in local playback. Consumers are never called
// back; remote-playback calls fail with NoConnectionException as they do with no device.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class VideoCastManager {

    private static final String TAG = "VideoCastManager";

    private static VideoCastManager instance;

    private final CastConfiguration configuration;
    private boolean stopOnDisconnect;

    private VideoCastManager(CastConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        if (instance == null) {
            Log.i(TAG, "initialized for receiver application " + configuration.applicationId);
            instance = new VideoCastManager(configuration);
        }
        return instance;
    }

    /**
     * @throws IllegalStateException before initialize, as the library does
     */
    public static synchronized VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return instance;
    }

    public static boolean checkGooglePlayServices(Activity activity) {
        Log.d(TAG, "cast services checked for " + activity.getLocalClassName());
        return true;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    /**
     * Device discovery would run while the counter is above 0; none is found.
     */
    public void incrementUiCounter() {
    }

    public void decrementUiCounter() {
    }

    /**
     * The cast button shows only while a device is available, so the item is hidden.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }

    public void addMediaRouterButton(MediaRouteButton button) {
        Log.d(TAG, "route button added for receiver application " + configuration.applicationId);
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
        Log.d(TAG, "disconnect: not connected (stop on disconnect " + stopOnDisconnect + ")");
    }

    /**
     * Volume keys go to a cast device only while connected; otherwise they are left to the app.
     */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
        return false;
    }

    public void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        Log.d(TAG, "loadMedia " + media + " at " + position);
        checkConnectivity();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public void togglePlayback() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    /**
     * Null: no media is playing on a cast device.
     */
    public MediaStatus getMediaStatus() {
        return null;
    }

    public void startVideoCastControllerActivity(Context context, MediaInfo media, int position, boolean shouldStart) {
        Log.d(TAG, "no cast device to control for " + media);
    }
}
