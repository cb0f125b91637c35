package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): one answer, and the two JSON envelopes the app reads: the
 * "result_info" one of the app's own operations (http/operation/**) and the code/result/data one
 * that cn.fenlalin's Api client turns into a com.solbelio.model.DataResponse.
 */
public final class Resp {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Resp(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Resp json(int status, Object value) {
        return new Resp(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Resp text(int status, String contentType, String text) {
        return new Resp(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** {"result_info":{"success":"true"}, ...fields}: success for VelvanorHttpOperation's parseCommResp. */
    public static Resp ok(Map<String, Object> fields) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result_info", Json.o("success", "true"));
        if (fields != null) m.putAll(fields);
        return json(200, m);
    }

    public static Resp ok(Object... kv) {
        return ok(Json.o(kv));
    }

    /** {"result_info":{"success":"false","code":code,"error_des":message}}: a refused request. */
    public static Resp fail(String code, String message) {
        return json(200, Json.o("result_info", Json.o("success", "false", "code", code, "error_des", message)));
    }

    /** The envelope of the app's VelvanorHttpOperationNew: code 100 (a number) is success. */
    public static Resp velvanorNew(Object data) {
        return json(200, Json.o("code", 100, "result", "success", "data", data));
    }

    /** The envelope of cn.fenlalin's Api client: code "100" is success (com.solbelio.model.ResultCode). */
    public static Resp api(Object data) {
        return json(200, Json.o("code", "100", "result", "success",
                "type", data == null ? "" : (data instanceof List ? "ArrayList" : data instanceof Map ? "HashMap" : data.getClass().getSimpleName()),
                "data", data));
    }

    /** The Api client's envelope whose objects are DTOs of the named class (cn.fenlalin.api.dto.NAME and the other DTO packages). */
    public static Resp api(Object data, String dtoType) {
        return json(200, Json.o("code", "100", "result", "success", "type", dtoType, "data", data));
    }

    /** A page of the Api client: data is the page's items, with total, page, size and pages. */
    public static Resp apiPage(Store.Page p, String dtoType) {
        return json(200, Json.o("code", "100", "result", "success", "type", dtoType, "data", p.items,
                "total", p.total, "page", p.page, "size", p.size, "pages", p.pages));
    }

    public static Resp apiFail(String message) {
        return json(200, Json.o("code", "101", "result", "fail", "type", "String", "data", "Fail:[" + message + "]"));
    }
}
