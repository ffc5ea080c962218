/*
 * Declares an empty public class in package b6 with no members.
 */
package b6;

public class a_2 {
}
