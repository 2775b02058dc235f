package localserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ad banners (url.ad; com.welveza.ad AdSystemService). Envelope AdSystemBaseResult
 * {"status": "success" | "failure", "reason", "data"}.
 * <ul>
 * <li>GET /api/app/ad?location=: [BannerInfo {id, title, imageUrl, actionType (URL, URL_INNER,
 * CIRCLE, BOOK, GUIDELINE), actionValue, rank, location}] of that location by rank;</li>
 * <li>GET /api/app/interest/ad?location=&amp;department=[1,2]: the location's banners meant for
 * one of those departments or for all (no departments listed);</li>
 * <li>POST /api/app/ad/click/{bannerId}/{rank}: counts a click (table "ad_clicks"); data null.</li>
 * </ul>
 * Data: data/ads.json (table "ads": the BannerInfo fields plus departments [ids]).
 */
final class AdApi {

    private AdApi() {
    }

    static void register(LocalServer s) {
        s.route("url.ad", "GET", "/api/app/ad", r -> ok(banners(s, r.intParam("location", -1), null)));
        s.route("url.ad", "GET", "/api/app/interest/ad", r -> {
            Set<Long> departments = new HashSet<>();
            String text = r.query("department");
            if (text != null) {
                for (String p : text.replace("[", "").replace("]", "").split(",")) {
                    long id = Json.asLong(p.trim(), -1);
                    if (id >= 0) {
                        departments.add(id);
                    }
                }
            }
            return ok(banners(s, r.intParam("location", -1), departments));
        });
        s.route("url.ad", "POST", "/api/app/ad/click/{bannerId}/{rank}", r -> {
            Map<String, Object> ad = s.store().table("ads").byId(r.pathParam("bannerId"));
            if (ad == null) {
                return Reply.json(Json.map("status", "failure", "reason", "广告不存在", "data", null));
            }
            s.store().table("ad_clicks").insert(Json.map("bannerId", ad.get("id"), "rank", Json.asLong(r.pathParam("rank"), 0),
                    "owner", r.owner(), "time", CommonApi.now()));
            return ok(null);
        });
    }

    private static Reply ok(Object data) {
        return Reply.json(Json.map("status", "success", "reason", "", "data", data));
    }

    private static List<Object> banners(LocalServer s, int location, Set<Long> departments) {
        List<Map<String, Object>> rows = s.store().table("ads").where("location", location);
        rows.sort(DataStore.by("rank"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ad : rows) {
            List<Object> for_ = Json.asList(ad.get("departments"));
            if (departments != null && for_ != null && !for_.isEmpty()) {
                boolean match = false;
                for (Object d : for_) {
                    match |= departments.contains(Json.asLong(d, -1));
                }
                if (!match) {
                    continue;
                }
            }
            Map<String, Object> b = BookApi.pick(ad, java.util.Arrays.asList("id", "title", "imageUrl", "actionType",
                    "actionValue", "rank", "location"));
            out.add(b);
        }
        return out;
    }
}
