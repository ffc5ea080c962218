package model;

/**
 * One game row of the menu. icon_path holds the saved stage shown as the row's progress, and
 * total_levels the path of the row's badge texture.
 */
public class GameInfo {
    public int level_type;
    public String level_name;
    public int icon_path;
    public String total_levels;

    public GameInfo(int level_type, String level_name, int level, int stage, String icon) {
        this.level_type = level_type;
        this.level_name = level_name;
        this.icon_path = stage;
        this.total_levels = icon;
    }
}
