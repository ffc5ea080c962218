/*
 * Converts stage points of the shown screen into window pixels and feeds them to the current input
 * processor as pointer 0 with the left button, and finds an actor by the texture it draws. Every
 * method reads live game state, so it must run inside a GameTestSupport step. down, drag and up
 * are meant to be used in that order for one touch.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.assets.GameAssets;
import app.core.PuzzleGame;

/**
 * Touches at stage coordinates of the shown screen, sent through the input processor as a finger
 * would (render thread), and the button or image drawn with a given texture.
 */
public final class StageInput {

    private StageInput() {
    }

    /**
     * stageToScreenCoordinates also flips y, since window pixels count down from the top while the
     * stage counts up.
     */
    private static Vector2 screen(float x, float y) {
        Stage stage = PuzzleGame.getInstance().currentScreen.stage;
        return stage.stageToScreenCoordinates(new Vector2(x, y));
    }

    public static void down(float x, float y) {
        Vector2 p = screen(x, y);
        // The pixel is truncated to int before dispatch, so each touch lands on a whole pixel.
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    public static void drag(float x, float y) {
        Vector2 p = screen(x, y);
        Gdx.input.getInputProcessor().touchDragged((int) p.x, (int) p.y, 0);
    }

    public static void up(float x, float y) {
        Vector2 p = screen(x, y);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** The actor's centre in stage coordinates. */
    public static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** The last-drawn button or image showing this texture on the current screen. */
    public static Actor drawn(GameTestSupport game, String path) {
        // Textures are compared by identity, so the path must give the same instance from
        // GameAssets that the screen drew with.
        Texture texture = GameAssets.getInstance().getTexture(path);
        Actor match = null;
        for (Actor actor : game.find(Actor.class)) {
            // Only a Button's up drawable or an Image's drawable count; other actors and other
            // drawable kinds never match.
            Object drawable = actor instanceof Button ? ((Button) actor).getStyle().up
                    : actor instanceof Image ? ((Image) actor).getDrawable() : null;
            if (drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion().getTexture() == texture) {
                match = actor;
            }
        }
        if (match == null) throw new AssertionError("nothing drawn with " + path);
        return match;
    }
}
