package app.solrilio.ui;

import java.util.ArrayList;

/**
 * Two counters starting at zero and an untyped list starting empty.
 */
public class TrackedItems {
    public int first = 0;
    public int second = 0;
    public ArrayList items = new ArrayList();
}
