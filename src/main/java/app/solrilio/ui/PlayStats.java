package app.solrilio.ui;

/**
 * One bird of a level: its id, type, peg and slot. Every field starts at zero.
 */
public class PlayStats {
    public int id;
    public int type;
    public int pegId;
    public int slot;
    public int colour;
}
