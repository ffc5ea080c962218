package app.solrilio.ui;

import java.util.ArrayList;
import java.util.List;

public class LevelGenerator {

    private TrackedItems board;

    public LevelGenerator() {
        board = new TrackedItems();
    }

    /**
     * The board gets first = 9 or 11 and second = 4. It holds (first - 2) * 4 tiles, four per
     * column, in columns 1 to first - 2.
     */
    public TrackedItems generateBoard(int amountOfLvls) {

        List<PlayStats> tempBoardContent = new ArrayList<>();

        // Gives an integer from 1 to 10. Values 6 to 10 choose 9 and values 1 to 5 choose 11, each
        // about half the time.
        int cellRand = (int) (Math.random() * (10) + 1);
        if (cellRand > 5) {
            cellRand = 9;
        } else {
            cellRand = 11;
        }

        board.second = 4;
        board.first = cellRand;
        int bomb = 1;
        // Builds 28 tiles for 9 or 36 for 11, four per row, with the variant cycling 1 to 4.
        for (int x = 0; x < ((cellRand - 2) * 4); x++) {
            if (bomb > 4) {
                bomb = 1;
            }
            PlayStats tile = new PlayStats();
            tile.moves = x + 1;
            tile.hints = x / 4 + 1;
            tile.resets = bomb;
            tempBoardContent.add(tile);
            bomb++;
        }

        // Distribute the tiles randomly, four per column
        for (int i = 1; i <= cellRand - 2; i++) {
            int a = 1;
            while (a < 5) {
                final int rand = (int) (Math.random() * tempBoardContent.size());
                PlayStats tile = tempBoardContent.get(rand);
                tile.undos = i;
                // resets becomes the tile's slot within its column (1 to 4), overwriting the
                // cycled value.
                tile.resets = a;

                PlayStats _entry = new PlayStats();
                _entry.undos = tile.undos;
                _entry.moves = tile.moves;
                _entry.resets = tile.resets;
                _entry.hints = tile.hints;
                // A copy is stored, and the original leaves the pool so it is not drawn again.
                board.items.add(_entry);

                tempBoardContent.remove(tile);
                a++;
            }
        }

        return board;
    }
}
