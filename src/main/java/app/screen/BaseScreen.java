/*
 * Base libGDX Screen that owns one Stage and runs it. show routes input to the stage, render
 * advances and draws it, resize refits its viewport and dispose frees it. Screens add actors in
 * their constructors and override dismiss and refresh to grant rewards.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import app.core.PuzzleGame;
import app.ui.WarningPopup;

/**
 * Superclass of every screen. The stage is built here at the 720x1280 world the layouts assume,
 * so subclasses can lay out in their constructors, and it takes the input while the screen shows.
 */
public class BaseScreen implements Screen {

    public Stage stage;
    // The same Stage, for screens that use the name stage for a number of their own.
    public Stage uiStage;

    // 2 menu-like, 3 play, 4 tutorial, 8 level select; read when a rewarded video pays
    public int screenType = 0;
    // nonzero: PuzzleGame disposes this screen once the next one is shown
    public int disposeMode;

    public BaseScreen() {
        // StretchViewport scales the 720x1280 world to fill any window, stretching rather than
        // letterboxing when the aspect ratio differs.
        stage = new Stage(new StretchViewport(720, 1280));
        uiStage = stage;
    }

    /**
     * Called once at the end of each screen's constructor with the game id and its stage (0 for
     * intro screens), and records them as the current ones.
     */
    public void initScreen(int game, int stage) {
        // Writes to the PuzzleGame singleton, so the values reflect whichever screen called this
        // last.
        PuzzleGame.getInstance().currentGame = game;
        PuzzleGame.getInstance().currentStage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    public void showMessage(String message) {
        stage.addActor(new WarningPopup(stage.getWidth(), stage.getHeight(), message));
    }

    // First reward hook of a rewarded video, called before refresh()
    public void dismiss() {
    }

    // Second reward hook: grants the screen's reward
    public void refresh() {
    }

    @Override
    public void show() {
        // hide does nothing, so input stays with this stage until the next screen's show replaces
        // the processor.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        // Acting before drawing lets changes made by actions this frame appear in the same frame.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
