package genius.android.hawk;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Meets Hawk's Parser interface by handing both directions to a single Gson instance, which holds
 * no per-call state.
 */
final class GsonParser implements Parser {
    private final Gson gson = new Gson();

    @Override
    public String toJson(Object body) {
        return gson.toJson(body);
    }

    @Override
    public <T> T fromJson(String content, Type type) throws Exception {
        return gson.fromJson(content, type);
    }
}
