// Stand-in for the Conviva SDK (video analytics): a platform service; nothing is sent.
package com.conviva.platforms.android;

public class AndroidTimerInterface {
}
