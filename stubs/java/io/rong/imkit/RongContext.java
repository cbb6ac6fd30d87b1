// Stand-in for RongCloud IMKit's io.rong.imkit.RongContext: the kit's EventBus, its user-info cache and the
// providers registered for each message class.
package io.rong.imkit;

import android.util.LruCache;

import de.greenrobot.event.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private final EventBus eventBus = new EventBus();
    private final LruCache<String, UserInfo> userInfoCache = new LruCache<String, UserInfo>(256);
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates =
            new HashMap<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider>();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public LruCache<String, UserInfo> getUserInfoCache() {
        return userInfoCache;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }
}
