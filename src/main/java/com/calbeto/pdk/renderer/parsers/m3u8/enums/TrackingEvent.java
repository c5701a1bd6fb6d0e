/*
 * Translates VAST tracking event names into the player's own tracking values, each tagged as
 * either a playback-percentage point or a named event. Two static maps, filled once from all
 * constants, give lookups in both directions.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.enums;

import java.util.HashMap;
import java.util.Map;

public enum TrackingEvent {
	START("start", PdkType.PERCENTAGE, "0%"),
	FIRST_QUARTILE("firstquartile", PdkType.PERCENTAGE, "25%"),
	MID_POINT("midpoint", PdkType.PERCENTAGE, "50%"),
	THIRD_QUARTILE("thirdquartile", PdkType.PERCENTAGE, "75%"),
	/**
	 * Completion is reported at 90%, the same value BREAK_END uses.
	 */
	COMPLETE("complete", PdkType.PERCENTAGE, "90%"),

	STOP("stop", PdkType.EVENT, "stop"),
	MUTE("mute", PdkType.EVENT, "mute"),
	UNMUTE("unmute", PdkType.EVENT, "unmute"),
	PAUSE("pause", PdkType.EVENT, "pause"),
	RESUME("resume", PdkType.EVENT, "unpause"),
	REPLAY("replay", PdkType.EVENT, "replay"),
	FULLSCREEN("fullscreen", PdkType.EVENT, "fullscreen"),
	CLOSE("close", PdkType.EVENT, "close"),
	ACCEPT_INVITATION("acceptinvitation", PdkType.EVENT, "acceptInvitation"),

	/**
	 * CREATE_VIEW and BREAK_START both map to the event "start", which differs from START's "0%".
	 */
	CREATE_VIEW("creativeview", PdkType.EVENT, "start"),
	BREAK_START("breakstart", PdkType.EVENT, "start"),
	BREAK_END("breakend", PdkType.PERCENTAGE, "90%");

	public enum PdkType {
		PERCENTAGE,
		EVENT
	}

	private final String value;
	private final String vastType;
	private final PdkType pdkType;

	TrackingEvent(String vastType, PdkType pdkType, String pdkValue) {
		this.vastType = vastType;
		this.pdkType = pdkType;
		this.value = pdkValue;
	}

	public String getPdkValue() {
		return value;
	}

	public String getVastType() {
		return vastType;
	}

	public PdkType getPdkType() {
		return pdkType;
	}

	private static Map<String, TrackingEvent> vastTypeToTrackingEventMap = new HashMap<String, TrackingEvent>();
	/**
	 * Values repeat ("start" twice, "90%" twice), and later constants overwrite earlier ones here,
	 * so getForValue("90%") returns BREAK_END, not COMPLETE.
	 */
	private static Map<String, TrackingEvent> valueToTrackingEventMap = new HashMap<String, TrackingEvent>();
	static {
		for (TrackingEvent trackingEvent : TrackingEvent.values()) {
			vastTypeToTrackingEventMap.put(trackingEvent.vastType, trackingEvent);
			valueToTrackingEventMap.put(trackingEvent.value, trackingEvent);
		}
	}
	
	/**
	 * Lowercases its input first, so "firstQuartile" finds FIRST_QUARTILE. A null argument throws
	 * NullPointerException, and an unknown name returns null.
	 */
	public static TrackingEvent getForVastType(String vastType) {
		return vastTypeToTrackingEventMap.get(vastType.toLowerCase());
	}
	
	/**
	 * Exact match on the player value, e.g. "unpause" gives RESUME.
	 */
	public static TrackingEvent getForValue(String value) {
		return valueToTrackingEventMap.get(value);
	}
}
