package n3;

import java.util.List;

/**
 * Encoder settings: the configurations it was built from, in order.
 */
public final class a_2 {
    private final List<Object> configs;

    public a_2(List<Object> configs) {
        this.configs = configs;
    }
}
