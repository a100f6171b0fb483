/*
 * State of the stand-in for the app's backend (see BackendServer): the records the real backend
 * keeps, loaded fresh from seed.json on each start. Field names are the JSON keys the app reads,
 * so a record is sent with JSON.toJSONString as it is.
 */
package backend;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public List<BigJob> jobStyles = new ArrayList<>();
    public List<Provider> providers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, Page> pages = new LinkedHashMap<>();

    /** Codes waiting to be used, and the code last sent, per phone. */
    public Map<String, String> smsCodes = new HashMap<>();
    public Map<String, String> lastSmsCodes = new HashMap<>();
    public List<Feedback> feedback = new ArrayList<>();
    /** Uploaded files by their relative path. */
    public Map<String, byte[]> files = new HashMap<>();
    public int nextBankId = 1;

    public static class BigJob {
        public int id;
        public String name = "";
        public List<SmallJob> smallJobss = new ArrayList<>();
    }

    public static class SmallJob {
        public int id;
        public int bigjobId;
        public String name = "";
        public int money;
    }

    /** The app's UserInfo. */
    public static class UserInfo {
        public int joberVerify;
        public int personOrCo;
        public int sex = -1;
        public String realName = "";
        public String nickName = "";
        public String introduce = "";
        public String phone = "";
        public String reservePhone = "";
        public String identityCard = "";
        public String livePlace = "";
        public String icon = "";
        public String holdImg = "";
        public String frontImg = "";
        public String backImg = "";
        public String imgs = "[]";
        public String jobStyle = "";
    }

    /** The app's ShopInfo. */
    public static class ShopInfo {
        public String licImgs = "";
        public String shopLat = "";
        public String shopLng = "";
    }

    public static class Location {
        public String lat;
        public String lng;
        public String Addr;
        public String macAddr;
        public long time;
    }

    public static class Bank {
        public int id;
        public String bankName = "";
        public String bankNum = "";
        public String realName = "";
    }

    /** A change of the wallet balance in fen: income positive, withdrawal negative. */
    public static class WalletRow {
        public String reason = "";
        public int money;
        public long minutesAgo;
        public long time;
        public int orderId;
    }

    /** A customer's comment on a provider. */
    public static class Comment {
        public String phone = "";
        public String icon = "";
        public int level;
        public String extra = "";
        public String labels = "";
        public long minutesAgo;
        public long time;
    }

    public static class Provider {
        public String phone = "";
        public String pwd = "";
        /** "0" available, "1" busy, "2" off duty. */
        public String workState = "2";
        public String notPassReason = "";
        public UserInfo user = new UserInfo();
        public ShopInfo shop;
        public List<Bank> banks = new ArrayList<>();
        public List<WalletRow> wallet = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public Location loc;
    }

    /** The customer who published an order (outside this app). */
    public static class Customer {
        public String phone = "";
        public String nickName = "";
        public String realName = "";
        public String icon = "";
    }

    /** One step of an order's state history; min is the seed's offset from the order's creation. */
    public static class His {
        public int stateCode;
        public String stateInfo = "";
        public long min;
        public long time;

        public His() {
        }

        His(int stateCode, String stateInfo, long time) {
            this.stateCode = stateCode;
            this.stateInfo = stateInfo;
            this.time = time;
        }
    }

    /** A service item of a laundry order; the price is the yuan text the app shows after "￥". */
    public static class WashType {
        public String name = "";
        public int count;
        public String currentPrice = "";
    }

    public static class Order {
        public int id;
        public int uid;
        public int smallJobId;
        public String title = "";
        /** Fen. */
        public int money;
        public int appendMoney;
        public long minutesAgo;
        public long createdAt;
        public String startAddr = "";
        public String startLat = "";
        public String startLng = "";
        public String endAddr = "";
        public String endLat = "";
        public String endLng = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String senderPhone = "";
        public String particular = "";
        public String extraInfo = "";
        public String serverTime = "";
        public String payStyle = "";
        public boolean publicity;
        public List<String> imgPaths = new ArrayList<>();
        public List<WashType> serviceContent = new ArrayList<>();
        public Customer customer = new Customer();
        /** Phone of the provider the customer selected (code 4), null while the order is open. */
        public String server;
        public List<His> his = new ArrayList<>();
    }

    public static class Feedback {
        public String name;
        public String feedtype;
        public String info;
        public String conn;
        public long time;
    }

    public static class Page {
        public String title = "";
        public List<String> lines = new ArrayList<>();
    }

    /** A fresh state from seed.json on the class path, with the seed's relative times made absolute. */
    static State load() {
        State s;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            s = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), State.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        long now = System.currentTimeMillis();
        for (BigJob big : s.jobStyles) {
            for (SmallJob small : big.smallJobss) {
                small.bigjobId = big.id;
            }
        }
        for (Order o : s.orders) {
            o.createdAt = now - o.minutesAgo * 60000;
            for (His h : o.his) {
                h.time = o.createdAt + h.min * 60000;
            }
        }
        for (Provider p : s.providers) {
            p.user.phone = p.phone;
            for (Bank b : p.banks) {
                s.nextBankId = Math.max(s.nextBankId, b.id + 1);
            }
            for (WalletRow w : p.wallet) {
                w.time = now - w.minutesAgo * 60000;
            }
            for (Comment c : p.comments) {
                c.time = now - c.minutesAgo * 60000;
            }
        }
        // Confirmed orders (code 7) have been paid to their provider: order money plus the amount added.
        for (Order o : s.orders) {
            for (His h : o.his) {
                if (h.stateCode == 7 && s.provider(o.server) != null) {
                    WalletRow w = new WalletRow();
                    w.reason = "订单收入";
                    w.money = o.money + o.appendMoney;
                    w.time = h.time;
                    w.orderId = o.id;
                    s.provider(o.server).wallet.add(w);
                }
            }
        }
        for (Provider p : s.providers) {
            p.wallet.sort(Comparator.comparingLong(w -> w.time));
        }
        return s;
    }

    Provider provider(String phone) {
        for (Provider p : providers) {
            if (p.phone.equals(phone)) {
                return p;
            }
        }
        return null;
    }

    Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    SmallJob smallJob(int id) {
        for (BigJob big : jobStyles) {
            for (SmallJob small : big.smallJobss) {
                if (small.id == id) {
                    return small;
                }
            }
        }
        return null;
    }
}
