/*
 * The actions of the stand-in for the app's backend (see BackendServer), each computing its reply
 * from the State. A successful action returns the text for "message"; a refused one throws
 * Refused with the Chinese text the app shows.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Actions {

    /** Orders per batch; ServeOrderListDataSource takes a batch of more than 3 as "more to come". */
    static final int ORDERS_PER_PAGE = 5;
    /** Providers per batch of the partner-shop list (sent as numsPerPage). */
    static final int SHOPS_PER_PAGE = 5;

    /**
     * Refused is unchecked, so helpers such as known, signedIn and number can abort a handler from
     * any depth without declaring it, and the refusal text travels as the exception message.
     */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A file part of a multipart request. */
    static class Upload {
        /**
         * The filename may be null; store then treats the upload as having no extension.
         */
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /**
     * The shared State that every handler reads and writes directly, so a change made by one
     * action is seen by the next request.
     */
    private final State s;
    /**
     * Used only to draw SMS codes.
     */
    private final Random random = new Random();

    Actions(State s) {
        this.s = s;
    }

    /** The message of the action's reply, or null when the path names no action. */
    String handle(String action, Map<String, String> p, Map<String, Upload> files) {
        switch (action) {
            case "mobileMSM":
                return sendSms(p);
            case "mobileLogin":
                return login(p);
            case "mobileSMSLogin":
                return smsLogin(p);
            case "mobileRegist":
                return regist(p);
            case "mobileFindBack":
                return findBack(p);
            case "mobileBeJoberReviewState":
                return reviewState(p);
            case "mobileUploadServerLoc":
                return uploadLocation(p);
            case "mobileQueryJobs":
                return JSON.toJSONString(s.jobStyles);
            case "mobileGetWorkingState":
                return known(p.get("name")).workState;
            case "mobileChangeWorkingState":
                return changeWorkingState(p);
            case "mobileQueryServerWatingJob":
                return orderList(p, 0);
            case "mobileQueryServerRunningJob":
                return orderList(p, 1);
            case "mobileQueryServerFinishedJob":
                return orderList(p, 2);
            case "mobileSnatchOrder":
                return snatch(p);
            case "mobilQueryJobStateHis":
                return stateHistory(p);
            case "mobilSendJobStateHis":
                return sendState(p);
            case "mobileOrderEnd":
                return orderEnd(p);
            case "mobileGetOrderPhone":
                return orderPhone(p);
            case "mobileGetWallet":
                return wallet(p);
            case "mobileGetWalletHis":
                return walletHistory(p);
            case "mobilQueryBindBank":
                return banks(p);
            case "mobilBindBank":
                return bindBank(p);
            case "mobilDrawMoney":
                return drawMoney(p);
            case "mobileQueryUserIcon":
                return JSON.toJSONString(known(p.get("name")).user);
            case "mobileUpdateUserIcon":
                return updateUser(p, files);
            case "mobileBeJober":
                return beJober(p, files);
            case "mobileFeedBack":
                return feedBack(p);
            case "mobileSnatcherQueryEnv":
                return comments(p);
            case "mobileQuerySnatcherInfo":
                return commentSummary(p);
            case "mobileSnatcherListForMarket":
                return market(p);
            default:
                return null;
        }
    }

    // ----- accounts

    private String sendSms(Map<String, String> p) {
        // A missing name reads as "", because text never returns null.
        String phone = text(p, "name");
        boolean taken = s.provider(phone) != null;
        // The type decides which check applies: regist needs an unregistered phone, while
        // onlyLogin and findBack need a registered one. Any other type is refused before a code is
        // made.
        switch (text(p, "type")) {
            case "regist":
                if (taken) {
                    throw new Refused("该手机号已注册");
                }
                break;
            case "onlyLogin":
            case "findBack":
                if (!taken) {
                    throw new Refused("该手机号未注册");
                }
                break;
            default:
                throw new Refused("验证码类型错误");
        }
        // The first digit is drawn from 1 to 9 so the code never starts with 0. The loop then adds
        // n-1 digits, with n from 4 to 6, so the code has 4 to 6 digits; for example n=5 gives the
        // first digit plus 4 more.
        StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
        for (int i = 1, n = 4 + random.nextInt(3); i < n; i++) {
            code.append(random.nextInt(10));
        }
        // smsCodes holds the pending code that useSms consumes, while lastSmsCodes keeps a copy
        // that useSms never removes. A second send for the same phone replaces the earlier code in
        // both maps.
        s.smsCodes.put(phone, code.toString());
        s.lastSmsCodes.put(phone, code.toString());
        System.out.println("SMS code for " + phone + ": " + code);
        return "验证码已发送";
    }

    /** A code is good for one use. */
    private void useSms(String phone, String sms) {
        // An empty code is refused outright. A phone with no pending code gets null from the map,
        // and null never equals the given text, so that case is refused too.
        if (sms.isEmpty() || !sms.equals(s.smsCodes.get(phone))) {
            throw new Refused("验证码错误");
        }
        // The code is removed only on success, so a wrong guess leaves the pending code usable.
        s.smsCodes.remove(phone);
    }

    /** The login key is the password, so a key stored after a password reset still works. */
    private String login(Map<String, String> p) {
        // known refuses an unregistered name before any password comparison happens.
        State.Provider pr = known(p.get("name"));
        if (!pr.pwd.equals(text(p, "pwd"))) {
            throw new Refused("密码错误");
        }
        // The reply is the current pwd, which signedIn later compares with the "key" parameter.
        return pr.pwd;
    }

    private String smsLogin(Map<String, String> p) {
        State.Provider pr = known(p.get("name"));
        // The code is spent before the key is returned, so the same SMS cannot log in twice.
        useSms(pr.phone, text(p, "sms"));
        return pr.pwd;
    }

    private String regist(Map<String, String> p) {
        String phone = text(p, "name");
        // The checks run in order: empty phone, already registered, empty password, then the SMS
        // code. The code is consumed only once all earlier checks have passed.
        if (phone.isEmpty()) {
            throw new Refused("请输入手机号");
        }
        if (s.provider(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        if (text(p, "pwd").isEmpty()) {
            throw new Refused("请输入密码");
        }
        useSms(phone, text(p, "sms"));
        // Other fields keep the defaults of State.Provider; user.phone mirrors the account phone.
        State.Provider pr = new State.Provider();
        pr.phone = phone;
        pr.pwd = text(p, "pwd");
        pr.user.phone = phone;
        // Once appended, the provider is found by s.provider(phone), and market lists it after all
        // earlier providers.
        s.providers.add(pr);
        return pr.pwd;
    }

    private String findBack(Map<String, String> p) {
        State.Provider pr = known(p.get("name"));
        if (text(p, "pwd").isEmpty()) {
            throw new Refused("请输入新密码");
        }
        // The code is spent before pwd changes. Because signedIn compares key with pwd, every key
        // issued before the reset stops working.
        useSms(pr.phone, text(p, "sms"));
        pr.pwd = text(p, "pwd");
        return "密码修改成功";
    }

    private State.Provider known(String phone) {
        // A missing name is looked up as "".
        State.Provider pr = s.provider(phone == null ? "" : phone);
        if (pr == null) {
            throw new Refused("该手机号未注册");
        }
        return pr;
    }

    /** The actions the app sends with name and key. */
    private State.Provider signedIn(Map<String, String> p) {
        State.Provider pr = known(p.get("name"));
        // The key must equal the current pwd, which is the value returned by login, smsLogin and
        // regist.
        if (!pr.pwd.equals(text(p, "key"))) {
            throw new Refused("登录信息已失效，请重新登录");
        }
        return pr;
    }

    // ----- the provider's record

    /** UserInfoWrap: Uinfo, Coinfo for a shop, and the reason of a refusal. */
    private String reviewState(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // The true argument makes fastjson keep insertion order, so the fields are serialized in
        // the order they are put.
        JSONObject wrap = new JSONObject(true);
        wrap.put("Uinfo", pr.user);
        // Coinfo is sent only for a shop applicant (personOrCo 1) that already has a shop record.
        if (pr.user.personOrCo == 1 && pr.shop != null) {
            wrap.put("Coinfo", pr.shop);
        }
        // The refusal reason is sent only while joberVerify is -2; in every other state it is "".
        wrap.put("notPassReason", pr.user.joberVerify == -2 ? pr.notPassReason : "");
        return wrap.toJSONString();
    }

    private String uploadLocation(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // Each upload replaces the previous Location; time is the server clock in milliseconds.
        State.Location loc = new State.Location();
        loc.lat = text(p, "lat");
        loc.lng = text(p, "lng");
        loc.Addr = text(p, "Addr");
        loc.macAddr = text(p, "macAddr");
        loc.time = System.currentTimeMillis();
        pr.loc = loc;
        return "位置已上传";
    }

    private String changeWorkingState(Map<String, String> p) {
        State.Provider pr = known(p.get("name"));
        String state = text(p, "workState");
        // Only the strings "0", "1" and "2" are accepted, and the reply echoes the accepted value.
        if (!state.equals("0") && !state.equals("1") && !state.equals("2")) {
            throw new Refused("工作状态错误");
        }
        pr.workState = state;
        return state;
    }

    private String updateUser(Map<String, String> p, Map<String, Upload> files) {
        State.Provider pr = signedIn(p);
        // Only the parts that are present change anything; absent fields keep their values. The
        // icon and realName are written before sex is parsed, so a non-numeric sex is refused
        // after those writes have already been kept.
        if (files.containsKey("userIcon")) {
            pr.user.icon = store(files.get("userIcon"));
        }
        if (p.containsKey("realName")) {
            pr.user.realName = p.get("realName");
        }
        if (p.containsKey("sex")) {
            pr.user.sex = number(p, "sex", "性别错误");
        }
        if (p.containsKey("introduce")) {
            pr.user.introduce = p.get("introduce");
        }
        return "修改成功";
    }

    /** An application as a person (personOrCo 0) or a shop (1); it then waits for review. */
    private String beJober(Map<String, String> p, Map<String, Upload> files) {
        State.Provider pr = signedIn(p);
        // All three ID images must be present before anything is written.
        if (!files.containsKey("holdImg") || !files.containsKey("frontImg") || !files.containsKey("backImg")) {
            throw new Refused("请上传身份证照片");
        }
        State.UserInfo u = pr.user;
        // personOrCo defaults to 0 (a person) when absent; a non-numeric value is refused.
        u.personOrCo = p.containsKey("personOrCo") ? number(p, "personOrCo", "申请类型错误") : 0;
        u.holdImg = store(files.get("holdImg"));
        u.frontImg = store(files.get("frontImg"));
        u.backImg = store(files.get("backImg"));
        List<String> imgs = new ArrayList<>();
        // imgsNum says how many parts img0 to img(n-1) to look for, and missing ones are skipped.
        // For example, imgsNum 3 with only img0 and img2 sent stores two paths.
        int count = p.containsKey("imgsNum") ? number(p, "imgsNum", "图片数量错误") : 0;
        for (int i = 0; i < count; i++) {
            if (files.containsKey("img" + i)) {
                imgs.add(store(files.get("img" + i)));
            }
        }
        // The list replaces any earlier one as JSON array text, so no extra images gives "[]".
        u.imgs = JSON.toJSONString(imgs);
        // Only these keys are copied, each through setUserText, whose cases must match this list.
        for (String key : new String[]{"realName", "nickName", "identityCard", "reservePhone", "livePlace", "jobStyle", "introduce"}) {
            if (p.containsKey(key)) {
                setUserText(u, key, p.get(key));
            }
        }
        if (p.containsKey("sex")) {
            u.sex = number(p, "sex", "性别错误");
        }
        // The shop record is created once and then kept. licImgs and the location are overwritten
        // only when sent, and shopLng is read whenever shopLat is present, becoming "" if it is
        // missing.
        if (u.personOrCo == 1) {
            if (pr.shop == null) {
                pr.shop = new State.ShopInfo();
            }
            if (files.containsKey("licImgs")) {
                pr.shop.licImgs = store(files.get("licImgs"));
            }
            if (p.containsKey("shopLat")) {
                pr.shop.shopLat = text(p, "shopLat");
                pr.shop.shopLng = text(p, "shopLng");
            }
        }
        // -1 puts the provider back to waiting for review and clears an earlier refusal reason;
        // snatch accepts only joberVerify 1.
        u.joberVerify = -1;
        pr.notPassReason = "";
        return "资料已提交，请等待审核";
    }

    /**
     * Keys without a case are ignored.
     */
    private static void setUserText(State.UserInfo u, String key, String value) {
        switch (key) {
            case "realName": u.realName = value; break;
            case "nickName": u.nickName = value; break;
            case "identityCard": u.identityCard = value; break;
            case "reservePhone": u.reservePhone = value; break;
            case "livePlace": u.livePlace = value; break;
            case "jobStyle": u.jobStyle = value; break;
            case "introduce": u.introduce = value; break;
            default: break;
        }
    }

    /** Keeps an uploaded file and returns its relative path, served back by GET. */
    private String store(Upload file) {
        String name = file.filename == null ? "" : file.filename;
        int dot = name.lastIndexOf('.');
        // The extension is kept, lowercased, when a dot exists and the dot plus extension is at
        // most 5 characters: "a.PNG" gives ".png" and "a.jpeg" gives ".jpeg", while "a.backup" or
        // a name with no dot gives ".jpg".
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : ".jpg";
        // Files are numbered from size+1, so the first is "upload/1.jpg"; names stay unique only
        // while nothing is removed from s.files.
        String path = "upload/" + (s.files.size() + 1) + ext;
        s.files.put(path, file.bytes);
        return path;
    }

    // ----- orders

    /** which: 0 open orders (codes 0-3), 1 this provider's running orders, 2 his confirmed ones (code 7). */
    private String orderList(Map<String, String> p, int which) {
        String user = text(p, "userName");
        // Only orders with an id below the cursor are listed. A missing or non-positive cursor
        // starts from the newest order, and a non-numeric cursor is refused.
        int cursor = p.containsKey("firstPublishedJobId") ? number(p, "firstPublishedJobId", "参数错误") : -1;
        List<State.Order> sorted = new ArrayList<>(s.orders);
        // Highest id first, which makes the cursor pages run from newest to oldest.
        sorted.sort((a, b) -> b.id - a.id);
        List<JSONObject> page = new ArrayList<>();
        for (State.Order o : sorted) {
            if (cursor > 0 && o.id >= cursor) {
                continue;
            }
            // "Mine" is judged by the userName parameter alone; no key is checked here.
            boolean mine = user.equals(o.server);
            boolean in = which == 0 ? o.server == null && lastCode(o) <= 3
                    : which == 1 ? mine && !hasCode(o, 7)
                    : mine && hasCode(o, 7);
            if (in) {
                page.add(orderJson(o, user));
                // Scanning stops at ORDERS_PER_PAGE matches. For example, with cursor 20 the page
                // holds the first 5 matching orders with ids below 20, in descending order.
                if (page.size() == ORDERS_PER_PAGE) {
                    break;
                }
            }
        }
        // An empty page is sent as "" rather than "[]".
        return page.isEmpty() ? "" : JSON.toJSONString(page);
    }

    /** The app's ServerOrder. */
    private JSONObject orderJson(State.Order o, String user) {
        // An unknown smallJobId gives null, and the order then reports bigJobId 0 and an empty
        // jobStyle.
        State.SmallJob small = s.smallJob(o.smallJobId);
        JSONObject job = new JSONObject(true);
        job.put("Id", o.id);
        job.put("Uid", o.uid);
        job.put("Title", o.title);
        job.put("StartAddr", o.startAddr);
        job.put("EndAddr", o.endAddr);
        job.put("SenderPhone", o.senderPhone);
        job.put("ExtraInfo", o.extraInfo);
        job.put("Money", String.valueOf(o.money));
        job.put("StartLat", o.startLat);
        job.put("StartLng", o.startLng);
        job.put("EndLat", o.endLat);
        job.put("EndLng", o.endLng);
        job.put("JobProvince", o.province);
        job.put("jobCity", o.city);
        job.put("jobDistrict", o.district);
        job.put("jobStreet", o.street);
        job.put("bigJobId", String.valueOf(small == null ? 0 : small.bigjobId));
        job.put("smallJobId", String.valueOf(o.smallJobId));
        job.put("jobStyle", small == null ? "" : small.name);
        // An empty list is sent as ""; otherwise it is sent as JSON array text inside a string
        // field, as is serviceContent below.
        job.put("imgPaths", o.imgPaths.isEmpty() ? "" : JSON.toJSONString(o.imgPaths));
        job.put("particular", o.particular);
        job.put("imgsNum", o.imgPaths.size());
        // State is lastCode, so trailing reminder rows (13) do not change the reported state.
        job.put("State", lastCode(o));
        job.put("createTime", time(o.createdAt));
        // Seconds since the epoch, narrowed to int.
        job.put("timeSamp", (int) (o.createdAt / 1000));
        job.put("uniqueNum", uniqueNum(o));
        // isPay is derived rather than stored: it is 1 whenever a server has been selected.
        job.put("isPay", o.server == null ? 0 : 1);
        job.put("payStyle", o.payStyle);
        job.put("serviceContent", o.serviceContent.isEmpty() ? "" : JSON.toJSONString(o.serviceContent));
        job.put("serverTime", o.serverTime);
        JSONObject customer = new JSONObject(true);
        customer.put("Phone", o.customer.phone);
        customer.put("Nickname", o.customer.nickName);
        customer.put("Icon", o.customer.icon);
        JSONObject order = new JSONObject(true);
        order.put("Job", job);
        order.put("Uinfo", customer);
        // isSnatched is judged for the userName parameter, so the same order reads differently per
        // provider.
        order.put("isSnatched", snatchedBy(o, user));
        order.put("isPublicity", o.publicity);
        order.put("appendMoney", String.valueOf(o.appendMoney));
        return order;
    }

    private String snatch(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // The order is looked up before the verification check, so an unknown order id is refused
        // first.
        State.Order o = order(p, "orderId");
        if (pr.user.joberVerify != 1) {
            throw new Refused("您还不是认证通过的服务者，不能接单");
        }
        // Once a server is selected or the last code passes 3, no more snatches are taken.
        if (o.server != null || lastCode(o) > 3) {
            throw new Refused("该订单已被用户选定，不能再抢");
        }
        if (snatchedBy(o, pr.phone)) {
            throw new Refused("您已抢过该订单");
        }
        // At most three snatch rows (code 3) are allowed per order, so the fourth snatcher is
        // refused.
        int count = 0;
        for (State.His h : o.his) {
            if (h.stateCode == 3) {
                count++;
            }
        }
        if (count >= 3) {
            throw new Refused("抢单人数已满");
        }
        // The row text embeds the phone, which is what snatchedBy searches for.
        o.his.add(new State.His(3, "大圣" + pr.phone + "已抢单", System.currentTimeMillis()));
        return "抢单成功";
    }

    /** OrderState: the history oldest first. */
    private String stateHistory(Map<String, String> p) {
        State.Order o = order(p, "orderId");
        List<JSONObject> hiss = new ArrayList<>();
        for (State.His h : o.his) {
            JSONObject row = new JSONObject(true);
            row.put("stateCode", h.stateCode);
            row.put("stateInfo", h.stateInfo);
            hiss.add(row);
        }
        JSONObject state = new JSONObject();
        state.put("hiss", hiss);
        return state.toJSONString();
    }

    /** The selected provider reports 4 → 5 "大圣已出发" and 5 → 6 "大圣已到达". */
    private String sendState(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // ownOrder refuses unless the order's server is this provider's phone.
        State.Order o = ownOrder(pr, order(p, "orderId"));
        String info = text(p, "stateInfo");
        int code;
        // Only two steps are allowed: the first text at code 4 gives 5, and the second text at
        // code 5 gives 6. Repeating a step, or skipping one, is refused because the last code no
        // longer matches.
        if (info.equals("大圣已出发") && lastCode(o) == 4) {
            code = 5;
        } else if (info.equals("大圣已到达") && lastCode(o) == 5) {
            code = 6;
        } else {
            throw new Refused("订单状态已变化，请刷新");
        }
        o.his.add(new State.His(code, info, System.currentTimeMillis()));
        return "状态已更新";
    }

    /** The provider has finished (code 14); the customer's confirmation (7) is outside this app. */
    private String orderEnd(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        State.Order o = ownOrder(pr, order(p, "jobid"));
        // Finishing needs arrival (6). After the 14 row is added the last code is 14, so a second
        // call is refused.
        if (lastCode(o) != 6) {
            throw new Refused("大圣到达后才能完成订单");
        }
        o.his.add(new State.His(14, "大圣已完成，等待用户确认", System.currentTimeMillis()));
        return "已通知用户确认完成";
    }

    /** OrderConn: the customer of the order. */
    private String orderPhone(Map<String, String> p) {
        // No sign-in check happens here; any existing order id returns its customer's name and
        // phone.
        State.Order o = order(p, "orderId");
        JSONObject conn = new JSONObject(true);
        conn.put("realName", o.customer.realName);
        conn.put("phone", o.customer.phone);
        return conn.toJSONString();
    }

    private State.Order order(Map<String, String> p, String key) {
        // A non-numeric id gets the same refusal as an unknown one.
        State.Order o = s.order(number(p, key, "订单不存在"));
        if (o == null) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private static State.Order ownOrder(State.Provider pr, State.Order o) {
        if (!pr.phone.equals(o.server)) {
            throw new Refused("这不是您的订单");
        }
        return o;
    }

    /** The last code, a trailing 13 (a reminder) not counting. */
    private static int lastCode(State.Order o) {
        // The history is walked backwards past 13 rows: [3,4,13] gives 4, and an empty or all-13
        // history gives 0.
        for (int i = o.his.size() - 1; i >= 0; i--) {
            if (o.his.get(i).stateCode != 13) {
                return o.his.get(i).stateCode;
            }
        }
        return 0;
    }

    private static boolean hasCode(State.Order o, int code) {
        for (State.His h : o.his) {
            if (h.stateCode == code) {
                return true;
            }
        }
        return false;
    }

    /** A snatch row names the provider's phone, as the app itself tests. */
    private static boolean snatchedBy(State.Order o, String phone) {
        for (State.His h : o.his) {
            // The empty-phone guard matters because contains("") is true for every row, so without
            // it an empty name would count as having snatched every order with a snatch row.
            if (h.stateCode == 3 && !phone.isEmpty() && h.stateInfo.contains(phone)) {
                return true;
            }
        }
        return false;
    }

    private static String uniqueNum(State.Order o) {
        // For example, order 12 created on a given day gives "DS", the day as yyyyMMdd, then "12",
        // with the date taken in the server's default time zone.
        return "DS" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.createdAt)) + o.id;
    }

    // ----- wallet and bank cards

    /** UWallet, summed from the wallet rows. */
    private String wallet(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // "Today" is taken in the server's default time zone, and rows are matched by their
        // formatted day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        long current = 0, allEarn = 0, todayEarn = 0, allSpend = 0, todaySpend = 0;
        for (State.WalletRow w : pr.wallet) {
            boolean isToday = today.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(w.time)));
            // Positive rows count as earning, while zero or negative rows count as spending with
            // the sign flipped. For example, +100 and -30 both today give current 70, allEarn 100
            // and allSpend 30.
            current += w.money;
            if (w.money > 0) {
                allEarn += w.money;
                todayEarn += isToday ? w.money : 0;
            } else {
                allSpend -= w.money;
                todaySpend -= isToday ? w.money : 0;
            }
        }
        JSONObject wallet = new JSONObject(true);
        wallet.put("allEarnMoney", allEarn);
        wallet.put("todayEarnMoney", todayEarn);
        wallet.put("currentMoney", current);
        wallet.put("allSpendMoney", allSpend);
        wallet.put("todaySpendMoney", todaySpend);
        return wallet.toJSONString();
    }

    /**
     * This is the same sum as currentMoney in wallet; drawMoney checks requests against it.
     */
    private static long balance(State.Provider pr) {
        long sum = 0;
        for (State.WalletRow w : pr.wallet) {
            sum += w.money;
        }
        return sum;
    }

    /** UWalletHis rows, newest first, each with the balance after it. */
    private String walletHistory(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        List<JSONObject> rows = new ArrayList<>();
        // Rows are summed in insertion order to give the running balance, and inserting each at
        // index 0 reverses them. For example, +100 then -30 gives "-30" after 70 first, then
        // "+100" after 100.
        long after = 0;
        for (State.WalletRow w : pr.wallet) {
            after += w.money;
            State.Order o = s.order(w.orderId);
            JSONObject row = new JSONObject(true);
            row.put("reason", w.reason);
            // Only positive amounts get a "+"; negative ones carry their own sign, and zero prints
            // as "0".
            row.put("changeMoney", (w.money > 0 ? "+" : "") + w.money);
            row.put("changeAfter", String.valueOf(after));
            row.put("changeTime", time(w.time));
            row.put("orderTitle", o == null ? "" : o.title);
            row.put("orderUniquenum", o == null ? "" : uniqueNum(o));
            rows.add(0, row);
        }
        return rows.isEmpty() ? "" : JSON.toJSONString(rows);
    }

    private String banks(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        List<JSONObject> cards = new ArrayList<>();
        for (State.Bank b : pr.banks) {
            JSONObject card = new JSONObject(true);
            card.put("id", b.id);
            card.put("bankName", b.bankName);
            card.put("bankNum", b.bankNum);
            cards.add(card);
        }
        // No cards gives "" rather than "[]".
        return cards.isEmpty() ? "" : JSON.toJSONString(cards);
    }

    /** mobilBindBank: name, key, bankName, bankNum, realName (the holder). */
    private String bindBank(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        if (text(p, "bankNum").isEmpty()) {
            throw new Refused("请输入银行卡号");
        }
        // Exactly 16 to 19 digits with no spaces; the empty check before it gives a separate
        // message.
        if (!text(p, "bankNum").matches("\\d{16,19}")) {
            throw new Refused("银行卡号应为16到19位数字");
        }
        State.Bank b = new State.Bank();
        // Ids come from one counter in State, so they are unique across all providers.
        b.id = s.nextBankId++;
        b.bankName = text(p, "bankName");
        b.bankNum = text(p, "bankNum");
        b.realName = text(p, "realName");
        pr.banks.add(b);
        return "银行卡绑定成功";
    }

    private String drawMoney(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // A non-numeric bankId gets the same refusal as an unknown one. The loop does not stop
        // early, so the last card with that id wins.
        int bankId = number(p, "bankId", "请选择银行卡");
        State.Bank bank = null;
        for (State.Bank b : pr.banks) {
            if (b.id == bankId) {
                bank = b;
            }
        }
        if (bank == null) {
            throw new Refused("请选择银行卡");
        }
        int money = number(p, "money", "提现金额错误");
        // The amount must be a positive integer no larger than the balance; withdrawing exactly
        // the balance leaves 0.
        if (money <= 0) {
            throw new Refused("提现金额错误");
        }
        if (money > balance(pr)) {
            throw new Refused("余额不足");
        }
        State.WalletRow w = new State.WalletRow();
        String num = bank.bankNum;
        // The reason shows the last four digits of the card number, or the whole number if it is
        // shorter.
        w.reason = "提现到" + bank.bankName + "(尾号" + num.substring(Math.max(0, num.length() - 4)) + ")";
        // Stored as a negative row, so wallet counts it as spending and the balance drops at once.
        w.money = -money;
        w.time = System.currentTimeMillis();
        pr.wallet.add(w);
        return "提现申请已提交，1-3个工作日内到账";
    }

    // ----- comments, feedback, partner shops

    /** CommentWrap: the comments on this provider, newest first. */
    private String comments(Map<String, String> p) {
        // Any registered name can be looked up; no key is needed.
        State.Provider pr = known(p.get("name"));
        List<State.Comment> sorted = new ArrayList<>(pr.comments);
        // Newest first, by comment time.
        sorted.sort((a, b) -> Long.compare(b.time, a.time));
        List<JSONObject> his = new ArrayList<>();
        for (State.Comment c : sorted) {
            JSONObject row = new JSONObject(true);
            row.put("icon", c.icon);
            row.put("phone", c.phone);
            row.put("level", c.level);
            row.put("extra", c.extra);
            row.put("createTime", time(c.time));
            his.add(row);
        }
        JSONObject wrap = new JSONObject();
        wrap.put("His", his);
        return wrap.toJSONString();
    }

    /**
     * CommentBase: share of comments with 4 or 5 stars, mean stars, the labels given, and the
     * mean minutes from selection (4) to the provider's finish (14) over his confirmed orders.
     */
    private String commentSummary(Map<String, String> p) {
        State.Provider pr = known(p.get("name"));
        int good = 0, stars = 0;
        LinkedHashSet<String> labels = new LinkedHashSet<>();
        for (State.Comment c : pr.comments) {
            // 4 or 5 stars count as good. Labels are split on commas, trimmed, blanks dropped, and
            // deduplicated in first-seen order by the LinkedHashSet.
            good += c.level >= 4 ? 1 : 0;
            stars += c.level;
            for (String label : c.labels.split(",")) {
                if (!label.trim().isEmpty()) {
                    labels.add(label.trim());
                }
            }
        }
        int n = pr.comments.size();
        long minutes = 0;
        int done = 0;
        for (State.Order o : s.orders) {
            if (pr.phone.equals(o.server) && hasCode(o, 7)) {
                long start = -1, end = -1;
                for (State.His h : o.his) {
                    // Only the first code-4 time and the first code-14 time of each order are
                    // kept.
                    start = h.stateCode == 4 && start < 0 ? h.time : start;
                    end = h.stateCode == 14 && end < 0 ? h.time : end;
                }
                // An order counts only when both times exist and end is not before start. Minutes
                // are truncated per order: 4 at 10:00:00 and 14 at 10:25:30 gives 25.
                if (start >= 0 && end >= start) {
                    minutes += (end - start) / 60000;
                    done++;
                }
            }
        }
        JSONObject base = new JSONObject(true);
        base.put("icon", pr.user.icon);
        base.put("realName", pr.user.realName);
        base.put("phone", pr.phone);
        // goodPer is a fraction from 0 to 1, so 3 good comments out of 4 gives 0.75. average is
        // rounded, so 14 stars over 3 comments gives 4.67, reported as 5. The n==0 guards avoid
        // dividing by zero.
        base.put("goodPer", n == 0 ? 0f : (float) good / n);
        base.put("average", n == 0 ? 0 : Math.round((float) stars / n));
        base.put("orderDua", done == 0 ? 0 : (int) (minutes / done));
        base.put("introduce", pr.user.introduce);
        base.put("labels", String.join(",", labels));
        base.put("imgs", pr.user.imgs);
        return base.toJSONString();
    }

    private String feedBack(Map<String, String> p) {
        State.Provider pr = signedIn(p);
        // Only info is required; feedtype and conn may be "".
        if (text(p, "info").isEmpty()) {
            throw new Refused("请填写反馈内容");
        }
        State.Feedback f = new State.Feedback();
        f.name = pr.phone;
        f.feedtype = text(p, "feedtype");
        f.info = text(p, "info");
        f.conn = text(p, "conn");
        f.time = System.currentTimeMillis();
        s.feedback.add(f);
        return "感谢您的反馈";
    }

    /** ServerInfoWrap: providers matching fuzz (phone, names, place), from offset showedNums. */
    private String market(Map<String, String> p) {
        // A non-numeric showedNums is refused; a negative one is treated as 0 by the loop below.
        int offset = p.containsKey("showedNums") ? number(p, "showedNums", "参数错误") : 0;
        String fuzz = text(p, "fuzz").trim();
        List<State.Provider> found = new ArrayList<>();
        for (State.Provider pr : s.providers) {
            State.UserInfo u = pr.user;
            // An empty fuzz matches everyone; otherwise it is a case-sensitive substring match on
            // phone, realName, nickName or livePlace, in provider order.
            if (fuzz.isEmpty() || pr.phone.contains(fuzz) || u.realName.contains(fuzz)
                    || u.nickName.contains(fuzz) || u.livePlace.contains(fuzz)) {
                found.add(pr);
            }
        }
        List<JSONObject> infos = new ArrayList<>();
        // At most SHOPS_PER_PAGE entries are taken from the offset. For example, showedNums 5 with
        // 12 matches returns matches 5 to 9.
        for (int i = Math.max(0, offset); i < found.size() && infos.size() < SHOPS_PER_PAGE; i++) {
            State.Provider pr = found.get(i);
            JSONObject account = new JSONObject(true);
            account.put("name", pr.phone);
            account.put("pwd", pr.pwd);
            JSONObject info = new JSONObject(true);
            info.put("Uinfo", pr.user);
            info.put("User", account);
            if (pr.user.personOrCo == 1 && pr.shop != null) {
                info.put("Coinfo", pr.shop);
            }
            infos.add(info);
        }
        JSONObject wrap = new JSONObject(true);
        wrap.put("infos", infos);
        // numsPerPage tells the client the batch size, so it can tell a full batch from the last
        // one.
        wrap.put("numsPerPage", SHOPS_PER_PAGE);
        return wrap.toJSONString();
    }

    // ----- helpers

    private static String text(Map<String, String> p, String key) {
        // A missing parameter reads as "", so callers can call isEmpty and equals without a null
        // check.
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int number(Map<String, String> p, String key, String refusal) {
        try {
            // The value is trimmed and then parsed. A missing, empty or non-integer value becomes
            // a Refused carrying the caller's text.
            return Integer.parseInt(text(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Refused(refusal);
        }
    }

    static String time(long millis) {
        // A new formatter is made per call, using the server's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
