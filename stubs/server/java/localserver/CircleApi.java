package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Discussion circle (its real web server cannot be had, so these are small pages of our
 * own that drive the app's JS bridges).
 * <ul>
 * <li>url.quan GET / : circle home (topics of data/circle_topics.json and those posted), GET
 * /s/discuss/{shareUid}: one topic with its comments. The pages call the {@code androidNative}
 * object of DiscussionCircleWebViewFragment (selectImages, takePicture, selectImageFromAlbum,
 * shareImages, uploadCircleImage, uploadCircleAudio, showAudioCommentLayout, hideAudioCommentLayout,
 * playAudio, stopPlay, browseImage, editImage, share, pushController, openCircleController, profile,
 * certify, openGuide, openBook, openJournal, login, register, selectMedicalRecord, showToast, getBack,
 * hide/showTabbar, show/hideTabRedDot) and define the callbacks the app calls (previewImages,
 * onShareImageSuccess, showTextCommentLayout, onUploadAudioFinish, onFinish), in
 * /asset/js/circle.js;</li>
 * <li>url.quan GET /asset/{path...}: the page assets (data/pages/circle-assets/);</li>
 * <li>url.quan GET /api/check/version?version=: {"result":true,"obj":{"md5","needUpdate","path",
 * "version"}} as DiscussionCircleService reads it (ZipResponse); the zip (GET /api/zip/{version}.zip)
 * holds the assets as asset/js/..., asset/css/... (the service unpacks it into its asset folder and
 * serves a URL's path after the circle host from there); md5 = lower-case hex MD5 of the zip bytes,
 * compared case-sensitively; needUpdate = version sent differs from data/circle_config.json
 * zipVersion;</li>
 * <li>url.quan POST /api/comment (JSON {bizUid, commentType, comment}): text comment from the page;</li>
 * <li>url.quan GET /s/course/recommend: recommended video courses (data/courses.json);</li>
 * <li>url.medchart POST /casefolder-social/discuss/discuss (form sessionKey, serverVersion, json =
 * {discussVo{shareUID, description, shareType}, detailList[{shareInfoDetailUID, filePath, fileSize}],
 * groupUids[]}) and POST /casefolder-social//comment/launchComment (form sessionKey, serverVersion,
 * json = {type, bizUid, commentType, comment, timeLength, fileSize, parentId}): need a known
 * session; answer {"result":true,"obj":{...}} (BaseJsonResult.isSuccessful reads "result");</li>
 * <li>url.service GET /social/getSocialDiscuss: SocialListBean {socialVoList: [topics]}.</li>
 * </ul>
 * Data: tables "circle_topics" (shareUid, title, description, author, userId, groupUid, images,
 * bookId, guideId, journalId, time) and "circle_comments" (bizUid, commentType 1 text / 2 audio,
 * comment, timeLength, parentId, author, time); doc circle_config (zipVersion, groupUid).
 */
final class CircleApi {

    private static final String ASSETS = "pages/circle-assets/";
    private static final String[] ASSET_FILES = {"js/circle.js", "css/circle.css"};

    private CircleApi() {
    }

    static void register(LocalServer s) {
        s.route("url.quan", "GET", "/", r -> Reply.html(home(s)));
        s.route("url.quan", "GET", "/s/discuss/{shareUid}", r -> {
            Map<String, Object> t = topics(s).first("shareUid", r.pathParam("shareUid"));
            return t == null ? Reply.text(404, "text/html; charset=utf-8", page("话题不存在", "<p>话题不存在或已删除。</p>"))
                    : Reply.html(topic(s, t));
        });
        s.route("url.quan", "GET", "/asset/{path...}", r -> {
            String path = r.pathParam("path");
            String text = path.contains("..") ? null : s.store().readText(ASSETS + path);
            if (text == null) {
                return Reply.text(404, "text/plain; charset=utf-8", "not found: " + path);
            }
            String type = path.endsWith(".css") ? "text/css; charset=utf-8" : "application/javascript; charset=utf-8";
            return Reply.text(200, type, text);
        });
        s.route("url.quan", "GET", "/api/check/version", r -> {
            String current = version(s);
            String asked = r.query("version");
            byte[] zip = assetsZip(s);
            return Reply.json(Json.map("result", true, "reason", "", "obj", Json.map(
                    "md5", EpubBuilder.md5Hex(zip),
                    "needUpdate", !current.equals(asked),
                    "path", s.url("url.quan") + "/api/zip/" + current + ".zip",
                    "version", current)));
        });
        s.route("url.quan", "GET", "/api/zip/{name}", r -> {
            if (!(version(s) + ".zip").equals(r.pathParam("name"))) {
                return Reply.text(404, "text/plain; charset=utf-8", "no such version");
            }
            return Reply.bytes("application/zip", assetsZip(s));
        });
        s.route("url.quan", "POST", "/api/comment", r -> {
            Map<String, Object> body = r.jsonMap();
            String bizUid = body == null ? null : Json.str(body.get("bizUid"));
            String text = body == null ? null : Json.str(body.get("comment"));
            if (bizUid == null || topics(s).first("shareUid", bizUid) == null || text == null || text.trim().isEmpty()) {
                return Reply.fail("评论内容不能为空");
            }
            comments(s).insert(Json.map("bizUid", bizUid, "commentType", 1L, "comment", text.trim(),
                    "author", author(s, r), "time", CommonApi.now()));
            return Reply.ok();
        });
        s.route("url.quan", "GET", "/s/course/recommend", r -> Reply.html(courses(s)));
        s.route("url.medchart", "POST", "/casefolder-social/discuss/discuss", r -> discuss(s, r));
        s.route("url.medchart", "POST", "/casefolder-social/comment/launchComment", r -> launchComment(s, r));
        s.route("url.service", "GET", "/social/getSocialDiscuss", r -> {
            List<Map<String, Object>> rows = topics(s).all();
            rows.sort(DataStore.by("time").reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : rows) {
                out.add(Json.map("shareUid", t.get("shareUid"), "title", t.get("title"), "description", t.get("description"),
                        "author", t.get("author"), "images", t.get("images"), "time", t.get("time"),
                        "url", s.url("url.quan") + "/s/discuss/" + t.get("shareUid")));
            }
            return Reply.ok(Json.map("socialVoList", out));
        });
    }

    private static DataStore.Table topics(LocalServer s) {
        return s.store().table("circle_topics");
    }

    private static DataStore.Table comments(LocalServer s) {
        return s.store().table("circle_comments");
    }

    private static String version(LocalServer s) {
        Map<String, Object> c = Json.asMap(s.store().doc("circle_config"));
        return c == null || c.get("zipVersion") == null ? "1" : Json.str(c.get("zipVersion"));
    }

    /** The offline assets zip: asset/js/circle.js, asset/css/circle.css (fixed entry times). */
    static byte[] assetsZip(LocalServer s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (String f : ASSET_FILES) {
                String text = s.store().readText(ASSETS + f);
                if (text == null) {
                    continue;
                }
                ZipEntry e = new ZipEntry("asset/" + f);
                e.setTime(1577836800000L);
                z.putNextEntry(e);
                z.write(text.getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String author(LocalServer s, Request r) {
        long uid = r.userId();
        if (uid >= 0) {
            Map<String, Object> acc = s.store().table("accounts").idField("userId").byId(uid);
            Map<String, Object> profile = acc == null ? null : Json.asMap(acc.get("profile"));
            if (profile != null && profile.get("fullName") != null) {
                return Json.str(profile.get("fullName"));
            }
            return "用户" + uid;
        }
        return "访客";
    }

    // ------------------------------------------------------------------ pages

    static String esc(Object o) {
        return EpubBuilder.xml(o == null ? "" : Json.str(o));
    }

    /** A JS string literal inside an HTML attribute. */
    private static String js(String text) {
        return esc(Json.write(text));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><link rel=\"stylesheet\" href=\"/asset/css/circle.css\">"
                + "<script src=\"/asset/js/circle.js\"></script></head><body>" + body
                + "<div id=\"status\"></div></body></html>";
    }

    private static String home(LocalServer s) {
        Map<String, Object> cfg = Json.asMap(s.store().doc("circle_config"));
        String group = cfg == null ? "" : Json.str(cfg.get("groupUid"));
        StringBuilder b = new StringBuilder("<h1>诊疗圈</h1>");
        b.append("<div class=\"card\"><h2>发布图文</h2><textarea id=\"content\" placeholder=\"说点什么…\"></textarea>")
                .append("<div id=\"thumbs\" class=\"thumbs\"></div><div class=\"btns\">")
                .append("<button onclick=\"circle.call('selectImages', 9)\">选择图片</button>")
                .append("<button onclick=\"circle.call('selectShareImages', 9)\">选择原图</button>")
                .append("<button onclick=\"circle.call('takePicture', 9)\">拍照</button>")
                .append("<button onclick=\"circle.call('selectImageFromAlbum', 9)\">相册</button>")
                .append("<button onclick=\"circle.call('selectMedicalRecord')\">选择病历</button>")
                .append("<button onclick=\"circle.publish(").append(js(group)).append(")\">发布</button>")
                .append("</div></div>");
        b.append("<div class=\"card btns\"><button onclick=\"circle.call('login')\">登录</button>")
                .append("<button onclick=\"circle.call('register')\">注册</button>")
                .append("<button onclick=\"circle.call('certify', circle.json({status:'INVALID',reason:''}))\">身份认证</button>")
                .append("<button onclick=\"circle.call('showTabRedDot')\">显示红点</button>")
                .append("<button onclick=\"circle.call('hideTabRedDot')\">隐藏红点</button>")
                .append("<button onclick=\"circle.call('pushController', '").append(esc(s.url("url.quan"))).append("/s/course/recommend')\">推荐课程</button>")
                .append("</div>");
        List<Map<String, Object>> rows = topics(s).all();
        rows.sort(DataStore.by("time").reversed());
        for (Map<String, Object> t : rows) {
            int n = comments(s).where("bizUid", t.get("shareUid")).size();
            b.append("<div class=\"card\"><a href=\"/s/discuss/").append(esc(t.get("shareUid"))).append("\"><b>")
                    .append(esc(t.get("title"))).append("</b></a><div class=\"meta\">").append(esc(t.get("author")))
                    .append(" · ").append(esc(t.get("time"))).append(" · ").append(n).append("条评论</div><p>")
                    .append(esc(t.get("description"))).append("</p></div>");
        }
        return page("诊疗圈", b.toString());
    }

    private static String topic(LocalServer s, Map<String, Object> t) {
        String uid = Json.str(t.get("shareUid"));
        String url = s.url("url.quan") + "/s/discuss/" + uid;
        List<Object> images = Json.asList(t.get("images"));
        StringBuilder b = new StringBuilder("<div class=\"card\"><h1>").append(esc(t.get("title"))).append("</h1>")
                .append("<div class=\"meta\"><a href=\"javascript:void(0)\" onclick=\"circle.call('profile', ")
                .append(Json.asLong(t.get("userId"), 0)).append(")\">").append(esc(t.get("author"))).append("</a> · ")
                .append(esc(t.get("time"))).append("</div><p>").append(esc(t.get("description"))).append("</p><div class=\"thumbs\">");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                b.append("<img src=\"").append(esc(images.get(i))).append("\" onclick=\"circle.call('browseImage', circle.json({urls:")
                        .append(esc(Json.write(images))).append(",index:").append(i).append("}))\">");
            }
        }
        b.append("</div><div class=\"btns\">");
        if (images != null && !images.isEmpty()) {
            // EditImage: {"index", "imagePathList": [{"imageUrl"}]}
            List<Object> paths = new ArrayList<>();
            for (Object img : images) {
                paths.add(Json.map("imageUrl", img));
            }
            b.append("<button onclick=\"circle.call('editImage', circle.json({index:0,imagePathList:")
                    .append(esc(Json.write(paths))).append("}))\">编辑图片</button>");
        }
        b.append("<button onclick=\"circle.call('share', circle.json({title:").append(js(Json.str(t.get("title"))))
                .append(",content:").append(js(Json.str(t.get("description")))).append(",url:").append(js(url))
                .append(",picUrl:").append(js(images == null || images.isEmpty() ? "" : Json.str(images.get(0)))).append("}))\">分享</button>")
                .append("<button onclick=\"circle.call('openBook', ").append(Json.asLong(t.get("bookId"), 0)).append(")\">相关图书</button>")
                .append("<button onclick=\"circle.call('openGuide', ").append(Json.asLong(t.get("guideId"), 0)).append(")\">相关指南</button>")
                .append("<button onclick=\"circle.call('openJournal', ").append(Json.asLong(t.get("journalId"), 0)).append(")\">相关期刊</button>")
                .append("<button onclick=\"circle.call('openCircleController', ").append(js(s.url("url.quan") + "/")).append(")\">诊疗圈首页</button>")
                .append("<button onclick=\"circle.call('getBack')\">返回</button>")
                .append("</div></div>");

        b.append("<div class=\"card\"><h2>评论</h2>");
        List<Map<String, Object>> list = comments(s).where("bizUid", uid);
        list.sort(DataStore.by("time"));
        for (Map<String, Object> c : list) {
            b.append("<div class=\"comment\"><span class=\"meta\">").append(esc(c.get("author"))).append(" · ")
                    .append(esc(c.get("time"))).append("</span><br>");
            if (Json.asInt(c.get("commentType"), 1) == 2) {
                b.append("<button onclick=\"circle.call('playAudio', circle.json({audioFileUrl:").append(js(Json.str(c.get("audioFileUrl"))))
                        .append(",timeLength:").append(Json.asLong(c.get("timeLength"), 0)).append("}))\">▶ 语音 ")
                        .append(Json.asLong(c.get("timeLength"), 0)).append("″</button>")
                        .append("<button onclick=\"circle.call('stopPlay')\">停止</button>");
            } else {
                b.append(esc(c.get("comment")));
            }
            b.append("</div>");
        }
        b.append("<div class=\"btns\">")
                .append("<button onclick=\"circle.call('showAudioCommentLayout', circle.json({discussUid:").append(js(uid))
                .append(",commentUid:'',title:").append(js(Json.str(t.get("title")))).append("}))\">语音评论</button>")
                .append("<button onclick=\"circle.call('hideAudioCommentLayout')\">收起语音</button>")
                .append("<button onclick=\"circle.call('uploadCircleAudio', circle.json({shareUid:").append(js(uid))
                .append(",title:").append(js(Json.str(t.get("title")))).append("}))\">录音上传</button>")
                .append("<button onclick=\"circle.call('uploadCircleImage', circle.json({shareUid:").append(js(uid))
                .append(",imageKeys:circle.images.map(function(i){return i.imagePath;})}))\">上传已选图片</button>")
                .append("<button onclick=\"circle.call('selectImages', 3)\">选择图片</button>")
                .append("</div><div id=\"thumbs\" class=\"thumbs\"></div>")
                .append("<div id=\"textComment\"><textarea id=\"commentText\" placeholder=\"写评论…\"></textarea>")
                .append("<div class=\"btns\"><button onclick=\"circle.postText(").append(js(uid)).append(")\">发表评论</button></div></div>")
                .append("</div>");
        return page(Json.str(t.get("title")), b.toString());
    }

    private static String courses(LocalServer s) {
        StringBuilder b = new StringBuilder("<h1>推荐课程</h1>");
        for (Map<String, Object> c : s.store().table("courses").all()) {
            b.append("<div class=\"card\"><img src=\"").append(esc(c.get("cover"))).append("\" style=\"width:100%\"><br><a href=\"")
                    .append(esc(c.get("videoUrl"))).append("\"><b>").append(esc(c.get("title"))).append("</b></a><div class=\"meta\">")
                    .append(esc(c.get("teacher"))).append(" · ").append(esc(c.get("duration"))).append("</div></div>");
        }
        return page("推荐课程", b.toString());
    }

    // ------------------------------------------------------------------ medchart posts

    private static Map<String, Object> formJson(Request r) {
        String json = r.form("json");
        try {
            return json == null ? null : Json.asMap(Json.parse(json));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Reply discuss(LocalServer s, Request r) {
        if (r.session() == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> body = formJson(r);
        Map<String, Object> vo = body == null ? null : Json.asMap(body.get("discussVo"));
        if (vo == null || vo.get("shareUID") == null) {
            return Reply.fail("参数错误");
        }
        String shareUid = Json.str(vo.get("shareUID"));
        long uid = r.userId();
        List<Object> images = new ArrayList<>();
        List<Object> details = Json.asList(body.get("detailList"));
        if (details != null) {
            for (Object o : details) {
                Map<String, Object> d = Json.asMap(o);
                if (d != null && d.get("filePath") != null) {
                    // uploaded as key "<userId>/<shareUid>/<file name>" (SendHelper's key root), served on url.social
                    images.add(s.url("url.social") + "/" + uid + "/" + shareUid + "/" + Json.str(d.get("filePath")));
                }
            }
        }
        List<Object> groups = Json.asList(body.get("groupUids"));
        String description = Json.str(vo.get("description"));
        String title = description == null || description.isEmpty() ? "图片分享"
                : description.length() > 30 ? description.substring(0, 30) + "…" : description;
        topics(s).insert(Json.map("shareUid", shareUid, "title", title, "description", description, "author", author(s, r),
                "userId", uid, "groupUid", groups == null || groups.isEmpty() ? null : groups.get(0), "images", images,
                "shareType", vo.get("shareType"), "time", CommonApi.now()));
        return Reply.ok(Json.map("shareUID", shareUid));
    }

    private static Reply launchComment(LocalServer s, Request r) {
        if (r.session() == null) {
            return Reply.fail("请先登录");
        }
        Map<String, Object> body = formJson(r);
        String bizUid = body == null ? null : Json.str(body.get("bizUid"));
        if (bizUid == null || topics(s).first("shareUid", bizUid) == null) {
            return Reply.fail("话题不存在");
        }
        int type = Json.asInt(body.get("commentType"), 1);
        String comment = Json.str(body.get("comment"));
        Map<String, Object> rec = comments(s).insert(Json.map("bizUid", bizUid, "commentType", (long) type, "comment", comment,
                "timeLength", Json.asLong(body.get("timeLength"), 0), "fileSize", body.get("fileSize"),
                "parentId", body.get("parentId"), "author", author(s, r), "time", CommonApi.now()));
        if (type == 2 && comment != null) {
            // audio uploaded under the same key root as images
            rec.put("audioFileUrl", s.url("url.social") + "/" + r.userId() + "/" + bizUid + "/" + comment);
        }
        return Reply.ok(Json.map("commentId", rec.get("id")));
    }
}
