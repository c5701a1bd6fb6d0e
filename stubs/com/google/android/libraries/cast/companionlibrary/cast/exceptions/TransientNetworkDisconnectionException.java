// Stand-in for the Cast Companion Library: thrown while the link to a cast device is suspended.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
