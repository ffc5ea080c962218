/*
 * Shows a gold amount as a text label drawn over a background image. The constructor builds the
 * background first because the label's vertical position and the group's size are both taken from
 * it. The label sits at x=80 and is centred vertically on the background. The group is sized to
 * the background and scales about its centre. setGold rewrites the label text.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.assets.GameAssets;

public class GoldCounter extends Group {

    private Group self;
    private Image background;
    private Label goldLabel;
    private int gold;

    public GoldCounter(int gold) {
        // Any exception during setup is passed on, so no counter is left without its label or
        // size.
        try {

            this.self = this;
            this.gold = gold;

            this.background = new Image(GameAssets.getInstance().getTexture("images/menu/menu_gold_bg.png"));
            this.addActor(this.background);

            this.goldLabel = new Label(String.valueOf(gold), GameAssets.getInstance().getSkin(), "utmavobold");
            this.goldLabel.setAlignment(Align.left);
            this.goldLabel.setFontScale(0.5f, 0.5f);
            this.goldLabel.setColor(47f / 255, 70f / 255, 88f / 255, 1);

            // Centres the label vertically: y = (background height − label height) / 2. For
            // example, a 60-tall background and a 30-tall label give y=15.
            this.goldLabel.setPosition(80, this.background.getHeight() / 2 - this.goldLabel.getHeight() / 2);

            this.addActor(this.goldLabel);

            // Size must be set before setOrigin(Align.center), because the origin is computed from
            // the current width and height.
            this.setSize(this.background.getWidth(), this.background.getHeight());
            // Transform is enabled so that scale or rotation applied to the group also applies to
            // its children.
            this.setTransform(true);
            this.setOrigin(Align.center);

        } catch (Exception e) {
            throw e;
        }
    }

    public void setGold(int gold) {
        // Concatenating with "" turns the int into the label text.
        this.goldLabel.setText("" + gold);
    }

}
