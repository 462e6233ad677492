// Stand-in for the app's server: wallet balance, quiz and file purchases, transactions, transfers, sales, checkout, billing.
package stubserver;

import static stubserver.Store.*;
import static stubserver.StubServer.on;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import stubserver.StubServer.Http;

/**
 * Wallet calls. The balance is computed from the ledger: confirmed deposits
 * minus confirmed withdrawals and pending checkout requests. Nothing that a user pays to the bank or the store is
 * ever credited: the gateway and the package verification always answer unpaid.
 */
final class Wallet {
    private static final String USER = "App\\Models\\User", AZMON = "App\\Models\\Azmon", FILE = "App\\Models\\File";

    private Wallet() {
    }

    static void routes() {
        on("GET", "/api/m/v1/profile/get-user-balance", r -> Row.of("data", balance(r.auth()), "success", true, "message", null));
        on("GET", "/api/m/v1/profile/check-pay-azmon/{id}", r -> {
            Row u = r.auth();
            String state = payAzmon(u, find(azmons, r.pi(1), "quiz"), now());
            return Row.of("data", Row.of("state", state, "balance", balance(u)));
        });
        on("GET", "/api/m/v1/profile/check-last-pay-file/{id}", r -> {
            Row u = r.auth(), f = file(r.pi(1));
            return Row.of("data", Row.of("state", f == null ? "notfound" : paid(u, f) ? "paid" : "dontpaid", "balance", balance(u)));
        });
        on("GET", "/api/m/v1/profile/check-pay-file/{id}", r -> {
            Row u = r.auth(), f = file(r.pi(1));
            String state = f == null ? "notfound" : paid(u, f) ? "paid" : balance(u) < f.i("price") ? "donthavebalance" : "havebalance";
            return Row.of("data", Row.of("state", state, "balance", balance(u)));
        });
        on("GET", "/api/m/v1/profile/buy-file/{id}", r -> {
            Row u = r.auth(), f = file(r.pi(1));
            if (f == null) throw new Http(404, Row.of("data", Row.of("address", "")));
            if (!buyFile(u, f, now())) throw new Http(402, Row.of("data", Row.of("address", ""), "state", "donthavebalance"));
            return Row.of("data", Row.of("address", "https://app.example/files/" + f.i("id") + "/" + f.s("file_name")));
        });
        on("GET", "/api/m/v1/transfers/get", r -> {
            Row u = r.auth();
            return Row.of("data", page(newest(where(transfers, t -> t.i("from_id") == u.i("id"))), r));
        });
        on("GET", "/api/m/v1/transactions/get", r -> {
            Row u = r.auth();
            List<Row> out = new ArrayList<>();
            for (Row t : newest(where(transactions, t -> t.i("user_id") == u.i("id"))))
                out.add(t.pick("id", "uuid", "type", "amount", "confirmed", "payable_type", "payable_id", "wallet_id", "meta", "created_at", "updated_at"));
            return Row.of("data", page(out, r));
        });
        on("GET", "/api/m/v1/profile/sells", r -> {
            Row u = r.auth();
            List<Row> out = new ArrayList<>();
            for (Row c : newest(where(contents, c -> c.i("user_id") == u.i("id"))))
                for (Row f : c.rows("files")) {
                    List<Row> sold = sales(f.i("id"));
                    int income = sold.stream().mapToInt(t -> t.r("deposit").i("amount")).sum();
                    out.add(fileItem(f, c).set("contents", contentScalars(c), "wallet", Row.of("id", f.i("id"), "holder_id", f.i("id"),
                            "holder_type", FILE, "name", f.get("file_name"), "slug", "file-" + f.i("id"), "description", null, "balance", income,
                            "decimal_places", 0, "created_at", c.get("created_at"), "updated_at", c.get("created_at"))));
                }
            return Row.of("data", page(out, r));
        });
        on("POST", "/api/m/v1/profile/request-checkout", r -> {
            Row u = r.auth();
            Integer amount = Row.num(r.f("amount"));
            if (amount == null || amount <= 0 || amount > balance(u)) return Row.of("data", Row.of("state", "not enough balance"));
            Row t = tx(u, "withdraw", amount, false, "درخواست تسویه", "درخواست تسویه حساب (در انتظار بررسی)", now()).set("reserved", true);
            checkouts.add(Row.of("id", nextId(checkouts), "user_id", u.i("id"), "amount", amount, "state", "pending",
                    "transaction_id", t.i("id"), "created_at", now()));
            return Row.of("data", Row.of("state", "ok request send"));
        });
        on("GET", "/api/m/v1/packages", r -> Row.of("success", true, "packages", seed.l("packages"), "android_app", null));
        on("POST", "/api/m/v1/packages/verify", r -> {
            Row u = r.auth();
            payments.add(Row.of("id", nextId(payments), "user_id", u.i("id"), "kind", "store", "product_id", r.f("product_id"),
                    "purchase_token", r.f("purchase_token"), "state", "unverified", "created_at", now()));
            return Row.of("success", false, "authenticated", false, "bazaar_response", Row.of("kind", "androidpublisher#productPurchase",
                    "purchaseState", 1, "consumptionState", 1, "developerPayload", null, "status_code", 404));
        });
        on("POST", "/api/m/v1/profile/pay", r -> {
            Row u = r.auth();
            Integer price = Row.num(r.f("price"));
            if (price == null || price <= 0) throw new Http(422, Row.of("data", Row.of("bankUrl", null, "state", "error")));
            int id = nextId(payments);
            String url = "https://app.example/gateway/" + id;
            Row t = tx(u, "deposit", price, false, "شارژ کیف پول", "پرداخت انجام نشد", now());
            t.r("meta").set("authority", "GW-" + id, "currentUrl", url);
            payments.add(Row.of("id", id, "user_id", u.i("id"), "kind", "bank", "amount", price, "state", "unpaid", "transaction_id", t.i("id"), "created_at", now()));
            return Row.of("data", Row.of("bankUrl", url, "state", "pending"));
        });
        on("*", "/gateway/{id}", r -> {
            Row p = byId(payments, r.pi(1));
            if (p == null || !"bank".equals(p.get("kind"))) throw new Http(404, Row.of("error", "payment not found"));
            return StubServer.Res.text(200, "text/html", "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>درگاه پرداخت</title></head>"
                    + "<body><h1>پرداخت انجام نشد</h1><p>مبلغ " + p.i("amount") + " تومان پرداخت نشد و کیف پول شارژ نشد.</p></body></html>");
        });
    }

    /** A ledger entry of the user's wallet. */
    static Row tx(Row u, String type, int amount, boolean confirmed, String title, String description, String at) {
        int id = nextId(transactions);
        Row t = Row.of("id", id, "uuid", UUID.nameUUIDFromBytes(("tx" + id).getBytes()).toString(), "user_id", u.i("id"), "type", type,
                "amount", amount, "confirmed", confirmed, "reserved", false, "payable_type", USER, "payable_id", u.i("id"), "wallet_id", u.i("id"),
                "meta", Row.of("title", title, "description", description, "authority", null, "currentUrl", null), "created_at", at, "updated_at", at);
        transactions.add(t);
        return t;
    }

    static int balance(Row u) {
        int b = 0;
        for (Row t : transactions)
            if (t.i("user_id") == u.i("id") && (t.b("confirmed") || t.b("reserved"))) b += "deposit".equals(t.get("type")) ? t.i("amount") : -t.i("amount");
        return b;
    }

    private static void transfer(Row u, String toType, int toId, int amount, String title, Row withdraw, Row deposit, String at) {
        int id = nextId(transfers);
        int depositId = deposit == null ? id : deposit.i("id");
        transfers.add(Row.of("id", id, "uuid", UUID.nameUUIDFromBytes(("transfer" + id).getBytes()).toString(), "status", "paid",
                "from_type", USER, "from_id", u.i("id"), "to_type", toType, "to_id", toId, "deposit_id", depositId,
                "withdraw_id", withdraw == null ? 0 : withdraw.i("id"), "discount", 0, "fee", 0, "status_last", null, "created_at", at, "updated_at", at,
                "deposit", Row.of("id", depositId, "uuid", UUID.nameUUIDFromBytes(("deposit" + id).getBytes()).toString(), "type", "deposit",
                        "amount", amount, "confirmed", true, "payable_type", toType, "payable_id", toId, "wallet_id", toId,
                        "meta", Row.of("title", title, "description", null), "created_at", at, "updated_at", at)));
    }

    static boolean owns(Row u, Row a) {
        for (Row o : owners) if (o.i("user_id") == u.i("id") && o.i("azmon_id") == a.i("id")) return true;
        return false;
    }

    /** Owned -> "paid" (no charge); free -> "free"; short balance -> "donthavebalance"; else charged once, "paid". */
    static String payAzmon(Row u, Row a, String at) {
        if (owns(u, a)) return "paid";
        int price = a.i("price");
        if (price > 0 && balance(u) < price) return "donthavebalance";
        owners.add(Row.of("user_id", u.i("id"), "azmon_id", a.i("id"), "created_at", at));
        if (price == 0) return "free";
        transfer(u, AZMON, a.i("id"), price, a.s("name"), tx(u, "withdraw", price, true, "خرید آزمون", "خرید آزمون " + a.s("name"), at), null, at);
        return "paid";
    }

    /** The purchases of a file. */
    static List<Row> sales(int fileId) {
        return where(transfers, t -> FILE.equals(t.get("to_type")) && t.i("to_id") == fileId);
    }

    /** Bought before, or the user's own file. */
    static boolean paid(Row u, Row f) {
        if (byId(contents, f.i("content_id")).i("user_id") == u.i("id")) return true;
        for (Row t : sales(f.i("id"))) if (t.i("from_id") == u.i("id")) return true;
        return false;
    }

    /** Charges the buyer once and records the sale in the owner's sales report; false when the balance is short. */
    static boolean buyFile(Row u, Row f, String at) {
        if (paid(u, f)) return true;
        int price = f.i("price");
        if (balance(u) < price) return false;
        String name = f.s("file_name");
        Row w = price > 0 ? tx(u, "withdraw", price, true, "خرید فایل", "خرید فایل " + name, at) : null;
        transfer(u, FILE, f.i("id"), price, name, w, null, at);
        return true;
    }
}
