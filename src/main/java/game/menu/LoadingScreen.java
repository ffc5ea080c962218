/*
 * Shows a title image, a caption and a progress bar while the shared asset queue loads, then hands
 * over to the menu once. The two images are forced to load first so they can be drawn. Each render
 * then advances the queue with update() and fills the bar from getProgress(). It switches when
 * update() first returns true.
 */
package game.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.assets.GameAssets;
import app.navigation.ScreenNavigator;
import app.screen.BaseScreen;
import app.widgets.LoadingBar;

/**
 * First screen: finishes the asset queue a little each frame behind a progress bar, then opens the
 * menu. Every later getTexture, getSkin or getSound needs the queue finished.
 */
public class LoadingScreen extends BaseScreen {
    private Image loadingText;
    private Image menuName;
    private LoadingBar loadingBar;

    private GameAssets assets;
    private ScreenNavigator navigator;

    public LoadingScreen(ScreenNavigator navigator, GameAssets assets) {
        this.navigator = navigator;
        this.assets = assets;

        // Both images wait in the same queue, so they are loaded first to be shown while it runs.
        assets.finishLoadingAsset("images/loading_text.png");
        assets.finishLoadingAsset("images/menu_name.png");
        loadingText = new Image(assets.getTexture("images/loading_text.png"));
        menuName = new Image(assets.getTexture("images/menu_name.png"));
        loadingBar = new LoadingBar("images/loading_bar_empty.png", "images/loading_bar_full.png");

        menuName.setScale(0.8f);
        // Scaling is about the lower-left origin and leaves getWidth unchanged, so the centring
        // uses the scaled width: a 500-wide image draws 400 wide at x = W/2 - 200.
        menuName.setPosition(stage.getWidth() / 2 - menuName.getWidth() / 2 * 0.8f, stage.getHeight() / 2 + menuName.getHeight() / 4);
        loadingBar.setPosition(stage.getWidth() / 2 - loadingBar.getWidth() / 2, stage.getHeight() / 2 - loadingBar.getHeight() * 2);
        // The caption is placed relative to the bar, so the bar must be positioned first.
        loadingText.setPosition(stage.getWidth() / 2 - loadingText.getWidth() / 2, loadingBar.getY() + loadingText.getHeight() * 2);

        stage.addActor(menuName);
        stage.addActor(loadingText);
        stage.addActor(loadingBar);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // ready makes the menu open once, on the frame the queue reports done.
        if (assets.update() && !assets.ready) {
            assets.ready = true;
            navigator.showMenu();
            // Returning skips drawing the stage on the frame that switches to the menu.
            return;
        }
        // getProgress is 0..1, the bar 0..100.
        loadingBar.setValue(assets.getProgress() * 100);
        stage.act();
        stage.draw();
    }
}
