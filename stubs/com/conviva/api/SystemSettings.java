// Stand-in for the Conviva SDK (video analytics): system settings the app sets.
package com.conviva.api;

public class SystemSettings {

    public enum LogLevel { DEBUG, INFO, WARNING, ERROR }

    public LogLevel logLevel = LogLevel.ERROR;
    public boolean allowUncaughtExceptions = true;
}
