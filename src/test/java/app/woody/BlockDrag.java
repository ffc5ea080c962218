/*
 * Test helpers for the block puzzles. hold picks up a tray piece with a press and a short drag,
 * waits for it to reach full size, then moves the finger so the piece's lower-left lands on a
 * chosen point and waits for the ghost. release lifts the finger at that point. countPlays serves
 * a proxy Sound for one path so a test can count how often it plays.
 */
package app.woody;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.GameTestSupport;
import app.StageInput;
import app.assets.GameAssets;

/** Drags a tray piece of the block puzzles (Woody, Board) and counts the plays of one sound. */
public final class BlockDrag {

    private BlockDrag() {
    }

    /**
     * Takes the piece and holds it with its lower-left corner at (x, y): the screens keep a dragged
     * piece centred on the finger and one 102 cell above it. Returns the finger's point.
     */
    public static Vector2 hold(GameTestSupport game, BoardShape piece, float x, float y) {
        // A short drag from the piece's centre starts the pick-up; the piece then grows until its
        // scale is 1, and the finger offset below assumes that full size.
        Vector2 c = game.call(() -> StageInput.centre(piece));
        game.run(() -> {
            StageInput.down(c.x, c.y);
            StageInput.drag(c.x + 20, c.y + 20);
        });
        game.waitFor(() -> piece.getScaleX() == 1f);
        // Finger = (x + cols * 102 / 2, y - 102): a 3-column piece held at (100, 500) puts the
        // finger at (253, 398).
        Vector2 finger = new Vector2(x + piece.cols * 102 / 2f, y - 102);
        long frame = game.call(() -> Gdx.graphics.getFrameId());
        game.run(() -> StageInput.drag(finger.x, finger.y));
        // the ghost is made a frame after the piece is full size and placed on the next
        game.waitFor(() -> Gdx.graphics.getFrameId() > frame + 3);
        return finger;
    }

    public static void release(GameTestSupport game, Vector2 finger) {
        game.run(() -> StageInput.up(finger.x, finger.y));
    }

    /** Serves the sound at this path (before it is loaded) as one that counts its plays. */
    public static AtomicInteger countPlays(GameTestSupport game, String path) {
        AtomicInteger plays = new AtomicInteger();
        // Play calls are counted; hashCode and equals go by identity so the sound can be stored
        // and looked up, and long-returning methods such as play get 0 so their result can be
        // unboxed.
        Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{Sound.class}, (self, m, args) -> {
            if (m.getName().equals("play")) plays.incrementAndGet();
            if (m.getName().equals("hashCode")) return System.identityHashCode(self);
            if (m.getName().equals("equals")) return self == args[0];
            return m.getReturnType() == long.class ? 0L : null;
        });
        // The loader hands back the same counting sound for this path every time and reports no
        // dependencies.
        game.run(() -> GameAssets.getInstance().setLoader(Sound.class, path,
                new SynchronousAssetLoader<Sound, SoundLoader.SoundParameter>(new InternalFileHandleResolver()) {
                    @Override
                    public Sound load(AssetManager manager, String fileName, FileHandle file, SoundLoader.SoundParameter parameter) {
                        return sound;
                    }

                    @Override
                    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SoundLoader.SoundParameter parameter) {
                        return null;
                    }
                }));
        return plays;
    }
}
