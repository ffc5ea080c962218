package app.solrilio.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.assets.GameAssets;
import app.core.PuzzleGame;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Image that renders a skeleton with its own PolygonSpriteBatch and the current screen's camera,
 * not with the stage batch.
 */
public class SkeletonActor extends Image {
    public Skeleton skeleton;
    // The same skeleton, under the name the screen and touch listener use for mirroring
    public Skeleton sprite;
    public AnimationState animationState;
    public float scale = 1;
    private SkeletonRenderer renderer;
    PolygonSpriteBatch batch = GameAssets.getInstance().getBatch();
    Camera camera;

    public int pegId = 0, index = 0, slot = 0;
    public int type = 0;
    private boolean active = true;
    private boolean paused = false;

    /**
     * Leaves renderer, skeleton and animationState null. They must be set before draw,
     * playAnimation or resizeToFit run.
     */
    public SkeletonActor() {
        // The camera is taken from the screen that is current at construction and is not refreshed
        // later.
        camera = PuzzleGame.getInstance().currentScreen.getStage().getCamera();
    }
    public void playAnimation(String name) {

        // Loop the named animation on track 0
        animationState.setAnimation(0, name, true);

    }

    public SkeletonActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState animationState) {
        this.renderer = renderer;
        this.skeleton = skeleton;
        this.sprite = skeleton;
        this.animationState = animationState;

        camera = PuzzleGame.getInstance().currentScreen.getStage().getCamera();

    }


    @Override
    public void act(float delta) {
        // Advances the state by delta and then applies it to the skeleton. A placeholder built
        // without one only runs its actions.
        if (animationState != null) {
            animationState.update(delta);
            animationState.apply(skeleton);
        }
        super.act(delta);
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }


    public void playDefault() {


        playAnimation("nghi");

    }

    public void resizeToFit() {


        // Types 11 and 17 use 0.35 instead of 0.5 of the scaled size. For example, 200 from
        // the data width at scale 1 gives width 70 rather than 100.
        if (type != 11 && type != 17) {

            setSize(skeleton.getData().getWidth() * scale * 0.5f, skeleton.getData().getHeight() * scale * 0.5f);

        } else {
            setSize(skeleton.getData().getWidth() * scale * 0.35f, skeleton.getData().getHeight() * scale * 0.35f);
        }
    }

    @Override
    public void draw(Batch batch1, float parentAlpha) {
        // batch1 and parentAlpha are ignored. Drawing goes through the shared batch, begun and
        // ended here with the camera's combined matrix.
        camera.update();
        batch.getProjectionMatrix().set(camera.combined);

        // Place the skeleton at the bottom center of the actor and update it before rendering
        skeleton.setPosition(getX() + (getWidth() / 2), getY());
        skeleton.updateWorldTransform();
        batch.begin();
        renderer.draw(batch, skeleton);
        batch.end();
    }

}
