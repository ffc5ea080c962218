/*
 * Builds a full-screen warning popup as one Group: a dimming backdrop sized to the given width and
 * height, then a centred panel with a header, the wrapped message, a close button and a public
 * watch button. The close button restores the PLAY state and removes the group, while close()
 * removes it without changing the state. The watch button gets no listener here, so the code that
 * creates the popup attaches its action.
 */
package app.ixletia;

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
import app.state.GameState;

public class WarningPopup extends Group{		

	/**
	 * Alias for this group so the anonymous close listener can remove the popup; inside that
	 * listener, this is the listener itself.
	 */
	private Group root=this;
	private Image dimBackground;
	private Image popupBackground;
	private Image headerImage;
	private Image textBackground;
	private Label titleLabel;
	private Label messageLabel;
	private Button closeButton;
	public Button watchButton;		
	private int type;
	
	private Sound clickSound;		
	
	
	public WarningPopup(float width,float height,String message,int type){
		this.type=type;				
				
		dimBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
		dimBackground.setSize(width, height);
		dimBackground.setPosition(0, 0);
		
		popupBackground = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/popup_bg_rewarded.png"   ));		
		popupBackground.setPosition((width / 2f) - popupBackground.getWidth()/2f, (height / 2f)-popupBackground.getHeight()/2f);
		
		headerImage = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/popup_header.png"));
		// The header overlaps the panel top: its bottom sits two thirds of its height below the
		// panel top, so one third sticks out above.
		headerImage.setPosition((width / 2f) - headerImage.getWidth()/2f, (popupBackground.getY()+popupBackground.getHeight())-headerImage.getHeight()/1.5f);
		
		
		textBackground= new Image(GameAssets.getInstance().getTexture("images/ixletia/common/popup_bgtext.png"));
		textBackground.setPosition((width / 2f) - textBackground.getWidth()/2f, (popupBackground.getY()+(popupBackground.getHeight()/2f))-textBackground.getHeight()/2f);		
		
		Label.LabelStyle style=new Label.LabelStyle();
		style.font=GameAssets.getInstance().getFont();

		titleLabel = new Label("WARNING", style   );	
		titleLabel.setAlignment(Align.center);
		float scale = 1.0f;
		titleLabel.setFontScale(scale);
		titleLabel.setColor(Color.WHITE);
		titleLabel.setPosition(width / 2f - (titleLabel.getWidth() / 2f) * scale, headerImage.getY() + (headerImage.getHeight() / 2f) - titleLabel.getHeight() / 2f  );
		
		
		messageLabel = new Label("" + message, style  );	
		messageLabel.setAlignment(Align.center);
		scale=0.8f;
		messageLabel.setFontScale(scale);
		messageLabel.setColor(Color.WHITE);
		messageLabel.setWrap(true);
		// Wraps within the text background less 15 units, then is centred on it.
		messageLabel.setWidth((textBackground.getWidth()-15f));
		messageLabel.setPosition(width / 2f - messageLabel.getWidth() / 2f, textBackground.getY() + (textBackground.getHeight() / 2f) - messageLabel.getHeight() / 2f  );
		
		
		closeButton=new Button(new TextureRegionDrawable(new TextureRegion( GameAssets.getInstance().getTexture("images/ixletia/common/popup_btclose.png"))));
		// Right edge lines up with the panel's right edge; vertically centred on the header and
		// raised by a twelfth of the button height.
		closeButton.setPosition((width/2f)+(popupBackground.getWidth()/2f)-closeButton.getWidth(), (headerImage.getY()+(headerImage.getHeight()/2f))-closeButton.getHeight()/2f+(closeButton.getHeight()/12f));
		closeButton.setTransform(true);closeButton.setOrigin(Align.center);
		closeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.05f,Interpolation.sine),Actions.scaleTo(1f, 1f, 0.05f)));				
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The click sound follows the sound setting.
				if (PuzzleGame.getInstance().isSoundEnabled())clickSound.play(PuzzleGame.getInstance().soundVolume);								
				
				// Puts the game back in PLAY so listeners that test for GameState.PLAY respond
				// again, then removes the popup.
				PuzzleGame.getInstance().playState=GameState.PLAY;				
				root.remove();
			}
		}    );
		
		watchButton=new Button(new TextureRegionDrawable(new TextureRegion( GameAssets.getInstance().getTexture("images/solrilio/common/btwatch.png"))));
		// Sits inside the panel, its bottom half a button height above the panel bottom.
		watchButton.setPosition((width/2f)-watchButton.getWidth()/2f, popupBackground.getY()+watchButton.getHeight()*0.5f);
		watchButton.setScale(0.9f);
		watchButton.setTransform(true);watchButton.setOrigin(Align.center);
		
		
		// Loaded after the close listener is created but before any touch can reach it, so touchUp
		// finds it set.
		clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");				
		
		// Add order is draw order: the backdrop first so it covers whatever lies beneath, the
		// watch button last.
		addActor(dimBackground);
		addActor(popupBackground);
		addActor(headerImage);
		addActor(closeButton);
		addActor(textBackground);
		addActor(titleLabel);
		addActor(messageLabel);
		addActor(watchButton);		
		setSize(width, height);
	}
	
	/**
	 * Removes the popup without restoring playState, unlike the close button.
	 */
	public void close(){root.remove();}

}
