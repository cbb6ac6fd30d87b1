/*
 * Creates an android.util.Pair and lets Java infer its key and value types.
 */
package genius.android;

import android.util.Pair;

public class Genius {


    public static<K, V> Pair<K, V> newPair(K key, V value) {
        return new Pair<K, V>(key, value);
    }
}
