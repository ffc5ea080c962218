package app.solrilio.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that moves a texture left by speed units per drawn frame and wraps it back to the right.
 */
public class ScrollingTexture extends Actor {
    private Texture texture;
    private int speed;
     float x, y, width, height, resetX;
    public Rectangle bounds;
    float gap;

    public ScrollingTexture(Texture texture, float x, float y, float gap, int speed) {
        this.texture = texture;
        this.speed = speed;
        // Wrap target is one texture width plus the gap. For example, width 256 and gap 20 give
        // resetX 276.
        this.resetX = texture.getWidth() + gap;

        this.x = x;
        this.y = y;
        this.width = texture.getWidth();
        this.height = texture.getHeight();
        this.gap = gap;
        setSize(width, height);
        setPosition(x, y);

        bounds = new Rectangle(x, y, this.width, this.height);

    }

    /**
     * Movement happens in draw, so speed is per rendered frame, not per second, and does not
     * depend on act being called.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Wrap around once the texture has scrolled fully off the left edge
        if (x < -width) {
            x = resetX;
        }


        // Apply the actor's color and alpha values to the batch
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

        // Draw the texture at its current position
        x -= speed;
        batch.draw(texture, x, y, width, height);


        // Keeps the actor position and bounds in step with x, so hit tests and collisions see the
        // scrolled location.
        setPosition(x, y);
// Update the position of the bounds rectangle
        bounds.setPosition(x, y);
    }
}
