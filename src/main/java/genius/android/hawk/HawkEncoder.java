/*
 * Turns a value into one storable string and back. encode writes the class name, a list flag and
 * the encrypted JSON, and decode loads that class with Class.forName and rebuilds the type before
 * parsing. The stored class must therefore still exist under the same name when the value is read
 * back.
 */
package genius.android.hawk;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Stored form: "class name#0@data" for an object, "element class name#1@data" for a list,
 * where data is the encrypted JSON.
 */
final class HawkEncoder implements Encoder {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Encryption encryption;
    private final Parser parser;

    HawkEncoder(Encryption encryption, Parser parser) {
        this.encryption = encryption;
        this.parser = parser;
    }

    @Override
    public <T> String encode(T value) {
        return value.getClass().getName() + "#0@" + data(value);
    }

    @Override
    public <T> String encode(List<T> list) {
        // The element type comes from the first element only, and an empty list is recorded as
        // Object; e.g. a list of two User objects is stored as "…User#1@…".
        Class<?> element = list.isEmpty() ? Object.class : list.get(0).getClass();
        return element.getName() + "#1@" + data(list);
    }

    private String data(Object value) {
        return encryption.encrypt(parser.toJson(value).getBytes(UTF8));
    }

    @Override
    public <T> T decode(String value) throws Exception {
        int hash = value.indexOf('#');
        Class<?> cls = Class.forName(value.substring(0, hash));
        Type type = value.charAt(hash + 1) == '1' ? TypeToken.getParameterized(List.class, cls).getType() : cls;
        // The data starts after the first '@' following '#'; e.g. for "a.B#0@xyz", hash is 3, the
        // flag at 4 is '0', '@' is at 5 and the data is "xyz".
        String json = new String(encryption.decrypt(value.substring(value.indexOf('@', hash) + 1)), UTF8);
        return parser.fromJson(json, type);
    }
}
