/*
 * Part of the replacement API server (stubs/server): the news, building news and shopping guide
 * endpoints. News and guides come from core.json; the news a user keeps (v4/news/add,
 * v4/fav/delete) from the Store, kind "news_fav" {uid, newsId, cityId}. The article pages that the
 * app shows in a WebView (v5/news/content, v4/house/news, the guide pages) are small HTML pages made
 * from the same data.
 */
package stubserver.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Accounts;
import stubserver.ApiError;
import stubserver.Call;
import stubserver.Catalog;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

public class NewsHandlers implements StubServer.Endpoints {

    /** v4/fav/delete's type of a news item. */
    private static final String FAV_TYPE_NEWS = "7";
    /** Host of the guide pages (served under the path "daogou/"). */
    private static final String GUIDE_PAGE = "http://m.homesite.example/daogou/";

    @Override
    public void register(StubServer server) {
        server.handle("v4/news/list", this::newsList);
        server.handle("v4/news/detail", this::newsDetail);
        server.handle("v4/news/add", this::addFavorite);
        server.handle("v4/fav/delete", this::deleteFavorite);
        server.handle("v5/news/content", this::newsPage);
        server.handle("v4/house/news", this::buildingNewsPage);
        server.handle("v6/house/news/phone400", this::buildingPhone);
        server.handle("v7/daogou/list", this::guideList);
        server.handlePrefix("daogou/", this::guidePage);
    }

    // ---- news ----

    private static JsonNode news(Call call) {
        JsonNode news = Catalog.newsItem(call.required("newsId"));
        if (news == null) {
            throw new ApiError(1, "资讯不存在");
        }
        return news;
    }

    private static boolean isFavorite(Call call, Accounts.User user, String newsId) {
        return user != null && !call.store().list("news_fav", r -> r.path("uid").asText().equals(user.uid)
                && r.path("newsId").asText().equals(newsId)).isEmpty();
    }

    /** NewsUnit: a page of the city's news of a type (0: all types), newest first. */
    private Object newsList(Call call) {
        String type = call.param("type", "0");
        Accounts.User user = call.user();
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode n : Catalog.news(call.cityId())) {
            if (!"0".equals(type) && !type.equals(n.path("type").asText())) {
                continue;
            }
            String newsId = n.path("newsId").asText();
            ObjectNode item = Data.pick(n, "title", "picUrl", "url", "source", "pubDate");
            item.put("newsId", n.path("newsId").asLong());
            item.put("likeCount", call.store().list("news_fav", r -> r.path("newsId").asText().equals(newsId)).size());
            item.put("isLike", isFavorite(call, user, newsId));
            items.add(item);
        }
        return Data.page(items, call);
    }

    /** NewsContentUnit: whether the user keeps the news, and what a share of it says. */
    private Object newsDetail(Call call) {
        JsonNode news = news(call);
        ObjectNode data = Data.pick(news, "title", "summary");
        data.put("shareUrl", news.path("url").asText());
        data.put("isLike", isFavorite(call, call.user(), news.path("newsId").asText()));
        return data;
    }

    private Object addFavorite(Call call) {
        Accounts.User user = call.requireUser();
        JsonNode news = news(call);
        String newsId = news.path("newsId").asText();
        if (!isFavorite(call, user, newsId)) {
            ObjectNode record = StubServer.JSON.createObjectNode();
            record.put("uid", user.uid);
            record.put("newsId", newsId);
            record.put("cityId", news.path("cityId").asText());
            call.store().add("news_fav", null, record);
        }
        return null;
    }

    private Object deleteFavorite(Call call) {
        Accounts.User user = call.requireUser();
        if (!FAV_TYPE_NEWS.equals(call.param("type"))) {
            throw new ApiError(1, "不支持的收藏类型");
        }
        String itemId = call.required("itemId");
        call.store().remove("news_fav", r -> r.path("uid").asText().equals(user.uid)
                && r.path("newsId").asText().equals(itemId));
        return null;
    }

    private static String article(JsonNode news) {
        return "<html><head><meta charset=\"utf-8\"><title>" + news.path("title").asText() + "</title></head><body>"
                + "<h1>" + news.path("title").asText() + "</h1>"
                + "<p>" + news.path("source").asText() + " " + news.path("pubDate").asText() + "</p>"
                + "<p>" + news.path("content").asText() + "</p></body></html>";
    }

    /** The article page of a news item. */
    private Object newsPage(Call call) {
        return Reply.html(article(news(call)));
    }

    /** The article page of a building's news (楼盘动态). */
    private Object buildingNewsPage(Call call) {
        return Reply.html(article(news(call)));
    }

    /**
     * FromOtherNewsModel: the building of a news item (the groupId given, else the news's own) with
     * its sales office phone; groupId 0 and no phone when the news belongs to no building.
     */
    private Object buildingPhone(Call call) {
        JsonNode news = news(call);
        String groupId = call.param("groupId");
        if (groupId == null || "0".equals(groupId)) {
            groupId = news.path("groupId").asText();
        }
        JsonNode building = groupId.isEmpty() ? null : Catalog.building(groupId);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("groupId", building == null ? 0 : building.path("groupId").asInt());
        data.put("phonePrefix", building == null ? "" : building.path("phonrPrefix").asText());
        data.put("phone", building == null ? "" : building.path("phone").asText());
        return data;
    }

    // ---- shopping guide ----

    /** ShoppingGuideModel: a page of the city's guides as ShoppingGuideItem. */
    private Object guideList(Call call) {
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode g : Catalog.guides(call.cityId())) {
            ObjectNode item = StubServer.JSON.createObjectNode();
            item.put("daogouId", g.path("guideId").asLong());
            item.put("title", g.path("title").asText());
            item.put("imgUrl", g.path("picUrl").asText());
            item.put("detailUrl", GUIDE_PAGE + g.path("guideId").asText() + ".html");
            for (JsonNode tag : g.path("tags")) {
                item.withArray("customKeywords").addObject().put("keyword", tag.asText());
            }
            items.add(item);
        }
        return Data.page(items, call);
    }

    /**
     * The page of a guide (daogou/<guideId>.html): its text and a link to each building of its city
     * in the app's command form, which the guide screen opens as the building's detail.
     */
    private Object guidePage(Call call) {
        String guideId = call.path().replaceAll("^daogou/|\\.html$", "");
        JsonNode guide = Data.find(Data.core().path("guides"), "guideId", guideId);
        if (guide == null) {
            return Reply.html("<html><body>导购不存在</body></html>").status(404);
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(guide.path("title").asText()).append("</title></head><body><h1>")
                .append(guide.path("title").asText()).append("</h1><p>").append(guide.path("summary").asText())
                .append("</p><ul>");
        for (JsonNode b : Catalog.buildings(guide.path("cityId").asText())) {
            html.append("<li><a href=\"").append(GUIDE_PAGE).append(guideId).append(".html?command=lpdetail&gid=")
                    .append(b.path("groupId").asText()).append("&cityId=").append(b.path("cityId").asText())
                    .append("\">").append(b.path("name").asText()).append("</a></li>");
        }
        return Reply.html(html.append("</ul></body></html>").toString());
    }
}
