/*
 * Actor that hosts a ParticleEffect: each act moves the effect to the actor's center in stage
 * coordinates and advances it by delta, and draw renders it with the batch.
 */
package app.solrilio.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
    ParticleEffect effect;
    Vector2 position = new Vector2();

    public ParticleActor(ParticleEffect effect) {
        this.effect = effect;
    }

    /**
     * A 100 by 60 actor at stage position (10, 10) places the effect at (60, 40).
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // Converting the actor's center to stage coordinates
        position.set(getWidth() / 2, getHeight() / 2); // Center of the actor in local coordinates
        this.localToStageCoordinates(position);
        effect.setPosition(position.x, position.y);

        this.effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        this.effect.draw(batch);
    }
}
