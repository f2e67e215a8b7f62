/*
 * Part of the replacement API server (stubs/server): tokens and users, kept in memory for the run.
 * A device gets a guest user and its token (v4/commons/access_token); a phone number becomes a user
 * by an SMS code (v4/user/sendcode, v4/user/submit -> cookies ppinf/pprdig -> v4/user/login) or by
 * the web login page (the same cookies -> v6/user/login/uid). No SMS is sent: the code is printed
 * and tests read it through the control path /__stub/code.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Accounts {

    /** errorCode of a missing, unknown or expired token, or of a guest where a login is needed. */
    public static final int BAD_TOKEN = 2000;
    /** Token lifetimes in seconds (expire_in / expireIn). */
    public static final long GUEST_LIFETIME = 30L * 24 * 3600;
    public static final long USER_LIFETIME = 30L * 24 * 3600;

    public static class User {
        public final String uid;
        /** null for a guest */
        public final String phone;
        public String nickName;
        String token;
        long expiresAt;
        String focusinf;

        User(String uid, String phone, String nickName) {
            this.uid = uid;
            this.phone = phone;
            this.nickName = nickName;
        }

        public String token() {
            return token;
        }

        /** Seconds the token has left. */
        public long expireIn() {
            return Math.max(0, expiresAt - System.currentTimeMillis() / 1000);
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** Every token given out stays good until it expires: the app may still send an older one. */
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private final Map<String, User> guestsByDevice = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** ppinf cookie value -> phone, and the pprdig that goes with it */
    private final Map<String, String> cookiePhones = new HashMap<>();
    private final Map<String, String> cookieDigests = new HashMap<>();
    private int nextUid = 100001;

    public synchronized User byToken(String token) {
        Long expiresAt = expiries.get(token);
        if (expiresAt == null || expiresAt <= System.currentTimeMillis() / 1000) {
            return null;
        }
        return tokens.get(token);
    }

    public synchronized User byUid(String uid) {
        return usersByUid.get(uid);
    }

    /** The device's guest user (made on its first call) with a new token. */
    public synchronized User guest(String deviceToken) {
        String device = deviceToken == null ? "unknown" : deviceToken;
        User guest = guestsByDevice.get(device);
        if (guest == null) {
            guest = newUser(null, "访客");
            guestsByDevice.put(device, guest);
        }
        issue(guest, "g", GUEST_LIFETIME);
        return guest;
    }

    /** A new token for the token's user; null for a bad token. */
    public synchronized User refresh(String token) {
        User user = byToken(token);
        if (user != null) {
            issue(user, user.phone == null ? "g" : "u", user.phone == null ? GUEST_LIFETIME : USER_LIFETIME);
        }
        return user;
    }

    /** "Sends" a 6-digit code to a mainland mobile number; null for a number that is not one. */
    public synchronized String sendCode(String phone) {
        if (!isPhone(phone)) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("stub server: SMS code for " + phone + " is " + code);
        return code;
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Checks the code (it works once) and gives the login cookies {ppinf, pprdig}; null for a wrong code. */
    public synchronized Map<String, String> checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return null;
        }
        codes.remove(phone);
        return cookiesFor(phone);
    }

    /** Login cookies for a phone, as the login page sets them. */
    public synchronized Map<String, String> cookiesFor(String phone) {
        String ppinf = "ppinf-" + randomHex(12);
        String pprdig = randomHex(16);
        cookiePhones.put(ppinf, phone);
        cookieDigests.put(ppinf, pprdig);
        Map<String, String> cookies = new HashMap<>();
        cookies.put("ppinf", ppinf);
        cookies.put("pprdig", pprdig);
        return cookies;
    }

    /** The user of valid login cookies, with a new user token; null when they are missing or wrong. */
    public synchronized User loginByCookies(Map<String, String> cookies) {
        String ppinf = cookies.get("ppinf");
        String pprdig = cookies.get("pprdig");
        if (ppinf == null || pprdig == null || !pprdig.equals(cookieDigests.get(ppinf))) {
            return null;
        }
        return login(cookiePhones.get(ppinf));
    }

    /** The phone's user (made on first login) with a new user token. */
    public synchronized User login(String phone) {
        if (!isPhone(phone)) {
            throw new ApiError(1, "手机号格式不正确");
        }
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = newUser(phone, "用户" + phone.substring(phone.length() - 4));
            usersByPhone.put(phone, user);
        }
        issue(user, "u", USER_LIFETIME);
        user.focusinf = randomHex(12);
        return user;
    }

    /** The LoginBean shape: {uid, accessToken, expireIn, nickName, phone, focusinf}. */
    public synchronized ObjectNode toJson(User user) {
        ObjectNode node = StubServer.JSON.createObjectNode();
        node.put("uid", user.uid);
        node.put("accessToken", user.token);
        node.put("expireIn", user.expireIn());
        node.put("nickName", user.nickName);
        node.put("phone", user.phone);
        node.put("focusinf", user.focusinf);
        return node;
    }

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private User newUser(String phone, String nickName) {
        User user = new User(String.valueOf(nextUid++), phone, nickName);
        usersByUid.put(user.uid, user);
        return user;
    }

    private void issue(User user, String kind, long lifetime) {
        user.token = kind + user.uid + "-" + randomHex(16);
        user.expiresAt = System.currentTimeMillis() / 1000 + lifetime;
        tokens.put(user.token, user);
        expiries.put(user.token, user.expiresAt);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
