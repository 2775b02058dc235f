package localserver;

import java.util.Map;

/**
 * Usage statistics sinks:
 * <ul>
 * <li>POST /data on url.statistics (= url.tech): events of com.welveza.statistics.Tracker (JSON
 * body), kept in table "events"; answers 204 as the tracker expects 200/204;</li>
 * <li>SensorsData: POST /sa on sd.share_url (form or raw body, kept in table "sa_events"),
 * GET /api/vtrack/config on sd.share_config_url;</li>
 * <li>GET /sensorsexternal/shareconfig on url.service: SensorDataConfig
 * {"debugMode","sAShareConfigUrl","sAShareUrl"} from the sd.* keys of res/raw/app.</li>
 * </ul>
 */
final class StatisticsApi {

    private StatisticsApi() {
    }

    static void register(LocalServer s) {
        s.route("url.statistics", "POST", "/data", r -> {
            Object body = r.json();
            if (body == null) {
                return Reply.fail(400, "JSON body required");
            }
            s.store().table("events").insert(Json.map("owner", r.owner(), "time", CommonApi.now(), "event", body));
            return Reply.empty();
        });
        s.route("sd.share_url", "POST", "/sa", r -> {
            Map<String, Object> rec = Json.map("time", CommonApi.now(), "gzip", r.param("gzip"));
            String data = r.form("data_list") != null ? r.form("data_list") : r.form("data");
            rec.put("data", data != null ? data : r.bodyText());
            s.store().table("sa_events").insert(rec);
            return Reply.json(Json.map("code", 0));
        });
        s.route("sd.share_config_url", "GET", "/api/vtrack/config", r -> Reply.json(Json.map("version", "1", "configs", Json.list())));
        s.route("url.service", "GET", "/sensorsexternal/shareconfig", r -> Reply.ok(Json.map(
                "debugMode", s.property("sd.debug_mode"),
                "sAShareConfigUrl", s.property("sd.share_config_url"),
                "sAShareUrl", s.property("sd.share_url"))));
    }
}
