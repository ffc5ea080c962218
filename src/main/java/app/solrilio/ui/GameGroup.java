package app.solrilio.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group that carries one peg and its id.
 */
public class GameGroup extends Group {
    public BorderImage peg;
    public int pegId;
}
