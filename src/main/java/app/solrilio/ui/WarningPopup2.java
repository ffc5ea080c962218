/*
 * Builds a full-screen warning popup as a scene2d Group: a backdrop image, a centred panel with a
 * header, a text box, a WARNING title and the given message, a close button and a watch button.
 * Every piece is placed once in the constructor from w, h and the texture sizes, most of them
 * relative to the panel or to a piece made earlier, so the creation order matters. Releasing the
 * close button plays the click sound if sound is on, sets the game's play state to PLAY and
 * detaches the popup. dismiss detaches it without either of those steps, and the watch button is
 * exposed as a public field.
 */
package app.solrilio.ui;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.state.GameState;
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

public class WarningPopup2 extends Group {
    /**
     * Always this popup itself, so remove() on it detaches the whole popup from its parent.
     */
    private Group popupGroup;
    private Button closeButton;
    public Button watchButton;
    private Image background;
    private Image popupBg;
    private Image header;
    private Image textBg;
    private Label titleLabel;
    private Label messageLabel;

    /**
     * This is loaded near the end of the constructor. The close listener reads it only when a
     * touch is released, and by then it is set.
     */
    private Sound clickSound;
    
    private int variant;
    
    public WarningPopup2(float w, float h, String message, int variant) {
        this.popupGroup = this;
        this.variant = variant;
        
        // Background
        background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
        background.setSize(w, h);
        background.setPosition(0, 0);

        // Popup background
        popupBg = new Image(GameAssets.getInstance().getTexture("images/solrilio/common/common_popup_bg.png"));
        // Centres the panel on the w by h area using its texture size; for example, w=720 and a
        // 600-wide panel give x=360-300=60.
        popupBg.setPosition(w / 2 - popupBg.getWidth() / 2, h / 2 - popupBg.getHeight() / 2);

         // Header
         header = new Image(GameAssets.getInstance().getTexture("images/solrilio/common/settings_header.png"));
         // Puts two thirds of the header's height below the panel top, so one third sticks out; a
         // 90-high header sits 60 below the top and 30 above it.
         header.setPosition(w / 2 - header.getWidth() / 2, popupBg.getY() + popupBg.getHeight() - header.getHeight() / 1.5f);
         
         // Text background
         textBg = new Image(GameAssets.getInstance().getTexture("images/solrilio/common/popup_bg_text.png"));
         // Centres the text box horizontally and on the panel's vertical middle.
         textBg.setPosition(w / 2 - textBg.getWidth() / 2, popupBg.getY() + popupBg.getHeight() / 2 - textBg.getHeight() / 2);

         // Title and message
         Label.LabelStyle labelStyle = new Label.LabelStyle();
         labelStyle.font = GameAssets.getInstance().getFont();
         
         titleLabel = new Label("WARNING", labelStyle);
 
         titleLabel.setAlignment(Align.center);
         titleLabel.setFontScale(1);
         titleLabel.setColor(Color.WHITE);
         // Centres the title on the header using the label's own size, which the Label constructor
         // sets from its text.
         titleLabel.setPosition(w / 2 - titleLabel.getWidth() / 2, header.getY() + header.getHeight() / 2 - titleLabel.getHeight() / 2);
         
         messageLabel = new Label(""+message, labelStyle);
         messageLabel.setAlignment(Align.center);
         messageLabel.setFontScale(0.85f);
         messageLabel.setColor(Color.WHITE);
         // With wrapping on, the width set next decides where lines break; the text box width
         // minus 15 keeps the lines inside the box.
         messageLabel.setWrap(true);
         messageLabel.setWidth(textBg.getWidth() - 15); // Giảm 15px để có khoảng đệm

         // Because the width was just fixed, this x centres the wrapped block on the screen, in
         // line with the text box.
         messageLabel.setPosition(w / 2 - messageLabel.getWidth() / 2, textBg.getY() + textBg.getHeight() / 2 - messageLabel.getHeight() / 2);
 
         // Nút đóng
         closeButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/common/settings_btclose.png"))));
         // Pins the button's top-right corner to the panel's top-right corner. This holds because
         // the panel is centred, so its right edge is at w/2 plus half its width.
         closeButton.setPosition(w / 2 + popupBg.getWidth() / 2 - closeButton.getWidth(), h / 2 + popupBg.getHeight() / 2 - closeButton.getHeight());
         // Without transform a Button ignores its scale, so the press animation would not show;
         // the centre origin makes it grow in place.
         closeButton.setTransform(true);
         closeButton.setOrigin(Align.center);

         closeButton.addListener(new InputListener() {
            // Pops the button to 1.2 scale and back over 0.1 s in total. Returning true claims the
            // touch, so touchUp is delivered.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                        Actions.scaleTo(1f, 1f, 0.05f)
                ));
                return true;
            }

            // Runs on release after a claimed touchDown, even if the finger has moved off the
            // button.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The click sound plays only when sound is enabled.
                if (PuzzleGame.getInstance().isSoundEnabled()) {
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                }

                // Sets the shared game state to PLAY before the popup detaches itself.
                PuzzleGame.getInstance().playState = GameState.PLAY;

                popupGroup.remove();

            }
        });
        
        // Nút xem
         watchButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/common/btwatch.png"))));
         // Centres the watch button and lifts its bottom above the panel's bottom by half its own
         // height.
         watchButton.setPosition(w / 2 - watchButton.getWidth() / 2, popupBg.getY() + watchButton.getHeight() * 0.50f);
         watchButton.setScale(0.9f);
         // Needed for the 0.9 scale set above to be drawn, scaled about the centre.
         watchButton.setTransform(true);
         watchButton.setOrigin(Align.center);

        clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

         // Children draw in the order added, so the backdrop is at the bottom and the labels and
         // watch button lie over the panel, header and text box.
         addActor(background);
         addActor(popupBg);
         addActor(header);
         addActor(closeButton);
         addActor(textBg);
         addActor(titleLabel); 
         addActor(messageLabel);
         addActor(watchButton);
         

        // Gives the group the full w by h size that the backdrop fills.
        setSize(w, h);
    }

    /**
     * Detaches the popup the same way the close button does, but without the click sound or the
     * play state change.
     */
    public void dismiss() {
        popupGroup.remove();
    }


}
