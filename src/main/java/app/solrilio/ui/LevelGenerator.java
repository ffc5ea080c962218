package app.solrilio.ui;

import java.util.ArrayList;
import java.util.List;

public class LevelGenerator {

    private TrackedItems board;

    public LevelGenerator() {
        board = new TrackedItems();
    }

    /**
     * The board gets branchCount = 9 or 11 and maxPerPeg = 4. It holds (branchCount - 2) * 4
     * tiles, four per column, in columns 1 to branchCount - 2.
     */
    public TrackedItems generateBoard(int level) {

        List<PlayStats> tempBoardContent = new ArrayList<>();

        // Gives an integer from 1 to 10. Values 6 to 10 choose 9 and values 1 to 5 choose 11, each
        // about half the time.
        int cellRand = (int) (Math.random() * (10) + 1);
        if (cellRand > 5) {
            cellRand = 9;
        } else {
            cellRand = 11;
        }

        board.maxPerPeg = 4;
        board.branchCount = cellRand;
        int cycle = 1;
        // Builds 28 tiles for 9 or 36 for 11, four per row, with the variant cycling 1 to 4.
        for (int x = 0; x < ((cellRand - 2) * 4); x++) {
            if (cycle > 4) {
                cycle = 1;
            }
            PlayStats tile = new PlayStats();
            tile.id = x + 1;
            tile.type = x / 4 + 1;
            tile.slot = cycle;
            tempBoardContent.add(tile);
            cycle++;
        }

        // Distribute the tiles randomly, four per column
        for (int i = 1; i <= cellRand - 2; i++) {
            int slot = 1;
            while (slot < 5) {
                final int rand = (int) (Math.random() * tempBoardContent.size());
                PlayStats tile = tempBoardContent.get(rand);
                tile.pegId = i;
                // slot becomes the tile's place within its column (1 to 4), overwriting the
                // cycled value.
                tile.slot = slot;

                PlayStats copy = new PlayStats();
                copy.pegId = tile.pegId;
                copy.id = tile.id;
                copy.slot = tile.slot;
                copy.type = tile.type;
                // A copy is stored, and the original leaves the pool so it is not drawn again.
                board.pieces.add(copy);

                tempBoardContent.remove(tile);
                slot++;
            }
        }

        return board;
    }
}
