package jihe.jwhd.com.ucenter;

/**
 * Variable ids that setVariable in the bindings compares against. item is 1.
 */
public class BR {
  public static final int item = 1;
}
