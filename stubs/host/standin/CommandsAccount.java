// Stand-in backend: the account area (see StandInServer). Deposit tickets and top-ups, the
// deposit bank accounts, profile, PIN and fingerprint, complaints, rewards for points, downlines
// (markup, status, balance transfers) and the commission moved into the balance. A top-up is
// billing: its ticket stays unpaid until a test calls payTicket. Histories go to the lists that
// CommandsHistory serves (mutasi, transfer, komisi, redeem, inbox).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class CommandsAccount {
    /** The smallest top-up. */
    static final int MIN_TOPUP = 10000;
    /** A transfer of the same amount to the same downline within this many minutes is a double. */
    static final int DOUBLE_MINUTES = 10;
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private CommandsAccount() {
    }

    static void register(StandInServer s) {
        SecureRandom random = new SecureRandom();

        // Deposit tickets (TiketDepositModel), newest first.
        signedIn(s, "getTikets", call -> {
            JsonArray out = new JsonArray();
            JsonArray tickets = s.array("tiket");
            for (int i = tickets.size() - 1; i >= 0; i--) {
                JsonObject t = tickets.get(i).getAsJsonObject();
                if (!owns(call.user, t)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", t.get("id").getAsString());
                item.add("nominal", t.get("nominal"));
                item.addProperty("waktu", t.get("tanggal").getAsString() + " " + t.get("jam").getAsString());
                item.add("status", t.get("status"));
                out.add(item);
            }
            return StandInServer.ok(out);
        });
        signedIn(s, "getTiket", call -> {
            JsonObject t = ticket(s, call.get("idtiket"));
            if (t == null || !owns(call.user, t)) return StandInServer.fail("Tiket tidak ditemukan");
            return ticketAnswer(t);
        });
        // A deposit request: an unpaid ticket. By direct transfer (metode -1) the amount carries a
        // unique code so the transfer can be told apart; by a payment method, the method's fee.
        signedIn(s, "topup", call -> {
            int nominal = amount(call.get("nominal"));
            if (nominal < MIN_TOPUP) return StandInServer.fail("Minimal topup Rp " + rupiah(MIN_TOPUP));
            String m = trim(call.get("metode"));
            JsonObject method = null;
            if (!m.equals("-1")) {
                method = paymentMethod(s, m);
                if (method == null) return StandInServer.fail("Metode pembayaran tidak tersedia");
            }
            int metode = method == null ? -1 : method.get("id").getAsInt();
            int id = s.nextId("tiket");
            int jumlah = method == null ? nominal + uniqueCode(s, id, nominal) : nominal + fee(method, nominal);
            JsonObject t = new JsonObject();
            t.addProperty("nominal", nominal);
            t.addProperty("jumlah", jumlah);
            t.addProperty("metode", metode);
            t.addProperty("status", "0");
            s.record("tiket", call.user.get("nomor").getAsString(), t);
            return ticketAnswer(t);
        });
        // The server owner's bank accounts a direct deposit goes to.
        s.on("getRekenings", call -> StandInServer.ok(s.array("rekening").deepCopy()));

        signedIn(s, "editProfil", call -> {
            String nama = trim(call.get("nama"));
            String email = trim(call.get("email"));
            String referral = trim(call.get("referral"));
            if (nama.isEmpty()) return StandInServer.fail("Nama tidak boleh kosong");
            if (!email.matches("[^@\\s]+@[^@\\s]+")) return StandInServer.fail("Email tidak valid");
            if (referral.length() < 4) return StandInServer.fail("Kode referral minimal 4 karakter");
            for (JsonElement e : s.array("users")) {
                JsonObject other = e.getAsJsonObject();
                if (other != call.user && other.has("alias") && !other.get("alias").isJsonNull()
                        && other.get("alias").getAsString().equalsIgnoreCase(referral)) {
                    return StandInServer.fail("Kode referral sudah dipakai");
                }
            }
            call.user.addProperty("nama", nama);
            call.user.addProperty("email", email);
            call.user.addProperty("alamat", trim(call.get("alamat")));
            call.user.addProperty("alias", referral);
            return CommandsAuth.message("Profil berhasil diubah");
        });
        signedIn(s, "gantiPin", call -> {
            if (!pinMatches(s, call.user, call.get("pin"))) return StandInServer.fail("PIN lama salah");
            String pin = s.pin(call.get("newpin"));
            if (pin == null || !pin.matches("[0-9]{4,6}")) return StandInServer.fail("PIN baru harus 4 sampai 6 angka");
            call.user.addProperty("pin", pin);
            return CommandsAuth.message("PIN berhasil diganti");
        });
        // The fingerprint token: kept on the user under "biometric"; a transaction or transfer
        // with auth_type 1 sends it (RSA-OAEP under the authkey) in place of the PIN. 32
        // characters: a whole number of AES blocks, as the app stores it under AES/CBC/NoPadding.
        signedIn(s, "addBiometric", call -> {
            if (!pinMatches(s, call.user, call.get("pin"))) return StandInServer.fail("PIN salah");
            byte[] b = new byte[16];
            random.nextBytes(b);
            String token = StandInServer.hex(b);
            call.user.addProperty("biometric", token);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("pesan", "Sidik jari berhasil didaftarkan");
            return StandInServer.ok(data);
        });
        signedIn(s, "deleteBiometric", call -> {
            if (!pinMatches(s, call.user, call.get("pin"))) return StandInServer.fail("PIN salah");
            call.user.remove("biometric");
            return CommandsAuth.message("Sidik jari berhasil dihapus");
        });

        // A complaint is kept and answered by an inbox message.
        signedIn(s, "komplain", call -> {
            String pesan = trim(call.get("pesan"));
            if (pesan.isEmpty()) return StandInServer.fail("Pesan tidak boleh kosong");
            String nomor = call.user.get("nomor").getAsString();
            JsonObject k = new JsonObject();
            k.addProperty("pesan", pesan);
            int id = s.record("komplain", nomor, k).get("id").getAsInt();
            JsonObject reply = new JsonObject();
            reply.addProperty("isi", "Komplain #" + id + " sudah kami terima dan sedang kami periksa: " + pesan);
            reply.addProperty("idtransaksi", "");
            s.record("inbox", nomor, reply);
            return CommandsAuth.message("Komplain #" + id + " berhasil dikirim");
        });

        // Rewards for points (HadiahModel); the picture is the server's placeholder.
        s.on("getRewards", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.array("hadiah")) out.add(reward(s, e.getAsJsonObject()));
            return StandInServer.ok(out);
        });
        signedIn(s, "redeemHadiah", call -> {
            JsonObject h = null;
            for (JsonElement e : s.array("hadiah")) {
                if (e.getAsJsonObject().get("idhadiahpoin").getAsString().equals(call.get("idhadiah"))) h = e.getAsJsonObject();
            }
            if (h == null) return StandInServer.fail("Hadiah tidak ditemukan");
            int cost = h.get("jumlahpoin").getAsInt();
            int poin = call.user.has("poin") ? call.user.get("poin").getAsInt() : 0;
            if (poin < cost) return StandInServer.fail("Poin tidak cukup: " + poin + " dari " + cost + " poin");
            call.user.addProperty("poin", poin - cost);
            JsonObject r = new JsonObject();
            r.add("idhadiahpoin", h.get("idhadiahpoin"));
            r.add("hadiah", h.get("hadiah"));
            r.addProperty("imgurl", reward(s, h).get("imgurl").getAsString());
            r.addProperty("jumlahpoint", String.valueOf(cost));
            r.addProperty("status", "0");
            r.addProperty("statustext", "Diproses");
            s.record("redeem", call.user.get("nomor").getAsString(), r);
            return CommandsAuth.message("Penukaran " + h.get("hadiah").getAsString() + " sedang diproses. Sisa poin " + (poin - cost));
        });

        // The caller's downlines (UserModel); `downline` in the commands below is a downline's id,
        // which is its number, as a reseller's id is.
        signedIn(s, "getDownline", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!isDownline(call.user, u)) continue;
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "nomor", "nama", "email", "alamat", "alias", "markup", "aktif", "saldo", "komisi"}) {
                    if (u.has(key)) item.add(key, u.get(key));
                }
                out.add(item);
            }
            return StandInServer.ok(out);
        });
        signedIn(s, "updateDownline", call -> {
            JsonObject d = downline(s, call.user, call.get("downline"));
            if (d == null) return StandInServer.fail("Downline tidak ditemukan");
            String markup = trim(call.get("markup"));
            if (!markup.matches("[0-9]{1,6}")) return StandInServer.fail("Markup harus berupa angka");
            d.addProperty("markup", String.valueOf(Integer.parseInt(markup)));
            return CommandsAuth.message("Markup " + d.get("nama").getAsString() + " menjadi Rp " + rupiah(Integer.parseInt(markup)));
        });
        signedIn(s, "updateDownlineStatus", call -> {
            JsonObject d = downline(s, call.user, call.get("downline"));
            if (d == null) return StandInServer.fail("Downline tidak ditemukan");
            if (!"0".equals(call.get("status")) && !"1".equals(call.get("status"))) return StandInServer.fail("Status tidak valid");
            boolean aktif = "1".equals(call.get("status"));
            d.addProperty("aktif", aktif);
            return CommandsAuth.message(d.get("nama").getAsString() + (aktif ? " diaktifkan" : " dinonaktifkan"));
        });
        signedIn(s, "transferSaldo", call -> {
            JsonObject d = downline(s, call.user, call.get("downline"));
            if (d == null) return StandInServer.fail("Downline tidak ditemukan");
            int nominal = amount(call.get("nominal"));
            if (nominal <= 0) return StandInServer.fail("Nominal tidak valid");
            String refused = authorize(s, call.user, call.get("auth_type"), call.get("transfer_auth"));
            if (refused != null) return StandInServer.fail(refused);
            String nomor = call.user.get("nomor").getAsString();
            if (!"1".equals(call.get("force_transfer")) && recentTransfer(s, nomor, d, nominal)) {
                JsonObject data = new JsonObject();
                data.addProperty("status", 19);
                data.addProperty("pesan", "Transfer Rp " + rupiah(nominal) + " ke " + d.get("nama").getAsString()
                        + " sudah dilakukan dalam " + DOUBLE_MINUTES + " menit terakhir. Kirim lagi?");
                return StandInServer.ok(data);
            }
            long saldo = call.user.get("saldo").getAsLong();
            if (saldo < nominal) return StandInServer.fail("Saldo tidak cukup");
            JsonObject t = new JsonObject();
            t.add("nama", d.get("nama"));
            t.addProperty("iddownline", d.get("id").getAsString());
            t.addProperty("jumlah", nominal);
            String id = s.record("transfer", nomor, t).get("id").getAsString();
            move(s, call.user, -nominal, "Transfer saldo ke " + d.get("nama").getAsString() + " (" + d.get("id").getAsString() + ")");
            move(s, d, nominal, "Transfer saldo dari " + call.user.get("nama").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("status", 1);
            data.addProperty("idtransfer", id);
            data.addProperty("pesan", "Transfer Rp " + rupiah(nominal) + " ke " + d.get("nama").getAsString() + " berhasil");
            return StandInServer.ok(data);
        });

        // The whole commission into the balance; its history entries count as taken.
        signedIn(s, "tukarKomisi", call -> {
            int komisi = call.user.has("komisi") ? call.user.get("komisi").getAsInt() : 0;
            if (komisi <= 0) return StandInServer.fail("Tidak ada komisi untuk ditukar");
            String nomor = call.user.get("nomor").getAsString();
            for (JsonElement e : s.array("komisi")) {
                if (owns(call.user, e.getAsJsonObject())) e.getAsJsonObject().addProperty("sudahdiambil", true);
            }
            JsonObject k = new JsonObject();
            k.addProperty("keterangan", "Penukaran komisi menjadi saldo");
            k.addProperty("mutasi", -komisi);
            k.addProperty("sudahdiambil", true);
            s.record("komisi", nomor, k);
            call.user.addProperty("komisi", 0);
            move(s, call.user, komisi, "Penukaran komisi");
            return CommandsAuth.message("Komisi Rp " + rupiah(komisi) + " berhasil ditukar menjadi saldo");
        });
    }

    /**
     * Test only: the deposit of a ticket arrived. Marks the ticket paid and credits its owner's
     * balance with what was transferred (by direct transfer the unique code too, by a payment
     * method the amount without the fee), with a balance history entry and an inbox message.
     * Returns false for an unknown ticket or one that is not open.
     */
    public static boolean payTicket(StandInServer s, int id) {
        synchronized (s) {
            JsonObject t = ticket(s, String.valueOf(id));
            if (t == null || !"0".equals(t.get("status").getAsString())) return false;
            JsonObject user = s.user(t.get("nomor").getAsString());
            if (user == null) return false;
            int credit = t.get("metode").getAsInt() == -1 ? t.get("jumlah").getAsInt() : t.get("nominal").getAsInt();
            t.addProperty("status", "1");
            move(s, user, credit, "Topup saldo tiket #" + id);
            JsonObject msg = new JsonObject();
            msg.addProperty("isi", "Topup Rp " + rupiah(credit) + " berhasil. Saldo Anda Rp " + rupiah(user.get("saldo").getAsLong()));
            msg.addProperty("idtransaksi", "");
            s.record("inbox", user.get("nomor").getAsString(), msg);
            return true;
        }
    }

    /** Registers a command that needs a signed-in user. */
    private static void signedIn(StandInServer s, String command, StandInServer.Command handler) {
        s.on(command, call -> call.user == null ? StandInServer.fail("Sesi tidak ditemukan") : handler.run(call));
    }

    /** Changes a user's balance and records it in the balance history (mutasi). */
    static void move(StandInServer s, JsonObject user, long amount, String keterangan) {
        long saldo = user.get("saldo").getAsLong() + amount;
        user.addProperty("saldo", saldo);
        JsonObject m = new JsonObject();
        m.addProperty("keterangan", keterangan);
        m.addProperty("mutasi", amount);
        m.addProperty("saldo", saldo);
        s.record("mutasi", user.get("nomor").getAsString(), m);
    }

    /** Whether an encrypted PIN field holds the user's PIN. */
    static boolean pinMatches(StandInServer s, JsonObject user, String field) {
        try {
            return field != null && user.has("pin") && user.get("pin").getAsString().equals(s.pin(field));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks a transaction's authorisation: auth_type 0 the PIN, 1 the fingerprint token. Returns
     * why it is refused, or null.
     */
    static String authorize(StandInServer s, JsonObject user, String authType, String field) {
        if ("1".equals(authType)) {
            if (!user.has("biometric")) return "Sidik jari belum terdaftar";
            try {
                if (field != null && user.get("biometric").getAsString().equals(s.pin(field))) return null;
            } catch (Exception ignored) {
            }
            return "Sidik jari tidak valid, silakan daftarkan ulang";
        }
        return pinMatches(s, user, field) ? null : "PIN salah";
    }

    private static boolean recentTransfer(StandInServer s, String nomor, JsonObject d, int nominal) {
        LocalDateTime since = LocalDateTime.now().minusMinutes(DOUBLE_MINUTES);
        for (JsonElement e : s.array("transfer")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("nomor").getAsString().equals(nomor) && t.get("iddownline").getAsString().equals(d.get("id").getAsString())
                    && t.get("jumlah").getAsInt() == nominal
                    && !LocalDateTime.parse(t.get("tanggal").getAsString() + " " + t.get("jam").getAsString(), WHEN).isBefore(since)) {
                return true;
            }
        }
        return false;
    }

    private static boolean owns(JsonObject user, JsonObject entry) {
        return entry.get("nomor").getAsString().equals(user.get("nomor").getAsString());
    }

    private static boolean isDownline(JsonObject user, JsonObject u) {
        return u.has("upline") && u.get("upline").getAsString().equals(user.get("nomor").getAsString());
    }

    /** The caller's downline with this id, or null. */
    private static JsonObject downline(StandInServer s, JsonObject user, String id) {
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("id").getAsString().equals(id) && isDownline(user, u)) return u;
        }
        return null;
    }

    private static JsonObject ticket(StandInServer s, String id) {
        for (JsonElement e : s.array("tiket")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A ticket as topup and getTiket answer it: the message and the exact amount to pay. */
    private static JsonObject ticketAnswer(JsonObject t) {
        String status = t.get("status").getAsString();
        int jumlah = t.get("jumlah").getAsInt();
        String pesan;
        if ("1".equals(status)) {
            pesan = "Tiket #" + t.get("id").getAsString() + " sudah dibayar.";
        } else if ("2".equals(status)) {
            pesan = "Tiket #" + t.get("id").getAsString() + " dibatalkan.";
        } else if (t.get("metode").getAsInt() == -1) {
            pesan = "Silakan transfer tepat Rp " + rupiah(jumlah) + " (sampai 3 digit terakhir) ke salah satu rekening berikut. Saldo bertambah setelah transfer kami terima.";
        } else {
            pesan = "Silakan bayar Rp " + rupiah(jumlah) + " (termasuk biaya admin). Saldo bertambah setelah pembayaran kami terima.";
        }
        JsonObject data = new JsonObject();
        data.addProperty("pesan", pesan);
        data.addProperty("jumlah", String.valueOf(jumlah));
        return StandInServer.ok(data);
    }

    /** A code 1..999 that no open ticket of the same amount uses, derived from the ticket id. */
    private static int uniqueCode(StandInServer s, int id, int nominal) {
        int code = (id * 389) % 999 + 1;
        for (int tries = 0; tries < 999; tries++) {
            boolean used = false;
            for (JsonElement e : s.array("tiket")) {
                JsonObject t = e.getAsJsonObject();
                if ("0".equals(t.get("status").getAsString()) && t.get("jumlah").getAsInt() == nominal + code) used = true;
            }
            if (!used) return code;
            code = code % 999 + 1;
        }
        return code;
    }

    /** A payment method of the seed's payment method list, or null. */
    private static JsonObject paymentMethod(StandInServer s, String id) {
        for (JsonElement k : s.array("metodebayar")) {
            for (JsonElement m : k.getAsJsonObject().getAsJsonArray("methods")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** A method's fee on an amount: the fixed admin plus admin_persen percent, rounded. */
    private static int fee(JsonObject method, int nominal) {
        int admin = method.has("admin") ? method.get("admin").getAsInt() : 0;
        double persen = method.has("admin_persen") ? method.get("admin_persen").getAsDouble() : 0;
        return admin + (int) Math.round(nominal * persen / 100);
    }

    private static JsonObject reward(StandInServer s, JsonObject h) {
        JsonObject out = new JsonObject();
        out.add("idhadiahpoin", h.get("idhadiahpoin"));
        out.add("jenishadiah", h.get("jenishadiah"));
        out.add("hadiah", h.get("hadiah"));
        out.addProperty("imgurl", s.url() + "img/" + h.get("gambar").getAsString() + ".png");
        out.add("nomor", h.get("nomor"));
        out.addProperty("jumlahpoin", h.get("jumlahpoin").getAsString());
        return out;
    }

    /** A whole non-negative amount from digits (separators dropped), or -1. */
    private static int amount(String text) {
        if (text == null) return -1;
        String digits = text.replace(".", "").replace(",", "").trim();
        if (!digits.matches("[0-9]{1,9}")) return -1;
        return Integer.parseInt(digits);
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    static String rupiah(long amount) {
        return NumberFormat.getIntegerInstance(new Locale("id", "ID")).format(amount);
    }
}
