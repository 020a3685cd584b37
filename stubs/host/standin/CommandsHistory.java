// Stand-in backend: the histories of the signed-in user, by date range and page (see
// StandInServer). Entries are kept in the state's lists with the owner's number and tanggal.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

final class CommandsHistory {
    static final int PAGE = 18;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private CommandsHistory() {
    }

    static void register(StandInServer s) {
        history(s, "getHistoryTransaksi", "transaksi", "harga");
        history(s, "getHistorySaldo", "mutasi", "mutasi");
        history(s, "getHistoryTransfer", "transfer", "jumlah");
        history(s, "getHistoryKomisi", "komisi", "mutasi");
        history(s, "getRedeems", "redeem", "jumlahpoint");
        history(s, "getHistoryPayment", "payment", null);
        s.on("getHistoryInbox", call -> call.user == null ? StandInServer.fail("Sesi tidak ditemukan")
                : StandInServer.ok(entries(s, "inbox", call, true)));
        s.on("getHistoryRekapTransaksi", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            Map<String, JsonObject> rekap = new LinkedHashMap<>();
            for (JsonElement e : entries(s, "transaksi", call, false)) {
                JsonObject t = e.getAsJsonObject();
                JsonObject r = rekap.computeIfAbsent(t.get("kodeproduk").getAsString(), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("kodeproduk", k);
                    o.addProperty("nama", t.get("namaproduk").getAsString());
                    o.addProperty("total_transaksi", 0);
                    o.addProperty("total_harga", 0);
                    return o;
                });
                r.addProperty("total_transaksi", r.get("total_transaksi").getAsInt() + 1);
                r.addProperty("total_harga", r.get("total_harga").getAsInt() + t.get("harga").getAsInt());
            }
            JsonArray list = new JsonArray();
            rekap.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("rekap", list);
            return StandInServer.ok(data);
        });
    }

    /** A paged history answer: data.history (newest first) and data.total, the sum of sumKey. */
    private static void history(StandInServer s, String command, String list, String sumKey) {
        s.on(command, call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            JsonArray all = entries(s, list, call, false);
            JsonArray page = entries(s, list, call, true);
            long total = 0;
            if (sumKey != null) for (JsonElement e : all) total += e.getAsJsonObject().get(sumKey).getAsLong();
            JsonObject data = new JsonObject();
            data.add("history", page);
            data.addProperty("total", total);
            return StandInServer.ok(data);
        });
    }

    /** The user's entries of a list within [startdate, enddate], newest first, one page or all. */
    static JsonArray entries(StandInServer s, String list, StandInServer.Call call, boolean paged) {
        LocalDate from = LocalDate.parse(call.get("startdate"), DAY);
        LocalDate to = LocalDate.parse(call.get("enddate"), DAY);
        if (from.isAfter(to)) {
            LocalDate swap = from;
            from = to;
            to = swap;
        }
        JsonArray matches = new JsonArray();
        JsonArray source = s.array(list);
        for (int i = source.size() - 1; i >= 0; i--) {
            JsonObject e = source.get(i).getAsJsonObject();
            LocalDate day = LocalDate.parse(e.get("tanggal").getAsString(), DAY);
            if (e.get("nomor").getAsString().equals(call.user.get("nomor").getAsString()) && !day.isBefore(from) && !day.isAfter(to)) {
                matches.add(e);
            }
        }
        if (!paged) return matches;
        int page = call.get("page") == null ? 1 : Integer.parseInt(call.get("page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(matches.size(), page * PAGE); i++) out.add(matches.get(i));
        return out;
    }

    /** What the app may see of a user: without the PIN and the server's own bookkeeping. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("pin");
        out.remove("registered");
        out.remove("upline");
        out.remove("biometric");
        return out;
    }
}
