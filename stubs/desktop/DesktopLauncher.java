// Stand-in for the phone's launcher on the desktop (the phone is not rebuilt here).
package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.core.PuzzleGame;

/**
 * Stands in for the phone's launcher on the desktop: runs the game in a 480x800 window with
 * DesktopPlatform as its platform services.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Puzzle");
        config.setWindowedMode(480, 800);
        // Returns when the window closes.
        new Lwjgl3Application(new PuzzleGame(new DesktopPlatform()), config);
        // The screens' timers are not daemon threads, so the program ends here explicitly.
        System.exit(0);
    }
}
