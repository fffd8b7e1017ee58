/*
 * Names the four ways Database opens files and filters its index.
 */
package app.config;

public enum DatabaseMode {LOCAL, LOCALUPDATE, CUSTOM, NEW;}
