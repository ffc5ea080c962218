/*
 * Menu row data set once by the constructor and kept in public mutable fields, which callers can
 * read or change directly.
 */
package model;

/**
 * One game row of the menu. stage holds the saved stage shown as the row's progress, and icon
 * the path of the row's badge texture.
 */
public class GameInfo {
    public int level_type;
    public String level_name;
    public int stage;
    public String icon;

    public GameInfo(int level_type, String level_name, int level, int stage, String icon) {
        this.level_type = level_type;
        this.level_name = level_name;
        this.stage = stage;
        this.icon = icon;
    }
}
