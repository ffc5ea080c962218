/*
 * Draws a round badge image with a one-digit label centered on it, and plays a short pulse when it
 * is touched. Numbers pass through clampToDigit, so the constructor and setNumber only ever show 0
 * to 9. showText instead puts raw text in the label and hides both the label and the circle.
 */
package app.tutorial;

import app.assets.GameAssets;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class CounterCircle extends Group {

    private Image circleIcon;
    private Label numberLabel;
    private Group container = this;

    /**
     * Keeps the value in 0..9 so the label holds one character; for example 12 becomes 9 and -3
     * becomes 0.
     */
    private int clampToDigit(final int value) {
        return value > 9 ? 9 : (value < 0 ? 0 : value);
    }

    public CounterCircle(int number) {
        circleIcon = new Image(GameAssets.getInstance().getTexture("images/ixletia/play/play_circle.png"));
        numberLabel = new Label("" + clampToDigit(number), GameAssets.getInstance().getSkin(), "default");
        numberLabel.setColor(77 / 255f, 33 / 255f, 2 / 255f, 1f); // #4D2102

        addActor(circleIcon);
        addActor(numberLabel);

        numberLabel.setFontScale(0.5f);
        // The label is centered on the circle using the label's size as measured at this point,
        // after the 0.5 font scale was set.
        numberLabel.setPosition(circleIcon.getWidth() / 2 - (numberLabel.getWidth()) / 2, circleIcon.getHeight() / 2 - numberLabel.getHeight() / 2);
        // The group takes the circle image's size, which the centered origin below depends on.
        setSize(circleIcon.getWidth(), circleIcon.getHeight());
        numberLabel.setAlignment(Align.center);

        // Transform must be on for the group's scale actions to affect how its children are drawn.
        setTransform(true);
        setOrigin(Align.center);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Scales up to 1.2 and back to 1, 0.05 s each, pivoting on the centered origin.
                // Returning true claims the touch, so touchUp is delivered to this listener.
                container.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                        Actions.scaleTo(1f, 1f, 0.05f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                            }
                        })));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    public void setNumber(int number) {
        numberLabel.setText(String.valueOf(clampToDigit(number)));
        // layout and validate recompute the label's text layout at once after the text change.
        numberLabel.layout();
        numberLabel.validate();
    }

    /**
     * Sets the text but also hides the label and circle, so the text is not seen; the group itself
     * is not hidden.
     */
    public void showText(String text) {
        numberLabel.setText(text);
        numberLabel.layout();
        numberLabel.validate();
        numberLabel.setVisible(false);
        circleIcon.setVisible(false);
    }
}
