/*
 * Reports whether an int array is non-empty and all zeros; empty gives false.
 */
package app.dialer;

public abstract class ArrayUtils {

  public static boolean isAllZero(int [] array){
    if(array.length < 1)
      return false;
    for(int i = 0; i < array.length; ++i)
      if(array[i] != 0) {
        return false;
      }
    return true;
  }
}
