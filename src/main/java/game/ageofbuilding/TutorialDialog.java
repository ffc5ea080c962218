/*
 * Builds a full-screen overlay with a centred popup, a title, a three-line guide and an OK button,
 * laying every piece out from the given width and height. Actors are added back to front, and
 * releasing OK removes the whole overlay from its parent. Nothing is stored, so showing the
 * overlay again means building a new one.
 */
package game.ageofbuilding;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;

/**
 * How-to-play overlay of the two merging games (Age of Building and Merge), closed with OK.
 */
public class TutorialDialog extends Group {

    /**
     * Kept because inside the listener this refers to the listener, not the dialog.
     */
    private Group self = this;
    private Image background;
    private Image popupBg;
    private Label titleLabel;
    private Label guideLabel;
    private Button okButton;

    public TutorialDialog(float width, float height) {
        this.background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        this.popupBg = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        this.okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bt_ok.png"))));

        this.titleLabel = new Label("How to play", GameAssets.getInstance().getSkin(), "default");
        this.guideLabel = new Label("Swipe to move every piece\none cell. Two equal pieces\nmerge into the next one.", GameAssets.getInstance().getSkin(), "default");

        // The backdrop spans the whole area, so touches outside the popup stop at it.
        this.background.setSize(width, height);
        this.background.setPosition(0, 0);
        this.popupBg.setPosition(width / 2 - this.popupBg.getWidth() / 2, height / 2 - this.popupBg.getHeight() / 2);
        // The OK button is centred on the popup's bottom edge, as in WarningDialog.
        this.okButton.setPosition(width / 2 - this.okButton.getWidth() / 2, height / 2 - this.popupBg.getHeight() / 2 - this.okButton.getHeight() / 2);

        this.guideLabel.setAlignment(Align.center);
        // Font scale does not change the label's size, so the centring below uses the unscaled
        // size, and Align.center keeps the scaled text centred within it.
        this.guideLabel.setFontScale(0.75f, 0.75f);
        // The same colour as the title, with each channel given on a 0 to 255 scale and divided by
        // 255.
        this.guideLabel.setColor(77f / 255, 33f / 255, 2f / 255, 1f);
        this.guideLabel.setPosition(width / 2 - this.guideLabel.getWidth() / 2, height / 2 - this.guideLabel.getHeight() / 2);

        this.titleLabel.setAlignment(Align.center);
        this.titleLabel.setColor(77f / 255, 33f / 255, 2f / 255, 1f);
        // The title's y is the popup's top minus the title's height, so the title's top edge meets
        // the popup's top edge.
        this.titleLabel.setPosition(width / 2 - this.titleLabel.getWidth() / 2, height / 2 - this.titleLabel.getHeight() + this.popupBg.getHeight() / 2);

        this.addActor(this.background);
        this.addActor(this.popupBg);
        this.addActor(this.titleLabel);
        this.addActor(this.guideLabel);
        this.addActor(this.okButton);

        this.setSize(width, height);

        // Transform and a centre origin would let the button scale about its middle, but no scale
        // action is added here.
        this.okButton.setTransform(true);
        this.okButton.setOrigin(Align.center);
        this.okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch so that touchUp is delivered; unlike the
                // settings buttons, there is no pulse.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Runs wherever the release lands, since touchUp follows any claimed touch down.
                self.remove();
            }
        });
    }
}
