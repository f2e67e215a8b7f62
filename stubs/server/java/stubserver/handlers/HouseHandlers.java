/*
 * Part of the replacement API server (stubs/server): the house tools. The purchase-ability
 * conditions, evaluation and recommendation (computed from the down payment, the monthly payment
 * and core.json's buildings), the buy-process checklist, and the house-purpose registration (its
 * districts and tags, and the commit, which is kept in the Store and answered with the house-show
 * lines and buildings that fit). Data in house.json.
 */
package stubserver.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.ApiError;
import stubserver.Call;
import stubserver.Catalog;
import stubserver.Data;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Routes seven endpoint paths to handlers that combine house.json, the Catalog's city, buildings
 * and lines, and the call's Store. The purchase-ability endpoints share one total: the down
 * payment in units of 10k yuan plus the present value of the monthly payment, at house.json's
 * yearly rate over the chosen years (30 by default). A building counts as reachable when unitPrice
 * times areaMin is within that total. The purpose commit stores the registration before counting,
 * so interest_join_nums includes the new registration itself.
 */
public class HouseHandlers implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.handle("v6/ability/condition", this::abilityConditions);
        server.handle("v6/ability/search", this::abilitySearch);
        server.handle("v6/ability/recommend", this::abilityRecommend);
        server.handle("v6/todo/list", this::buyProcess);
        server.handle("v6/intent/getDistrict", this::purposeDistricts);
        server.handle("v6/intent/getTag", call -> Data.file("house").path("purposeTags"));
        server.handle("v6/intent/commit", this::purposeCommit);
    }

    private static JsonNode city(Call call) {
        JsonNode city = Catalog.city(call.cityId());
        if (city == null) {
            throw new ApiError(1, "城市不存在");
        }
        return city;
    }

    // ---- purchase ability ----

    /** {purposes, districts (the city's), mianji, years}, each {id, name, param, selected}. */
    private Object abilityConditions(Call call) {
        JsonNode conditions = Data.file("house").path("abilityConditions");
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("purposes", conditions.path("purposes").deepCopy());
        ArrayNode districts = data.putArray("districts");
        for (JsonNode district : city(call).path("districts")) {
            districts.addObject().put("id", district.path("id").asText()).put("name", district.path("name").asText())
                    .put("param", conditions.path("districtParam").asText()).put("selected", false);
        }
        data.set("mianji", conditions.path("mianji").deepCopy());
        data.set("years", conditions.path("years").deepCopy());
        return data;
    }

    /** What the buyer can pay in yuan: the down payment (funds, 10k yuan) plus the loan the monthly payment carries. */
    static double abilityTotal(double funds, double perMonth, int years) {
        double r = Data.file("house").path("yearRate").asDouble() / 12;
        int n = years * 12;
        double loan = perMonth * (Math.pow(1 + r, n) - 1) / (r * Math.pow(1 + r, n));
        return funds * 10000 + loan;
    }

    /** The city's buildings in the chosen districts whose smallest layout costs no more than the total. */
    private static List<JsonNode> affordable(Call call, double total) {
        List<String> districts = call.param("districtIds") == null ? null : Arrays.asList(call.param("districtIds").split(","));
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode b : Catalog.buildings(call.cityId())) {
            boolean inDistrict = districts == null || districts.contains(b.path("districtId").asText());
            if (inDistrict && b.path("unitPrice").asDouble() * b.path("areaMin").asDouble() <= total) {
                found.add(Catalog.buildingItem(b));
            }
        }
        return found;
    }

    private static double total(Call call) {
        return abilityTotal(call.doubleParam("funds", 0), call.doubleParam("disposablePerMonth", 0), call.intParam("years", 30));
    }

    /**
     * {abilityTotal (yuan), unitPrice (yuan/m² for the chosen area), abilityProportion (% of the city's
     * buildings within reach), abilityIndex (1-5 by that share), loupanRecommend}.
     */
    private Object abilitySearch(Call call) {
        double total = total(call);
        List<JsonNode> city = Catalog.buildings(city(call).path("id").asText());
        long reachable = city.stream().filter(b -> b.path("unitPrice").asDouble() * b.path("areaMin").asDouble() <= total).count();
        int proportion = city.isEmpty() ? 0 : (int) (reachable * 100 / city.size());
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("abilityTotal", String.valueOf((long) total));
        String area = call.param("mianji");
        if (area != null && area.contains("-")) {
            String[] span = area.split("-", -1);
            double size = span[1].isEmpty() ? Double.parseDouble(span[0]) : (Double.parseDouble(span[0]) + Double.parseDouble(span[1])) / 2;
            data.put("unitPrice", size > 0 ? String.valueOf((long) (total / size)) : "");
        } else {
            data.put("unitPrice", "");
        }
        data.put("abilityProportion", String.valueOf(proportion));
        data.put("abilityIndex", String.valueOf(Math.min(5, 1 + proportion / 20)));
        data.set("loupanRecommend", Data.array(affordable(call, total)));
        return data;
    }

    /** The affordable buildings by page: {currentPage, totalPage, loupanRecommend}. */
    private Object abilityRecommend(Call call) {
        ObjectNode page = Data.page(affordable(call, total(call)), call.intParam("pageNum", 1), call.intParam("pageSize", 10));
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("currentPage", page.path("pageNo").asText());
        data.put("totalPage", page.path("totalPage").asText());
        data.set("loupanRecommend", page.path("data"));
        return data;
    }

    /** {result: {loan, full}}: the steps of buying with a loan and with the full price. */
    private Object buyProcess(Call call) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("result", Data.file("house").path("buyProcess").deepCopy());
        return data;
    }

    // ---- house purpose ----

    /** The city's districts: [{district_id, district_name}]. */
    private Object purposeDistricts(Call call) {
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (JsonNode district : city(call).path("districts")) {
            list.addObject().put("district_id", district.path("id").asText()).put("district_name", district.path("name").asText());
        }
        return list;
    }

    /**
     * Keeps the registration and answers {byCondition: the city's house-show lines through the district,
     * byGroup: the lines that visit the chosen building, loupan: the district's buildings of the chosen
     * type, interest_join_nums: registrations for the same district and type}.
     */
    private Object purposeCommit(Call call) {
        String cityId = city(call).path("id").asText();
        String name = call.required("realName");
        String mobile = call.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(1, "手机号格式不正确");
        }
        String districtId = call.param("districtId");
        String tagId = call.param("tagId");
        String groupId = call.param("groupId");
        ObjectNode record = StubServer.JSON.createObjectNode().put("cityId", cityId).put("realName", name).put("mobile", mobile);
        record.put("districtId", districtId).put("tagId", tagId).put("groupId", groupId).put("comment", call.param("comment"));
        if (call.user() != null) {
            record.put("uid", call.user().uid);
        }
        call.store().add("purposes", "id", record);

        JsonNode tag = tagId == null ? null : Data.find(Data.file("house").path("purposeTags"), "label_id", tagId);
        List<JsonNode> buildings = Data.filter(Data.array(Catalog.buildings(cityId)),
                b -> (districtId == null || b.path("districtId").asText().equals(districtId))
                        && (tag == null || b.path("houseTypeId").asText().equals(tag.path("houseTypeId").asText())));
        ArrayNode byCondition = StubServer.JSON.createArrayNode();
        ArrayNode byGroup = StubServer.JSON.createArrayNode();
        for (JsonNode line : Catalog.lines(cityId)) {
            List<String> groups = new ArrayList<>();
            line.path("groupIds").forEach(g -> groups.add(g.asText()));
            int joined = call.store().list("signUps", s -> line.path("lineId").asText().equals(s.path("lineId").asText())).size();
            if (groupId != null && groups.contains(groupId)) {
                byGroup.addObject().put("signUpStat", "1").put("applyStartDate", line.path("applyStartTime").asText())
                        .put("applyEndDate", line.path("applyEndTime").asText()).put("cityId", cityId)
                        .put("title", line.path("title").asText()).put("subTitle", line.path("subTitle").asText())
                        .put("joinNums", String.valueOf(joined)).put("lineId", line.path("lineId").asText());
            } else if (buildings.stream().anyMatch(b -> groups.contains(b.path("groupId").asText()))) {
                byCondition.addObject().put("applyEndTime", line.path("applyEndTime").asText()).put("cityId", cityId)
                        .put("title", line.path("title").asText()).put("subTitle", line.path("subTitle").asText())
                        .put("joinNums", String.valueOf(joined)).put("lineId", line.path("lineId").asText())
                        .put("signUpStat", "1").put("status", "1").put("applyEndTimeSource", line.path("applyEndTime").asText());
            }
        }
        ArrayNode loupan = StubServer.JSON.createArrayNode();
        buildings.forEach(b -> loupan.add(Catalog.buildingItem(b)));
        int same = call.store().list("purposes", p -> cityId.equals(p.path("cityId").asText())
                && String.valueOf(districtId).equals(p.path("districtId").asText("null"))
                && String.valueOf(tagId).equals(p.path("tagId").asText("null"))).size();
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("byCondition", byCondition);
        data.set("byGroup", byGroup);
        data.set("loupan", loupan);
        data.put("interest_join_nums", String.valueOf(same));
        return data;
    }
}
