/*
 * Three play states: running, paused and over.
 */
package app.state;

public enum GameState {
    PLAY,
    PAUSE,
    GAMEOVER
}
