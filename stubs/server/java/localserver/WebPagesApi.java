package localserver;

import java.util.List;
import java.util.Map;

/**
 * Small plain web pages the app opens in its browsers, and the feedback backend.
 * <ul>
 * <li>url.feedback GET /feedback[?correct=]: feedback form (opened in DiscussionCircleFragment by
 * FeedBackActivity; the page posts to POST /api/epocket/feedback, JSON {content, contact,
 * correct}, kept in table "feedbacks"); GET /api/epocket/unread-count/{id} (id = the user token):
 * FeedbackInfo {count} = replies not yet read of the caller's feedbacks; GET /api/epocket/replies
 * lists and marks them read.</li>
 * <li>url.invite GET / and /index.html ?userId=: invitation page with the user's invite code
 * (the JS object userInfoJS of InviteActivity: getDownLoadUrl, OpenMarketApp).</li>
 * <li>url.service GET /JqueryEpocket/gift/index.html?sessionKey=: the page an invite-code share links to, with the
 * sharer's invite code.</li>
 * <li>url.credits GET /casefolder-credits/credits/client/autoLogin?clientType&amp;clientVer&amp;appKey:
 * credits mall page (data/credit_items.json) using the JS object duiba_app (login, setShareInfo)
 * of CreditActivity.</li>
 * <li>url.sr GET /epocketShare/view/{kind}.html?id=: share page of a book, drug, guide, literature,
 * journal, medical case, prescription or Chinese medicine (title and summary from that table),
 * else a generic page.</li>
 * <li>url.wireless GET /static/public/{path...}: the files of data/pages/public/ (privacy.html,
 * contact.html, ad/aboutUs.html, ...).</li>
 * </ul>
 */
final class WebPagesApi {

    private WebPagesApi() {
    }

    static void register(LocalServer s) {
        s.route("url.feedback", "GET", "/feedback", r -> Reply.html(feedbackPage(r.query("correct"))));
        s.route("url.feedback", "POST", "/api/epocket/feedback", r -> {
            Map<String, Object> body = r.jsonMap().isEmpty() ? null : r.jsonMap();
            String content = body == null ? r.form("content") : Json.str(body.get("content"));
            if (content == null || content.trim().isEmpty()) {
                return Reply.fail("请填写反馈内容");
            }
            s.store().table("feedbacks").insert(Json.map("owner", r.owner(), "content", content.trim(),
                    "contact", body == null ? r.form("contact") : body.get("contact"),
                    "correct", body == null ? r.form("correct") : body.get("correct"),
                    "reply", null, "replyRead", false, "time", CommonApi.now()));
            return Reply.ok();
        });
        s.route("url.feedback", "GET", "/api/epocket/unread-count/{id}", r -> {
            String owner = ownerOfToken(s, r.pathParam("id"));
            int n = s.store().table("feedbacks").where(f -> owner.equals(f.get("owner")) && f.get("reply") != null
                    && !Json.asBool(f.get("replyRead"), false)).size();
            return Reply.ok(Json.map("count", n));
        });
        s.route("url.feedback", "GET", "/api/epocket/replies", r -> {
            String owner = r.owner();
            List<Map<String, Object>> rows = s.store().table("feedbacks").where(f -> owner.equals(f.get("owner")));
            Object out = Json.copy(rows);
            for (Map<String, Object> f : rows) {
                if (f.get("reply") != null) {
                    f.put("replyRead", true);
                }
            }
            return Reply.ok(out);
        });

        s.route("url.invite", "GET", "/", r -> Reply.html(invitePage(r)));
        s.route("url.invite", "GET", "/index.html", r -> Reply.html(invitePage(r)));
        s.route("url.service", "GET", "/JqueryEpocket/gift/index.html", r -> Reply.html(giftPage(s, r.query("sessionKey"))));

        s.route("url.credits", "GET", "/casefolder-credits/credits/client/autoLogin", r -> Reply.html(creditsPage(s, r)));

        s.route("url.sr", "GET", "/epocketShare/view/{page}", r -> sharePage(s, r));

        s.route("url.wireless", "GET", "/static/public/{path...}", r -> {
            String path = r.pathParam("path");
            String text = path.contains("..") ? null : s.store().readText("pages/public/" + path);
            return text == null ? Reply.text(404, "text/html; charset=utf-8", page("页面不存在", "<p>页面不存在。</p>"))
                    : Reply.html(text);
        });
    }

    /** The owner key of a user-center token (as Request.owner() gives for that caller). */
    private static String ownerOfToken(LocalServer s, String token) {
        Sessions.Session session = s.sessions().get(token);
        if (session == null) {
            return "token:" + token;
        }
        if (session.userId >= 0) {
            return "user:" + session.userId;
        }
        return session.deviceId != null ? "device:" + session.deviceId : "token:" + token;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + CircleApi.esc(title) + "</title><style>body{font-family:sans-serif;margin:0;padding:14px;color:#222}"
                + "h1{font-size:20px}.meta{color:#888;font-size:13px}button{padding:8px 14px;margin:4px 4px 4px 0;font-size:15px}"
                + "textarea,input{width:100%;box-sizing:border-box;margin:4px 0;font-size:15px}textarea{height:120px}"
                + ".item{border-bottom:1px solid #eee;padding:8px 0}</style></head><body>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ feedback

    private static String feedbackPage(String correct) {
        boolean isCorrect = correct != null && !correct.isEmpty() && !"null".equals(correct);
        String title = isCorrect ? "内容纠错" : "意见反馈";
        StringBuilder b = new StringBuilder("<h1>").append(title).append("</h1>");
        if (isCorrect) {
            b.append("<p class=\"meta\">纠错内容：").append(CircleApi.esc(correct)).append("</p>");
        }
        b.append("<textarea id=\"content\" placeholder=\"请写下您的意见或建议\"></textarea>")
                .append("<input id=\"contact\" placeholder=\"手机号或邮箱（选填）\">")
                .append("<button onclick=\"send()\">提交</button><p id=\"status\" class=\"meta\"></p>")
                .append("<script>function send(){var c=document.getElementById('content').value;")
                .append("if(!c){document.getElementById('status').textContent='请填写反馈内容';return;}")
                .append("var x=new XMLHttpRequest();x.open('POST','/api/epocket/feedback');x.setRequestHeader('Content-Type','application/json');")
                .append("x.onload=function(){var ok=false;try{ok=JSON.parse(x.responseText).result;}catch(e){}")
                .append("document.getElementById('status').textContent=ok?'提交成功，感谢您的反馈':'提交失败，请重试';")
                .append("if(ok&&window.androidNative){window.androidNative.showToast('提交成功');}};")
                .append("x.send(JSON.stringify({content:c,contact:document.getElementById('contact').value,correct:")
                .append(CircleApi.esc(Json.write(isCorrect ? correct : ""))).append("}));}</script>");
        return page(title, b.toString());
    }

    // ------------------------------------------------------------------ invite

    /** The invite code of a user id: "EP" + the id in base 36, upper case. */
    static String inviteCode(long userId) {
        return "EP" + Long.toString(userId, 36).toUpperCase();
    }

    private static String invitePage(Request r) {
        long uid = Json.asLong(r.query("userId"), -1);
        StringBuilder b = new StringBuilder("<h1>邀请好友</h1>");
        if (uid > 0) {
            b.append("<p>我的邀请码：<b style=\"font-size:22px\">").append(inviteCode(uid)).append("</b></p>")
                    .append("<p class=\"meta\">好友注册时填写邀请码，双方各得积分奖励。</p>");
        } else {
            b.append("<p>登录后即可获得专属邀请码。</p>");
        }
        b.append("<button onclick=\"if(window.userInfoJS){userInfoJS.getDownLoadUrl(location.origin+'/download.html')}\">下载医口袋</button>")
                .append("<button onclick=\"if(window.userInfoJS){userInfoJS.OpenMarketApp('market://details?id=com.obleren.epocket')}\">去应用商店</button>");
        return page("邀请好友", b.toString());
    }

    /** The page an invite-code share links to (InviteCodeAlertActivity): the sharer's code, found by the session key. */
    private static String giftPage(LocalServer s, String sessionKey) {
        Sessions.Session session = s.sessions().get(sessionKey);
        StringBuilder b = new StringBuilder("<h1>好友送您积分</h1>");
        if (session != null && session.userId > 0) {
            b.append("<p>好友的邀请码：<b style=\"font-size:22px\">").append(inviteCode(session.userId)).append("</b></p>")
                    .append("<p class=\"meta\">下载医口袋，注册时填写邀请码，您和好友各得 100 积分。</p>");
        } else {
            b.append("<p>下载医口袋，注册即可获得积分。</p>");
        }
        return page("好友送您积分", b.toString());
    }

    // ------------------------------------------------------------------ credits mall

    private static String creditsPage(LocalServer s, Request r) {
        StringBuilder b = new StringBuilder("<h1>积分商城</h1><p class=\"meta\">登录后可查看积分并兑换。</p>")
                .append("<button onclick=\"if(window.duiba_app){duiba_app.login()}\">登录</button>");
        for (Map<String, Object> item : s.store().table("credit_items").all()) {
            b.append("<div class=\"item\"><b>").append(CircleApi.esc(item.get("title"))).append("</b><div class=\"meta\">")
                    .append(Json.asLong(item.get("credits"), 0)).append(" 积分</div></div>");
        }
        String url = s.url("url.credits") + "/casefolder-credits/credits/client/autoLogin";
        b.append("<script>if(window.duiba_app){duiba_app.setShareInfo(").append(CircleApi.esc(Json.write(url)))
                .append(",'',").append(CircleApi.esc(Json.write("医口袋积分商城"))).append(",")
                .append(CircleApi.esc(Json.write("用积分兑换好礼"))).append(");}</script>");
        return page("积分商城", b.toString());
    }

    // ------------------------------------------------------------------ share pages

    private static Reply sharePage(LocalServer s, Request r) {
        String name = r.pathParam("page");
        if (!name.endsWith(".html")) {
            return Reply.text(404, "text/html; charset=utf-8", page("页面不存在", "<p>页面不存在。</p>"));
        }
        String kind = name.substring(0, name.length() - 5);
        String id = r.query("id");
        // kind -> table, title fields, summary fields, label
        String[][] kinds = {
                {"book", "books", "cnTitle,enTitle", "introduce", "图书"},
                {"drug", "drugs", "commonName,tradeName", "indication,description", "药品"},
                {"guide", "guides", "guideName", "organization", "指南"},
                {"literature", "literature", "chineseTitle,title,englishTitle", "chineseAbstract,englishAbstract", "文献"},
                {"journal", "journals", "title,englishTitle", "englishTitle", "期刊"},
                {"medical", "medical_cases", "medicalName", "abstractAbbr", "病例"},
                {"prescription", "prescriptions", "name", "indication,function", "方剂"},
                {"chineseMedicine", "chinese_medicines", "name", "functions,indications", "中药"},
                {"calculator", null, null, null, "医学计算器"},
                {"test", null, null, null, "检验手册"}};
        for (String[] k : kinds) {
            if (!k[0].equals(kind)) {
                continue;
            }
            Map<String, Object> rec = k[1] == null || id == null ? null : s.store().table(k[1]).byId(id);
            String title = rec == null ? null : first(rec, k[2]);
            String summary = rec == null ? null : first(rec, k[3]);
            StringBuilder b = new StringBuilder("<p class=\"meta\">医口袋 · ").append(k[4]).append("</p><h1>")
                    .append(CircleApi.esc(title == null ? k[4] + "分享" : title)).append("</h1>");
            if (rec != null && "book".equals(kind)) {
                b.append("<img src=\"").append(CircleApi.esc(rec.get("coverImage"))).append("\" style=\"width:120px\"><p class=\"meta\">")
                        .append(CircleApi.esc(rec.get("writeType"))).append("：").append(CircleApi.esc(rec.get("author"))).append(" · ")
                        .append(CircleApi.esc(rec.get("press"))).append("</p>");
            }
            if (summary != null) {
                b.append("<p>").append(CircleApi.esc(summary)).append("</p>");
            } else if (rec == null) {
                b.append("<p>打开医口袋查看完整内容。</p>");
            }
            if ("literature".equals(kind) && rec != null) {
                b.append("<p><a href=\"epocket://open-literature?itemId=").append(CircleApi.esc(id)).append("\">在医口袋中打开</a></p>");
            } else if ("journal".equals(kind) && rec != null) {
                b.append("<p><a href=\"epocket://open-journal?itemId=").append(CircleApi.esc(id)).append("\">在医口袋中打开</a></p>");
            }
            return Reply.html(page(title == null ? k[4] : title, b.toString()));
        }
        return Reply.text(404, "text/html; charset=utf-8", page("页面不存在", "<p>页面不存在。</p>"));
    }

    /** The first non-empty of the comma-separated fields. */
    private static String first(Map<String, Object> rec, String fields) {
        for (String f : fields.split(",")) {
            Object v = rec.get(f);
            if (v != null && !Json.str(v).trim().isEmpty()) {
                return Json.str(v);
            }
        }
        return null;
    }
}
