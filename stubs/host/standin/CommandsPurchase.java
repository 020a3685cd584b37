// Stand-in backend (part of the stand-in server, see StandInServer): the purchase flow. The
// transaksi command checks the PIN or the fingerprint token (CommandsAccount.authorize: the token
// addBiometric keeps on the user), runs bill inquiries against the seed's customers, takes the
// price off the balance and records the transaction ("transaksi"), the balance change ("mutasi"),
// an inbox entry, the points and the upline's commission (the user's markup). Paying by any other
// method opens an unpaid payment ("payment"): billing, which stays unpaid until a test calls
// StandInServer.markPaid. Also the payment methods, transaction and payment details, receipts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class CommandsPurchase {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter EXPIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The separator of several destinations (voucher numbers, a voucher range's two ends). */
    private static final String SEPARATOR = "{&23}";

    private CommandsPurchase() {
    }

    static void register(StandInServer s) {
        s.on("getPaymentMethods", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.array("metodebayar")) {
                JsonObject kategori = new JsonObject();
                kategori.add("nama", e.getAsJsonObject().get("nama"));
                JsonArray methods = new JsonArray();
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("methods")) methods.add(methodModel(s, m.getAsJsonObject()));
                kategori.add("methods", methods);
                out.add(kategori);
            }
            return StandInServer.ok(out);
        });
        s.on("transaksi", call -> transaksi(s, call));
        s.on("getTransaksi", call -> transaction(s, call, call.get("idtrx")));
        s.on("getTransaksiDetail", call -> transaction(s, call, call.get("idtransaksi")));
        s.on("getPaymentDetail", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            JsonObject p = owned(s, "payment", call.user, call.get("idpayment"));
            if (p == null) return StandInServer.fail("Pembayaran tidak ditemukan");
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"id", "namaproduk", "total", "status", "expire", "tanggal", "jam", "method", "detail"}) {
                detail.add(key, p.get(key));
            }
            JsonObject data = new JsonObject();
            data.add("detail", detail);
            return StandInServer.ok(data);
        });
        s.on("getStruk", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            String id = call.get("idclient") != null ? call.get("idclient") : call.get("idtransaksi");
            JsonObject trx = owned(s, "transaksi", call.user, id);
            if (trx == null || (call.get("kodeproduk") != null && !call.get("kodeproduk").equals(trx.get("kodeproduk").getAsString()))) {
                return StandInServer.fail("Struk tidak ditemukan");
            }
            if (!"1".equals(trx.get("status").getAsString())) return StandInServer.fail("Transaksi belum berhasil, struk belum tersedia");
            return StandInServer.ok(struk(s, trx));
        });
    }

    /** Billing, for tests: the unpaid payment id is paid; what it pays for is carried out. */
    static boolean markPaid(StandInServer s, int id) {
        for (JsonElement e : s.array("payment")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() != id) continue;
            JsonObject user = s.user(p.get("nomor").getAsString());
            if (!"Belum Dibayar".equals(p.get("status").getAsString()) || user == null) return false;
            if (p.has("order")) {
                JsonObject answer = execute(s, user, p.getAsJsonObject("order"), p);
                boolean done = answer.get("sukses").getAsBoolean();
                p.addProperty("status", done ? "Lunas" : "Gagal");
                p.add("pesan", answer.getAsJsonObject("data").get("pesan"));
                return done;
            }
            p.addProperty("status", "Lunas");
            return true;
        }
        return false;
    }

    private static JsonObject transaksi(StandInServer s, StandInServer.Call call) {
        JsonObject user = call.user;
        if (user == null) return StandInServer.fail("Sesi tidak ditemukan");
        if (user.has("aktif") && !user.get("aktif").getAsBoolean()) return StandInServer.fail("Akun tidak aktif");
        int jenis = CommandsCatalog.intOf(call.get("jenistrx"));
        if (jenis == 5) return inquiry(s, call);
        if (jenis != 1 && jenis != 6) return StandInServer.fail("Jenis transaksi tidak dikenal");
        String fault = CommandsAccount.authorize(s, user, call.get("auth_type"), call.get("transaksi_auth"));
        if (fault != null) return StandInServer.fail(fault);
        JsonObject order = jenis == 6 ? billOrder(s, call) : order(s, call);
        if (order.has("gagal")) return StandInServer.fail(order.get("gagal").getAsString());

        JsonObject previous = null;
        String today = LocalDate.now().format(DAY);
        String first = order.getAsJsonArray("tujuan").get(0).getAsString();
        for (JsonElement e : s.array("transaksi")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("nomor").getAsString().equals(user.get("nomor").getAsString()) && t.get("kodeproduk").getAsString().equals(order.get("kodeproduk").getAsString())
                    && t.get("tujuan").getAsString().equals(first) && t.get("tanggal").getAsString().equals(today) && "1".equals(t.get("status").getAsString())) {
                previous = t;
            }
        }
        if (previous != null && !"1".equals(call.get("forcetrx"))) {
            JsonObject data = new JsonObject();
            data.addProperty("status", 19);
            data.addProperty("pesan", "Transaksi " + order.get("namaproduk").getAsString() + " ke " + first + " sudah berhasil hari ini pukul "
                    + previous.get("jam").getAsString() + ". Kirim ulang transaksi?");
            data.addProperty("saldo", user.get("saldo").getAsInt());
            data.addProperty("idtrx", previous.get("id").getAsString());
            return StandInServer.ok(data);
        }
        String metode = call.get("metode") == null ? "-1" : call.get("metode");
        return "-1".equals(metode) ? execute(s, user, order, null) : payment(s, user, order, metode);
    }

    /** What a purchase (jenistrx 1) buys, or {gagal: why not}. */
    private static JsonObject order(StandInServer s, StandInServer.Call call) {
        JsonObject user = call.user;
        int tipe = CommandsCatalog.intOf(call.get("tipeproduk"));
        String kode = call.get("kodeproduk");
        String tujuan = call.get("tujuan") == null ? "" : call.get("tujuan").trim();
        JsonObject menu = CommandsCatalog.menu(s, CommandsCatalog.intOf(call.get("menuid")));
        JsonObject order = newOrder(call);
        JsonObject info = order.getAsJsonObject("info");

        if (tipe == 23 || tipe == 25 || tipe == 443 || tipe == 444 || tipe == 553 || tipe == 555) {
            // Digipos, Sidompul, Simple: the item is kodeproduk2 (kodeproduk is the menu's product
            // for types 25, 443, 553).
            String list = tipe <= 25 ? "digipos" : tipe < 500 ? "sidompul" : "simple";
            JsonObject item = CommandsCatalog.special(s, list, call.get("kodeproduk2") != null ? call.get("kodeproduk2") : kode);
            if (item == null) return refused("Produk tidak ditemukan");
            String fault = CommandsCatalog.checkNumber(s, s.state.getAsJsonObject(list), tujuan);
            if (fault != null) return refused(fault);
            JsonObject op = CommandsCatalog.operator(s, s.state.getAsJsonObject(list).get("operator").getAsString());
            JsonObject produk = new JsonObject();
            for (String key : new String[]{"kodeproduk", "namaproduk", "harga", "poin", "promo", "hargapromo"}) produk.add(key, item.get(key));
            produk.addProperty("deskripsi", item.has("deskripsi") ? item.get("deskripsi").getAsString() : "");
            produk.addProperty("operatorid", op.get("operatorid").getAsString());
            fill(order, CommandsCatalog.productModel(produk, user), op, CommandsCatalog.price(item, user), user);
            order.getAsJsonArray("tujuan").add(tujuan);
            return order;
        }

        JsonObject p = CommandsCatalog.product(s, kode);
        if (p == null) return refused("Produk tidak ditemukan");
        String nama = p.get("namaproduk").getAsString();
        if (p.has("kosong") && p.get("kosong").getAsBoolean()) return refused("Produk " + nama + " sedang kosong");
        if (p.has("gangguan") && p.get("gangguan").getAsBoolean()) return refused("Produk " + nama + " sedang gangguan");
        if (p.has("jenisproduk") && p.get("jenisproduk").getAsInt() == 3) return refused("Silakan cek tagihan terlebih dahulu");
        JsonObject op = CommandsCatalog.operator(s, p.get("operatorid").getAsString());
        int harga = CommandsCatalog.price(p, user);
        List<String> tujuans = new ArrayList<>();
        if (tipe == 9 || tipe == 99) {
            tujuans = vouchers(tipe, tujuan);
            if (tujuans == null) return refused("Nomor voucher tidak valid");
            if (tujuans.isEmpty()) return refused("Tujuan belum diisi");
            int max = menu != null && menu.has("massal_max") ? menu.get("massal_max").getAsInt() : 0;
            if (max > 0 && tujuans.size() > max) return refused("Maksimal " + max + " tujuan");
            order.addProperty("simpan", false);
        } else if (p.has("nominal") && p.get("nominal").getAsBoolean()) {
            String[] parts = CommandsCatalog.nominalTujuan(menu, tujuan);
            if (parts == null) return refused("Nominal tidak valid");
            int amount = CommandsCatalog.intOf(parts[1]);
            if (menu != null && menu.has("nominal_max") && (amount < menu.get("nominal_min").getAsInt() || amount > menu.get("nominal_max").getAsInt())) {
                return refused("Nominal harus antara Rp " + rupiah(menu.get("nominal_min").getAsInt()) + " dan Rp " + rupiah(menu.get("nominal_max").getAsInt()));
            }
            if (amount <= 0) return refused("Nominal tidak valid");
            // The price is the product's alone, as the app's cost sheet shows it; the amount
            // goes with the destination as sent.
            info.addProperty("nominal", amount);
            order.addProperty("nomor", parts[0]);
            tujuans.add(parts[0]);
        } else {
            tujuans.add(tujuan);
        }
        for (String t : tujuans) {
            if (t.length() < 4) return refused("Nomor tujuan tidak valid");
            if (op.getAsJsonArray("prefix").size() > 0 && !CommandsCatalog.prefixMatches(op, t)) {
                return refused("Nomor " + t + " bukan nomor " + op.get("operatornama").getAsString());
            }
        }
        if (op.has("pelanggan") && op.get("pelanggan").getAsBoolean()) {
            // A meter: the number must be a known customer of the operator; the SN is a token.
            JsonObject pel = customer(s, op.get("operatorid").getAsString(), null, tujuans.get(0));
            if (pel == null) return refused("Nomor meter " + tujuans.get(0) + " tidak ditemukan");
            info.add("nama", pel.get("nama"));
            info.add("daya", pel.get("info"));
            order.addProperty("token", true);
        }
        fill(order, CommandsCatalog.productModel(p, user), op, harga, user);
        if (order.has("nomor")) tujuans.set(0, tujuan);
        tujuans.forEach(order.getAsJsonArray("tujuan")::add);
        return order;
    }

    /** What a payment after an inquiry (jenistrx 6) pays: the user's open inquiry of it. */
    private static JsonObject billOrder(StandInServer s, StandInServer.Call call) {
        JsonObject inq = null;
        for (JsonElement e : s.array("inquiry")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("pemilik").getAsString().equals(call.user.get("nomor").getAsString()) && i.get("kodeproduk").getAsString().equals(call.get("kodeproduk"))
                    && i.get("tujuan").getAsString().equals(call.get("tujuan")) && !i.get("dibayar").getAsBoolean()) {
                inq = i;
            }
        }
        if (inq == null) return refused("Tagihan tidak ditemukan, silakan cek tagihan terlebih dahulu");
        JsonObject order = newOrder(call);
        fill(order, inq.getAsJsonObject("produk"), CommandsCatalog.operator(s, inq.get("operatorid").getAsString()), inq.get("total").getAsInt(), call.user);
        order.add("info", inq.get("info").deepCopy());
        order.addProperty("inquiry", inq.get("id").getAsInt());
        order.addProperty("simpan", !inq.has("omnikode"));
        order.getAsJsonArray("tujuan").add(inq.get("nomorpelanggan"));
        return order;
    }

    /** An inquiry (jenistrx 5): the bill of a customer number, a meter's owner, or an Omni code's product. */
    private static JsonObject inquiry(StandInServer s, StandInServer.Call call) {
        JsonObject user = call.user;
        String kode = call.get("kodeproduk");
        String tujuan = call.get("tujuan") == null ? "" : call.get("tujuan").trim();
        JsonObject inq = new JsonObject();
        inq.addProperty("id", s.nextId("inquiry"));
        inq.addProperty("pemilik", user.get("nomor").getAsString());
        inq.addProperty("kodeproduk", kode);
        inq.addProperty("tujuan", tujuan);
        inq.addProperty("dibayar", false);
        JsonObject info = new JsonObject();
        inq.add("info", info);
        JsonObject op;
        JsonObject produk;
        String pesan;
        int total = 0;

        if (CommandsCatalog.intOf(call.get("tipeproduk")) == 24) {
            JsonObject code = null;
            for (JsonElement e : s.array("omnikode")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("kode").getAsString().equals(tujuan) && c.get("pemilik").getAsString().equals(user.get("nomor").getAsString())) code = c;
            }
            if (code == null) return StandInServer.fail("Kode pembayaran " + tujuan + " tidak ditemukan");
            if (code.get("dibayar").getAsBoolean()) return StandInServer.fail("Kode pembayaran " + tujuan + " sudah dibayar");
            op = CommandsCatalog.operator(s, s.state.getAsJsonObject("omni").get("operator").getAsString());
            total = code.get("harga").getAsInt() + CommandsCatalog.markup(user);
            produk = new JsonObject();
            produk.addProperty("kodeproduk", kode);
            produk.add("namaproduk", code.get("nama"));
            produk.addProperty("harga", total);
            produk.addProperty("operatorid", op.get("operatorid").getAsString());
            produk = CommandsCatalog.productModel(produk, null);
            inq.addProperty("omnikode", code.get("id").getAsInt());
            inq.add("nomorpelanggan", code.get("tujuan"));
            info.addProperty("kode", tujuan);
            pesan = "Kode Bayar: " + tujuan + "\nProduk: " + code.get("nama").getAsString() + "\nNomor: " + code.get("tujuan").getAsString()
                    + "\nTotal Bayar: Rp " + rupiah(total);
        } else {
            JsonObject p = CommandsCatalog.product(s, kode);
            op = CommandsCatalog.operator(s, p != null ? p.get("operatorid").getAsString() : kode);
            if (op == null) return StandInServer.fail("Produk tidak ditemukan");
            JsonObject menu = CommandsCatalog.menu(s, CommandsCatalog.intOf(call.get("menuid")));
            String nomor = tujuan;
            int amount = 0;
            String[] parts = CommandsCatalog.nominalTujuan(menu, tujuan);
            if (parts != null && menu != null && menu.has("nominal_max")) {
                nomor = parts[0];
                amount = CommandsCatalog.intOf(parts[1]);
            }
            JsonObject pel = customer(s, op.get("operatorid").getAsString(), kode, nomor);
            if (pel == null) return StandInServer.fail("Nomor pelanggan " + nomor + " tidak ditemukan");
            inq.addProperty("nomorpelanggan", nomor);
            info.add("nama", pel.get("nama"));
            if (p == null || !p.has("jenisproduk") || p.get("jenisproduk").getAsInt() != 3) {
                // Not a bill: the owner of a meter or account, before buying for it.
                produk = p != null ? CommandsCatalog.productModel(p, user) : null;
                if (produk == null) {
                    produk = new JsonObject();
                    produk.addProperty("kodeproduk", kode);
                    produk.add("namaproduk", op.get("operatornama"));
                    produk.addProperty("harga", 0);
                    produk.addProperty("operatorid", op.get("operatorid").getAsString());
                    produk = CommandsCatalog.productModel(produk, null);
                }
                pesan = "No Meter/ID: " + nomor + "\nNama: " + pel.get("nama").getAsString() + (pel.has("info") ? "\nDaya: " + pel.get("info").getAsString() : "");
            } else {
                int tagihan = amount > 0 ? amount : pel.get("tagihan").getAsInt();
                if (tagihan <= 0) return StandInServer.fail("Tagihan " + nomor + " sudah lunas");
                int admin = CommandsCatalog.price(p, user);
                total = tagihan + admin;
                info.addProperty("periode", pel.has("periode") ? pel.get("periode").getAsString() : "");
                info.addProperty("tagihan", tagihan);
                info.addProperty("admin", admin);
                inq.addProperty("pelanggan", indexOf(s.array("pelanggan"), pel));
                produk = CommandsCatalog.productModel(p, user);
                produk.addProperty("harga", total);
                produk.addProperty("hargapromo", total);
                produk.addProperty("promo", false);
                pesan = "Nama: " + pel.get("nama").getAsString() + "\nID Pelanggan: " + nomor + "\nPeriode: " + info.get("periode").getAsString()
                        + "\nTagihan: Rp " + rupiah(tagihan) + "\nAdmin: Rp " + rupiah(admin) + "\nTotal Bayar: Rp " + rupiah(total);
            }
        }
        inq.addProperty("operatorid", op.get("operatorid").getAsString());
        inq.addProperty("total", total);
        inq.add("produk", produk);
        if (total > 0) s.array("inquiry").add(inq);
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("pesan", pesan);
        data.addProperty("saldo", user.get("saldo").getAsInt());
        data.addProperty("idtrx", total > 0 ? "INQ" + inq.get("id").getAsInt() : "");
        data.add("data", answerData(s, produk, op));
        return StandInServer.ok(data);
    }

    /**
     * Carries out an order: paid from the balance (payment null) or by the given paid payment.
     * One transaction per destination, one balance change, the upline's commission, the points,
     * the destination saved for the menu.
     */
    private static JsonObject execute(StandInServer s, JsonObject user, JsonObject order, JsonObject payment) {
        String nomor = user.get("nomor").getAsString();
        JsonArray tujuan = order.getAsJsonArray("tujuan");
        int unit = order.get("harga").getAsInt();
        int total = unit * tujuan.size();
        JsonObject inq = null;
        if (order.has("inquiry")) {
            for (JsonElement e : s.array("inquiry")) if (e.getAsJsonObject().get("id").getAsInt() == order.get("inquiry").getAsInt()) inq = e.getAsJsonObject();
            if (inq == null || inq.get("dibayar").getAsBoolean()) return StandInServer.fail("Tagihan sudah dibayar");
        }
        int saldo = user.get("saldo").getAsInt();
        if (payment == null) {
            if (saldo < total) return StandInServer.fail("Saldo tidak cukup. Saldo Rp " + rupiah(saldo) + ", dibutuhkan Rp " + rupiah(total));
            saldo -= total;
            user.addProperty("saldo", saldo);
        }
        if (inq != null) {
            inq.addProperty("dibayar", true);
            if (inq.has("pelanggan")) {
                JsonObject pel = s.array("pelanggan").get(inq.get("pelanggan").getAsInt()).getAsJsonObject();
                pel.addProperty("tagihan", Math.max(0, pel.get("tagihan").getAsInt() - inq.getAsJsonObject("info").get("tagihan").getAsInt()));
            }
            if (inq.has("omnikode")) {
                for (JsonElement e : s.array("omnikode")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == inq.get("omnikode").getAsInt()) e.getAsJsonObject().addProperty("dibayar", true);
                }
            }
        }
        String nama = order.get("namaproduk").getAsString();
        boolean token = order.has("token") && order.get("token").getAsBoolean();
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement t : tujuan) {
            JsonObject trx = new JsonObject();
            trx.add("kodeproduk", order.get("kodeproduk"));
            trx.addProperty("namaproduk", nama);
            trx.add("tujuan", t);
            trx.addProperty("harga", unit);
            trx.addProperty("status", "1");
            trx.addProperty("keterangan", payment == null ? "Sukses" : "Sukses, dibayar dengan " + payment.getAsJsonObject("method").get("nama").getAsString());
            trx.add("menuid", order.get("menuid"));
            trx.add("tipeproduk", order.get("tipeproduk"));
            trx.add("info", order.get("info").deepCopy());
            trx.addProperty("token", token);
            s.record("transaksi", nomor, trx);
            trx.addProperty("sn", token ? token(trx) : LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%06d", trx.get("id").getAsInt()));
            JsonObject inbox = new JsonObject();
            inbox.addProperty("isi", "Transaksi " + nama + " ke " + t.getAsString() + " sukses. " + (token ? "Token: " : "SN: ") + trx.get("sn").getAsString());
            inbox.addProperty("idtransaksi", trx.get("id").getAsString());
            s.record("inbox", nomor, inbox);
            done.add(trx);
        }
        if (payment == null) {
            JsonObject mutasi = new JsonObject();
            mutasi.addProperty("keterangan", "Pembelian " + order.get("kodeproduk").getAsString() + " "
                    + (tujuan.size() == 1 ? tujuan.get(0).getAsString() : tujuan.size() + " tujuan"));
            mutasi.addProperty("mutasi", -total);
            mutasi.addProperty("saldo", saldo);
            s.record("mutasi", nomor, mutasi);
        }
        int markup = order.get("markup").getAsInt() * tujuan.size();
        JsonObject upline = user.has("upline") ? s.user(user.get("upline").getAsString()) : null;
        if (upline != null && markup > 0) {
            upline.addProperty("komisi", upline.get("komisi").getAsInt() + markup);
            JsonObject komisi = new JsonObject();
            komisi.addProperty("keterangan", "Komisi " + order.get("kodeproduk").getAsString() + " dari " + user.get("nama").getAsString());
            komisi.addProperty("mutasi", markup);
            komisi.addProperty("sudahdiambil", false);
            s.record("komisi", upline.get("nomor").getAsString(), komisi);
        }
        user.addProperty("poin", (user.has("poin") ? user.get("poin").getAsInt() : 0) + order.get("poin").getAsInt() * tujuan.size());
        if (order.get("simpan").getAsBoolean()) {
            for (JsonElement t : tujuan) CommandsCatalog.saveNumber(s, user, order.get("menuid").getAsInt(), order.has("nomor") ? order.get("nomor").getAsString() : t.getAsString());
        }

        JsonObject first = done.get(0);
        JsonObject info = order.getAsJsonObject("info");
        StringBuilder pesan = new StringBuilder();
        if (done.size() > 1) {
            pesan.append(done.size()).append(" transaksi ").append(nama).append(" berhasil, total Rp ").append(rupiah(total));
        } else if (info.has("tagihan")) {
            pesan.append("Pembayaran ").append(nama).append(" berhasil\nNama: ").append(info.get("nama").getAsString())
                    .append("\nID Pelanggan: ").append(first.get("tujuan").getAsString()).append("\nTotal: Rp ").append(rupiah(total))
                    .append("\nRef: ").append(first.get("sn").getAsString());
        } else {
            pesan.append("Transaksi ").append(nama).append(" ke ").append(first.get("tujuan").getAsString()).append(" berhasil. ")
                    .append(token ? "Token: " : "SN: ").append(first.get("sn").getAsString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("pesan", pesan.toString());
        data.addProperty("saldo", user.get("saldo").getAsInt());
        data.addProperty("idtrx", first.get("id").getAsString());
        data.add("data", answerData(s, order.getAsJsonObject("produk"), CommandsCatalog.operator(s, order.get("operatorid").getAsString())));
        return StandInServer.ok(data);
    }

    /** An order paid by a method: an unpaid payment with what to pay where, and the order kept in it. */
    private static JsonObject payment(StandInServer s, JsonObject user, JsonObject order, String metode) {
        JsonObject method = null;
        for (JsonElement k : s.array("metodebayar")) {
            for (JsonElement m : k.getAsJsonObject().getAsJsonArray("methods")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(metode)) method = m.getAsJsonObject();
            }
        }
        if (method == null) return StandInServer.fail("Metode pembayaran tidak tersedia");
        int n = order.getAsJsonArray("tujuan").size();
        int amount = order.get("harga").getAsInt() * n;
        int admin = method.get("admin").getAsInt() + (int) Math.round(amount * method.get("admin_persen").getAsDouble() / 100);
        String expire = LocalDateTime.now().plusDays(1).format(EXPIRE);
        JsonObject p = new JsonObject();
        p.addProperty("namaproduk", order.get("namaproduk").getAsString() + (n > 1 ? " x" + n : ""));
        p.addProperty("total", amount + admin);
        p.addProperty("jenis", "Transaksi");
        p.addProperty("status", "Belum Dibayar");
        p.addProperty("pesan", "Selesaikan pembayaran sebelum " + expire);
        p.addProperty("expire", expire);
        p.add("method", methodModel(s, method));
        s.record("payment", user.get("nomor").getAsString(), p);
        p.add("detail", paymentDetail(s, method, p, user));
        p.add("order", order);
        JsonObject transaksi = new JsonObject();
        transaksi.addProperty("id", p.get("id").getAsString());
        JsonObject data = new JsonObject();
        data.add("transaksi", transaksi);
        data.addProperty("pesan", p.get("pesan").getAsString());
        return StandInServer.ok(data);
    }

    /** Where to pay: the account (methods 1-3), the bill key (4), the virtual account (5) or the QR code (6). */
    private static JsonObject paymentDetail(StandInServer s, JsonObject method, JsonObject p, JsonObject user) {
        String nomor = user.get("nomor").getAsString();
        String ref = nomor.substring(Math.max(0, nomor.length() - 8)) + String.format("%04d", p.get("id").getAsInt());
        JsonObject d = new JsonObject();
        switch (method.get("id").getAsString()) {
            case "4":
                d.add("biller_code", method.get("biller_code"));
                d.addProperty("bill_key", ref);
                break;
            case "5":
                d.addProperty("va_number", "8528" + ref);
                break;
            case "6":
                String amount = String.valueOf(p.get("total").getAsInt());
                d.addProperty("qr_string", "000201010212" + "54" + String.format("%02d", amount.length()) + amount + "5802ID5912PULSABERSAMA"
                        + "62" + String.format("%02d", ref.length() + 4) + "05" + String.format("%02d", ref.length()) + ref + "6304");
                d.addProperty("qr_url", s.url() + "img/qris_" + p.get("id").getAsInt() + ".png");
                break;
            default:
                d.add("bank", method.get("bank"));
                d.add("norek", method.get("norek"));
                d.add("atasnama", method.get("atasnama"));
        }
        return d;
    }

    /** A receipt (StrukModel) of a successful transaction. */
    private static JsonObject struk(StandInServer s, JsonObject trx) {
        JsonObject info = trx.has("info") ? trx.getAsJsonObject("info") : new JsonObject();
        boolean bill = info.has("tagihan");
        JsonArray cols = new JsonArray();
        column(cols, "Tanggal", 0, trx.get("tanggal").getAsString() + " " + trx.get("jam").getAsString());
        column(cols, "No. Transaksi", 0, trx.get("id").getAsString());
        column(cols, "Produk", 0, trx.get("namaproduk").getAsString());
        if (info.has("nama")) column(cols, "Nama", 0, info.get("nama").getAsString());
        column(cols, bill ? "ID Pelanggan" : "Tujuan", 0, trx.get("tujuan").getAsString());
        if (info.has("daya")) column(cols, "Daya", 0, info.get("daya").getAsString());
        if (info.has("periode")) column(cols, "Periode", 0, info.get("periode").getAsString());
        if (info.has("nominal")) column(cols, "Nominal", 3, info.get("nominal").getAsString());
        if (bill) {
            column(cols, "Tagihan", 3, info.get("tagihan").getAsString());
            column(cols, "Admin Bank", 3, info.get("admin").getAsString());
        }
        boolean token = trx.has("token") && trx.get("token").getAsBoolean();
        column(cols, token ? "Token" : "SN/Ref", token ? 2 : 0, trx.get("sn").getAsString());
        column(cols, "Biaya Admin", 4, "0");
        column(cols, "Total Bayar", 1, trx.get("harga").getAsString());
        JsonObject struk = new JsonObject();
        struk.addProperty("id", trx.get("id").getAsString());
        struk.addProperty("idtransaksi", trx.get("id").getAsString());
        // jenis: how the app shares it, 0 a picture of the receipt card, 1 a PDF (bills paid after an inquiry).
        struk.addProperty("jenis", bill ? 1 : 0);
        struk.addProperty("title", (bill ? "BUKTI PEMBAYARAN " : "BUKTI PEMBELIAN ") + trx.get("namaproduk").getAsString().toUpperCase());
        JsonObject config = s.state.getAsJsonObject("config");
        struk.addProperty("footer", config.has("footer") ? config.get("footer").getAsString() : "Terima kasih. Simpan struk ini sebagai bukti transaksi yang sah.");
        struk.add("columns", cols);
        return struk;
    }

    private static void column(JsonArray cols, String nama, int tipe, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("nama", nama);
        c.addProperty("tipe", tipe);
        c.addProperty("value", value);
        cols.add(c);
    }

    /** getTransaksi / getTransaksiDetail: one of the user's transactions (HistoryTransaksiModel). */
    private static JsonObject transaction(StandInServer s, StandInServer.Call call, String id) {
        if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
        JsonObject trx = owned(s, "transaksi", call.user, id);
        return trx == null ? StandInServer.fail("Transaksi tidak ditemukan") : StandInServer.ok(trx.deepCopy());
    }

    private static JsonObject owned(StandInServer s, String list, JsonObject user, String id) {
        for (JsonElement e : s.array(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("nomor").getAsString().equals(user.get("nomor").getAsString())) return o;
        }
        return null;
    }

    /** A customer of an operator or bill product with this number, or null. */
    private static JsonObject customer(StandInServer s, String operatorid, String kode, String nomor) {
        for (JsonElement e : s.array("pelanggan")) {
            JsonObject c = e.getAsJsonObject();
            String k = c.get("kode").getAsString();
            if ((k.equals(operatorid) || k.equals(kode)) && c.get("nomor").getAsString().equals(nomor)) return c;
        }
        return null;
    }

    /**
     * The destinations of a voucher purchase: numbers joined with {&23} (tipeproduk 9) or a range's
     * two ends (99), every number between them, as wide as the first. Null when one is not a number.
     */
    private static List<String> vouchers(int tipe, String tujuan) {
        List<String> out = new ArrayList<>();
        for (String part : tujuan.split(java.util.regex.Pattern.quote(SEPARATOR))) {
            if (part.trim().isEmpty()) continue;
            if (!part.trim().matches("[0-9]+")) return null;
            out.add(part.trim());
        }
        if (tipe != 99) return out;
        if (out.size() != 2) return null;
        BigInteger from = new BigInteger(out.get(0));
        BigInteger to = new BigInteger(out.get(1));
        if (to.compareTo(from) < 0 || to.subtract(from).compareTo(BigInteger.valueOf(1000)) > 0) return null;
        int width = out.get(0).length();
        List<String> range = new ArrayList<>();
        for (BigInteger n = from; n.compareTo(to) <= 0; n = n.add(BigInteger.ONE)) {
            String text = n.toString();
            while (text.length() < width) text = "0" + text;
            range.add(text);
        }
        return range;
    }

    /** A PLN token: 20 digits in groups of four, from the meter and the transaction. */
    private static String token(JsonObject trx) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((trx.get("tujuan").getAsString() + ":" + trx.get("id").getAsString()
                    + ":" + trx.get("kodeproduk").getAsString()).getBytes(StandardCharsets.UTF_8));
            String digits = new BigInteger(1, d).toString().substring(0, 20);
            return digits.replaceAll("(.{4})(?!$)", "$1-");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject newOrder(StandInServer.Call call) {
        JsonObject order = new JsonObject();
        order.addProperty("kodeproduk", call.get("kodeproduk"));
        order.addProperty("menuid", CommandsCatalog.intOf(call.get("menuid")));
        order.addProperty("jenistrx", CommandsCatalog.intOf(call.get("jenistrx")));
        order.addProperty("tipeproduk", CommandsCatalog.intOf(call.get("tipeproduk")));
        order.add("tujuan", new JsonArray());
        order.add("info", new JsonObject());
        order.addProperty("simpan", true);
        return order;
    }

    private static void fill(JsonObject order, JsonObject produk, JsonObject op, int harga, JsonObject user) {
        order.add("namaproduk", produk.get("namaproduk"));
        order.add("produk", produk);
        order.add("operatorid", op.get("operatorid"));
        order.addProperty("harga", harga);
        order.addProperty("markup", CommandsCatalog.markup(user));
        order.addProperty("poin", produk.get("poin").getAsInt());
    }

    private static JsonObject refused(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("gagal", why);
        return o;
    }

    /** data.data of a transaksi answer: the product and operator. */
    private static JsonObject answerData(StandInServer s, JsonObject produk, JsonObject op) {
        JsonObject d = new JsonObject();
        d.add("produk", produk);
        d.add("operator", CommandsCatalog.operatorModel(s, op));
        return d;
    }

    private static JsonObject methodModel(StandInServer s, JsonObject m) {
        JsonObject out = new JsonObject();
        out.add("id", m.get("id"));
        out.add("nama", m.get("nama"));
        out.addProperty("imgurl", s.url() + "img/" + m.get("gambar").getAsString() + ".png");
        out.add("admin", m.get("admin"));
        out.add("admin_persen", m.get("admin_persen"));
        return out;
    }

    private static int indexOf(JsonArray list, JsonObject item) {
        for (int i = 0; i < list.size(); i++) if (list.get(i) == item) return i;
        return -1;
    }

    private static String rupiah(int value) {
        return String.format(Locale.ROOT, "%,d", value).replace(',', '.');
    }
}
