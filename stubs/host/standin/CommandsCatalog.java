// Stand-in backend (part of the stand-in server, see StandInServer): the catalog. The home grid
// (getKategori), banners, operators and their products, the product lists of the special menus
// (Digipos, Omni, Sidompul, Simple), Omni payment codes, and the destination numbers saved per menu.
// The catalog is the seed's; prices carry the signed-in user's markup. Pictures are the server's
// placeholder under img/ (menus and banners relative, as the app puts getbase() before them).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CommandsCatalog {
    private CommandsCatalog() {
    }

    static void register(StandInServer s) {
        s.on("getKategori", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement k : s.array("kategori")) {
                JsonObject kategori = k.getAsJsonObject().deepCopy();
                JsonArray menus = new JsonArray();
                for (JsonElement m : kategori.getAsJsonArray("menus")) menus.add(menuModel(s, m.getAsJsonObject()));
                kategori.add("menus", menus);
                out.add(kategori);
            }
            return StandInServer.ok(out);
        });
        s.on("getBanners", call -> {
            List<JsonObject> banners = new ArrayList<>();
            for (JsonElement e : s.array("banner")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("imgurl", "img/" + b.remove("gambar").getAsString() + ".png");
                banners.add(b);
            }
            banners.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
            JsonArray out = new JsonArray();
            banners.forEach(out::add);
            return StandInServer.ok(out);
        });
        s.on("getOperators", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject op : operators(s, call.get("idoperator"))) out.add(operatorModel(s, op));
            return StandInServer.ok(out);
        });
        s.on("getProdukByOperator", call -> {
            if (operator(s, call.get("idoperator")) == null) return StandInServer.fail("Operator tidak ditemukan");
            JsonArray out = new JsonArray();
            for (JsonElement p : s.array("produk")) {
                if (p.getAsJsonObject().get("operatorid").getAsString().equals(call.get("idoperator"))) {
                    out.add(productModel(p.getAsJsonObject(), call.user));
                }
            }
            return StandInServer.ok(out);
        });
        s.on("getProdukByOperators", call -> StandInServer.ok(productRows(s, operators(s, call.get("idoperator")), call.user)));
        // The price list: every product, grouped by operator.
        s.on("daftarProduk", call -> StandInServer.ok(productRows(s, operators(s, ""), call.user)));
        s.on("getProduk", call -> {
            JsonObject p = product(s, call.get("kodeproduk"));
            return p == null ? StandInServer.fail("Produk tidak ditemukan") : StandInServer.ok(productModel(p, call.user));
        });

        s.on("getDigiposProduk", call -> {
            JsonObject catalog = s.state.getAsJsonObject("digipos");
            String fault = checkNumber(s, catalog, call.get("tujuan"));
            if (fault != null) return StandInServer.fail(fault);
            List<String> wanted = list(call.get("kategori"));
            JsonObject data = new JsonObject();
            for (JsonElement e : catalog.getAsJsonArray("kategori")) {
                JsonObject k = e.getAsJsonObject();
                String key = k.get("kategori").getAsString();
                if (!wanted.isEmpty() && !wanted.contains(key)) continue;
                JsonObject group = new JsonObject();
                group.add("nama", k.get("nama"));
                group.add("produk", priced(k.getAsJsonArray("produk"), call.user));
                if (!data.has(key)) data.add(key, new JsonArray());
                data.getAsJsonArray(key).add(group);
            }
            return StandInServer.ok(data);
        });
        s.on("getOmniProduk", call -> {
            JsonObject catalog = s.state.getAsJsonObject("omni");
            String fault = checkNumber(s, catalog, call.get("tujuan"));
            if (fault != null) return StandInServer.fail(fault);
            JsonArray out = new JsonArray();
            for (JsonElement e : catalog.getAsJsonArray("kategori")) {
                JsonObject group = e.getAsJsonObject().deepCopy();
                for (JsonElement p : group.getAsJsonArray("products")) {
                    JsonObject item = p.getAsJsonObject();
                    item.addProperty("harga", item.get("harga").getAsInt() + markup(call.user));
                }
                out.add(group);
            }
            return StandInServer.ok(out);
        });
        // A payment code for an Omni product and number; the inquiry and payment of transaksi
        // (tipeproduk 24) take the code as their tujuan.
        s.on("getOmniKode", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            JsonObject catalog = s.state.getAsJsonObject("omni");
            String fault = checkNumber(s, catalog, call.get("tujuan"));
            if (fault != null) return StandInServer.fail(fault);
            JsonObject item = null;
            for (JsonElement e : catalog.getAsJsonArray("kategori")) {
                for (JsonElement p : e.getAsJsonObject().getAsJsonArray("products")) {
                    if (p.getAsJsonObject().get("id").getAsString().equals(call.get("idproduk"))) item = p.getAsJsonObject();
                }
            }
            if (item == null) return StandInServer.fail("Produk tidak ditemukan");
            int id = s.nextId("omnikode");
            JsonObject code = new JsonObject();
            code.addProperty("id", id);
            code.addProperty("kode", String.format("88%010d", 7_000_000 + id));
            code.addProperty("pemilik", call.user.get("nomor").getAsString());
            code.addProperty("tujuan", call.get("tujuan"));
            code.addProperty("idproduk", item.get("id").getAsString());
            code.addProperty("nama", item.get("nama").getAsString());
            code.addProperty("harga", item.get("harga").getAsInt());
            code.addProperty("dibayar", false);
            s.array("omnikode").add(code);
            JsonObject data = new JsonObject();
            data.add("payment_code", code.get("kode"));
            return StandInServer.ok(data);
        });
        s.on("getSidompulProduk", call -> groupedProducts(s, "sidompul", call));
        s.on("getSimpleProduk", call -> groupedProducts(s, "simple", call));
        s.on("getSidompulProdukDetail", call -> {
            JsonObject item = special(s, "sidompul", call.get("kodeproduk"));
            if (item == null) return StandInServer.fail("Produk tidak ditemukan");
            JsonArray out = new JsonArray();
            for (JsonElement w : item.getAsJsonArray("wording")) {
                JsonObject line = new JsonObject();
                line.add("wording", w);
                out.add(line);
            }
            return StandInServer.ok(out);
        });

        s.on("getResellerNomorTujuan", call -> call.user == null ? StandInServer.fail("Sesi tidak ditemukan")
                : StandInServer.ok(savedNumbers(s, call.user, intOf(call.get("menuid")))));
        s.on("updateResellerNomorTujuan", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            JsonObject entry = savedNumber(s, call.user, call.get("tujuanid"));
            if (entry == null) return StandInServer.fail("Nomor tidak ditemukan");
            entry.addProperty("nama", call.get("nama") == null ? "" : call.get("nama"));
            JsonObject data = new JsonObject();
            data.addProperty("pesan", "Nomor berhasil disimpan");
            data.add("nomor", savedNumbers(s, call.user, intOf(call.get("menuid"))));
            return StandInServer.ok(data);
        });
        s.on("deleteResellerNomorTujuan", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            JsonObject entry = savedNumber(s, call.user, call.get("tujuanid"));
            if (entry == null) return StandInServer.fail("Nomor tidak ditemukan");
            s.array("nomortujuan").remove(entry);
            return CommandsAuth.message("Nomor berhasil dihapus");
        });
    }

    /**
     * A menu as the app reads it: every KategoriMenuModel key present, sub-menus likewise. A web
     * menu's page is one the server serves (the seed names its path; the app loads weburl as is).
     */
    static JsonObject menuModel(StandInServer s, JsonObject seed) {
        JsonObject m = seed.deepCopy();
        if (m.has("weburl")) m.addProperty("weburl", s.url() + m.get("weburl").getAsString());
        for (String key : new String[]{"deskripsi", "weburl", "produk"}) if (!m.has(key)) m.addProperty(key, "");
        for (String key : new String[]{"show_deskripsi", "show_points", "show_hvc"}) if (!m.has(key)) m.addProperty(key, false);
        for (String key : new String[]{"input_type", "nominal_min", "nominal_max", "massal_max"}) if (!m.has(key)) m.addProperty(key, 0);
        if (!m.has("operators")) m.add("operators", new JsonArray());
        m.addProperty("imgurl", "img/menu_" + m.get("id").getAsInt() + ".png");
        JsonArray subs = new JsonArray();
        if (m.has("subs")) for (JsonElement sub : m.getAsJsonArray("subs")) subs.add(menuModel(s, sub.getAsJsonObject()));
        m.add("subs", subs);
        return m;
    }

    /** The seed menu with this id, sub-menus included, or null. */
    static JsonObject menu(StandInServer s, int id) {
        List<JsonElement> todo = new ArrayList<>();
        for (JsonElement k : s.array("kategori")) k.getAsJsonObject().getAsJsonArray("menus").forEach(todo::add);
        for (int i = 0; i < todo.size(); i++) {
            JsonObject m = todo.get(i).getAsJsonObject();
            if (m.get("id").getAsInt() == id) return m;
            if (m.has("subs")) m.getAsJsonArray("subs").forEach(todo::add);
        }
        return null;
    }

    static JsonObject operator(StandInServer s, String id) {
        for (JsonElement e : s.array("operator")) {
            if (e.getAsJsonObject().get("operatorid").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The operators named in a comma-joined list, in its order; all of them for an empty list. */
    static List<JsonObject> operators(StandInServer s, String ids) {
        List<JsonObject> out = new ArrayList<>();
        if (ids == null || ids.trim().isEmpty()) {
            for (JsonElement e : s.array("operator")) out.add(e.getAsJsonObject());
            return out;
        }
        for (String id : list(ids)) {
            JsonObject op = operator(s, id);
            if (op != null) out.add(op);
        }
        return out;
    }

    static JsonObject operatorModel(StandInServer s, JsonObject op) {
        JsonObject out = new JsonObject();
        out.add("operatorid", op.get("operatorid"));
        out.add("operatornama", op.get("operatornama"));
        out.addProperty("operatorurlimage", s.url() + "img/op_" + op.get("operatorid").getAsString().toLowerCase() + ".png");
        out.add("prefix", op.get("prefix").deepCopy());
        return out;
    }

    /** Whether one of the operator's prefixes starts the number. */
    static boolean prefixMatches(JsonObject op, String nomor) {
        for (JsonElement p : op.getAsJsonArray("prefix")) if (nomor != null && nomor.startsWith(p.getAsString())) return true;
        return false;
    }

    static JsonObject product(StandInServer s, String kode) {
        for (JsonElement e : s.array("produk")) {
            if (e.getAsJsonObject().get("kodeproduk").getAsString().equals(kode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** What the signed-in user adds to every price (set by the upline); 0 for a guest. */
    static int markup(JsonObject user) {
        if (user == null || !user.has("markup") || user.get("markup").isJsonNull()) return 0;
        try {
            return Integer.parseInt(user.get("markup").getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The price a user pays for a seed item (promo price when on promo), markup included. */
    static int price(JsonObject item, JsonObject user) {
        boolean promo = item.has("promo") && item.get("promo").getAsBoolean();
        return (promo ? item.get("hargapromo").getAsInt() : item.get("harga").getAsInt()) + markup(user);
    }

    /** A seed product as ProductModel, prices with the user's markup. */
    static JsonObject productModel(JsonObject p, JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("kodeproduk", p.get("kodeproduk"));
        out.add("namaproduk", p.get("namaproduk"));
        out.addProperty("deskripsi", p.has("deskripsi") ? p.get("deskripsi").getAsString() : "");
        out.addProperty("harga", p.get("harga").getAsInt() + markup(user));
        out.addProperty("poin", p.has("poin") ? p.get("poin").getAsInt() : 0);
        out.addProperty("gangguan", p.has("gangguan") && p.get("gangguan").getAsBoolean());
        out.addProperty("kosong", p.has("kosong") && p.get("kosong").getAsBoolean());
        boolean promo = p.has("promo") && p.get("promo").getAsBoolean();
        out.addProperty("promo", promo);
        out.addProperty("hargapromo", (promo ? p.get("hargapromo").getAsInt() : p.get("harga").getAsInt()) + markup(user));
        out.addProperty("jenisproduk", p.has("jenisproduk") ? p.get("jenisproduk").getAsInt() : 1);
        out.add("operatorid", p.get("operatorid"));
        return out;
    }

    /**
     * Product rows grouped by operator, in the operators' order: ProductModel keys plus the keys of
     * the grouped lists (operator, nama; idoperator, namaoperator).
     */
    static JsonArray productRows(StandInServer s, List<JsonObject> ops, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject op : ops) {
            for (JsonElement e : s.array("produk")) {
                if (!e.getAsJsonObject().get("operatorid").getAsString().equals(op.get("operatorid").getAsString())) continue;
                JsonObject row = productModel(e.getAsJsonObject(), user);
                row.add("nama", row.get("namaproduk"));
                row.add("operator", op.get("operatorid"));
                row.add("idoperator", op.get("operatorid"));
                row.add("namaoperator", op.get("operatornama"));
                out.add(row);
            }
        }
        return out;
    }

    /** Copies of special-list items with the user's markup on harga and hargapromo, wording left out. */
    static JsonArray priced(JsonArray items, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("wording");
            item.addProperty("harga", item.get("harga").getAsInt() + markup(user));
            item.addProperty("hargapromo", item.get("hargapromo").getAsInt() + markup(user));
            out.add(item);
        }
        return out;
    }

    /** Why a number cannot take a special list's products (not its operator's), or null. */
    static String checkNumber(StandInServer s, JsonObject catalog, String tujuan) {
        JsonObject op = operator(s, catalog.get("operator").getAsString());
        if (tujuan == null || !tujuan.matches("[0-9]{10,14}")) return "Nomor tujuan tidak valid";
        if (!prefixMatches(op, tujuan)) return "Nomor tujuan bukan nomor " + op.get("operatornama").getAsString();
        return null;
    }

    /** Sidompul / Simple: data = {category: [products]} for the categories asked (all for none). */
    private static JsonObject groupedProducts(StandInServer s, String list, StandInServer.Call call) {
        JsonObject catalog = s.state.getAsJsonObject(list);
        String fault = checkNumber(s, catalog, call.get("tujuan"));
        if (fault != null) return StandInServer.fail(fault);
        List<String> wanted = list(call.get("kategori"));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> k : catalog.getAsJsonObject("kategori").entrySet()) {
            if (wanted.isEmpty() || wanted.contains(k.getKey())) data.add(k.getKey(), priced(k.getValue().getAsJsonArray(), call.user));
        }
        return StandInServer.ok(data);
    }

    /** An item of a special list (digipos, sidompul, simple) by its code, or null. */
    static JsonObject special(StandInServer s, String list, String kode) {
        JsonObject catalog = s.state.getAsJsonObject(list);
        List<JsonElement> groups = new ArrayList<>();
        if (catalog.get("kategori").isJsonArray()) {
            for (JsonElement g : catalog.getAsJsonArray("kategori")) groups.add(g.getAsJsonObject().get("produk"));
        } else {
            for (Map.Entry<String, JsonElement> g : catalog.getAsJsonObject("kategori").entrySet()) groups.add(g.getValue());
        }
        for (JsonElement g : groups) {
            for (JsonElement p : g.getAsJsonArray()) {
                if (p.getAsJsonObject().get("kodeproduk").getAsString().equals(kode)) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A destination as typed on a nominal screen: the menu's input_format (default
     * "<input2>@<input1>") filled with the number (input1) and the amount (input2). Returns
     * {number, amount} or null when the text does not fit the format.
     */
    static String[] nominalTujuan(JsonObject menu, String tujuan) {
        String format = menu != null && menu.has("input_format") ? menu.get("input_format").getAsString() : "<input2>@<input1>";
        StringBuilder regex = new StringBuilder();
        List<String> order = new ArrayList<>();
        Matcher m = Pattern.compile("<input([12])>").matcher(format);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(format.substring(last, m.start())));
            regex.append(m.group(1).equals("1") ? "(.+?)" : "([0-9]+)");
            order.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(format.substring(last)));
        Matcher t = Pattern.compile(regex.toString()).matcher(tujuan == null ? "" : tujuan);
        if (!t.matches() || !order.contains("1") || !order.contains("2")) return null;
        return new String[]{t.group(order.indexOf("1") + 1), t.group(order.indexOf("2") + 1)};
    }

    /** The web menu's page (GET panduan): the amount menus of the catalog with their ranges. */
    static String guide(StandInServer s) {
        StringBuilder page = new StringBuilder("<html><body><h1>Panduan Isi Saldo</h1><p>Isi saldo dengan nominal bebas dalam batas berikut.</p><ul>");
        for (JsonElement k : s.array("kategori")) {
            for (JsonElement e : k.getAsJsonObject().getAsJsonArray("menus")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.has("nominal_max")) continue;
                page.append("<li>").append(m.get("nama").getAsString()).append(": Rp ").append(CommandsAccount.rupiah(m.get("nominal_min").getAsLong()))
                        .append(" sampai Rp ").append(CommandsAccount.rupiah(m.get("nominal_max").getAsLong())).append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    /** The user's saved numbers for a menu as ResellerNomorTujuanModel (id, nama, nomor). */
    static JsonArray savedNumbers(StandInServer s, JsonObject user, int menuid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("nomortujuan")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("pemilik").getAsString().equals(user.get("nomor").getAsString()) && n.get("menuid").getAsInt() == menuid) {
                JsonObject item = new JsonObject();
                item.addProperty("id", n.get("id").getAsString());
                item.add("nama", n.get("nama"));
                item.add("nomor", n.get("nomor"));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject savedNumber(StandInServer s, JsonObject user, String id) {
        for (JsonElement e : s.array("nomortujuan")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsString().equals(id) && n.get("pemilik").getAsString().equals(user.get("nomor").getAsString())) return n;
        }
        return null;
    }

    /** Saves a destination for the user's menu, once, named by its number. */
    static void saveNumber(StandInServer s, JsonObject user, int menuid, String nomor) {
        for (JsonElement e : s.array("nomortujuan")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("pemilik").getAsString().equals(user.get("nomor").getAsString()) && n.get("menuid").getAsInt() == menuid
                    && n.get("nomor").getAsString().equals(nomor)) return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", s.nextId("nomortujuan"));
        n.addProperty("pemilik", user.get("nomor").getAsString());
        n.addProperty("menuid", menuid);
        n.addProperty("nama", nomor);
        n.addProperty("nomor", nomor);
        s.array("nomortujuan").add(n);
    }

    /** The non-empty items of a comma-joined list. */
    static List<String> list(String joined) {
        List<String> out = new ArrayList<>();
        if (joined == null) return out;
        for (String part : Arrays.asList(joined.split(","))) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
