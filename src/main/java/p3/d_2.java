package p3;

import java.util.ArrayList;
import java.util.List;

import n3.a_2;

/**
 * Collects configurations with j(), then i() builds the settings from them.
 */
public final class d_2 {
    private final List<Object> configs = new ArrayList<>();

    public d_2 j(Object config) {
        configs.add(config);
        return this;
    }

    public a_2 i() {
        return new a_2(new ArrayList<>(configs));
    }
}
