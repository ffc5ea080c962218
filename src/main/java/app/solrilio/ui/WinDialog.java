/*
 * Builds the level-complete screen as a full-size Group: a fixed backdrop plus a content group
 * holding spinning lights, a frame, stars, a randomly chosen animated bird on a branch, a coin row
 * and a next button. Each piece is placed from the one made before it, so the creation order fixes
 * the layout. Construction also plays the win sound and logs a bird_level_complete event carrying
 * the level number. Content starts at 0.75 scale about its centre, and playEnterAnimation bounces
 * it up to full size. Releasing next removes the dialog, starts level gameId and asks the platform
 * for an interstitial ad.
 */
package app.solrilio.ui;

import app.assets.GameAssets;
import app.core.LevelInfo;
import app.core.PuzzleGame;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class WinDialog extends Group {
    /**
     * Always this dialog; the next button's listener removes it through this field.
     */
    private Group windowGroup;

    private Image background;
    /**
     * Holds everything except the backdrop, so the enter animation scales it all together about
     * the screen centre while the backdrop stays fixed.
     */
    private Group content;

    private Image lights, frame, sticker, feather, centerStar, leftStar, rightStar, circle, branch;
    SkeletonActor bird;
    private Image bgGold, coin;

    private Label coinLabel;
    private Button nextButton;

    private Sound winSound, clickSound;

    /**
     * Overwritten by the constructor argument and sent as level_number in the completion event.
     */
    int levelNumber = 1;
    int gameId = 22;

    public WinDialog(float w, float h, int currency, int levelNumber) {
        // Any exception while loading assets or building actors is rethrown wrapped in an
        // unchecked RuntimeException.
        try {
            setSize(w, h);
            this.windowGroup = this;
            // The game id is fixed at 22 here, and that value is what the next button passes to
            // startLevel.
            this.gameId = 22;
            this.levelNumber = levelNumber;

            // Background
            background = new Image(GameAssets.getInstance().getTexture("images/ixletia/common/common_background.png"));
            background.setSize(w, h);
            background.setPosition(0, 0);

            content = new Group();
            content.setSize(w, h);
            content.setPosition(0, 0);

            lights = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/lights.png"));
            // Puts three quarters of the lights above the vertical centre; with h=1280 and
            // 800-high lights, y=640-200=440, so 600 of the 800 lie above 640.
            lights.setPosition(w / 2 - lights.getWidth() / 2, h / 2 - lights.getHeight() / 4);

            frame = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/frame.png"));
            // The frame's bottom sits a third of its own height below the lights' bottom.
            frame.setPosition(w / 2 - frame.getWidth() / 2, lights.getY() - frame.getHeight() / 3);

            sticker = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/sticker.png"));
            // The sticker overlaps the frame's top, with 15 percent of its height sticking out
            // above it.
            sticker.setPosition(w / 2 - sticker.getWidth() / 2, frame.getY() + frame.getHeight() - sticker.getHeight() * 0.85f);

            feather = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/feather.png"));
            feather.setPosition(w / 2 - feather.getWidth() / 2, sticker.getY() - feather.getHeight() / 3);

            centerStar = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/star1.png"));
            leftStar = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/star2.png"));
            rightStar = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/star2.png"));

            // The centre star straddles the sticker's bottom edge. The side stars touch its left
            // and right edges and sit a quarter of its height lower.
            centerStar.setPosition(w / 2 - centerStar.getWidth() / 2, sticker.getY() - centerStar.getHeight() / 2);
            leftStar.setPosition(centerStar.getX() - leftStar.getWidth(), centerStar.getY() - centerStar.getHeight() / 4);
            rightStar.setPosition(centerStar.getX() + centerStar.getWidth(), leftStar.getY());

            centerStar.setOrigin(Align.center);
            leftStar.setOrigin(Align.center);
            rightStar.setOrigin(Align.center);

            circle = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/circle.png"));
            // The circle hangs directly below the side stars.
            circle.setPosition(w / 2 - circle.getWidth() / 2, leftStar.getY() - circle.getHeight());

            branch = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/branch.png"));
            branch.setPosition(circle.getX(), circle.getY() + circle.getHeight() / 4);

            // Math.random() is in [0,1), so r runs from 1 to 17; for example, 0.5 gives 9.5, which
            // is cast to 9. The same r picks both the sprite and the animation.
            int r = (int) ((Math.random() * 17 + 1));
            bird = new SkeletonActor(GameAssets.getInstance().getSkeletonRenderer(), GameAssets.getInstance().createSprite(r), GameAssets.getInstance().createAnimation(r));
            bird.scale = 0.4f;
            bird.setOrigin(Align.center);
            // The bird's width is read after resizeToFit, so the centring below uses the size
            // resizeToFit leaves.
            bird.resizeToFit();

            // The bird's bottom rests on the branch's vertical middle.
            bird.setPosition(w / 2 - bird.getWidth() / 2, branch.getY() + branch.getHeight() / 2);

            bgGold = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/bg_gold.png"));
            // The gold bar sits below the circle with a gap of 0.15 of its own height.
            bgGold.setPosition(w / 2 - bgGold.getWidth() / 2, circle.getY() - bgGold.getHeight() * 1.15f);

            coin = new Image(GameAssets.getInstance().getTexture("images/solrilio/win/coin.png"));
            // The coin is inset from the bar's left edge by one coin width and centred on the bar
            // vertically.
            coin.setPosition(bgGold.getX() + coin.getWidth(), bgGold.getY() + bgGold.getHeight() / 2 - coin.getHeight() / 2);

            // Tạo Label coin
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = GameAssets.getInstance().getFont();  // Font hiện tại của game
            labelStyle.fontColor = Color.WHITE;

            coinLabel = new Label(50 + "", labelStyle);
            coinLabel.setFontScale(1);  // Điều chỉnh kích thước chữ nếu cần
            coinLabel.setAlignment(Align.left);
            coinLabel.setColor(1,1,1,1);
            // Định vị Label coin bên cạnh ảnh coin
            coinLabel.setPosition(coin.getX() + coin.getWidth() + 10, coin.getY());

            // Button cho dialog
            nextButton = new Button(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/solrilio/win/btnext.png"))));
            // The button is placed from the frame's bottom, raised by two thirds of its own
            // height.
            nextButton.setPosition(w / 2 - nextButton.getWidth() / 2, frame.getY() + nextButton.getHeight() / 1.5f);

            // Add actors to window
            addActor(background);
            // Added after the backdrop, so all content draws over it.
            addActor(content);

            content.addActor(lights);
            content.addActor(frame);
            content.addActor(sticker);
            content.addActor(feather);
            content.addActor(centerStar);
            content.addActor(leftStar);
            content.addActor(rightStar);
            content.addActor(circle);
            content.addActor(branch);
            content.addActor(bird);
            content.addActor(bgGold);
            content.addActor(coin);
            content.addActor(coinLabel);
            content.addActor(nextButton);

            // A centre origin makes the lights spin in place, one full turn every 4 seconds,
            // forever.
            lights.setOrigin(lights.getWidth() / 2, lights.getHeight() / 2);
            lights.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 4)));

            // Transform lets the press scaling be drawn, growing about the button's centre.
            nextButton.setTransform(true);
            nextButton.setOrigin(Align.center);

            // Set listener cho buttons
            nextButton.addListener(new InputListener() {
                // Returning true claims the touch so that touchUp follows; the bounce takes 0.1 s
                // in total.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    nextButton.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                        Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }

                // Fires on release after a claimed press, wherever the finger ends. The dialog is
                // taken off the stage before the next level starts, and the ad is requested last.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The volume comes from the game's shared soundVolume.
                    clickSound.play(PuzzleGame.getInstance().soundVolume);
                    windowGroup.remove();
                    PuzzleGame.getInstance().startLevel(gameId);
                    PuzzleGame.getInstance().getPlatform().showInterstitialAd();
                }
            });

            // Âm thanh
            winSound = GameAssets.getInstance().getSound("sounds/solrilio/winSfx.wav");
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");

            // Plays during construction, before playEnterAnimation is ever called.
            winSound.play(PuzzleGame.getInstance().soundVolume);
            // Builds a one-entry parameter list, level_number set to the constructor's level, for
            // the analytics event.
            ArrayList<LevelInfo> params = new ArrayList<LevelInfo>();
            LevelInfo levelParam = new LevelInfo();
            levelParam.key = "level_number";
            levelParam.intValue = this.levelNumber;
            params.add(levelParam);
            PuzzleGame.getInstance().getPlatform().logEvent("bird_level_complete", params);
            // Starts shrunk to 0.75 about its centre; without playEnterAnimation the content stays
            // at that size.
            content.setOrigin(Align.center);
            content.setScale(0.75f);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Scales the content from its starting 0.75 up to 1 over 0.45 s with a bouncing ease.
     */
    public void playEnterAnimation() {
        content.addAction(Actions.sequence(
            Actions.scaleTo(1f, 1f, 0.45f, Interpolation.bounceOut)
        ));
    }

}
