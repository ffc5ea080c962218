package app.solrilio.ui;

import java.util.ArrayList;

/**
 * Same field types and defaults as TrackedItems, but as a separate class neither type can be assigned
 * to the other.
 */
public class TrackedItemsAlt {
    public int fromPeg = 0;
    public int toPeg = 0;
    public ArrayList birds = new ArrayList();
}
