/*
 * Full-screen popup that shows a Warning title and the given message over a full-size background
 * image. It adds a demo of two badges joined by one arrowed link, with a hand image that moves
 * from the left badge to the right one and then highlights the link. Releasing OK plays the click
 * sound when sound is enabled, removes the popup and clears the game's popupShown flag.
 */
package app.tutorial;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class WarningPopup extends Group {
    private Group container = this;
    private Image background;
    private Image popupBackground;
    private Button okButton;
    private Label messageLabel;
    private Label titleLabel;
    private Sound clickSound;


    public WarningPopup(float screenWidth, float screenHeight, String message, ShapeRenderer sharedRenderer) {

        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        popupBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bt_ok.png"))));
        // String concatenation turns a null message into the text "null".
        messageLabel = new Label("" + message, GameAssets.getInstance().getSkin(), "default");
        titleLabel = new Label("Warning", GameAssets.getInstance().getSkin(), "default");

        background.setSize(screenWidth, screenHeight);
        background.setPosition(0, 0);

        popupBackground.setPosition(
                screenWidth / 2 - popupBackground.getWidth() / 2,
                screenHeight / 2 - popupBackground.getHeight() / 2

        );

        // Places the OK button below the panel, with its top half a button height under the
        // panel's lower edge.
        okButton.setPosition(
                screenWidth / 2 - okButton.getWidth() / 2,
                screenHeight / 2 - popupBackground.getHeight() / 2 - okButton.getHeight() * 3f / 2
        );

        messageLabel.setAlignment(Align.center);
        messageLabel.setFontScale(0.6f);
        messageLabel.setColor(77 / 255f, 33 / 255f, 2 / 255f, 1f);

        // Centers the label using the width it had at creation, before the 0.6 scale, and places
        // it a sixteenth of the panel height above the screen center.
        messageLabel.setPosition(
                screenWidth / 2 - messageLabel.getWidth() / 2,
                screenHeight / 2 + popupBackground.getHeight() / 16
        );

        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(1.0f);
        titleLabel.setColor(Color.BLACK);
        // Puts the title's top edge level with the panel's top edge, centered across.
        titleLabel.setPosition(
                screenWidth / 2 - titleLabel.getWidth() / 2,
                screenHeight / 2 - titleLabel.getHeight() + popupBackground.getHeight() / 2
        );

        // Badge centers sit 300 either side of screen center, 50 below it; on a 1280-wide screen
        // that is x 340 and 940.
        float distance = 300f;
        float radius = 70f;
        float y = screenHeight / 2 - 50f;
        boolean showDragon = false;
        DragonBadge dragon1 = new DragonBadge(screenWidth / 2 - distance, y, radius, showDragon);
        DragonBadge dragon2 = new DragonBadge(screenWidth / 2 + distance, y, radius, showDragon);

        // The link joins the two badge centers with the arrow shown, so its line is enabled. The
        // arrow points left to right at 0 degrees, and number 1 adds no circle.
        ArrowLink arrow = new ArrowLink(dragon1.getX() + dragon1.getWidth() / 2, dragon1.getY() + dragon1.getHeight() / 2, dragon2.getX() + dragon2.getWidth() / 2, dragon2.getY() + dragon2.getHeight() / 2, "", true, 1, false, sharedRenderer);

        Image handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
        handImage.setScale(0.5f);
        handImage.setZIndex(8);
        handImage.setOrigin(handImage.getWidth() / 2, handImage.getHeight() / 2);
        // The hand starts centered across on the left badge, with its vertical middle on that
        // badge's bottom edge.
        handImage.setPosition(dragon1.getX() + dragon1.getWidth() / 2 - handImage.getWidth() / 2, dragon1.getY() - handImage.getHeight() / 2);
        // Runs in order: a 1 s wait, a 0.5 s move to the right badge, then the link turns opaque
        // and 60 wide; it plays once.
        ParallelAction sequence = new SequenceAction();
        sequence.addAction(Actions.delay(1.0f));
        sequence.addAction(Actions.moveTo(dragon2.getX() + dragon2.getWidth() / 2 - handImage.getWidth() / 2, dragon2.getY() - handImage.getHeight() / 2, 0.5f, Interpolation.linear));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                arrow.line.setColor(new Color(243 / 255f, 99 / 255f, 6 / 255f, 1));
                arrow.line.setLineWidth(60);
            }
        }));
        handImage.addAction(sequence);

        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

        addActor(background);
        addActor(popupBackground);
        addActor(titleLabel);
        addActor(messageLabel);
        // Children draw in this order: the link under the badges, the hand over them, and the OK
        // button on top.
        addActor(arrow);
        addActor(dragon1);
        addActor(dragon2);
        addActor(handImage);
        addActor(okButton);

        setSize(screenWidth, screenHeight);

        // Transform and a centered origin let any scale action on the button pivot about its
        // middle.
        okButton.setTransform(true);
        okButton.setOrigin(Align.center);
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which is what makes scene2d deliver touchUp to
                // this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // The click sound is played only when sound is enabled, at the sound volume.
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Removes the popup from its parent and then clears popupShown.
                container.remove();
                PuzzleGame.getInstance().popupShown = false;
            }
        });
    }
}
