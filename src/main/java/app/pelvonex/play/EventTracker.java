/*
 * Holds one raw ArrayList, so readers must cast its elements.
 */
package app.pelvonex.play;

import java.util.ArrayList;

/**
 * The balls of the loaded level, one BallSpec each.
 */
public class EventTracker {
    public ArrayList ballSpecs = new ArrayList();
}
