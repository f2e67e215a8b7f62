/*
 * Part of the replacement API server (stubs/server): the chat endpoints. The IM host's consultants
 * (data file chat.json) and the chat library's sessions and messages (kept in the Store: kinds
 * im_token, im_session, im_message). The other side of a chat, which tests play: a consultant's
 * reply in a session and the IM host's notice to a user (from -1, in his notice session). The JPush
 * binding and the statistics log are CoreHandlers'.
 */
package stubserver.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Accounts;
import stubserver.ApiError;
import stubserver.Call;
import stubserver.Data;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ChatHandlers implements StubServer.Endpoints {

    /** Messages in one page of a session's history, and per session in the session list. */
    private static final int PAGE = 20;

    @Override
    public void register(StubServer server) {
        server.handle("goufang/consultants/info", this::consultantInfo);
        server.handle("goufang/consultants/list", this::consultantList);
        server.handle("goufang/consultants/status", this::consultantStatus);
        server.handle("goufang/im/login", this::imLogin);
        server.handle("goufang/im/session", this::imSession);
        server.handle("goufang/im/sessions", this::imSessions);
        server.handle("goufang/im/message/send", this::imSend);
        server.handle("goufang/im/message/history", this::imHistory);
        server.handle("goufang/im/message/new", this::imNew);
        server.handle("goufang/im/consultant/send", this::consultantSend);
        server.handle("goufang/im/announcement/send", this::announce);
    }

    private static JsonNode consultants() {
        return Data.file("chat").path("consultants");
    }

    private static JsonNode consultant(String uid) {
        JsonNode found = Data.find(consultants(), "uid", uid);
        if (found == null) {
            throw new ApiError(1, "置业顾问不存在");
        }
        return found;
    }

    private Object consultantInfo(Call call) {
        return consultant(call.required("uid"));
    }

    private Object consultantList(Call call) {
        List<JsonNode> list = Data.where(consultants(), "groupId", call.required("groupId"));
        int pageSize = call.intParam("pageSize", list.size());
        return Data.array(list.subList(0, Math.min(pageSize, list.size())));
    }

    /** uidList is {"message":[{"consultantId":..,"groupId":".."}]}: one status per known consultant. */
    private Object consultantStatus(Call call) {
        ArrayNode result = StubServer.JSON.createArrayNode();
        for (JsonNode item : call.jsonParam("uidList").path("message")) {
            JsonNode c = Data.find(consultants(), "uid", item.path("consultantId").asText());
            if (c != null) {
                ObjectNode status = Data.pick(c, "uid", "name", "picUrl", "online", "valid", "buildName", "cityId");
                status.put("phone", c.path("phone400").asText());
                result.add(status);
            }
        }
        return result;
    }

    /** The app user (access_token) logs in to chat as himself (uid): a chat token for him. */
    private Object imLogin(Call call) {
        Accounts.User user = call.requireUser();
        if (!user.uid.equals(call.required("uid"))) {
            throw new ApiError(Accounts.BAD_TOKEN, "用户与登录信息不符");
        }
        call.store().remove("im_token", r -> user.uid.equals(r.path("uid").asText()));
        ObjectNode token = StubServer.JSON.createObjectNode().put("uid", user.uid);
        call.store().add("im_token", "token", token);
        return token;
    }

    /** The chat user: uid with the chat token that imLogin gave him. */
    private static String imUser(Call call) {
        String uid = call.required("uid");
        JsonNode token = call.store().find("im_token", "uid", uid);
        if (token == null || !token.path("token").asText().equals(call.param("token"))) {
            throw new ApiError(Accounts.BAD_TOKEN, "聊天服务未登录");
        }
        return uid;
    }

    /** The session of this user with a consultant of a building group, made on first use. */
    private Object imSession(Call call) {
        String uid = imUser(call);
        String consultantId = call.required("consultantId");
        String groupId = call.required("groupId");
        consultant(consultantId);
        List<ObjectNode> found = call.store().list("im_session", r -> uid.equals(r.path("uid").asText())
                && consultantId.equals(r.path("consultantId").asText()) && groupId.equals(r.path("groupId").asText()));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        ObjectNode session = StubServer.JSON.createObjectNode().put("uid", uid)
                .put("consultantId", consultantId).put("groupId", groupId);
        session.put("sessionId", Long.parseLong(call.store().nextId()));
        call.store().add("im_session", null, session);
        return session;
    }

    private static ObjectNode ownSession(Call call, String uid, long sessionId) {
        for (ObjectNode s : call.store().list("im_session")) {
            if (s.path("sessionId").asLong() == sessionId && uid.equals(s.path("uid").asText())) {
                return s;
            }
        }
        throw new ApiError(1, "会话不存在");
    }

    private static List<ObjectNode> messages(Call call, long sessionId) {
        List<ObjectNode> list = call.store().list("im_message", m -> m.path("sessionId").asLong() == sessionId);
        list.sort(Comparator.comparingLong(m -> m.path("id").asLong()));
        return list;
    }

    /** The user's sessions that hold messages, each with its latest messages (oldest first). */
    private Object imSessions(Call call) {
        String uid = imUser(call);
        ArrayNode sessions = StubServer.JSON.createArrayNode();
        for (ObjectNode s : call.store().list("im_session", r -> uid.equals(r.path("uid").asText()))) {
            List<ObjectNode> list = messages(call, s.path("sessionId").asLong());
            if (!list.isEmpty()) {
                ObjectNode session = sessions.addObject();
                session.set("messages", Data.array(list.subList(Math.max(0, list.size() - PAGE), list.size())));
                session.put("count", list.size());
            }
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("messages", sessions);
        return data;
    }

    private Object imSend(Call call) {
        String uid = imUser(call);
        long sessionId = Long.parseLong(call.required("sessionId"));
        ObjectNode session = ownSession(call, uid, sessionId);
        return message(call, session, Long.parseLong(uid), session.path("consultantId").asLong(),
                call.intParam("type", 1), call.required("content"));
    }

    /** A message of the session, kept and returned. */
    private static ObjectNode message(Call call, ObjectNode session, long from, long to, int type, String content) {
        ObjectNode msg = StubServer.JSON.createObjectNode();
        msg.put("id", Long.parseLong(call.store().nextId()));
        msg.put("from", from);
        msg.put("to", to);
        msg.put("type", type);
        msg.put("clientType", call.intParam("clientType", 0));
        msg.put("groupId", session.path("groupId").asLong());
        msg.put("sessionId", session.path("sessionId").asLong());
        msg.put("status", 1);
        msg.put("createTime", System.currentTimeMillis());
        msg.put("stage", 0);
        msg.putObject("content").put("content", content);
        call.store().add("im_message", null, msg);
        return msg;
    }

    /** The consultant's reply in a session: a text to the session's user. */
    private Object consultantSend(Call call) {
        long sessionId = Long.parseLong(call.required("sessionId"));
        for (ObjectNode s : call.store().list("im_session", r -> r.path("sessionId").asLong() == sessionId)) {
            return message(call, s, s.path("consultantId").asLong(), s.path("uid").asLong(), 1, call.required("content"));
        }
        throw new ApiError(1, "会话不存在");
    }

    /** The IM host's notice to a user (type 3, from -1), in his notice session, made on first use. */
    private Object announce(Call call) {
        String uid = call.required("uid");
        List<ObjectNode> found = call.store().list("im_session", r -> uid.equals(r.path("uid").asText())
                && r.path("consultantId").asLong() == -1);
        ObjectNode session = found.isEmpty() ? null : found.get(0);
        if (session == null) {
            session = StubServer.JSON.createObjectNode().put("uid", uid).put("consultantId", "-1").put("groupId", "0");
            session.put("sessionId", Long.parseLong(call.store().nextId()));
            call.store().add("im_session", null, session);
        }
        return message(call, session, -1, Long.parseLong(uid), 3, call.required("content"));
    }

    /** A page of a session's messages older than beforeId, oldest first. */
    private Object imHistory(Call call) {
        String uid = imUser(call);
        long sessionId = Long.parseLong(call.required("sessionId"));
        ownSession(call, uid, sessionId);
        long beforeId = Long.parseLong(call.param("beforeId", String.valueOf(Long.MAX_VALUE)));
        List<ObjectNode> older = new ArrayList<>();
        for (ObjectNode m : messages(call, sessionId)) {
            if (m.path("id").asLong() < beforeId) {
                older.add(m);
            }
        }
        return Data.array(older.subList(Math.max(0, older.size() - PAGE), older.size()));
    }

    /** Messages sent to this user after afterId, oldest first. */
    private Object imNew(Call call) {
        String uid = imUser(call);
        long afterId = Long.parseLong(call.param("afterId", "0"));
        List<ObjectNode> list = call.store().list("im_message", m -> uid.equals(m.path("to").asText())
                && m.path("id").asLong() > afterId);
        list.sort(Comparator.comparingLong(m -> m.path("id").asLong()));
        return Data.array(list);
    }
}
