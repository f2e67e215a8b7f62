/*
 * Part of the replacement API server (stubs/server): the two multipart image uploads
 * of the photo library's UploadService (comment and note pictures). Each received file is kept in
 * the Store (kinds comment_image, note_image) with its size and a picture URL; a comment's photo also
 * joins the photos of its saved comment. The reply text says 成功 only when a file came with the id
 * it belongs to.
 */
package stubserver.handlers;

import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.ApiError;
import stubserver.Call;
import stubserver.Reply;
import stubserver.StubServer;

public class UploadHandlers implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.handle("v5/dp/saveImage", call -> {
            String cityId = call.required("cityId");
            String groupId = call.required("groupId");
            ObjectNode image = save(call, "comment_image", "commentId");
            image.put("cityId", cityId);
            image.put("groupId", groupId);
            // the photo joins its comment, as the comment lists show it (HouseCommentItemPhotoMode {s, b})
            ObjectNode comment = call.store().find("comment", "commentId", image.path("commentId").asText());
            if (comment != null) {
                comment.withArray("photos").addObject().put("s", image.path("url").asText()).put("b", image.path("url").asText());
            }
            return Reply.envelope(0, "上传成功", image);
        });
        server.handle("v6/note/uploadImg", call -> Reply.envelope(0, "上传成功", save(call, "note_image", "noteId")));
    }

    private static ObjectNode save(Call call, String kind, String idField) {
        String ownerId = call.required(idField);
        if (call.uploads().isEmpty() || call.uploads().get(0).bytes.length == 0) {
            throw new ApiError(1, "没有收到图片");
        }
        Call.Upload upload = call.uploads().get(0);
        ObjectNode image = StubServer.JSON.createObjectNode();
        image.put(idField, ownerId);
        image.put("fileName", upload.fileName);
        image.put("size", upload.bytes.length);
        String id = call.store().nextId();
        image.put("id", id);
        image.put("url", "http://img.example/upload/" + id + ".jpg");
        call.store().add(kind, null, image);
        return image;
    }
}
