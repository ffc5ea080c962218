/*
 * Answers level counts per game from a fixed table and loads Unblock levels from bundled JSON.
 * Both count methods round up over the same lookup, so group and chapter counts always agree with
 * the table.
 */
package app.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import unblock.DragState;
import unblock.LevelData;

/**
 * Level counts of the games, taken from the level files that ship, so that the menu's level
 * count and the level select's chapters agree with them.
 */
public class AssetLoader {

    // game id, number of levels
    private static final int[][] LEVELS = {{1, 50}, {3, 50}, {5, 50}, {6, 50}, {10, 50}, {13, 50}, {15, 50}, {16, 1}, {18, 1}, {19, 50}, {22, 50}};

    /**
     * Linear scan of LEVELS; a game id missing from the table yields 0, which makes both counts 0.
     */
    private int levels(int game) {
        for (int[] entry : LEVELS) {
            if (entry[0] == game) {
                return entry[1];
            }
        }
        return 0;
    }

    // groups of 50 levels
    public int getLevelGroupCount(int game) {
        // Ceiling division: 50 levels give (50+49)/50 = 1 group, 1 level gives 1, and 0 gives 0.
        return (levels(game) + 49) / 50;
    }

    // Unblock stage n from levels/unblock/lvln.json; a missing or malformed file throws
    public LevelData loadLevel(int stage) {
        JsonValue root = new JsonReader().parse(Gdx.files.internal("levels/unblock/lvl" + stage + ".json"));
        LevelData level = new LevelData();
        level.optimalMoves = root.getInt("optimalMoves");
        // Walks the blocks array through its linked child and next entries and adds blocks in file
        // order; an empty array adds none.
        for (JsonValue entry = root.get("blocks").child; entry != null; entry = entry.next) {
            DragState block = new DragState();
            block.id = entry.getInt("id");
            block.type = entry.getInt("type");
            block.gridX = entry.getInt("gridX");
            block.gridY = entry.getInt("gridY");
            level.blocks.add(block);
        }
        return level;
    }

    // chapters of 30 stages
    public int getChapterCount(int game) {
        // Ceiling division: 50 levels give (50+29)/30 = 2 chapters, and 1 level gives 1.
        return (levels(game) + 29) / 30;
    }
}
