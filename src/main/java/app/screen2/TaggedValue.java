/*
 * Pairs an arbitrary value with an int kind tag that callers test with isKindZero or isKindOne.
 */
package app.screen2;

public class TaggedValue {
  public Object value;
  
  int kind;
  
  public TaggedValue(int kind) {
    this(kind, null);
  }
  
  public TaggedValue(int kind, Object value) {
    this.kind = kind;
    this.value = value;
  }
  
  /**
   * Unchecked cast: a wrong T fails only where the caller uses the result.
   */
  public <T> T getValue() {
    return (T)this.value;
  }
  
  public boolean isKindOne() {
    return (this.kind == 1);
  }
  
  public boolean isKindZero() {
    return (this.kind == 0);
  }
}
