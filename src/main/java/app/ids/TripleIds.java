/*
 * Exposes three consecutive fixed int constants as shared static fields.
 */
package app.ids;

public abstract class TripleIds {
  public static final int firstId = 2131165333;
  public static final int secondId = 2131165334;
  public static final int thirdId = 2131165335;
}
