/*
 * Turns a FreeWheel request-complete event into a one-shot gate. A caller blocks in
 * waitForCompletion until run() handles the event. On failure, the event's data is also passed to
 * the handler as an Exception.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

public class OnRequestCompleteListener implements IEventListener {

    private IConstants fwConstants;
    private volatile CountDownLatch latch;
    private FreewheelAdPlayer.FWAdHandler handler;

    public OnRequestCompleteListener(IConstants fwConstants, FreewheelAdPlayer.FWAdHandler handler) {
        this.fwConstants = fwConstants;

        this.latch = new CountDownLatch(1);
        this.handler = handler;
    }

    @Override
    public void run(IEvent e) {
        String eType = e.getType();
        // The success flag is read from the event data for every event type. It is parsed with
        // Boolean.valueOf, so only the text "true", in any letter case, counts as success.
        final String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();
        if (fwConstants != null) {
            if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eType) && Boolean.valueOf(eSuccess)) {
                Debug.get().info("Request completed successfully, releasing Freewheel request complete latch", getClass().getSimpleName());
                latch.countDown();
            } else {
                Debug.get().error("Request failed. Throwing error.", getClass().getSimpleName());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Freewheel request failed. Type: " + eType);
                stringBuilder.append(". ");
                stringBuilder.append("Error data: ");
                for (String key : e.getData().keySet()) {
                    stringBuilder.append(key);
                    stringBuilder.append("=");
                    stringBuilder.append(e.getData().get(key));
                    stringBuilder.append(", ");
                }

                // The latch is released on failure as well, so the waiting caller wakes up. The
                // error reaches the handler right after that.
                latch.countDown();
                handler.onError(new Exception(stringBuilder.toString()));
            }
        }
    }

    public void waitForCompletion() throws InterruptedException {
        latch.await();
    }

    /**
     * Anyone waiting on the current latch is released by counting it down to zero. A fresh latch
     * with a count of one is then installed for the next wait. The field is volatile, so run() and
     * waiters on other threads see the new latch.
     */
    public void setupLatch() {
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        latch = new CountDownLatch(1);
    }

    public boolean isComplete() {
        return latch.getCount() < 1;
    }
}
