/*
 * Builds one card in a stage menu. A level icon has a play icon to its right and a numbered flag
 * on its left edge. A badge, title, level-count label and card background with a chapter caption
 * sit over the icon. Nearly every element is placed relative to one placed before it, so the order
 * of setPosition calls matters. Private helpers map the level to texture variants and format the
 * chapter and count text. Touching the card plays a short scale pulse.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.assets.GameAssets;

public class StageMenuItem extends Group {

    /**
     * These are stored as given; the card itself only reads levelIndex and levelGroup, to build
     * its labels.
     */
    public int gameId;
    public int levelIndex;
    public int levelGroup;

    private Image levelIcon;
    private Image badge;
    private Image playIcon;
    private Image flag;
    private Image cardBackground;
    private Label titleLabel;
    private Label indexLabel;
    private Label chapterLabel;
    private Label levelsLabel;

    /**
     * Lets the anonymous touch listener add actions to the card itself.
     */
    private Group self = this;

    /**
     * `level` picks the icon, play and flag variants and the number on the flag. `index` drives
     * the chapter and the level count. `badgePath` is used directly as a texture path for the badge.
     */
    public StageMenuItem(int gameId, String title, int index, String badgePath, int level, int levelGroup) {
        this.gameId = gameId;
        this.levelIndex = index;
        this.levelGroup = levelGroup;

        this.levelIcon = new Image(GameAssets.getInstance().getTexture(this.levelIconPath(level)));
        this.badge = new Image(GameAssets.getInstance().getTexture(badgePath));
        this.playIcon = new Image(GameAssets.getInstance().getTexture(this.playIconPath(level)));
        this.flag = new Image(GameAssets.getInstance().getTexture(this.flagPath(level)));
        this.cardBackground = new Image(GameAssets.getInstance().getTexture("images/menu/menu_item_stage_bg.png"));
        this.titleLabel = new Label(title, GameAssets.getInstance().getSkin(), "utmavobold");
        this.indexLabel = new Label(String.valueOf(level), GameAssets.getInstance().getSkin(), "utmavobold");
        // Chapter text comes from the index. For example, index 45 gives chapterOf(45)=2, which
        // shows as "CHAPTER 02".
        this.chapterLabel = new Label("CHAPTER " + this.padTwoDigits(this.chapterOf(this.levelIndex)), GameAssets.getInstance().getSkin(), "utmavobold");
        // Count text is the padded index over 50 levels per group. For example, index 7 with group
        // 2 gives "07/100 levels".
        this.levelsLabel = new Label(this.padTwoDigits(this.levelIndex) + "/" + (this.levelGroup * 50) + " levels", GameAssets.getInstance().getSkin(), "utmavobold");

        // The card is 1.25 times the icon's width, leaving room on the right for the play icon,
        // and exactly the icon's height.
        this.setSize(this.levelIcon.getWidth() * 1.25f, this.levelIcon.getHeight());

        // Centres the icon horizontally at the bottom of the card.
        this.levelIcon.setPosition(this.getWidth() / 2 - this.levelIcon.getWidth() / 2, 0);
        // The badge is a square 90% as tall as the icon.
        this.badge.setSize(this.levelIcon.getHeight() * 0.9f, this.levelIcon.getHeight() * 0.9f);
        // The badge's x is offset from the icon's left edge by the flag width divided by 2.25. Its
        // y leaves the badge top 5% of its own height below the icon top.
        this.badge.setPosition(this.levelIcon.getX() + this.flag.getWidth() / 2.25f, this.levelIcon.getHeight() - this.badge.getHeight() * 1.05f);
        this.titleLabel.setFontScale(0.8f, 0.8f);
        this.titleLabel.setAlignment(Align.left);
        this.titleLabel.setColor(41f / 255, 37f / 255, 73f / 255, 1f);
        // The title starts right of the badge, with a gap of 15% of the badge width. Its y uses
        // 0.8 of its height to match the font scale set above.
        this.titleLabel.setPosition(this.badge.getX() + this.badge.getWidth() * 1.15f, this.badge.getY() + this.badge.getHeight() * 0.85f - this.titleLabel.getHeight() * 0.8f);

        this.levelsLabel.setAlignment(Align.left);
        this.levelsLabel.setFontScale(0.4f, 0.4f);
        this.levelsLabel.setColor(Color.BLACK);
        // Drops the count label below the title by 0.6 of the chapter label's height; the chapter
        // label was built earlier, so its height is available.
        this.levelsLabel.setPosition(this.titleLabel.getX(), this.titleLabel.getY() - this.chapterLabel.getHeight() * 0.4f * 1.5f);

        // The play icon's x is the icon's width, not the icon's x plus its width, and it is
        // centred vertically on the icon.
        this.playIcon.setPosition(this.levelIcon.getWidth(), this.levelIcon.getHeight() / 2 - this.playIcon.getHeight() / 2);
        // Centres the flag on the icon's left edge and vertically on the play icon's centre, so it
        // must follow the play icon placement.
        this.flag.setPosition(this.levelIcon.getX() - this.flag.getWidth() / 2, this.playIcon.getY() + this.playIcon.getHeight() / 2 - this.flag.getHeight() / 2);
        // Depends on both the title and the play icon already being placed.
        this.cardBackground.setPosition(this.titleLabel.getX(), this.playIcon.getY());

        this.chapterLabel.setFontScale(0.3f, 0.3f);
        this.chapterLabel.setAlignment(Align.center);
        this.chapterLabel.setColor(41f / 255, 37f / 255, 73f / 255, 1f);
        // Centres the chapter caption horizontally on the card background and lowers it by a
        // fraction of its height scaled by 0.4.
        this.chapterLabel.setPosition(this.cardBackground.getX() + this.cardBackground.getWidth() / 2 - this.chapterLabel.getWidth() / 2, this.cardBackground.getY() - this.chapterLabel.getHeight() * 0.4f * 0.5f);

        this.indexLabel.setFontScale(0.8f, 0.8f);
        this.indexLabel.setAlignment(Align.center);
        this.indexLabel.setColor(Color.WHITE);
        // Multiplies the label's size by its 0.8 font scale to centre the scaled number on the
        // flag.
        this.indexLabel.setPosition(this.flag.getX() + this.flag.getWidth() / 2 - this.indexLabel.getWidth() * 0.8f * 0.5f, this.flag.getY() + this.flag.getHeight() * 0.5f - this.indexLabel.getHeight() * 0.8f * 0.5f);

        // Add order is draw order, so the card background draws over the badge and title, and the
        // three labels added after it stay visible on top.
        this.addActor(this.levelIcon);
        this.addActor(this.playIcon);
        this.addActor(this.flag);
        this.addActor(this.badge);
        this.addActor(this.titleLabel);
        this.addActor(this.cardBackground);
        this.addActor(this.levelsLabel);
        this.addActor(this.chapterLabel);
        this.addActor(this.indexLabel);

        // Transform and a centre origin make the touch pulse scale the whole card about its
        // middle.
        this.setTransform(true);
        this.setOrigin(Align.center);
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pulse scales to 1.2 over 0.05 s with sine easing, then back to 1 over 0.05
                // s.
                self.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1f, 1f, 0.05f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                    }
                })));
                // Returning true claims the touch so touchUp is delivered to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });

    }

    /**
     * Levels 1 to 20 cycle through variants lv1 to lv4 ((level−1)%4 + 1), and level 0 has its own
     * icon. For example, level 6 gives lv2 and level 20 gives lv4.
     */
    private String levelIconPath(int level) {
        // Levels outside 0..20 use the first icon variant
        String result = "images/menu/menu_ic_lv1.png";

        switch (level) {
            case 0: result = "images/menu/menu_ic_lv0.png"; break;
            case 1: result = "images/menu/menu_ic_lv1.png"; break;
            case 2: result = "images/menu/menu_ic_lv2.png"; break;
            case 3: result = "images/menu/menu_ic_lv3.png"; break;
            case 4: result = "images/menu/menu_ic_lv4.png"; break;
            case 5: result = "images/menu/menu_ic_lv1.png"; break;
            case 6: result = "images/menu/menu_ic_lv2.png"; break;
            case 7: result = "images/menu/menu_ic_lv3.png"; break;
            case 8: result = "images/menu/menu_ic_lv4.png"; break;
            case 9: result = "images/menu/menu_ic_lv1.png"; break;
            case 10: result = "images/menu/menu_ic_lv2.png"; break;
            case 11: result = "images/menu/menu_ic_lv3.png"; break;
            case 12: result = "images/menu/menu_ic_lv4.png"; break;
            case 13: result = "images/menu/menu_ic_lv1.png"; break;
            case 14: result = "images/menu/menu_ic_lv2.png"; break;
            case 15: result = "images/menu/menu_ic_lv3.png"; break;
            case 16: result = "images/menu/menu_ic_lv4.png"; break;
            case 17: result = "images/menu/menu_ic_lv1.png"; break;
            case 18: result = "images/menu/menu_ic_lv2.png"; break;
            case 19: result = "images/menu/menu_ic_lv3.png"; break;
            case 20: result = "images/menu/menu_ic_lv4.png"; break;
        }

        return result;
    }

    private String playIconPath(int level) {

        // A remainder of 0 maps to variant 4, so level 4 gives play4 and level 5 gives play1. A
        // negative level yields a negative remainder in Java and falls through to the default.
        switch (level % 4) {

            case 0: return "images/menu/menu_item_play4.png";
            case 1: return "images/menu/menu_item_play1.png";
            case 2: return "images/menu/menu_item_play2.png";
            case 3: return "images/menu/menu_item_play3.png";
            default: return "images/menu/menu_item_play1.png";
        }
    }

    private String flagPath(int level) {

        // Uses the same remainder mapping as playIconPath, so the flag and play icon variants
        // always match for a given level.
        switch (level % 4) {

            case 0: return "images/menu/menu_item_flag4.png";
            case 1: return "images/menu/menu_item_flag1.png";
            case 2: return "images/menu/menu_item_flag2.png";
            case 3: return "images/menu/menu_item_flag3.png";
            default: return "images/menu/menu_item_flag1.png";
        }
    }

    // 30 levels per chapter, rounded up
    public int chapterOf(int level) {
        // Examples: 0 gives 0, 30 gives 1, 31 gives 2 and 60 gives 2.
        int chapter = level / 30 + (level % 30 > 0 ? 1 : 0);

        return chapter;
    }

    private String padTwoDigits(int number) {

        // Only values below 10 get a leading "0". For example, 7 gives "07", while 12 and 123 are
        // unchanged.
        return number < 10 ? "0" + number : "" + number;
    }
}
