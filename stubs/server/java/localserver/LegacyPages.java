package localserver;

import java.util.Locale;
import java.util.Map;

/**
 * Web pages of the older journal reader (com.Drarorel.ConstantData, detail/Translate*Util):
 * http://wireless.literature.example/ emailReg.html, feedback2.html?sessionKey= (form, POST back; the reader's
 * FeedBackActivity asks it of wireless.example),
 * static/public/ad/{appList_wx,contact,aboutUs,privacy}.html, static/public/{privacy_medicalJournals,contact}.html
 * (also on wireless.vendor.example, wireless.company.example, service.example, wireless.medapp.example; the current
 * program's More page opens contact and ad/aboutUs there and www.medapp.example/cn/policies/terms.html), resetDoctorLicence.html,
 * and Translate/t?key= (also on wireless.translate-host.example): a word-by-word
 * translation through the glossary of data/legacy_misc.json. Page texts: legacy_misc.json "pages".
 * www.download-host.example/Pub/doc/epocket_for_android.apk (the download tip of TabManagerActivity): the placeholder
 * data/epocket_for_android.apk, a tiny zip holding only a note (no real app).
 */
final class LegacyPages {

    private LegacyPages() {
    }

    static void register(LocalServer s) {
        for (String name : new String[]{"emailReg.html", "resetDoctorLicence.html", "static/public/ad/appList_wx.html",
                "static/public/ad/contact.html", "static/public/ad/aboutUs.html", "static/public/privacy_medicalJournals.html",
                "static/public/ad/privacy.html", "static/public/contact.html", "cn/policies/terms.html"}) {
            s.route(LegacyServer.KEY, "GET", "/" + name, r -> page(s, name));
        }
        s.route(LegacyServer.KEY, "GET", "/feedback2.html", r -> LegacyServer.html("意见反馈",
                "<form method=\"post\" action=\"/feedback2.html\"><input type=\"hidden\" name=\"sessionKey\" value=\""
                        + LegacyServer.esc(r.param("sessionKey", "")) + "\"><p><textarea name=\"content\" rows=\"6\" style=\"width:100%\" "
                        + "placeholder=\"请写下您的意见或建议\"></textarea></p><p><input name=\"contact\" style=\"width:100%\" "
                        + "placeholder=\"联系方式（选填）\"></p><p><button type=\"submit\">提交</button></p></form>"));
        s.route(LegacyServer.KEY, "POST", "/feedback2.html", r -> {
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                return LegacyServer.html("意见反馈", "<p>反馈内容不能为空。</p><p><a href=\"javascript:history.back()\">返回</a></p>");
            }
            s.store().table("legacy_feedback").insert(Json.map("owner", LegacyLiteratureApi.owner(r), "content", content,
                    "contact", r.param("contact", ""), "time", LegacyServer.now()));
            System.err.println("localserver legacy: feedback from " + LegacyLiteratureApi.owner(r) + ": " + content);
            return LegacyServer.html("意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>");
        });
        s.route(LegacyServer.KEY, "GET", "/Translate/t", r -> translate(s, r.param("key", "")));
        s.route(LegacyServer.KEY, "GET", "/Pub/doc/epocket_for_android.apk",
                r -> Reply.bytes("application/vnd.android.package-archive", s.store().readBytes("epocket_for_android.apk")));
    }

    private static Reply page(LocalServer s, String name) {
        Map<String, Object> pages = Json.asMap(LegacyLiteratureApi.misc(s).get("pages"));
        Map<String, Object> p = pages == null ? null : Json.asMap(pages.get(name));
        if (p == null) {
            return Reply.text(404, "text/plain; charset=utf-8", "not found: " + name);
        }
        StringBuilder body = new StringBuilder();
        for (String para : Json.str(p.get("text")).split("\n")) {
            body.append("<p>").append(LegacyServer.esc(para)).append("</p>");
        }
        return LegacyServer.html(Json.str(p.get("title")), body.toString());
    }

    private static Reply translate(LocalServer s, String text) {
        Map<String, Object> glossary = Json.asMap(LegacyLiteratureApi.misc(s).get("glossary"));
        StringBuilder out = new StringBuilder();
        int known = 0;
        int words = 0;
        for (String token : text.split("(?<=[\\s,.;:()])|(?=[\\s,.;:()])")) {
            String w = token.toLowerCase(Locale.ROOT);
            Object zh = glossary == null ? null : glossary.get(w);
            if (zh == null && w.endsWith("s") && glossary != null) {
                zh = glossary.get(w.substring(0, w.length() - 1));
            }
            if (w.matches("[a-z\\-]+")) {
                words++;
            }
            if (zh != null) {
                known++;
                out.append(Json.str(zh));
            } else {
                out.append(token);
            }
        }
        String body = "<p><b>原文</b></p><p>" + LegacyServer.esc(text) + "</p><p><b>译文</b>（词汇对照，" + known + "/" + words
                + " 词）</p><p>" + LegacyServer.esc(out.toString()) + "</p>";
        return LegacyServer.html("在线翻译", body);
    }
}
