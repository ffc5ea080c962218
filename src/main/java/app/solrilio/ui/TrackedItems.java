/*
 * Holds two public int counts and a raw ArrayList, all public.
 */
package app.solrilio.ui;

import java.util.ArrayList;

public class TrackedItems {
    public int branchCount = 0;
    public int maxPerPeg = 0;
    public ArrayList pieces = new ArrayList();
}
