package app.so.xueya.android;

/**
 * Text triple. Every field starts as an empty string, so none is null after construction.
 */
public final class ConfigInfo {
    public String title;
    public String subtitle;
    public String link;

    public ConfigInfo() {
        title = "";
        subtitle = "";
        link = "";
    }
}
