/*
 * Makes a group the size of the banner background image, with the given text centered on it in
 * black. Transform is on and the origin is centered so owners can scale it about its middle, as
 * the win dialog's pulse does.
 */
package app.ui;

import app.assets.GameAssets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class RewardBanner extends Group {

    private Group root;
    private Image bannerImage;
    private Label bannerLabel;

    public RewardBanner(String text) {
        try {
            root = this;

            bannerImage = new Image(GameAssets.getInstance().getTexture("images/win/win_rewarded_bg.png"));
            addActor(bannerImage);
            // The size is set before the label is placed, because centering the label reads
            // getWidth and getHeight.
            setSize(bannerImage.getWidth(), bannerImage.getHeight());

            bannerLabel = new Label(text, GameAssets.getInstance().getSkin(), "utmavobold");
            bannerLabel.setAlignment(Align.center);
            bannerLabel.setFontScale(1);
            bannerLabel.setColor(Color.BLACK);
            bannerLabel.setPosition(getWidth()/2 - bannerLabel.getWidth()/2, getHeight()/2 - bannerLabel.getHeight()/2);
            addActor(bannerLabel);

            setTransform(true);
            setOrigin(Align.center);

        }catch (Exception e){
            throw e;
        }
    }
}
