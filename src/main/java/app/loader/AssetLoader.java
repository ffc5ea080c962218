package app.loader;

/**
 * Level counts of the games, taken from the level files that ship, so that the menu's level
 * count and the level select's chapters agree with them.
 */
public class AssetLoader {

    // game id, number of levels
    private static final int[][] LEVELS = {{1, 3}, {3, 3}, {5, 3}, {6, 3}, {10, 3}, {13, 3}, {22, 3}};

    private int levels(int game) {
        for (int[] entry : LEVELS) {
            if (entry[0] == game) {
                return entry[1];
            }
        }
        return 0;
    }

    // groups of 50 levels
    public int b(int game) {
        return (levels(game) + 49) / 50;
    }

    // chapters of 30 stages
    public int getChapterCount(int game) {
        return (levels(game) + 29) / 30;
    }
}
