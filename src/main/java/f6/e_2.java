package f6;

/**
 * Receives the values of a flow one by one.
 */
public interface e_2 {
    Object emit(Object value, l5.d_2 continuation);
}
