package genius.android.hawk;

import java.util.List;

/**
 * Implementations turn values into strings and back, and may encrypt the string on the way.
 */
interface Encoder {

  /**
   * Encode an object into a String.
   *
   * <p>You can encrypt or whatever you want with the string
   */
  <T> String encode(T value);

  /**
   * Encode a list of items into a String.
   *
   * <p>You can encrypt or whatever you want with the string
   */
  <T> String encode(List<T> list);

  /**
   * Decode your string and create the object
   *
   * <p>Again decrypt if it's encrypted and create the object
   */
  <T> T decode(String value) throws Exception;
}
