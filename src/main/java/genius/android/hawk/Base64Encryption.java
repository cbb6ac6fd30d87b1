/*
 * Meets Hawk's Encryption interface with plain Base64 using NO_WRAP, so the output has no line
 * breaks; with no key there is nothing for reset to clear, and it reports true.
 */
package genius.android.hawk;

import android.util.Base64;

/** A plain Base64 encoding, no key. */
final class Base64Encryption implements Encryption {

    @Override
    public String encrypt(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    @Override
    public byte[] decrypt(String value) {
        return Base64.decode(value, Base64.NO_WRAP);
    }

    @Override
    public boolean reset() {
        return true;
    }
}
