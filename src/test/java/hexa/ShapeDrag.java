/*
 * Drives a tray shape with StageInput down, drag and up events on the game thread, waiting after
 * each step until the shape's actions have ended.
 */
package hexa;

import com.badlogic.gdx.math.Vector2;

import app.GameTestSupport;
import app.StageInput;

/**
 * A finger dragging a tray shape of Hexa or VellaRo so that its lower-left corner ends at a stage
 * point, then lifting it (or holding it there). The screens hold a dragged shape one tile (155) above the finger,
 * centred on it.
 */
public final class ShapeDrag {

    private ShapeDrag() {
    }

    /**
     * Lifts at the held point, then waits for the shape to snap into place or slide home.
     */
    public static void drop(GameTestSupport game, ShapeActor shape, double cornerX, double cornerY) {
        Vector2 finger = hold(game, shape, cornerX, cornerY);
        game.run(() -> StageInput.up(finger.x, finger.y));
        game.waitFor(() -> !shape.hasActions());
    }

    /** Takes the shape and holds it there without lifting; returns the finger's point. */
    public static Vector2 hold(GameTestSupport game, ShapeActor shape, double cornerX, double cornerY) {
        // Presses near the middle of the first tile, 77 being half of 155 rounded down.
        Vector2 from = game.call(() -> shape.getChildren().first().localToStageCoordinates(new Vector2(77, 77)));
        // The finger sits mid-width and one tile below the corner: a 310-wide shape aimed at
        // corner (100, 500) puts the finger at (255, 345).
        float x = (float) cornerX + game.call(() -> shape.getWidth()) / 2;
        float y = (float) cornerY - 155;
        game.run(() -> {
            StageInput.down(from.x, from.y);
            StageInput.drag(from.x + 40, from.y + 40);
        });
        game.waitFor(() -> !shape.hasActions());
        game.run(() -> StageInput.drag(x, y));
        game.waitFor(() -> !shape.hasActions());
        return new Vector2(x, y);
    }
}
