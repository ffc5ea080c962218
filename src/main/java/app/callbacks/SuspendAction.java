package app.callbacks;

import java.util.Map;

import s5.p_2;

/**
 * Takes a parameter map, two p_2 actions and an l5.d_2 argument.
 */
public interface SuspendAction {
   Object invoke(Map params, p_2 action, p_2 fallbackAction, l5.d_2 continuation);
}
