// Stand-in backend: sign-in with OTP, registration, downline registration, logout, account
// deletion and the region lists (see StandInServer). The OTP's delivery (SMS, WhatsApp) is a
// sign-in service: the OTP of each login token is kept in otps, where the host reads it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;

final class CommandsAuth {
    private CommandsAuth() {
    }

    static void register(StandInServer s) {
        Map<String, String[]> pending = new HashMap<>(); // login token -> {nomor, tries left}
        Random random = new Random();

        s.on("loginNomor", call -> {
            String nomor = call.get("nomor");
            if (nomor == null || nomor.length() < 10) return StandInServer.fail("Nomor tidak valid");
            String token = StandInServer.hex(new byte[]{(byte) random.nextInt(), (byte) random.nextInt(), (byte) random.nextInt(), (byte) random.nextInt()}) + pending.size();
            s.otps.put(token, String.format("%05d", random.nextInt(100000)));
            pending.put(token, new String[]{nomor, "3"});
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("nomorcenter", s.state.getAsJsonObject("config").get("nomorcenter").getAsString());
            return StandInServer.ok(data);
        });
        s.on("loginOtp", call -> {
            String[] login = pending.get(call.get("token"));
            if (login == null) return StandInServer.fail("Sesi login tidak ditemukan");
            if (!s.otps.get(call.get("token")).equals(call.get("otp"))) {
                int left = Integer.parseInt(login[1]) - 1;
                login[1] = String.valueOf(left);
                if (left <= 0) pending.remove(call.get("token"));
                JsonObject answer = StandInServer.fail("OTP salah");
                answer.getAsJsonObject("data").addProperty("try", left);
                return answer;
            }
            pending.remove(call.get("token"));
            JsonObject user = s.user(login[0]);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", login[0]);
                user.addProperty("nomor", login[0]);
                user.addProperty("nama", "");
                user.addProperty("saldo", 0);
                user.addProperty("komisi", 0);
                user.addProperty("registered", false);
                s.array("users").add(user);
            }
            String session = s.newSession(login[0]);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(StandInServer.unhex(call.get("publickey")))));
            JsonObject data = new JsonObject();
            data.addProperty("hp", login[0]);
            data.addProperty("auth", StandInServer.hex(rsa.doFinal(session.getBytes("UTF-8"))));
            data.addProperty("authkey", s.authKeyHex());
            boolean registered = !user.has("registered") || user.get("registered").getAsBoolean();
            data.addProperty("registered", registered);
            if (registered) data.add("user", CommandsHistory.publicUser(user));
            return StandInServer.ok(data);
        });
        s.on("register", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            for (String key : new String[]{"nama", "alamat", "provinsi", "kota", "distrik", "referral"}) {
                call.user.addProperty(key, call.get(key));
            }
            call.user.addProperty("pin", s.pin(call.get("pin")));
            call.user.addProperty("registered", true);
            return message("Registrasi berhasil");
        });
        s.on("registerDownline", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            if (s.user(call.get("nomor")) != null) return StandInServer.fail("Nomor sudah terdaftar");
            JsonObject downline = new JsonObject();
            downline.addProperty("id", call.get("nomor"));
            for (String key : new String[]{"nomor", "nama", "alamat", "markup", "provinsi", "kota", "distrik"}) {
                downline.addProperty(key, call.get(key));
            }
            downline.addProperty("saldo", 0);
            downline.addProperty("komisi", 0);
            downline.addProperty("aktif", true);
            downline.addProperty("upline", call.user.get("nomor").getAsString());
            s.array("users").add(downline);
            return message("Downline berhasil didaftarkan");
        });
        s.on("logout", call -> {
            s.sessions.remove(call.token);
            return message("Berhasil keluar");
        });
        s.on("hapusAkun", call -> {
            if (call.user == null || !call.user.get("id").getAsString().equals(call.get("idirs"))) return StandInServer.fail("Akun tidak ditemukan");
            s.array("users").remove(call.user);
            s.sessions.values().removeIf(nomor -> nomor.equals(call.user.get("nomor").getAsString()));
            return message("Akun berhasil dihapus");
        });
        s.on("getProvinsi", call -> StandInServer.ok(regions(s, "provinsi", null, null)));
        s.on("getKota", call -> StandInServer.ok(regions(s, "kota", "provinsi", call.get("provinsi"))));
        s.on("getDistrik", call -> StandInServer.ok(regions(s, "distrik", "kota", call.get("kota"))));
    }

    static JsonObject message(String pesan) {
        JsonObject data = new JsonObject();
        data.addProperty("pesan", pesan);
        return StandInServer.ok(data);
    }

    private static JsonArray regions(StandInServer s, String list, String parentKey, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array(list)) {
            if (parentKey == null || e.getAsJsonObject().get(parentKey).getAsString().equals(parent)) out.add(e);
        }
        return out;
    }
}
