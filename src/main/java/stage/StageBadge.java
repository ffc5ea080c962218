package stage;

/**
 * Marker for the Android launcher.
 */
public interface StageBadge {
}
