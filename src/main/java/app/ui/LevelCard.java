/*
 * Level-select card built from a level icon and a title. When stars is above zero it also shows a
 * star image, a play button and a points label reading "NN/300", with the title left-aligned
 * beside the star; otherwise only the icon and a centered title are shown. The icon image is
 * chosen from the index by levelIconPath, and the card takes the icon's size, so every position
 * below is measured from the icon. Touching the card plays a quick 1.2x scale pulse about its
 * center.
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

public class LevelCard extends Group {
    private Image icon;
    private Image playButton;
    private Image starIcon;
    private Label titleLabel;
    private Label pointsLabel;
    /**
     * Both keep the constructor values; stars above zero decides which children are created and
     * added.
     */
    public int stars;
    public int points;
    /**
     * Self reference used by the touch listener.
     */
    private Group root = this;



    public LevelCard(int stars, String title, int points, String starIconPath, int index) {
        this.stars = stars;
        this.points = points;
        icon = new Image(GameAssets.getInstance().getTexture(levelIconPath(index)));
        playButton = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bt_play.png"));
        // starIcon stays null otherwise, and each later use of it sits behind the same stars > 0
        // check.
        if (this.stars > 0) {
            starIcon = new Image(GameAssets.getInstance().getTexture(starIconPath));
        }
        titleLabel = new Label(title, GameAssets.getInstance().getSkin(), "utmavobold");
        // Points pass through formatTwoDigits, so 7 shows as "07/300" and 125 as "125/300".
        pointsLabel = new Label(formatTwoDigits(points) + "/300", GameAssets.getInstance().getSkin(), "utmavobold");

        addActor(icon);
        addActor(titleLabel);
        // The play button and points label are always built and positioned, but only added as
        // children here.
        if (this.stars > 0) {
            addActor(starIcon);
            addActor(playButton);
            addActor(pointsLabel);
        }

        setSize(icon.getWidth(), icon.getHeight());

        if (this.stars > 0) {
            // The star is a square 80% of the icon height at x = 10, centered vertically: for an
            // icon 100 high it is 80 by 80 at y = 50 - 40 = 10.
            starIcon.setSize(icon.getHeight() * 0.8f, icon.getHeight() * 0.8f);
            starIcon.setPosition(10, icon.getHeight() / 2 - starIcon.getHeight() / 2);

            titleLabel.setAlignment(Align.left);
            // The title starts a quarter of the star width past the star's right edge (10 + 80 +
            // 20 = 110 for an 80-wide star) and sits a quarter of its own height above the card's
            // middle.
            titleLabel.setPosition(starIcon.getX() + starIcon.getWidth() + starIcon.getWidth() * 0.25f, icon.getHeight() / 2 + titleLabel.getHeight() / 4);
        } else {
            titleLabel.setAlignment(Align.center);
            // Without stars the title is centered on both axes of the icon.
            titleLabel.setPosition(icon.getWidth() / 2 - titleLabel.getWidth() / 2, icon.getHeight() / 2 - titleLabel.getHeight() / 2);
        }

        titleLabel.setColor(Color.WHITE);

        // Right-aligned with a margin of 0.2 of its width and a small bottom offset; it uses the
        // label's size as it stands before the font scale below is set.
        pointsLabel.setPosition(icon.getWidth() - pointsLabel.getWidth() * 1.2f, pointsLabel.getHeight() / 4 * 0.68f);
        pointsLabel.setAlignment(Align.center);
        pointsLabel.setFontScale(0.68f);
        pointsLabel.setColor(Color.WHITE);
        // Centers the play button horizontally on the points label and puts its middle on the
        // title's bottom edge, so it follows whichever title layout was chosen.
        playButton.setPosition(pointsLabel.getX() + pointsLabel.getWidth() / 2 - playButton.getWidth() / 2, titleLabel.getY() - playButton.getHeight() / 2);

        // Transform on and a center origin let the pulse scale the whole card about its middle.
        this.setTransform(true);
        this.setOrigin(Align.center);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // 0.05 s up to 1.2 with sine easing, then 0.05 s back to 1.
                root.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine)
                        , Actions.scaleTo(1, 1, 0.05f),

                        Actions.run(new Runnable() {
                            @Override
                            public void run() {

                            }
                        })));
                // Returning true claims the touch for this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

    }

    /**
     * Indexes 0 to 7 map straight to lv0 to lv7, so lv0 appears only for 0. From 8 the files cycle
     * lv1 to lv7 (8–14, 15–21), then 22–25 give lv1–lv4 and the cycle restarts at 26 with lv1,
     * running in sevens (26–32, 33–39, 40–46) until 47–50 give lv1–lv4.
     */
    private String levelIconPath(int level) {
        switch (level) {
            case 0:
                return "images/menu/menu_ic_lv0.png";
            case 1:
                return "images/menu/menu_ic_lv1.png";
            case 2:
                return "images/menu/menu_ic_lv2.png";
            case 3:
                return "images/menu/menu_ic_lv3.png";
            case 4:
                return "images/menu/menu_ic_lv4.png";
            case 5:
                return "images/menu/menu_ic_lv5.png";
            case 6:
                return "images/menu/menu_ic_lv6.png";
            case 7:
                return "images/menu/menu_ic_lv7.png";
            case 8:
                return "images/menu/menu_ic_lv1.png";
            case 9:
                return "images/menu/menu_ic_lv2.png";
            case 10:
                return "images/menu/menu_ic_lv3.png";
            case 11:
                return "images/menu/menu_ic_lv4.png";
            case 12:
                return "images/menu/menu_ic_lv5.png";
            case 13:
                return "images/menu/menu_ic_lv6.png";
            case 14:
                return "images/menu/menu_ic_lv7.png";
            case 15:
                return "images/menu/menu_ic_lv1.png";
            case 16:
                return "images/menu/menu_ic_lv2.png";
            case 17:
                return "images/menu/menu_ic_lv3.png";
            case 18:
                return "images/menu/menu_ic_lv4.png";
            case 19:
                return "images/menu/menu_ic_lv5.png";
            case 20:
                return "images/menu/menu_ic_lv6.png";
            case 21:
                return "images/menu/menu_ic_lv7.png";
            case 22:
                return "images/menu/menu_ic_lv1.png";

            case 23:
                return "images/menu/menu_ic_lv2.png";
            case 24:
                return "images/menu/menu_ic_lv3.png";
            case 25:
                return "images/menu/menu_ic_lv4.png";
            case 26:
                return "images/menu/menu_ic_lv1.png";

            case 27:
                return "images/menu/menu_ic_lv2.png";
            case 28:
                return "images/menu/menu_ic_lv3.png";
            case 29:
                return "images/menu/menu_ic_lv4.png";
            case 30:
                return "images/menu/menu_ic_lv5.png";
            case 31:
                return "images/menu/menu_ic_lv6.png";
            case 32:
                return "images/menu/menu_ic_lv7.png";
            case 33:
                return "images/menu/menu_ic_lv1.png";

            case 34:
                return "images/menu/menu_ic_lv2.png";
            case 35:
                return "images/menu/menu_ic_lv3.png";
            case 36:
                return "images/menu/menu_ic_lv4.png";
            case 37:
                return "images/menu/menu_ic_lv5.png";
            case 38:
                return "images/menu/menu_ic_lv6.png";
            case 39:
                return "images/menu/menu_ic_lv7.png";
            case 40:
                return "images/menu/menu_ic_lv1.png";

            case 41:
                return "images/menu/menu_ic_lv2.png";
            case 42:
                return "images/menu/menu_ic_lv3.png";
            case 43:
                return "images/menu/menu_ic_lv4.png";
            case 44:
                return "images/menu/menu_ic_lv5.png";
            case 45:
                return "images/menu/menu_ic_lv6.png";
            case 46:
                return "images/menu/menu_ic_lv7.png";
            case 47:
                return "images/menu/menu_ic_lv1.png";

            case 48:
                return "images/menu/menu_ic_lv2.png";
            case 49:
                return "images/menu/menu_ic_lv3.png";
            case 50:
                return "images/menu/menu_ic_lv4.png";
        }
        // Negative indexes and any above 50 fall back to lv1.
        return "images/menu/menu_ic_lv1.png";
    }

    /**
     * Adds one leading zero below 10, so 5 becomes "05"; negatives also take the zero, so -3
     * becomes "0-3".
     */
    private String formatTwoDigits(int number) {
        if (number < 10)
            return "0" + number;
        return number + "";
    }
}
