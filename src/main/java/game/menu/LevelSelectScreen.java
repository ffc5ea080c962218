/*
 * Builds one chapter page of the level picker. The constructor reads the saved unlocked stage for
 * the world, works out the chapter from stageCount and calls buildUi. buildUi lays out the fixed
 * buttons and a scrolling grid of 30 stage tiles, 5 per row. stageIndex numbers the tiles, so
 * chapter c shows stages 30(c-1)+1 to 30c, and a tile is unlocked when its number is at or below
 * the saved stage. Button and tile listeners pulse the pressed actor, play the click when sound is
 * enabled and hand navigation to the ScreenNavigator or PuzzleGame, while render clears to the
 * gray set in buildUi and then acts and draws the stage.
 */
package game.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.screen.BaseScreen;
import app.assets.GameAssets;
import app.core.PuzzleGame;
import app.ui.StageTile;
import app.ui.WarningPopup;
import app.loader.AssetLoader;
import app.navigation.ScreenNavigator;

public class LevelSelectScreen extends BaseScreen {
    private Image background;
    private Image headerBar;
    private Label chapterLabel;
    private Button prevButton;
    private Button nextButton;
    private Button backButton;
    private Button homeButton;
    private Sound clickSound;
    private ScreenNavigator navigator;
    int muted = PuzzleGame.getInstance().getPrefInt("vismuted");
    int defaultStage = 1;
    int unlockedStage = 1; // Track unlocked stage (default: 1)
    int chapter = 0;
    int stageCount = 0;
    int worldIndex = 0;

    Table stageTable = new Table();
    ScrollPane stageScroll = null;
    AssetLoader chapterCounter = new AssetLoader();

    public LevelSelectScreen(ScreenNavigator navigator, int worldIndex, int stageCount) {
        super();
        screenType = 8;
        this.navigator = navigator;
        this.worldIndex = worldIndex;
        // Retrieve saved unlocked stage from PuzzleGame
        unlockedStage = PuzzleGame.getInstance().getSavedStage(this.worldIndex);
        this.stageCount = stageCount;
        // Determine current chapter (30 stages per chapter)
        int chapterOffset = (stageCount % 30) > 0 ? 1 : 0;
        // This is ceiling division: stageCount 45 gives 45/30 = 1 plus 1 for the remainder 15, so
        // chapter 2. stageCount 30 has no remainder and gives chapter 1, and 0 gives chapter 0.
        chapter = (stageCount / 30) + chapterOffset;
        // buildUi reads worldIndex, unlockedStage and chapter, so it must run after all three are
        // set above.
        buildUi();
        PuzzleGame.getInstance().getPlatform().showBanner(false);
    }

    private String padTwoDigits(int val) {
        // Zero-pads single-digit values for the chapter label, so 7 gives "07" while 12 stays
        // "12".
        return val < 10 ? "0" + val : "" + val;
    }

    private void buildUi() {
        // Actors are only added to the stage at the end, so an exception anywhere above is passed on
        // rather than leaving the screen with nothing on it.
        try {
            // Sets the color that render's glClear fills every frame with, about 0.16 gray on each
            // channel.
            Gdx.gl.glClearColor(41f / 255f, 41f / 255f, 41f / 255f, 1);

            // Background
            background = new Image(GameAssets.getInstance().getTexture("images/menu/menu_bg.png"));
            background.setPosition(0, 0);
            // Stretches the background over the whole stage, ignoring the texture's aspect ratio.
            background.setSize(stage.getWidth(), stage.getHeight());

            // BackButton
            backButton = new Button(
                    new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture("images/level/level_bt_back.png"))
                    )
            );
            // The back and home offsets mirror each other. With equal widths w, back spans
            // center-3.5w to center-2.5w and home spans center+2.5w to center+3.5w. Subtracting
            // 1.25 heights leaves a quarter-height gap above each.
            backButton.setPosition(
                    (stage.getWidth() / 2) - (backButton.getWidth() * 3.5f),
                    stage.getHeight() - (backButton.getHeight() * 1.25f)
            );

            // HomeButton
            homeButton = new Button(
                    new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture("images/level/level_bt_home.png"))
                    )
            );
            homeButton.setPosition(
                    (stage.getWidth() / 2) + (homeButton.getWidth() * 2.5f),
                    stage.getHeight() - (homeButton.getHeight() * 1.25f)
            );

            headerBar = new Image(new TextureRegionDrawable(new TextureRegion(GameAssets.getInstance().getTexture("images/level/level_header_bar.png"))));
            // This reads homeButton's Y, so the home button must be positioned first; the bar's
            // vertical middle lands on the home button's bottom edge.
            headerBar.setPosition((stage.getWidth() / 2) - headerBar.getWidth() / 2, homeButton.getY() - headerBar.getHeight() / 2);

            // NextButton
            nextButton = new Button(
                    new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture("images/stage/stage_bt_next.png"))
                    )
            );
            // Next sits one width right of center and prev two widths left of it. With equal
            // widths the pair spans center-2w to center-w and center+w to center+2w, both raised
            // 120 units plus an eighth of their height.
            nextButton.setPosition(
                    (stage.getWidth() / 2) + nextButton.getWidth(),
                    (nextButton.getHeight() / 8) + 120
            );

            // PrevButton
            prevButton = new Button(
                    new TextureRegionDrawable(
                            new TextureRegion(GameAssets.getInstance().getTexture("images/stage/stage_bt_back.png"))
                    )
            );
            prevButton.setPosition(
                    (stage.getWidth() / 2) - (prevButton.getWidth() * 2),
                    (prevButton.getHeight() / 8) + 120
            );


            // Chapter Label with UTM AvoBold font
            chapterLabel = new Label("CHAPTER " + padTwoDigits(chapter), GameAssets.getInstance().getSkin(), "utmavobold");
            chapterLabel.setAlignment(Align.center);
            chapterLabel.setFontScale(1.2f);
            chapterLabel.setColor(Color.BLACK);
            // Position: centered horizontally, level with the home button
            chapterLabel.setPosition(
                    (stage.getWidth() / 2) - chapterLabel.getWidth() / 2,
                    homeButton.getY() + (homeButton.getHeight() / 2) - chapterLabel.getHeight() / 2
            );

            // Loaded once and shared by every button and tile listener below.
            clickSound = GameAssets.getInstance().getSound("sounds/click.mp3");
            // Transform must be on for the scale pulse to render, and the centered origin makes
            // the button grow around its middle rather than its bottom-left corner.
            backButton.setTransform(true);
            backButton.setOrigin(Align.center); // Important: origin da center

            backButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The pulse scales up to 1.2 over 0.05 seconds with sine easing, then back to
                    // 1 over 0.05 seconds; the actions advance when render calls stage.act.
                    backButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    // Returning true claims the touch, which is what makes scene2d deliver the
                    // matching touchUp to this listener.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    setInputLocked(false);
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        // The click is gated by the sound setting and played at the sound volume.
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }

                    // touchUp fires on release of any touch that began on the button, even if
                    // released off it; back opens the world's saved unlocked stage.
                    navigator.goToScreen(worldIndex,unlockedStage);
                }
            });

            homeButton.setTransform(true);
            homeButton.setOrigin(Align.center); // Important: origin da center

            homeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    homeButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    setInputLocked(false);
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Home returns to the main menu through the navigator.
                    navigator.showMenu();
                }
            });

            prevButton.setTransform(true);
            prevButton.setOrigin(Align.center); // Important: origin da center
            prevButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    prevButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    setInputLocked(false);
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Navigate to the previous chapter's level select
                    if(chapter > 1){
                        // stageIndex(chapter-1, 1) is the first stage of the previous chapter,
                        // e.g. 31 from chapter 3; from chapter 1 or below the request falls back
                        // to stage 1.
                        navigator.showResultScreen(worldIndex,stageIndex(chapter-1,1));
                    } else {
                        navigator.showResultScreen(worldIndex, stageIndex(1,1));
                    }
                }
            });

            // Read once while the UI is built and captured by the next listener, so that listener
            // never sees a later change in the chapter count.
            int maxChapter = chapterCounter.getChapterCount(worldIndex);

            nextButton.setTransform(true);
            nextButton.setOrigin(Align.center); // Important: origin da center

            nextButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    nextButton.addAction(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.05f)
                    ));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    setInputLocked(false);
                    if (PuzzleGame.getInstance().isSoundEnabled()) {
                        clickSound.play(PuzzleGame.getInstance().soundVolume);
                    }
                    // Navigate to the next chapter's level select
                    if(chapter < maxChapter){
                        // Below the last chapter this requests the next chapter's first stage,
                        // e.g. 61 from chapter 2; at or past maxChapter it wraps round to stage 1.
                        navigator.showResultScreen(worldIndex,stageIndex(chapter+1,1));
                    } else {
                        navigator.showResultScreen(worldIndex,stageIndex(1,1));
                    }
                }
            });



            // This tile is used only to measure tile height for the scroll offset and pane height,
            // and is never added to the stage.
            StageTile tile = new StageTile(
                1,
                (stageCount),
                0
            );

            // Table
            stageTable.setWidth(stage.getWidth());
            stageTable.setPosition(
                (stage.getWidth() / 2) - (stageTable.getWidth() / 2),
                (stage.getHeight() / 2) - (stageTable.getHeight() / 2)
            );

            // Integer division runs before the rounding, so stageCount 45 gives 22 tile heights;
            // the offset is applied only when stageCount exceeds 6.
            float scrollYPos = Math.round((stageCount / 2) * tile.getHeight());
            int count = 0;

            // Create the entire grid
            for (int i = 1; i <= 30; i++) {
                // A tile is unlocked when its absolute stage number is at or below the saved
                // stage. For example, with chapter 2 and unlockedStage 35, tiles 31 to 35 are
                // unlocked and 35 gets isCurrent 1.
                if(stageIndex(chapter,i) <= unlockedStage) {
                    int isCurrent = (stageIndex(chapter,i) == unlockedStage) ? 1 : 0;
                    final StageTile tile1= new StageTile(stageIndex(chapter, i), 0, isCurrent);
                    stageTable.add(tile1).padTop(15).padLeft(10).padRight(10);
                    // ClickListener.clicked fires only for a press released over the tile;
                    // unlocked tiles open their stage through PuzzleGame directly, using the
                    // tile's absolute stageNumber.
                    tile1.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            if (PuzzleGame.getInstance().isSoundEnabled()) {
                                clickSound.play(PuzzleGame.getInstance().soundVolume);
                            }

                            PuzzleGame.getInstance().goToScreen(worldIndex, tile1.stageNumber);
                        }
                    });
                } else {
                    final StageTile tile1 = new StageTile(stageIndex(chapter,i),1,0);
                    stageTable.add(tile1).padTop(15).padLeft(10).padRight(10);
                    tile1.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                         if (PuzzleGame.getInstance().isSoundEnabled()) {
                            clickSound.play(PuzzleGame.getInstance().soundVolume);
                        }
                         // Each click on a locked tile adds another WarningPopup sized to the
                         // whole stage.
                         WarningPopup warning = new WarningPopup( stage.getWidth(), stage.getHeight(), "Locked Stage");
                         stage.addActor(warning);
                    }
                    });

                }
                // count resets after every 5 tiles, so the 30 tiles form 6 rows of 5.
                count++;
                if (count == 5) {
                    stageTable.row();
                    count = 0;
                }
            }

            // Create the STAGE scrollPane
            stageScroll = new ScrollPane(stageTable);
            // The pane is full width and 7 tile heights tall. Each of the grid's 6 rows also
            // carries 15 units of top padding, so whether it scrolls depends on the tile height.
            stageScroll.setBounds(0, 0, stage.getWidth(), (tile.getHeight() * 7));
            stageScroll.setPosition(
                    (stage.getWidth() / 2) - (stageScroll.getWidth() / 2),
                    (stage.getHeight() / 2) - (stageScroll.getHeight() / 2)
            );
            // With smooth scrolling off, the visible position jumps straight to the scroll value
            // instead of easing toward it, so the initial offset shows on the first frame.
            stageScroll.setSmoothScrolling(false);
            stageScroll.setTransform(true);
            // layout computes the scroll limits and setScrollY clamps to them, so setting the
            // offset before layout would pin it at 0.
            stageScroll.layout();

            if (stageCount > 6) {
                stageScroll.setScrollY(scrollYPos);
            }

            // Add actors to the stage
            stage.addActor(background);
            stage.addActor(stageScroll);
            stage.addActor(headerBar);
            stage.addActor(chapterLabel);
            stage.addActor(backButton);
            stage.addActor(homeButton);
            stage.addActor(nextButton);
            stage.addActor(prevButton);

        } catch (Exception e) {
            // Errors while building the UI are passed on to the caller
            throw e;
        }
    }

    /**
     * Every button's touchUp calls this with false; it is empty here, so no input state changes.
     */
    public void setInputLocked(boolean locked) {
        // No-op on this screen
    }

    @Override
    public void show () {
        super.show();
    }

    @Override
    public void render(float delta) {
        // Clears with the color set in buildUi. stage.act() with no argument uses the frame's
        // delta time, capped by libGDX, rather than the delta parameter.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // This only delegates to BaseScreen, so actor positions computed from the stage size in
        // buildUi are not recalculated here.
        super.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
    }


    public int stageIndex(int chapter, int stageSelection){
        // Converts a chapter and a 1-based slot to an absolute stage number: chapter 2, slot 5
        // gives 5 + 30 = 35, and chapter 1 maps slots straight through.
        return (stageSelection) + (30 * (chapter -1));
    }
}
