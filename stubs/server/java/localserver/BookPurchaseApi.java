package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Buying single books (url.service; EPocketCommonApi): orders, vouchers,
 * credits. Every call needs a signed-in caller ("请先登录" otherwise).
 * <ul>
 * <li>POST /book/order/android/action (form time, bookId, deviceTicket): BookPayAction {action:
 * "download" when the book is free (then recorded as bought, source "free"), bought, or a VIP book and
 * the caller's VIP is valid, else "pay";
 * voucherId, voucherPrice: the caller's best usable voucher for the price, 0 when none};</li>
 * <li>POST /book/order/android/alipay/v2/newOrderNo and /book/order/android/weChatPay (form time,
 * bookId, deviceTicket, voucherId?, ip?): BookOrderInfoBean {orderId, orderInfo (Alipay order
 * string), weChatPayInfo, directDownload}. directDownload true (no order) when the caller may
 * already have the book, or when the chosen voucher covers the whole price (the voucher is then used
 * and the book recorded as bought). Otherwise an unpaid order is created and its voucher locked;</li>
 * <li>GET /book/order/android/client/v2/verify?time&amp;orderId: BookPaidInfo {share:
 * BookPaidShare} once a payment record of the order exists (the book is then recorded as bought and
 * the voucher used); result false "订单尚未支付" otherwise. GET /book/order/android/client/verify?
 * bookId: BookPaidInfo when the caller has bought the book, else result false;</li>
 * <li>DELETE /book/orders/{orderId}: cancels the caller's unpaid order and unlocks its voucher;</li>
 * <li>POST /credits/getTotalCredits (form sessionKey): UserCredit {credits}; POST
 * /book/creditsExchangeBook (form bookID, deviceTicket, sessionKey, clientVer): takes the book's
 * credits (books with credits &gt; 0) from the caller and records the book as bought, answering
 * BookPaidInfo;</li>
 * <li>GET /vouchers/books/user?bookPrice: BookVoucherList {availableVouchers (unused, in date,
 * unlocked, reach &lt;= price), unavailableVouchers (the caller's other unused ones)}; GET
 * /vouchers/books/user/all: available = unused and in date, unavailable = expired; POST
 * /vouchers/books/{number}/exchange: gives the caller an unowned voucher code; PUT
 * /vouchers/books/{voucherId}/unlock; POST /book/bookVoucherExchangeBook (form bookID,
 * deviceTicket, sessionKey, cardNumber): a book card (voucher with bookId) redeems its book.</li>
 * <li>TEST ONLY: POST /test-only/book/orders/{orderId}/paid puts a payment record for an order
 * (what a payment provider's notice would do). The app never calls it; the server never records a
 * payment by itself.</li>
 * </ul>
 * Data: data/vouchers.json (table "vouchers": id, number, userId (null = not yet given), reduce,
 * reach, effectiveTime, invalidTime "yyyy-MM-dd", status unused/used, bookId for book cards,
 * lockedBy), data/user_credits.json (table "user_credits": userId, credits), table "book_orders"
 * (id, userId, bookId, amount, voucherId, channel, status unpaid/cancelled/done, deviceTicket, time),
 * "payments" (shared with VipApi).
 */
final class BookPurchaseApi {

    private static final String KEY = "url.service";

    private BookPurchaseApi() {
    }

    static void register(LocalServer s) {
        s.route(KEY, "POST", "/book/order/android/action", signedIn((r, uid) -> payAction(s, r, uid)));
        s.route(KEY, "POST", "/book/order/android/alipay/v2/newOrderNo", signedIn((r, uid) -> newOrder(s, r, uid, "alipay")));
        s.route(KEY, "POST", "/book/order/android/weChatPay", signedIn((r, uid) -> newOrder(s, r, uid, "wechat")));
        s.route(KEY, "GET", "/book/order/android/client/v2/verify", signedIn((r, uid) -> verifyOrder(s, r, uid)));
        s.route(KEY, "GET", "/book/order/android/client/verify", signedIn((r, uid) -> verifyBook(s, r, uid)));
        s.route(KEY, "DELETE", "/book/orders/{orderId}", signedIn((r, uid) -> cancelOrder(s, r, uid)));
        s.route(KEY, "POST", "/credits/getTotalCredits", signedIn((r, uid) -> Reply.ok(Json.map("credits", credits(s, uid)))));
        s.route(KEY, "POST", "/book/creditsExchangeBook", signedIn(unbought(s, (r, uid, book) -> creditsExchange(s, r, uid, book))));
        s.route(KEY, "GET", "/vouchers/books/user/all", signedIn((r, uid) -> voucherLists(s, uid, BookPurchaseApi::inDate)));
        s.route(KEY, "GET", "/vouchers/books/user", signedIn((r, uid) -> {
            double price = number(r.query("bookPrice")).doubleValue();
            return voucherLists(s, uid, v -> usableFor(v, price));
        }));
        s.route(KEY, "POST", "/vouchers/books/{number}/exchange", signedIn((r, uid) -> exchangeVoucher(s, r, uid)));
        s.route(KEY, "PUT", "/vouchers/books/{voucherId}/unlock", signedIn((r, uid) -> unlockVoucher(s, r, uid)));
        s.route(KEY, "POST", "/book/bookVoucherExchangeBook", signedIn(unbought(s, (r, uid, book) -> bookCardExchange(s, r, uid, book))));
        s.route(KEY, "POST", "/test-only/book/orders/{orderId}/paid", r -> {
            Map<String, Object> order = orders(s).byId(r.pathParam("orderId"));
            if (order == null) {
                return Reply.fail(404, "订单不存在");
            }
            return Reply.ok(VipApi.addPayment(s, "book", order.get("id")));
        });
    }

    /** A route of signed-in callers: uid is the caller's user id. */
    @FunctionalInterface
    private interface UserHandler {
        Reply handle(Request r, long uid) throws Exception;
    }

    /** Guests get result false "请先登录". */
    private static LocalServer.Handler signedIn(UserHandler h) {
        return r -> r.userId() < 0 ? Reply.fail("请先登录") : h.handle(r, r.userId());
    }

    /** A route buying the book the form's bookID names, which the caller has not bought yet. */
    @FunctionalInterface
    private interface BookHandler {
        Reply handle(Request r, long uid, Map<String, Object> book) throws Exception;
    }

    private static UserHandler unbought(LocalServer s, BookHandler h) {
        return (r, uid) -> {
            Map<String, Object> book = BookApi.book(s, r.param("bookID"));
            if (book == null) {
                return Reply.fail("图书不存在");
            }
            return BookApi.hasBought(s, uid, book.get("id")) ? Reply.fail("您已购买过本书") : h.handle(r, uid, book);
        };
    }

    // ------------------------------------------------------------------ helpers

    private static DataStore.Table orders(LocalServer s) {
        return s.store().table("book_orders");
    }

    private static DataStore.Table vouchers(LocalServer s) {
        return s.store().table("vouchers");
    }

    private static int credits(LocalServer s, long uid) {
        Map<String, Object> c = s.store().table("user_credits").first("userId", uid);
        return c == null ? 0 : Json.asInt(c.get("credits"), 0);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static boolean inDate(Map<String, Object> v) {
        String t = today();
        String from = Json.str(v.get("effectiveTime"));
        String to = Json.str(v.get("invalidTime"));
        return (from == null || from.compareTo(t) <= 0) && (to == null || to.compareTo(t) >= 0);
    }

    private static boolean unused(Map<String, Object> v) {
        return !"used".equals(v.get("status"));
    }

    private static boolean locked(Map<String, Object> v) {
        return v.get("lockedBy") != null;
    }

    /** Discount vouchers only (book cards have a bookId and no reduce). */
    private static List<Map<String, Object>> myVouchers(LocalServer s, long uid) {
        return vouchers(s).where(v -> Json.same(v.get("userId"), uid) && v.get("bookId") == null);
    }

    private static boolean usableFor(Map<String, Object> v, double price) {
        return unused(v) && inDate(v) && !locked(v) && number(v.get("reach")).doubleValue() <= price + 1e-9;
    }

    private static Number number(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        try {
            return Double.parseDouble(Json.str(o));
        } catch (Exception e) {
            return 0;
        }
    }

    private static double reduce(Map<String, Object> v) {
        return number(v.get("reduce")).doubleValue();
    }

    private static Map<String, Object> voucherBean(Map<String, Object> v) {
        return Json.map("id", v.get("id"), "reduce", reduce(v), "reach", number(v.get("reach")).doubleValue(),
                "effectiveTime", v.get("effectiveTime"), "invalidTime", v.get("invalidTime"));
    }

    /** Whether the caller may have the book without paying (free, bought, or VIP book with valid VIP). */
    private static boolean canDownload(LocalServer s, long uid, Map<String, Object> book) {
        return BookApi.isFree(book) || BookApi.hasBought(s, uid, book.get("id"))
                || (BookApi.isVipBook(book) && VipApi.vipStatus(s, uid) == VipApi.STATUS_VALID);
    }

    private static Map<String, Object> paidInfo(LocalServer s, Map<String, Object> book) {
        Map<String, Object> tpl = Json.asMap(BookApi.config(s).get("paidShare"));
        String title = EpubBuilder.title(book);
        long id = Json.asLong(book.get("id"), 0);
        Map<String, Object> share = Json.map("bookId", id,
                "title", tpl == null ? title : String.format(Json.str(tpl.get("title")), title),
                "content", tpl == null ? "" : tpl.get("content"),
                "url", tpl == null ? s.url("url.sr") + "/epocketShare/view/book.html?id=" + id : String.format(Json.str(tpl.get("url")), id),
                "imgUrl", book.get("coverImage"));
        return Json.map("share", share);
    }

    // ------------------------------------------------------------------ orders

    private static Reply payAction(LocalServer s, Request r, long uid) {
        Map<String, Object> book = BookApi.book(s, r.param("bookId"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        if (canDownload(s, uid, book)) {
            if (BookApi.isFree(book)) {
                // a free book taken is the caller's: the detail reads buyStatus to offer 阅读
                BookApi.addPurchase(s, uid, book.get("id"), "free", null);
            }
            return Reply.ok(Json.map("action", "download", "orderInfo", null, "voucherId", 0, "voucherPrice", 0));
        }
        double price = BookApi.price(book);
        Map<String, Object> best = null;
        for (Map<String, Object> v : myVouchers(s, uid)) {
            if (usableFor(v, price) && (best == null || reduce(v) > reduce(best))) {
                best = v;
            }
        }
        return Reply.ok(Json.map("action", "pay", "orderInfo", null,
                "voucherId", best == null ? 0 : Json.asLong(best.get("id"), 0),
                "voucherPrice", best == null ? 0 : reduce(best)));
    }

    private static Reply newOrder(LocalServer s, Request r, long uid, String channel) {
        Map<String, Object> book = BookApi.book(s, r.param("bookId"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        if (canDownload(s, uid, book)) {
            return Reply.ok(Json.map("orderId", 0, "orderInfo", null, "weChatPayInfo", null, "directDownload", true));
        }
        double price = BookApi.price(book);
        Map<String, Object> voucher = null;
        String voucherId = r.param("voucherId");
        if (voucherId != null && !voucherId.isEmpty()) {
            voucher = vouchers(s).byId(voucherId);
            if (voucher == null || !Json.same(voucher.get("userId"), uid) || voucher.get("bookId") != null) {
                return Reply.fail("兑换券不存在");
            }
            if (!usableFor(voucher, price)) {
                return Reply.fail("该兑换券不能用于本书");
            }
        }
        double amount = Math.max(0, price - (voucher == null ? 0 : reduce(voucher)));
        if (amount <= 0) {
            // the voucher covers the whole price: nothing to pay
            voucher.put("status", "used");
            BookApi.addPurchase(s, uid, book.get("id"), "voucher", null);
            return Reply.ok(Json.map("orderId", 0, "orderInfo", null, "weChatPayInfo", null, "directDownload", true));
        }
        String amountText = String.format("%.2f", amount);
        Map<String, Object> order = orders(s).insert(Json.map("userId", uid, "bookId", book.get("id"), "amount", amountText,
                "voucherId", voucher == null ? null : voucher.get("id"), "channel", channel, "status", "unpaid",
                "deviceTicket", r.param("deviceTicket"), "ip", r.param("ip"), "time", CommonApi.now()));
        if (voucher != null) {
            voucher.put("lockedBy", order.get("id"));
        }
        String orderNo = "B" + Json.str(order.get("id"));
        String subject = "医口袋图书《" + EpubBuilder.title(book) + "》";
        boolean ali = "alipay".equals(channel);
        return Reply.ok(Json.map("orderId", order.get("id"),
                "orderInfo", ali ? VipApi.alipayOrderInfo(orderNo, subject, amountText) : null,
                "weChatPayInfo", ali ? null : VipApi.weChatPayInfo(orderNo),
                "directDownload", false));
    }

    private static Map<String, Object> myOrder(LocalServer s, long uid, String id) {
        Map<String, Object> order = id == null ? null : orders(s).byId(id);
        return order != null && Json.same(order.get("userId"), uid) ? order : null;
    }

    private static Reply verifyOrder(LocalServer s, Request r, long uid) {
        Map<String, Object> order = myOrder(s, uid, r.query("orderId"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if ("cancelled".equals(order.get("status"))) {
            return Reply.fail("订单已取消");
        }
        if (!VipApi.isPaid(s, "book", order.get("id"))) {
            return Reply.fail("订单尚未支付");
        }
        Map<String, Object> book = BookApi.book(s, order.get("bookId"));
        if (!"done".equals(order.get("status"))) {
            BookApi.addPurchase(s, uid, order.get("bookId"), "order", order.get("id"));
            if (order.get("voucherId") != null) {
                Map<String, Object> v = vouchers(s).byId(order.get("voucherId"));
                if (v != null) {
                    v.put("status", "used");
                    v.remove("lockedBy");
                }
            }
            order.put("status", "done");
        }
        return Reply.ok(book == null ? Json.map("share", null) : paidInfo(s, book));
    }

    private static Reply verifyBook(LocalServer s, Request r, long uid) {
        Map<String, Object> book = BookApi.book(s, r.query("bookId"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        return BookApi.hasBought(s, uid, book.get("id")) ? Reply.ok(paidInfo(s, book)) : Reply.fail("尚未购买本书");
    }

    private static Reply cancelOrder(LocalServer s, Request r, long uid) {
        Map<String, Object> order = myOrder(s, uid, r.pathParam("orderId"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (VipApi.isPaid(s, "book", order.get("id")) || "done".equals(order.get("status"))) {
            return Reply.fail("订单已支付，不能取消");
        }
        order.put("status", "cancelled");
        if (order.get("voucherId") != null) {
            Map<String, Object> v = vouchers(s).byId(order.get("voucherId"));
            if (v != null && Json.same(v.get("lockedBy"), order.get("id"))) {
                v.remove("lockedBy");
            }
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------ credits

    private static Reply creditsExchange(LocalServer s, Request r, long uid, Map<String, Object> book) {
        int need = Json.asInt(book.get("credits"), 0);
        if (need <= 0) {
            return Reply.fail("本书不支持积分兑换");
        }
        synchronized (s.store().table("user_credits")) {
            int have = credits(s, uid);
            if (have < need) {
                return Reply.fail("积分不足");
            }
            s.store().table("user_credits").first("userId", uid).put("credits", (long) (have - need));
        }
        BookApi.addPurchase(s, uid, book.get("id"), "credits", null);
        return Reply.ok(paidInfo(s, book));
    }

    // ------------------------------------------------------------------ vouchers

    /** The caller's unused discount vouchers, split by whether available holds. */
    private static Reply voucherLists(LocalServer s, long uid, Predicate<Map<String, Object>> available) {
        List<Object> yes = new ArrayList<>();
        List<Object> no = new ArrayList<>();
        for (Map<String, Object> v : myVouchers(s, uid)) {
            if (unused(v)) {
                (available.test(v) ? yes : no).add(voucherBean(v));
            }
        }
        return Reply.ok(Json.map("availableVouchers", yes, "unavailableVouchers", no));
    }

    private static Reply exchangeVoucher(LocalServer s, Request r, long uid) {
        String number = r.pathParam("number").trim();
        synchronized (vouchers(s)) {
            Map<String, Object> v = vouchers(s).first(x -> number.equalsIgnoreCase(Json.str(x.get("number"))) && x.get("bookId") == null);
            if (v == null) {
                return Reply.fail("兑换码无效");
            }
            if (v.get("userId") != null) {
                return Reply.fail(Json.same(v.get("userId"), uid) ? "您已兑换过该兑换码" : "兑换码已被使用");
            }
            if (!inDate(v)) {
                return Reply.fail("兑换码已过期");
            }
            v.put("userId", uid);
        }
        return Reply.ok();
    }

    private static Reply unlockVoucher(LocalServer s, Request r, long uid) {
        Map<String, Object> v = vouchers(s).byId(r.pathParam("voucherId"));
        if (v == null || !Json.same(v.get("userId"), uid)) {
            return Reply.fail("兑换券不存在");
        }
        Object orderId = v.get("lockedBy");
        if (orderId != null) {
            Map<String, Object> order = orders(s).byId(orderId);
            if (order != null && VipApi.isPaid(s, "book", orderId)) {
                return Reply.fail("兑换券已用于已支付的订单");
            }
            if (order != null && "unpaid".equals(order.get("status"))) {
                order.put("status", "cancelled");
            }
            v.remove("lockedBy");
        }
        return Reply.ok();
    }

    private static Reply bookCardExchange(LocalServer s, Request r, long uid, Map<String, Object> book) {
        String code = r.param("cardNumber");
        if (code == null || code.trim().isEmpty()) {
            return Reply.fail("请输入兑换码");
        }
        String number = code.trim();
        synchronized (vouchers(s)) {
            Map<String, Object> v = vouchers(s).first(x -> number.equalsIgnoreCase(Json.str(x.get("number"))) && x.get("bookId") != null);
            if (v == null) {
                return Reply.fail("兑换码无效");
            }
            if (!Json.same(v.get("bookId"), book.get("id"))) {
                return Reply.fail("该兑换码不能兑换本书");
            }
            if (!unused(v) || (v.get("userId") != null && !Json.same(v.get("userId"), uid))) {
                return Reply.fail("兑换码已被使用");
            }
            if (!inDate(v)) {
                return Reply.fail("兑换码已过期");
            }
            v.put("userId", uid);
            v.put("status", "used");
        }
        BookApi.addPurchase(s, uid, book.get("id"), "card", null);
        return Reply.ok(paidInfo(s, book));
    }
}
