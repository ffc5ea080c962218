/*
 * Lets screens switch screens, start levels and read or write integer preferences without holding
 * the game object.
 */
package app.navigation;

/**
 * Navigation between screens by game id, implemented by PuzzleGame and handed to every screen.
 */
public interface ScreenNavigator {

    void goToScreen(int game, int stage);

    void showResultScreen(int game, int stage);

    void startLevel(int game);

    void showMenu();

    int getPrefInt(String key);

    int setPrefInt(String key, int value);
}
