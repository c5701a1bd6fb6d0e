// Player library (missing part, rewritten): downloads one text resource and hands the result to
// its callback on the player thread.
package com.calbeto.pdk.util.download;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.smil.service.impl.server.Downloader;
import com.calbeto.pdk.util.ILoaderCallback;
import java.io.IOException;
import java.net.URL;

public class DownloadTask implements Runnable {
    private final String url;
    private final ILoaderCallback<String> callback;
    private final HasPlayerThread hasPlayerThread;

    public DownloadTask(String url, ILoaderCallback<String> callback, HasPlayerThread hasPlayerThread) {
        this.url = url;
        this.callback = callback;
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public void run() {
        Runnable result;
        try {
            final String text = new Downloader().get(new URL(url), null);
            result = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(text);
                }
            };
        } catch (final IOException e) {
            result = new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new Error(e.getMessage(), e));
                }
            };
        }
        hasPlayerThread.getPlayerThread().asExecutorService().submit(result);
    }
}
