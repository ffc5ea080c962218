/*
 * Builds a full-screen settings overlay and keeps two toggles in step with stored preferences. The
 * constructor reads "vissound" and "vismuted" to set each toggle, lays every actor out around the
 * screen's centre, adds them back to front and then attaches listeners. Each button pulses on
 * touch down and acts on touch up. The toggles write their preference and update sound or music,
 * and close removes the whole overlay.
 */
package app.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.assets.GameAssets;
import app.core.PuzzleGame;

/**
 * Settings popup laid out like WarningPopup, with a sound and a music toggle and a close button.
 * A toggle shows the off art while its setting is off. Sound off is "vissound" 1 and
 * PuzzleGame.soundOff 1; music off is "vismuted" 1 and pauses the menu music.
 */
public class SettingsDialog extends Group {
    /**
     * Kept as a field because inside the listeners this refers to the listener, not the dialog.
     */
    private Group root = this;
    private Image background;
    private Image popupBackground;
    private Button soundButton;
    private Button musicButton;
    private Button closeButton;

    private Label titleLabel;
    private Label soundLabel;
    private Label musicLabel;
    private Sound clickSound;

    public SettingsDialog(float w, float h) {
        super();

        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        popupBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_popup_bg.png"));
        // up is the "on" art, checked the "off" art, so a button's checked state is its setting
        // being off.
        soundButton = new Button(toggleArt("images/menu/menu_btsoundon.png"), null, toggleArt("images/menu/menu_btsoundoff.png"));
        musicButton = new Button(toggleArt("images/menu/menu_btsoundon.png"), null, toggleArt("images/menu/menu_btsoundoff.png"));
        closeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/ixletia/common/play_pause_close.png"))));
        // Restoring the saved state writes nothing back, because the listeners are added later and
        // react only to touches; "vissound" 1 shows the sound toggle checked, with the off art.
        soundButton.setChecked(PuzzleGame.getInstance().getPrefInt("vissound") == 1);
        musicButton.setChecked(PuzzleGame.getInstance().getPrefInt("vismuted") == 1);

        titleLabel = new Label("SETTINGS", GameAssets.getInstance().getSkin(), "default");
        soundLabel = new Label("SOUND", GameAssets.getInstance().getSkin(), "default");
        musicLabel = new Label("MUSIC", GameAssets.getInstance().getSkin(), "default");

        // The backdrop spans the whole w by h area, so touches outside the popup land on it and
        // not on actors beneath the dialog.
        background.setSize(w, h);
        background.setPosition(0, 0);

        popupBackground.setPosition(w / 2 - popupBackground.getWidth() / 2, h / 2 - popupBackground.getHeight() / 2);
        // The toggles sit right of centre, one above and one below the screen's middle; each label
        // sits left of centre on its toggle's line.
        soundButton.setPosition(w / 2 + 20, h / 2 + 10);
        // The sound toggle's bottom edge is 10 above the middle and the music toggle's top edge is
        // 10 below it, which leaves a 20-unit gap centred on h/2.
        musicButton.setPosition(w / 2 + 20, h / 2 - musicButton.getHeight() - 10);
        // The close button is centred on the popup's top-right corner, as in PauseDialog2.
        closeButton.setPosition(w / 2 + popupBackground.getWidth() / 2 - closeButton.getWidth() / 2, h / 2 + popupBackground.getHeight() / 2 - closeButton.getHeight() / 2);

        titleLabel.setAlignment(Align.center);
        titleLabel.setColor(Color.BLACK);
        // The title's top edge meets the popup's top edge.
        titleLabel.setPosition(w / 2 - titleLabel.getWidth() / 2, h / 2 - titleLabel.getHeight() + popupBackground.getHeight() / 2);

        soundLabel.setFontScale(0.75f);
        soundLabel.setColor(Color.BLACK);
        // getWidth is still the unscaled width, so it is multiplied by 0.75 to end the scaled text
        // 20 left of centre, mirroring the button 20 right; a 200-wide label gives x = w/2 - 20 -
        // 150.
        soundLabel.setPosition(w / 2 - 20 - soundLabel.getWidth() * 0.75f, soundButton.getY() + soundButton.getHeight() / 2 - soundLabel.getHeight() / 2);
        musicLabel.setFontScale(0.75f);
        musicLabel.setColor(Color.BLACK);
        musicLabel.setPosition(w / 2 - 20 - musicLabel.getWidth() * 0.75f, musicButton.getY() + musicButton.getHeight() / 2 - musicLabel.getHeight() / 2);

        // Loaded once here and reused by all three buttons' touchUp handlers.
        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

        // Children are drawn in the order added and hit-tested in reverse, so the buttons, added
        // last, draw on top and get touches first.
        addActor(background);
        addActor(popupBackground);
        addActor(titleLabel);
        addActor(soundLabel);
        addActor(musicLabel);
        addActor(soundButton);
        addActor(musicButton);
        addActor(closeButton);
        setSize(w, h);

        // The Button flips its checked state on the click itself; touchUp then writes the new
        // state.
        soundButton.setTransform(true);
        soundButton.setOrigin(Align.center);
        soundButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pulse to 1.2 times over 0.05 s with sine easing, then back to 1 over another
                // 0.05 s, 0.1 s in all.
                soundButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                // Returning true claims the touch, which is what makes libGDX deliver the matching
                // touchUp to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Checked means off, so a checked toggle gives 1 for both "vissound" and soundOff.
                // If the release lands off the button, the state does not flip and the current
                // value is written again.
                int off = soundButton.isChecked() ? 1 : 0;
                PuzzleGame.getInstance().setPrefInt("vissound", off);
                PuzzleGame.getInstance().soundOff = off;
                // The click check runs after soundOff is updated, so it sees the newly chosen
                // setting.
                if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
            }
        });

        musicButton.setTransform(true);
        musicButton.setOrigin(Align.center);
        musicButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                musicButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Unlike the sound toggle, the click plays before the setting changes.
                if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                // Example: checking the toggle gives off 1, which stores "vismuted" 1 and calls
                // setMusicState(0).
                int off = musicButton.isChecked() ? 1 : 0;
                PuzzleGame.getInstance().setPrefInt("vismuted", off);
                // setMusicState takes 0 to pause and anything else to play.
                PuzzleGame.getInstance().setMusicState(1 - off);
            }
        });

        closeButton.setTransform(true);
        closeButton.setOrigin(Align.center);
        closeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.05f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (PuzzleGame.getInstance().isSoundEnabled()) clickSound.play(PuzzleGame.getInstance().soundVolume);
                // Removes the whole dialog, backdrop included, from its parent; no setting is
                // touched.
                root.remove();
            }
        });
    }

    /**
     * Wraps the named GameAssets texture, taken whole, in a drawable for a Button state.
     */
    private TextureRegionDrawable toggleArt(String path) {
        return new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture(path)));
    }
}
