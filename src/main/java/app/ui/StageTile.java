/*
 * Builds one level-select tile whose art shows whether the stage is locked, being played or open,
 * and labels open tiles with their number. Everything is fixed at construction, and nothing here
 * changes the art later.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;

/**
 * One stage of the level select: a locked tile when locked is 1, the playing tile when current is
 * 1, else an unlocked tile, with the stage number over the open ones.
 */
public class StageTile extends Group {
    public int stageNumber;

    private Image tileImage;
    private Label numberLabel;

    public StageTile(int stageNumber, int locked, int current) {
        this.stageNumber = stageNumber;

        // locked is tested first, so a tile given locked 1 and current 1 shows the locked art;
        // only the value 1 counts, and any other value falls through.
        if (locked == 1) {
            tileImage = new Image(GameAssets.getInstance().getTexture("images/stage/stage_ic_locked.png"));
        } else if (current == 1) {
            tileImage = new Image(GameAssets.getInstance().getTexture("images/stage/stage_ic_playing.png"));
        } else {
            tileImage = new Image(GameAssets.getInstance().getTexture("images/stage/stage_ic_unlock.png"));
        }
        addActor(tileImage);
        // The table cell and the scroll pane take their size from the tile image.
        setSize(tileImage.getWidth(), tileImage.getHeight());

        // Locked tiles get no label, which leaves numberLabel null.
        if (locked != 1) {
            numberLabel = new Label(String.valueOf(stageNumber), GameAssets.getInstance().getSkin(), "utmavobold");
            numberLabel.setAlignment(Align.center);
            // Scaling the font leaves the label's actor size unchanged.
            numberLabel.setFontScale(0.6f);
            numberLabel.setColor(Color.BLACK);
            // Centred on the tile by the label's unscaled size; the text is centred within it.
            numberLabel.setPosition(getWidth() / 2 - numberLabel.getWidth() / 2, getHeight() / 2 - numberLabel.getHeight() / 2);
            addActor(numberLabel);
        }
    }
}
