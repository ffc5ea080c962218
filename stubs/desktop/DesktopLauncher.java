// Stand-in for the phone's launcher on the desktop (the phone is not rebuilt here).
package desktop;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import app.core.PuzzleGame;

/**
 * Stands in for the phone's launcher on the desktop: runs the game in a 480x800 window with
 * DesktopPlatform as its platform services. As on the phone's touch screen, the pointer only
 * acts while pressed: a bare mouse move reaches no screen.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Puzzle");
        config.setWindowedMode(480, 800);
        int status = 1;
        try {
            // Returns when the window closes.
            new Lwjgl3Application(new PuzzleGame(new DesktopPlatform()), config) {
                @Override
                public Lwjgl3Input createInput(Lwjgl3Window window) {
                    return new DefaultLwjgl3Input(window) {
                        @Override
                        public void setInputProcessor(InputProcessor processor) {
                            super.setInputProcessor(new InputMultiplexer(processor) {
                                @Override
                                public boolean mouseMoved(int screenX, int screenY) {
                                    return false;
                                }
                            });
                        }
                    };
                }
            };
            status = 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The screens' timers are not daemon threads, so the program ends here explicitly,
            // also when the game throws out of its loop.
            System.exit(status);
        }
    }
}
