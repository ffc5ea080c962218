package s5;

/**
 * A function of two arguments.
 */
public interface p_2 {
}
