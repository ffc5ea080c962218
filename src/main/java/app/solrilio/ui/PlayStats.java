package app.solrilio.ui;

/**
 * Public mutable counters. Every field starts at zero.
 */
public class PlayStats {
    public int moves;
    public int hints;
    public int undos;
    public int resets;
    public int score;
}
