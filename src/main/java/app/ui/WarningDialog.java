/*
 * Draws the same stretched background, centred panel, "Warning" title and message layout as the
 * pause dialog, with the OK button centred on the panel's bottom edge. It has no close button and
 * plays no sound. The message uses a 0.75 font scale. All children are built and placed before
 * they are added.
 */
package app.ui;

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
import app.core.PuzzleGame;

/**
 * Full-screen warning popup with a single OK button. Dismissing it clears popupShown and leaves
 * playState as it is.
 */
public class WarningDialog extends Group {

    /**
     * The OK listener removes the dialog through this, because `this` inside the anonymous
     * listener is the listener.
     */
    private Group self = this;
    private Image background;
    private Image popupBg;
    private Label titleLabel;
    private Label messageLabel;
    private Button okButton;

    public WarningDialog(float width, float height, String message) {

        this.background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        this.popupBg = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        this.okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bt_ok.png"))));

        this.messageLabel = new Label("" + message, GameAssets.getInstance().getSkin(), "default");
        this.titleLabel = new Label("Warning", GameAssets.getInstance().getSkin(), "default");

        this.background.setSize(width, height);
        this.background.setPosition(0, 0);

        // Centres the panel in the given area.
        this.popupBg.setPosition(width / 2 - this.popupBg.getWidth() / 2, height / 2 - this.popupBg.getHeight() / 2);
        // Centres the OK button on the panel's bottom edge, so it half overlaps the panel.
        this.okButton.setPosition(width / 2 - this.okButton.getWidth() / 2, height / 2 - this.popupBg.getHeight() / 2 - this.okButton.getHeight() / 2);

        this.messageLabel.setAlignment(Align.center);
        this.messageLabel.setFontScale(0.75f, 0.75f);
        this.messageLabel.setColor(77f / 255, 33f / 255, 2f / 255, 1f);
        // Centres the message horizontally using its width at creation, with its bottom at the
        // vertical middle.
        this.messageLabel.setPosition(width / 2 - this.messageLabel.getWidth() / 2, height / 2);

        this.titleLabel.setAlignment(Align.center);
        this.titleLabel.setFontScale(1.0f, 1.0f);
        this.titleLabel.setColor(77f / 255, 33f / 255, 2f / 255, 1f);
        // Puts the title's top at the panel's top: y = height/2 + panelHeight/2 − titleHeight.
        this.titleLabel.setPosition(width / 2 - this.titleLabel.getWidth() / 2, height / 2 - this.titleLabel.getHeight() + this.popupBg.getHeight()/2);

        // Add order is draw order; the OK button goes last, so it draws above the panel and is
        // hit-tested first.
        this.addActor(this.background);
        this.addActor(this.popupBg);
        this.addActor(this.titleLabel);
        this.addActor(this.messageLabel);
        this.addActor(this.okButton);

        // The group spans the whole given area, like its stretched background.
        this.setSize(width, height);

        this.okButton.setTransform(true);
        this.okButton.setOrigin(Align.center);
        this.okButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which scene2d requires before it will send
                // touchUp to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The dialog is removed before popupShown is cleared.
                self.remove();
                PuzzleGame.getInstance().popupShown = false;
            }
        });
    }

}
