/*
 * Plain mutable holder that pairs a key with a string value and an integer value.
 */
package app.core;

public class LevelInfo {
    public String key = "";
    public String stringValue = "";
    public Integer intValue = -1;
}
