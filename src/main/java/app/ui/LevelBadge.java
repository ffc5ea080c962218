/*
 * Shows a level number on a badge image and makes the whole badge pulse when touched. The number
 * is zero-padded to three digits and right-aligned near the badge's right edge. The group takes
 * the background image's size first, and the label is positioned only once that size is known.
 */
package app.ui;

import app.assets.GameAssets;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LevelBadge extends Group {

    /**
     * Refers to this group so the anonymous listener can add the pulse to the badge; inside the
     * listener, this would mean the listener.
     */
    private Group root;
    private int level;

    private Image levelBg;
    private Label levelLabel;

    public LevelBadge(int level) {
        try {
            root = this;
            this.level = level;

            levelBg = new Image(GameAssets.getInstance().getTexture("images/menu/menu_level_bg.png"));
            addActor(levelBg);

            levelLabel = new Label(String.valueOf(level), GameAssets.getInstance().getSkin(), "utmavobold");
            levelLabel.setAlignment(Align.right);
            levelLabel.setFontScale(0.5f);
            levelLabel.setColor(47 / 255f, 70 / 255f, 88 / 255f, 1);
            // Replaces the plain number given to the Label constructor with the padded form.
            levelLabel.setText(formatLevel(level));
            addActor(levelLabel);

            setSize(levelBg.getWidth(), levelBg.getHeight());

            // Puts the label's right edge 80 units in from the badge's right edge and centers it
            // vertically; this relies on setSize above, because the group's width is zero before
            // it.
            levelLabel.setPosition(getWidth() - 80 - levelLabel.getWidth(), levelBg.getHeight() / 2 - levelLabel.getHeight() / 2);

            // Transform must be on for scale actions to render on a group, and the centered origin
            // makes the pulse grow from the middle.
            setTransform(true);
            setOrigin(Align.center);

            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    root.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.05f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                }
                            })));

                    // Returning true claims the touch, so touchUp is delivered to this listener.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                }
            });
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Pads 0 to 9 with two zeros and 10 to 99 with one: 7 gives 007, 42 gives 042, 123 stays 123,
     * and -5 is returned as -5.
     */
    private String formatLevel(int level) {
        String s = "";

        if (level >= 0 && level < 10) s = "00" + level;
        else if (level >= 10 && level < 100) s = "0" + level;
        else s = "" + level;

        return s;
    }
}
