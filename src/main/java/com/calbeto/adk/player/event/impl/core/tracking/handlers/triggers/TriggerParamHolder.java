/*
 * Holds either a playback position or an event, and passes whichever one is set to the matching
 * tryFireTracker overload of a trigger.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.BaseTrigger;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

public class TriggerParamHolder {
	private Integer currentPosition;
	private ValueChangeEvent<?> event;

	public TriggerParamHolder(int currentPosition) {
		this.currentPosition = currentPosition;		
	}
	
	public TriggerParamHolder(ValueChangeEvent<?> event) {
		this.event = event;		
	}
	
	public void tryFire(BaseTrigger baseTrigger, TrackingUrl trackingUrl) {
		// Each constructor sets only one field. The position is checked first, and if neither
		// field is set, nothing fires.
		if (currentPosition != null) {
			baseTrigger.tryFireTracker(currentPosition.intValue(), trackingUrl);
		}
		else if (event != null) {
			baseTrigger.tryFireTracker(event, trackingUrl);
		}
		
	}
}
