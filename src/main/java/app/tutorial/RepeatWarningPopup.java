/*
 * Full-screen popup with a Warning title and a fixed message over a full-size background image,
 * plus an animated demo. The demo has three badges in a row joined by two links. A hand image
 * moves along them and, on arrival, callbacks restyle the links' LineActors and the second link's
 * counter. Releasing OK plays the click sound when sound is enabled, removes the popup and clears
 * the game's popupShown flag.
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

public class RepeatWarningPopup extends Group {
    private Group container = this;
    private Image background;
    private Image popupBackground;
    private Button okButton;
    private Label messageLabel;
    private Label titleLabel;
    private Sound clickSound;

    public RepeatWarningPopup(float screenWidth, float screenHeight, String message, ShapeRenderer sharedRenderer) {
        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        popupBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        okButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bt_ok.png"))));
        messageLabel = new Label("Repeat connection with numbers", GameAssets.getInstance().getSkin(), "default");
        titleLabel = new Label("Warning", GameAssets.getInstance().getSkin(), "default");

        background.setSize(screenWidth, screenHeight);
        background.setPosition(0, 0);

        // Centers the panel image on the screen at its own texture size.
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
        titleLabel.setColor(Color.BLACK);
        titleLabel.setFontScale(1.0f);
        // Puts the title's top edge level with the panel's top edge, centered across.
        titleLabel.setPosition(
                screenWidth / 2 - titleLabel.getWidth() / 2,
                screenHeight / 2 - titleLabel.getHeight() + popupBackground.getHeight() / 2
        );

        // Badge centers sit 350 apart on one row, 50 below screen center; on a 1280-wide screen
        // they fall at x 290, 640 and 990.
        float distance = 350f;
        float radius = 70f;
        float y = screenHeight / 2 - 50f;
        boolean showDragon = false;
        // dragon3 is the middle badge and dragon2 the right one, so the path runs dragon1,
        // dragon3, dragon2.
        DragonBadge dragon1 = new DragonBadge(screenWidth / 2 - distance, y, radius, showDragon);
        DragonBadge dragon3 = new DragonBadge(screenWidth / 2, y, radius, showDragon);
        DragonBadge dragon2 = new DragonBadge(screenWidth / 2 + distance, y, radius, showDragon);

        // Each link runs between badge centers, taken as each badge's position plus half its size.
        // Arrows are off, and only the second link, numbered 2, gets a number circle.
        ArrowLink arrow1 = new ArrowLink(dragon1.getX() + dragon1.getWidth() / 2, dragon1.getY() + dragon1.getHeight() / 2, dragon3.getX() + dragon3.getWidth() / 2, dragon3.getY() + dragon3.getHeight() / 2, "", false, 1, false, sharedRenderer);
        ArrowLink arrow2 = new ArrowLink(dragon3.getX() + dragon3.getWidth() / 2, dragon3.getY() + dragon3.getHeight() / 2, dragon2.getX() + dragon2.getWidth() / 2, dragon2.getY() + dragon2.getHeight() / 2, "", false, 2, false, sharedRenderer);

        Image handImage = new Image(GameAssets.getInstance().getTexture("images/tutorial/hand.png"));
        handImage.setScale(0.5f);
        handImage.setZIndex(8);
        handImage.setOrigin(handImage.getWidth() / 2, handImage.getHeight() / 2);
        // The hand starts centered across on the first badge, with its vertical middle on that
        // badge's bottom edge.
        handImage.setPosition(dragon1.getX() + dragon1.getWidth() / 2 - handImage.getWidth() / 2, dragon1.getY() - handImage.getHeight() / 2);
        // SequenceAction extends ParallelAction but runs its actions one after another. Here that
        // is a 1 s wait, then three 0.8 s moves, each followed by a style change.
        ParallelAction sequence = new SequenceAction();
        sequence.addAction(Actions.delay(1.0f));
        sequence.addAction(Actions.moveTo(dragon3.getX() + dragon3.getWidth() / 2 - handImage.getWidth() / 2, dragon3.getY() - handImage.getHeight() / 2, 0.8f, Interpolation.linear));
        // On reaching the middle badge, the first link turns opaque and 60 wide.
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                arrow1.line.setColor(new Color(243 / 255f, 99 / 255f, 6 / 255f, 1));
                arrow1.line.setLineWidth(60);
            }
        }));
        sequence.addAction(Actions.moveTo(dragon2.getX() + dragon2.getWidth() / 2 - handImage.getWidth() / 2, dragon2.getY() - handImage.getHeight() / 2, 0.8f, Interpolation.linear));
        // On reaching the right badge, the second link becomes half-transparent and 10 wide, and
        // its circle shows 1.
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                arrow2.line.setColor(new Color(243 / 255f, 99 / 255f, 6 / 255f, 0.5f));
                arrow2.line.setLineWidth(10);
                arrow2.setCount(1);
            }
        }));
        // The hand then returns to the middle badge, tracing the dragon3 to dragon2 link a second
        // time.
        sequence.addAction(Actions.moveTo(dragon3.getX() + dragon3.getWidth() / 2 - handImage.getWidth() / 2, dragon3.getY() - handImage.getHeight() / 2, 0.8f, Interpolation.linear));
        // The second link becomes opaque and 60 wide, and setText("") empties its circle's label
        // and hides the circle's contents.
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                arrow2.line.setColor(new Color(243 / 255f, 99 / 255f, 6 / 255f, 1));
                arrow2.line.setLineWidth(60);
                arrow2.setText("");
            }
        }));
        // The sequence is not repeated, so after about 4.2 s the demo stays at its final state
        // until the popup is removed.
        handImage.addAction(sequence);

        // The sound is fetched once here and played on each OK release.
        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

        // Children draw in this order: the links under the badges, the hand over them, and the OK
        // button on top.
        addActor(background);
        addActor(popupBackground);
        addActor(titleLabel);
        addActor(messageLabel);
        addActor(arrow1);
        addActor(arrow2);
        addActor(dragon1);
        addActor(dragon2);
        addActor(dragon3);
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

                // The click sound follows the sound setting and plays at the sound volume.
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }
                // Removing this group closes the popup, after which popupShown is cleared.
                container.remove();
                PuzzleGame.getInstance().popupShown = false;
            }
        });
    }
}
