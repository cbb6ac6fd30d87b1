// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient. It talks to the IM routes of the stub server
// (http://im.service.example/connect, /send, /pull; the JVM's http.proxyHost/http.proxyPort lead there):
// connect, send, and while connected a poll each second that builds each new message through its registered
// class's byte[] constructor, keeps it in its conversation and posts Event.OnReceiveMessageEvent on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Messages live only in this object's memory and are lost when the process ends, unlike
 * RongCloud's client, which stores them in a local database and reloads them after a restart.
 */
public class RongIMClient {
    private static final String HOST = "http://im.service.example/";
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<String, Class<? extends MessageContent>>();
    private static final RongIMClient INSTANCE = new RongIMClient();

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RongIMClient");
            t.setDaemon(true);
            return t;
        }
    });
    private final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
    private volatile String token;
    private volatile String userId;
    private volatile int lastId;
    private ScheduledFuture<?> poll;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.disconnect();
        INSTANCE.worker.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject r;
                try {
                    r = post("connect", "token", token);
                } catch (Exception e) {
                    e.printStackTrace();
                    INSTANCE.main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        }
                    });
                    return;
                }
                INSTANCE.main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = r.optJSONObject("data");
                        if (r.optInt("code", 1) != 0 || data == null) {
                            callback.onTokenIncorrect();
                            return;
                        }
                        INSTANCE.startPoll(token, data.optString("userId"));
                        callback.onSuccess(INSTANCE.userId);
                    }
                });
            }
        });
        return INSTANCE;
    }

    private void startPoll(String token, String id) {
        if (!id.equals(userId)) {
            lastId = 0;
            synchronized (conversations) {
                conversations.clear();
            }
        }
        this.token = token;
        userId = id;
        poll = worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                pull();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void pull() {
        try {
            JSONArray a = post("pull", "token", token, "after", String.valueOf(lastId)).optJSONArray("data");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                lastId = Math.max(lastId, o.getInt("messageId"));
                Class<? extends MessageContent> type = TYPES.get(o.getString("objectName"));
                if (type == null) continue;
                MessageContent content = type.getConstructor(byte[].class).newInstance(o.getString("content").getBytes("UTF-8"));
                final Message m = Message.obtain(o.getString("senderUserId"), Conversation.ConversationType.PRIVATE, content);
                m.setSenderUserId(o.getString("senderUserId"));
                m.setMessageDirection(Message.MessageDirection.RECEIVE);
                m.setMessageId(o.getInt("messageId"));
                m.setSentTime(o.optLong("sentTime"));
                m.setObjectName(o.getString("objectName"));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        keep(m);
                        RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(m));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pushContent and pushData are for the push service, which isn't rebuilt: they are not used. Both callbacks
     * may be null; they are called on the main thread.
     */
    public void sendMessage(Conversation.ConversationType type, final String targetId, final MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback,
                            final ResultCallback<Message> resultCallback) {
        final Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(userId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setObjectName(content.getClass().getAnnotation(MessageTag.class).value());
        m.setSentTime(System.currentTimeMillis());
        // The message is listed before the server answers and stays listed if the send fails, with
        // no status on it; RongCloud's client marks a message as sending, sent or failed so the
        // screen can tell them apart.
        keep(m);
        final String token = this.token;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject r = null;
                try {
                    r = post("send", "token", token, "targetId", targetId, "objectName", m.getObjectName(),
                            "content", new String(content.encode(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject data = r == null ? null : r.optJSONObject("data");
                final ErrorCode error = r == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            m.setMessageId(data.optInt("messageId"));
                            m.setSentTime(data.optLong("sentTime"));
                            if (callback != null) callback.onSuccess(m.getMessageId());
                            if (resultCallback != null) resultCallback.onSuccess(m);
                        } else {
                            if (callback != null) callback.onError(m.getMessageId(), error);
                            if (resultCallback != null) resultCallback.onError(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * The last count messages of the conversation with targetId, oldest first.
     */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        // The type argument is ignored here because conversations are kept by targetId alone,
        // whereas RongCloud identifies a conversation by its type and targetId together.
        synchronized (conversations) {
            List<Message> list = conversations.get(targetId);
            if (list == null) return new ArrayList<Message>();
            return new ArrayList<Message>(list.subList(Math.max(0, list.size() - count), list.size()));
        }
    }

    private void keep(Message m) {
        synchronized (conversations) {
            List<Message> list = conversations.get(m.getTargetId());
            if (list == null) conversations.put(m.getTargetId(), list = new ArrayList<Message>());
            list.add(m);
        }
    }

    /**
     * Stops receiving; the conversations are kept for the next connect of the same user.
     */
    public void disconnect() {
        if (poll != null) poll.cancel(false);
        poll = null;
    }

    /**
     * Disconnects and forgets the user and its conversations.
     */
    public void logout() {
        disconnect();
        token = null;
        userId = null;
        lastId = 0;
        synchronized (conversations) {
            conversations.clear();
        }
    }

    private static JSONObject post(String route, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (i > 0) body.append('&');
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + route).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return new JSONObject(buf.toString("UTF-8"));
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    /**
     * This stub has only two codes and no numeric value, unlike RongCloud's ErrorCode, which has
     * many codes, each with its own number.
     */
    public enum ErrorCode {
        UNKNOWN("the IM server refused the request"),
        RC_NET_UNAVAILABLE("the IM server can't be reached");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
