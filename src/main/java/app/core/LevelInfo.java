package app.core;

public class LevelInfo {
    public String title = "";
    public String subtitle = "";
    /**
     * Boxed Integer, so unlike the strings it can also be set to null; it starts at -1.
     */
    public Integer stars = -1;
}
