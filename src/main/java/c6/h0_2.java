package c6;

import java.lang.reflect.InvocationTargetException;

import l5.g_2;

/**
 * Handles an exception that reached a context; r0 is the key it is stored under.
 */
public interface h0_2 {
    g_2.c_2 r0 = new g_2.c_2() {
    };

    void handleException(g_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}
