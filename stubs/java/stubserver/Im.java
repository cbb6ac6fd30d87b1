// Stand-in for the IM server, which can't be had: connect (token to IM id), send (from a token to an IM id) and pull
// (the messages sent to a token's user), for the app's users and the seeded consultants.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class Im {

	private final Shop shop;
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

	Im(Shop shop) {
		this.shop = shop;
	}

	Object route(String route, Req r) {
		switch (route.replaceFirst(".*/", "")) {
		case "connect":
			return Shop.m("userId", userOf(r.get("token")));
		case "send":
			long id = send(r.get("token"), r.get("targetId"), r.get("objectName"), r.get("content"));
			return Shop.m("messageId", id, "sentTime", messages.get(messages.size() - 1).get("sentTime"));
		case "pull":
			return pull(r.get("token"), (long) Double.parseDouble(r.get("after", "0")));
		}
		throw new Fail("no such route: " + route);
	}

	private String userOf(String token) {
		for (Shop.Consultant c : shop.consultants.values()) {
			if (c.token.equals(token)) {
				return c.ryId;
			}
		}
		for (Shop.User u : shop.users.values()) {
			if (u.ryToken.equals(token)) {
				return u.ryId;
			}
		}
		throw new Fail("token incorrect");
	}

	private boolean known(String imId) {
		for (Shop.User u : shop.users.values()) {
			if (u.ryId.equals(imId)) {
				return true;
			}
		}
		return shop.consultants.containsKey(imId);
	}

	long send(String token, String targetId, String objectName, String content) {
		String from = userOf(token);
		if (targetId == null || !known(targetId)) {
			throw new Fail("unknown targetId: " + targetId);
		}
		long id = messages.size() + 1;
		messages.add(Shop.m("messageId", id, "senderUserId", from, "targetId", targetId, "objectName", objectName,
				"content", content, "sentTime", java.time.Instant.now().toEpochMilli()));
		return id;
	}

	List<Map<String, Object>> pull(String token, long after) {
		String to = userOf(token);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : messages) {
			if ((Long) m.get("messageId") > after && to.equals(m.get("targetId"))) {
				out.add(m);
			}
		}
		return out;
	}
}
