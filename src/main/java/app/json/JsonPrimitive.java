package app.json;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.NumberLimits;

/**
 * A class representing a JSON primitive value: a string, a number or a boolean.
 */
public final class JsonPrimitive extends JsonElement {
  /**
   * Holds only a String, Number or Boolean. Every constructor rejects null, so value is never null
   * after construction.
   */
  public final Serializable value;

  /**
   * Create a primitive containing a boolean value.
   *
   * @param bool the value to create the primitive with.
   */
  public JsonPrimitive(Boolean bool) {
    Objects.requireNonNull(bool);
    value = bool;
  }

  /**
   * Create a primitive containing a number value.
   *
   * @param number the value to create the primitive with.
   */
  public JsonPrimitive(Number number) {
    Objects.requireNonNull(number);
    value = number;
  }

  /**
   * Create a primitive containing a String value.
   *
   * @param string the value to create the primitive with.
   */
  /** Primitives are immutable, so a copy is the primitive itself. */
  @Override
  public JsonPrimitive deepCopy() {
    return this;
  }

  public JsonPrimitive(String string) {
    Objects.requireNonNull(string);
    value = string;
  }

  @Override
  public boolean getAsBoolean() {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    // Non-boolean values go through their string form. Boolean.parseBoolean is true only for
    // "true" in any case, so "1", "yes" or the number 1 give false.
    return Boolean.parseBoolean(getAsString());
  }

  @Override
  public String getAsString() {
    if (value instanceof String) {
      return (String) value;
    }
    if (value instanceof Number) {
      // Uses the number's own toString, so Long 5 gives "5" and Double 5.0 gives "5.0".
      return getAsNumber().toString();
    }
    if (value instanceof Boolean) {
      return ((Boolean) value).toString();
    }
    // It is not stored as String, Number or Boolean
    throw new AssertionError("Unexpected value type: " + value.getClass());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (JsonPrimitive.class != obj.getClass()) {
      return false;
    }
    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return other.value == null;
    }
    // Integral values compare by value whatever their width, so Integer 1 equals Long 1. A
    // BigInteger needs exact comparison because longValue would truncate it.
    if (isIntegral(this) && isIntegral(other)) {
      if (value instanceof BigInteger || other.value instanceof BigInteger) {
        return getAsBigInteger().equals(other.getAsBigInteger());
      }
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    if (value instanceof Number && other.value instanceof Number) {
      // compareTo ignores scale, so 1.0 and 1.00 are equal here even though BigDecimal.equals says
      // they differ.
      if (value instanceof BigDecimal && other.value instanceof BigDecimal) {
        BigDecimal thisBigDecimal = (BigDecimal) value;
        BigDecimal otherBigDecimal = (BigDecimal) other.value;
        return thisBigDecimal.compareTo(otherBigDecimal) == 0;
      }
      // Any other pair of numbers compares as doubles. NaN is treated as equal to NaN so that
      // equals stays reflexive. A String "1" never equals the number 1, because this branch needs
      // two Numbers.
      double a = getAsDouble();
      double b = other.getAsDouble();
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    return value.equals(other.value);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }
    // Every number hashes its double value, as equals compares mixed numbers, so Integer 1, Long 1
    // and Double 1.0 get the same hash; adding 0.0 turns -0.0 into 0.0, which it equals.
    if (value instanceof Number) {
      long value = Double.doubleToLongBits(getAsNumber().doubleValue() + 0.0);
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }

  public BigInteger getAsBigInteger() {
    if (value instanceof BigInteger) {
      return (BigInteger) value;
    } else if (isIntegral(this)) {
      // Smaller integral types widen through long without loss.
      return BigInteger.valueOf(getAsNumber().longValue());
    } else {
      String string = getAsString();
      // Strings and non-integral numbers are parsed from their text. A fractional value such as
      // 1.5 is rejected by the BigInteger constructor.
      return NumberLimits.parseBigInteger(string);
    }
  }

  public double getAsDouble() {
    return value instanceof Number ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
  }

  /**
   * Convenience method to get this element as a {@link Number}. If this primitive is a string, a
   * lazily parsed {@code Number} is returned.
   *
   * @return this element as a {@link Number}.
   * @throws UnsupportedOperationException if this primitive is neither a number nor a string.
   */
  public Number getAsNumber() {
    if (value instanceof Number) {
      return (Number) value;
    }
    if (value instanceof String) {
      return new LazilyParsedNumber((String) value);
    }
    throw new UnsupportedOperationException("Primitive is neither a number nor a string");
  }

  /**
   * Returns whether the specified primitive represents an integral number.
   *
   * @param primitive the JSON primitive to check.
   * @return If the specified primitive represents an integral number.
   */
  public static boolean isIntegral(JsonPrimitive primitive) {
    if (primitive.value instanceof Number) {
      Number number = (Number) primitive.value;
      // Float, Double, BigDecimal and any other Number type count as non-integral. So does a
      // string made only of digits.
      return number instanceof BigInteger
          || number instanceof Long
          || number instanceof Integer
          || number instanceof Short
          || number instanceof Byte;
    }
    return false;
  }
}
