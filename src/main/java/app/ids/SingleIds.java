/*
 * Exposes one fixed int constant as a shared static field.
 */
package app.ids;

public abstract class SingleIds {
  public static final int id = 2130969524;
}
