/*
 * Holds two consecutive int constants, a and b, for other code.
 */
package h;

public abstract class a_2 {

  public static final int a = 2131165196;
  public static final int b = 2131165197;

}
