package app.solrilio.ui;

import java.util.ArrayList;

/**
 * Same fields and defaults as TrackedItems, but as a separate class neither type can be assigned
 * to the other.
 */
public class TrackedItemsAlt {
    public int first = 0;
    public int second = 0;
    public ArrayList items = new ArrayList();
}
