package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What the app's start asks of the main backends (EPocketCommonApi on url.service / url.search):
 * <ul>
 * <li>GET /config (url.search): search filter config (SearchFilterConfig:
 * {"literature"|"guide"|"book": [{"name", "filterList": [{"name","value","key"}]}]}), from
 * data/search_config.json;</li>
 * <li>POST /categories/device?categoryId= (url.service): the department the device chose at first
 * start; kept per device (table device_categories);</li>
 * <li>GET /feed/literature?time=&amp;count= (url.service): the home feed (FeedBean, see feed()),
 * from data/feed.json, newest first, paged by a time cursor;</li>
 * <li>PUT /userFav/synchronize?type= (url.service): offline favourites of one kind
 * ("calculator", "test", ...) uploaded as [{"itemId","status"}] (status 1 = kept, 0 = removed);
 * answers SyncFavBean {"userFaves": [{"itemId","serviceDate"}]} with all kept favourites of
 * the caller and kind (table user_favs).</li>
 * <li>GET /inviteCode (url.service): the caller's invite code (InviteCodeBean {"inviteCode"}), the
 * same code the invite page shows; guests get result false "用户未登录".</li>
 * </ul>
 */
final class CommonApi {

    private CommonApi() {
    }

    static void register(LocalServer s) {
        s.route("url.search", "GET", "/config", r -> config(s));
        s.route("url.service", "POST", "/categories/device", r -> deviceCategory(s, r));
        s.route("url.service", "GET", "/feed/literature", r -> feed(s, r));
        s.route("url.service", "PUT", "/userFav/synchronize", r -> syncFavourites(s, r));
        s.route("url.service", "GET", "/inviteCode", r -> inviteCode(r));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------ GET /config

    private static Reply config(LocalServer s) {
        Object cfg = s.store().doc("search_config");
        if (cfg == null) {
            return Reply.fail("search config missing");
        }
        return Reply.ok(cfg);
    }

    // ------------------------------------------------------------------ POST /categories/device

    private static Reply deviceCategory(LocalServer s, Request r) {
        int categoryId = r.intParam("categoryId", -1);
        if (categoryId <= 0) {
            return Reply.fail("categoryId required");
        }
        String device = r.deviceId();
        if (device == null && r.session() != null) {
            device = r.session().deviceId;
        }
        String owner = device != null ? "device:" + device : r.owner();
        DataStore.Table t = s.store().table("device_categories");
        t.removeWhere(m -> owner.equals(m.get("owner")));
        t.insert(Json.map("owner", owner, "userId", r.userId(), "categoryId", (long) categoryId, "time", now()));
        return Reply.ok();
    }

    // ------------------------------------------------------------------ GET /feed/literature

    /**
     * FeedBean: {"time": cursor, "items": [FeedElement]}. The app sends time = now (or 0) for the
     * newest count elements, and the returned time to get the next older ones; an empty list
     * means no more. Elements are ordered by their publishTime (ms), newest first; the returned time
     * is the publishTime of the last element given (the time sent when none is left, 0 when the
     * feed is empty). count defaults to 10, at most 50.
     */
    private static Reply feed(LocalServer s, Request r) {
        long time = r.longParam("time", 0);
        int count = r.intParam("count", 10);
        if (count < 1) {
            count = 10;
        }
        count = Math.min(count, 50);
        List<Map<String, Object>> rows = s.store().table("feed").all();
        rows.sort(DataStore.by("publishTime").reversed());
        List<Object> elements = new ArrayList<>();
        long last = 0;
        for (Map<String, Object> row : rows) {
            long t = Json.asLong(row.get("publishTime"), 0);
            if (time > 0 && t >= time) {
                continue;
            }
            if (elements.size() == count) {
                break;
            }
            elements.add(Json.copy(row));
            last = t;
        }
        if (elements.isEmpty() && time > 0) {
            last = time; // nothing older: the cursor stays where it was
        }
        return Reply.ok(Json.map("time", last, "items", elements));
    }

    // ------------------------------------------------------------------ PUT /userFav/synchronize

    private static Reply syncFavourites(LocalServer s, Request r) {
        String type = r.query("type");
        if (type == null || type.isEmpty()) {
            return Reply.fail("type required");
        }
        Object body = r.json();
        if (body != null && !(body instanceof List)) {
            return Reply.fail("body must be a list of favourites");
        }
        String owner = r.owner();
        DataStore.Table favs = s.store().table("user_favs");
        for (Object o : r.jsonList()) {
            Map<String, Object> fav = Json.asMap(o);
            if (fav == null || fav.get("itemId") == null) {
                continue;
            }
            long itemId = Json.asLong(fav.get("itemId"), -1);
            boolean kept = Json.asInt(fav.get("status"), 1) == 1;
            favs.removeWhere(m -> owner.equals(m.get("owner")) && type.equals(m.get("type"))
                    && Json.same(m.get("itemId"), itemId));
            if (kept) {
                favs.insert(Json.map("owner", owner, "type", type, "itemId", itemId, "serviceDate", now()));
            }
        }
        List<Object> userFaves = new ArrayList<>();
        for (Map<String, Object> m : favs.where(m -> owner.equals(m.get("owner")) && type.equals(m.get("type")))) {
            // FavBean reads itemId and serviceDate (its own "type" is an int, so the kind is not sent)
            userFaves.add(Json.map("itemId", m.get("itemId"), "serviceDate", m.get("serviceDate")));
        }
        return Reply.ok(Json.map("userFaves", userFaves));
    }

    // ------------------------------------------------------------------ GET /inviteCode

    private static Reply inviteCode(Request r) {
        long uid = r.userId();
        if (uid <= 0) {
            return Reply.fail("用户未登录");
        }
        return Reply.ok(Json.map("inviteCode", WebPagesApi.inviteCode(uid)));
    }
}
