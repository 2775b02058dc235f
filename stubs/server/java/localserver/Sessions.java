package localserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens handed out by the user center (url.uas): a guest token per device context
 * (POST /passport/default/context) and a user token per login. Every backend can map the
 * caller's token (Request.token()) to a session through Request.session() / Request.userId().
 */
public final class Sessions {

    public static final class Session {
        public final String token;
        /** Signed-in user id, or -1 for a guest session. */
        public final long userId;
        public final String deviceId;
        /** The client info the device sent (may be empty). */
        public final Map<String, Object> client;
        public final long created = System.currentTimeMillis();

        Session(String token, long userId, String deviceId, Map<String, Object> client) {
            this.token = token;
            this.userId = userId;
            this.deviceId = deviceId;
            this.client = client == null ? new LinkedHashMap<>() : client;
        }

        public boolean isGuest() {
            return userId < 0;
        }
    }

    private final Map<String, Session> byToken = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private String newToken(String prefix) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder(prefix);
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    /** A new guest session for a device. */
    public Session openGuest(String deviceId, Map<String, Object> client) {
        Session s = new Session(newToken("g"), -1, deviceId, client);
        byToken.put(s.token, s);
        return s;
    }

    /** A new signed-in session for a user. */
    public Session openUser(long userId, String deviceId, Map<String, Object> client) {
        Session s = new Session(newToken("u"), userId, deviceId, client);
        byToken.put(s.token, s);
        return s;
    }

    /** The session of a token, or null. */
    public Session get(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Ends a session; true when it existed. */
    public boolean close(String token) {
        return token != null && byToken.remove(token) != null;
    }

    /** Ends every session of a user except keepToken (e.g. after a password change). */
    public void closeUser(long userId, String keepToken) {
        byToken.values().removeIf(s -> s.userId == userId && !s.token.equals(keepToken));
    }
}
