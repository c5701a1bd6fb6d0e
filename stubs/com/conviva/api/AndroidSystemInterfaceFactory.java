// Stand-in for the Conviva SDK (video analytics): base of the app's factory of platform services.
package com.conviva.api;

public class AndroidSystemInterfaceFactory {
}
