/*
 * Part of the replacement API server (stubs/server): the loan calculator's building parameters.
 * A building's layouts with their total prices and the banks of its city, from core.json. The
 * rate history and the city's loan rules (v7/loan_calculate/rate_history, base_info) are CoreHandlers'.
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

public class CalculatorHandlers implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.handle("v7/loan_calculate/project_info", this::projectInfo);
    }

    /** {cityId, discount, groupId, projName, bankInfos[the city's banks], layouts[{areaType, area, layoutName, price (万)}]}. */
    private Object projectInfo(Call call) {
        JsonNode building = Catalog.building(call.required("groupId"));
        if (building == null) {
            throw new ApiError(1, "楼盘不存在");
        }
        String cityId = building.path("cityId").asText();
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("cityId", cityId);
        data.put("discount", building.path("discount").asText());
        data.put("groupId", building.path("groupId").asText());
        data.put("projName", building.path("name").asText());
        data.set("bankInfos", Data.array(Data.where(Data.core().path("banks"), "cityId", cityId)));
        ArrayNode layouts = data.putArray("layouts");
        for (JsonNode layout : building.path("layOutTypes")) {
            ObjectNode item = layouts.addObject();
            item.put("areaType", layout.path("areaType").asText());
            item.put("area", layout.path("buildArea").asText());
            item.put("layoutName", layout.path("typeName").asText());
            item.put("price", layout.path("price").asText());
        }
        return data;
    }
}
