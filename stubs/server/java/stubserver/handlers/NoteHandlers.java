/*
 * Part of the replacement API server (stubs/server): the house notes. A user's notes
 * are kept in the Store (kind "note", with his uid); their pictures are the note_image records that
 * UploadHandlers keeps for v6/note/uploadImg. Building facts come from core.json, move-in times from
 * note.json.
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

public class NoteHandlers implements StubServer.Endpoints {

    /** The fields of a note that the save and update requests carry as parameters. */
    private static final String[] FIELDS = {"pid", "cityId", "groupId", "projName", "unitPrice", "saleTime",
            "moveInTime", "managementCost", "facilities", "traffic", "utilities", "decorate", "comment",
            "timestamp", "measure"};

    @Override
    public void register(StubServer server) {
        server.handle("v6/note/index", this::list);
        server.handle("v6/note/detail", this::detail);
        server.handle("v6/note/save", this::save);
        server.handle("v6/note/update", this::update);
        server.handle("v6/note/delete", this::delete);
        server.handle("v6/note/nearby", this::nearby);
        server.handle("v6/building/profile", this::profile);
    }

    private static ObjectNode own(Call call, Accounts.User user) {
        ObjectNode note = call.store().find("note", "id", call.required("noteId"));
        if (note == null || !user.uid.equals(note.path("uid").asText())) {
            throw new ApiError(1, "笔记不存在");
        }
        return note;
    }

    /** A note as the app reads it: its fields, layouts, and the pictures uploaded for it. */
    private static ObjectNode withPictures(Call call, ObjectNode note) {
        ObjectNode copy = note.deepCopy();
        ArrayNode urls = copy.withArray("imgUrls");
        for (ObjectNode image : call.store().list("note_image", r -> note.path("id").asText().equals(r.path("noteId").asText()))) {
            urls.add(image.path("url").asText());
        }
        copy.set("smallImgs", urls.deepCopy());
        return copy;
    }

    private Object list(Call call) {
        Accounts.User user = call.requireUser();
        List<ObjectNode> notes = new ArrayList<>();
        for (ObjectNode note : call.store().list("note", r -> user.uid.equals(r.path("uid").asText()))) {
            notes.add(withPictures(call, note));
        }
        notes.sort(Comparator.comparingLong((ObjectNode n) -> n.path("createTime").asLong()).reversed());
        return Data.page(notes, call);
    }

    private Object detail(Call call) {
        return withPictures(call, own(call, call.requireUser()));
    }

    private static void fill(Call call, ObjectNode note) {
        for (String field : FIELDS) {
            note.put(field, call.param(field, ""));
        }
        note.put("buildId", note.path("pid").asText());
        JsonNode building = Data.find(Data.core().path("buildings"), "buildId", note.path("pid").asText());
        note.put("phone400", building == null ? "" : building.path("phonrPrefix").asText() + building.path("phone").asText());
        note.put("discount", building == null ? "" : building.path("discount").asText());
    }

    private static ObjectNode noteId(ObjectNode note) {
        return StubServer.JSON.createObjectNode().put("noteId", note.path("id").asText())
                .put("timestamp", note.path("timestamp").asText());
    }

    /** A new note; data=[layouts]. */
    private Object save(Call call) {
        Accounts.User user = call.requireUser();
        ObjectNode note = StubServer.JSON.createObjectNode();
        fill(call, note);
        note.put("uid", user.uid);
        note.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        JsonNode data = call.param("data") == null ? StubServer.JSON.createArrayNode() : call.jsonParam("data");
        note.set("huxings", data.isArray() ? data : StubServer.JSON.createArrayNode());
        note.putArray("imgUrls");
        call.store().add("note", "id", note);
        return noteId(note);
    }

    /** Changes a note; data={"data":{"data":[layouts],"imgUrls":[pictures kept]}}. */
    private Object update(Call call) {
        ObjectNode note = own(call, call.requireUser());
        fill(call, note);
        if (call.param("data") != null) {
            JsonNode data = call.jsonParam("data").path("data");
            note.set("huxings", data.path("data").isArray() ? data.path("data") : StubServer.JSON.createArrayNode());
            List<String> kept = new ArrayList<>();
            data.path("imgUrls").forEach(url -> kept.add(url.asText()));
            call.store().remove("note_image", r -> note.path("id").asText().equals(r.path("noteId").asText())
                    && !kept.contains(r.path("url").asText()));
        }
        return noteId(note);
    }

    private Object delete(Call call) {
        ObjectNode note = own(call, call.requireUser());
        call.store().remove("note", r -> r == note);
        call.store().remove("note_image", r -> note.path("id").asText().equals(r.path("noteId").asText()));
        return noteId(note);
    }

    private static ObjectNode profileOf(JsonNode building) {
        ObjectNode profile = Data.pick(building, "buildId", "cityId", "groupId", "projName", "discount");
        profile.put("saleTime", building.path("openDate").asText());
        profile.put("moveInTime", Data.file("note").path("moveInTimes").path(building.path("buildId").asText()).asText(""));
        profile.put("circleName", building.path("circleName").asText());
        return profile;
    }

    /** The city's buildings within distance (metres) of the point, nearest first. */
    private Object nearby(Call call) {
        double lon = call.doubleParam("longitude", 0);
        double lat = call.doubleParam("latitude", 0);
        double distance = call.doubleParam("distance", 1000);
        List<JsonNode> near = new ArrayList<>();
        for (JsonNode b : Data.where(Data.core().path("buildings"), "cityId", call.required("cityId"))) {
            if (metres(lat, lon, b.path("latitude").asDouble(), b.path("longitude").asDouble()) <= distance) {
                near.add(b);
            }
        }
        near.sort(Comparator.comparingDouble(b -> metres(lat, lon, b.path("latitude").asDouble(), b.path("longitude").asDouble())));
        ArrayNode result = StubServer.JSON.createArrayNode();
        near.forEach(b -> result.add(profileOf(b)));
        return result;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object profile(Call call) {
        JsonNode building = Data.find(Data.core().path("buildings"), "buildId", call.required("buildId"));
        if (building == null) {
            throw new ApiError(1, "楼盘不存在");
        }
        return profileOf(building);
    }
}
