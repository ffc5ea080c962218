/*
 * Drives the game from JUnit. A background thread runs the LWJGL3 application loop, and the test
 * thread hands it FutureTasks through a shared queue that the Runner drains after each rendered
 * frame. start, restart and stop manage that thread, while run, waitFor, frames, tap and pref all
 * go through call and so block until the render thread has run the step. Failures come back either
 * as the step's own exception or, when the loop itself died, as the stored failure that stop and
 * call report.
 */
package app;

import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.core.PuzzleGame;
import app.screen.BaseScreen;
import desktop.DesktopPlatform;
import game.menu.MenuScreen;
import platform.PlatformServices;

/**
 * Runs the real PuzzleGame on the LWJGL3 backend in a hidden 480x800 window, one application per
 * test, with empty "VLEVEL" preferences (kept in a folder of their own, not the user's) and the
 * desktop PlatformServices stand-in, whose calls a test reads from {@code game.platform.calls}.
 *
 * <pre>
 * public class MyGameTest {
 *     &#64;Rule public GameTestSupport game = new GameTestSupport(); // started, menu showing
 *
 *     &#64;Test public void rowOpensGame() {
 *         game.run(() -> PuzzleGame.getInstance().startLevel(3));    // a step on the render thread
 *         game.waitFor(() -> game.screen() instanceof PlayScreen);   // checked once a frame, 20 s at most
 *         game.tap(game.call(() -> game.label("LEVEL 1")));          // touchDown, a frame, touchUp
 *         int gold = game.pref("vgold");
 *         assertTrue(game.platform.calls.contains("showInterstitialAd"));
 *     }
 * }
 * </pre>
 * Everything that touches the game or its actors goes through run/call/waitFor (the render
 * thread); screen(), find() and label() are meant to be used inside them. Each call runs in a later
 * frame than the one before. {@code new GameTestSupport(false)} returns at once after the start
 * (still on the loading screen); restart() is a second launch with the saved preferences. Music
 * plays for real only where OpenAL has a device; the pom sets ALSOFT_DRIVERS=null for the tests.
 */
public class GameTestSupport extends ExternalResource {

    // one folder per test run, so that runs at the same time keep apart
    private static final File PREFS_DIR = new File(System.getProperty("java.io.tmpdir"), "puzzle-test-prefs-" + ProcessHandle.current().pid());

    /**
     * The services handed to PuzzleGame. platform is the same object when the desktop services are
     * used and null otherwise, so platform.calls can only be read with the first two constructors.
     */
    private final PlatformServices services;
    public final DesktopPlatform platform;
    /**
     * Read by launch, so restart waits for the menu in the same way as the first start.
     */
    private final boolean waitForMenu;

    /**
     * Filled by the test thread in call and emptied by the render thread in Runner.render, hence a
     * concurrent queue.
     */
    private final ConcurrentLinkedQueue<FutureTask<?>> steps = new ConcurrentLinkedQueue<>();
    /**
     * Set on the render thread in Runner.create and read by stop on the test thread; it stays null
     * if the loop failed before creating the application.
     */
    private volatile Application app;
    /**
     * Anything thrown out of the application loop, kept so that stop and call can report it as the
     * cause.
     */
    private volatile Throwable failure;
    /**
     * The Lwjgl3Application constructor returns only when the loop ends, so the end of this thread
     * marks the end of the game.
     */
    private Thread thread;

    public GameTestSupport() {
        this(true);
    }

    public GameTestSupport(boolean waitForMenu) {
        this.platform = new DesktopPlatform();
        this.services = platform;
        this.waitForMenu = waitForMenu;
    }

    /** Runs the game with other platform services (e.g. the Android launcher under Robolectric). */
    public GameTestSupport(PlatformServices services) {
        this.platform = null;
        this.services = services;
        this.waitForMenu = true;
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() {
        // Deleting VLEVEL before each start gives the test empty preferences. restart skips this
        // step, which is how a second launch keeps what the first one saved.
        PREFS_DIR.deleteOnExit();
        new File(PREFS_DIR, "VLEVEL").deleteOnExit();
        new File(PREFS_DIR, "VLEVEL").delete();
        launch();
    }

    /** Closes the game and starts it again with the preferences it saved (a second launch). */
    public void restart() {
        stop();
        launch();
    }

    private void launch() {
        // A Robolectric test loads the backend again in its own class loader, whose copy of the
        // native libraries must come from another folder.
        System.setProperty("org.lwjgl.system.SharedLibraryExtractPath", new File(System.getProperty("java.io.tmpdir"),
                "lwjgl-" + GameTestSupport.class.getClassLoader().getClass().getSimpleName()).getAbsolutePath());
        // Sets up a hidden 480x800 window whose preferences live in PREFS_DIR. A foreground FPS of
        // 0 leaves frames unthrottled, so queued steps run as fast as frames come.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        config.setInitialVisible(false);
        config.setForegroundFPS(0);
        config.setPreferencesConfig(PREFS_DIR.getAbsolutePath(), Files.FileType.Absolute);
        // The game object is built here on the test thread, but create and the other lifecycle
        // calls reach it only through Runner on the render thread.
        PuzzleGame game = new PuzzleGame(services);
        thread = new Thread(() -> {
            try {
                // Runs the whole application loop on this thread until exit; a throw from creation
                // or from any frame ends the thread and is kept in failure.
                new Lwjgl3Application(new Runner(game), config);
            } catch (Throwable t) {
                failure = t;
            }
        }, "gdx-test");
        thread.start();
        // The loop must already be running here, since waitFor's checks run as render-thread
        // steps.
        if (waitForMenu) {
            waitFor(() -> screen() instanceof MenuScreen);
        }
    }

    public void stop() {
        // When the loop never reached create, app is null and only the join below waits for the
        // thread.
        if (app != null) {
            app.exit();
        }
        try {
            // Waits at most 20 s, then goes on to report any stored failure even if the thread is
            // still running.
            thread.join(20000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null) {
            throw new AssertionError("the game failed", failure);
        }
    }

    /** Runs a step on the render thread after the next frame and returns its result. */
    public <T> T call(Callable<T> step) {
        // The task runs in the Runner's render after the next game.render, and the test thread
        // polls it every 100 ms.
        FutureTask<T> task = new FutureTask<>(step);
        steps.add(task);
        // The deadline limits the wait for this one step. Each timed-out poll also checks whether
        // the render thread has died, so a crashed game fails quickly instead of hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                return task.get(100, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                // Errors, including AssertionErrors from fail inside a step, and RuntimeExceptions
                // are rethrown unchanged so the test shows the step's own failure; checked
                // exceptions are wrapped.
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new AssertionError(e.getCause());
            } catch (TimeoutException e) {
                if (!thread.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the render thread stopped", failure);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void run(Runnable step) {
        call(() -> {
            step.run();
            return null;
        });
    }

    /** Checks the condition once a frame on the render thread until it holds (20 s at most). */
    public void waitFor(BooleanSupplier condition) {
        // Each check is one call and so one frame, and the deadline is tested only after a false
        // result. For example, a condition that first holds on the fifth frame costs five
        // render-thread steps.
        long deadline = System.currentTimeMillis() + 20000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 20 s");
            }
        }
    }

    /**
     * Each empty step uses up one frame; a count of zero or less returns at once.
     */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            run(() -> { });
        }
    }

    /** Touches the actor's centre through the input processor (the shown screen's stage). */
    public void tap(Actor actor) {
        // The first step presses at the actor's centre, for example (50, 20) in local coordinates
        // for a 100x40 actor, converted to screen pixels and truncated to ints. The point is
        // returned so that the release in the next step hits the same pixel one frame later.
        int[] point = call(() -> {
            Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            return new int[]{(int) p.x, (int) p.y};
        });
        run(() -> Gdx.input.getInputProcessor().touchUp(point[0], point[1], 0, Input.Buttons.LEFT));
    }

    /** Taps the actor drawn with the texture at that path. */
    public void tap(String texture) {
        // The actor is looked up in one step and then tapped across two more frames.
        tap(call(() -> StageInput.drawn(this, texture)));
    }

    /** A saved int preference, read as the game reads it. */
    public int pref(String key) {
        // The read is itself a step, so it sees the preferences as of the frame it runs after.
        return call(() -> PuzzleGame.getInstance().getPrefInt(key));
    }

    /** The game's current screen (render thread). */
    public BaseScreen screen() {
        // Returns null until a PuzzleGame instance exists, so a waitFor check made during start-up
        // gives false instead of throwing.
        return PuzzleGame.getInstance() == null ? null : PuzzleGame.getInstance().currentScreen;
    }

    /** Every actor of the type on the current screen's stage, in drawing order (render thread). */
    public <T extends Actor> List<T> find(Class<T> type) {
        // A screen must already be showing; each call returns a new list.
        List<T> found = new ArrayList<>();
        collect(screen().stage.getRoot(), type, found);
        return found;
    }

    /** The last-drawn label showing exactly this text on the current screen (render thread). */
    public Label label(String text) {
        Label match = null;
        // Later matches replace earlier ones, so among duplicates the one drawn last is returned;
        // finding none fails the test.
        for (Label label : find(Label.class)) {
            if (label.getText().toString().equals(text)) match = label;
        }
        if (match == null) fail("no label \"" + text + "\"");
        return match;
    }

    /**
     * Walks depth-first, adding each parent before its children in child order, which is the order
     * scene2d draws them.
     */
    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    /** Hands the framework's calls to the game and runs the test's steps after each frame. */
    private class Runner implements ApplicationListener {
        private final PuzzleGame game;

        Runner(PuzzleGame game) {
            this.game = game;
        }

        @Override
        public void create() {
            // Set before game.create runs, so stop can end the loop even if create throws.
            app = Gdx.app;
            game.create();
        }

        @Override
        public void resize(int width, int height) {
            game.resize(width, height);
        }

        @Override
        public void render() {
            // The game draws first, so every queued step sees the state this frame left behind.
            game.render();
            // Steps queued while these run wait for the next frame, so each step sees a new frame.
            for (int queued = steps.size(); queued > 0; queued--) steps.poll().run();
        }

        @Override
        public void pause() {
            game.pause();
        }

        @Override
        public void resume() {
            game.resume();
        }

        @Override
        public void dispose() {
            game.dispose();
        }
    }
}
