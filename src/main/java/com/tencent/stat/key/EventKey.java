/*
 * Acts as a value key made of an event name, an argument array and an optional Properties set, for
 * use in hash-based collections. equals and hashCode are built from the same three parts, so equal
 * keys hash alike.
 */
package com.tencent.stat.key;

import java.util.Arrays;
import java.util.Properties;

public class EventKey
{
  String[] args;
  String name;
  Properties props = null;
  
  public EventKey() {}
  
  public EventKey(String name, String[] args, Properties props)
  {
    this.name = name;
    this.args = args;
    this.props = props;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof EventKey))
    {
      EventKey other = (EventKey)obj;
      // Arrays.equals compares the arrays element by element and treats two null arrays as equal.
      boolean same = (this.name.equals(other.name)) && (Arrays.equals(this.args, other.args));
      if (this.props != null) {
        return same && this.props.equals(other.props);
      }
      // When this key has no props, it matches only a key whose props are also null.
      if ((same) && (other.props == null)) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    int hash;
    if (this.name != null) {
      hash = this.name.hashCode();
    } else {
      hash = 0;
    }
    if (this.args != null) {
      // XOR combines the parts. Each part uses the same equality as equals, so equal keys produce
      // equal hashes.
      hash ^= Arrays.hashCode(this.args);
    }
    if (this.props != null) {
      hash ^= this.props.hashCode();
    }
    return hash;
  }
  
  @Override
  public String toString()
  {
    String text = this.name;
    String argsText = "";
    if (this.args != null)
    {
      // Example: name "click", args {"a","b"} and no props give "click[a,b]". With props, the
      // Properties text, such as "{k=v}", is appended.
      String joined = this.args[0];
      for (int i = 1; i < this.args.length; i++) {
        joined = joined + "," + this.args[i];
      }
      argsText = "[" + joined + "]";
    }
    String result = text + argsText;
    if (this.props != null) {
      result = result + this.props.toString();
    }
    return result;
  }
}
