/*
 * Mutable holder for three backup path strings, each starting as an empty string rather than null.
 */
package app.so.xueya.android;

public final class ConfigInfo {
    public String clockBakPath;
    public String userBakPath;
    public String oxyBakPath;

    public ConfigInfo() {
        clockBakPath = "";
        userBakPath = "";
        oxyBakPath = "";
    }
}
