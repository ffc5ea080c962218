/*
 * found starts at 0, so a fresh result means nothing was found.
 */
package game.ageofbuilding;

/**
 * Answer of a look at one cell: found is 1 when it holds a piece of another level (Age of
 * Building) or tier (Merge), which is given too.
 */
public class MergeResult {
    public int found = 0;
    public int level;
    public int tier;
}
