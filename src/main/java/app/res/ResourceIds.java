/*
 * Holds a fixed Android resource id used for the main theme.
 */
package app.res;

public abstract class ResourceIds {

  public static final int MAIN_THEME = 2131623938;

}
