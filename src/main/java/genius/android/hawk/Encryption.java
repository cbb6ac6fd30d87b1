package genius.android.hawk;

/**
 * Pairs bytes with a string form, and reset clears any encryption state.
 */
interface Encryption {

  /**
   * Encrypt the bytes into a string
   */
  String encrypt(byte[] value);

  /**
   * Decrypt the value into bytes
   */
  byte[] decrypt(String value);

  /**
   * Used to reset your encryption
   */
  boolean reset();
}
