package app.solrilio.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group that carries one tile and a level number.
 */
public class GameGroup extends Group {
    public BorderImage tile;
    public int level;
}
