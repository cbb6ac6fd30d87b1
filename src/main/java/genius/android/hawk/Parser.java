package genius.android.hawk;

import java.lang.reflect.Type;

/**
 * Converts objects to and from JSON, and fromJson needs the full Type so that generic collections
 * can be rebuilt.
 */
interface Parser {

        /**
         * Convert your object into a Json
         */
        String toJson(Object body);

        /**
         * Create your object from a json
         */
        <T> T fromJson(String content, Type type) throws Exception;
    }
