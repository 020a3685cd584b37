// Stand-in backend: the commands of the start and the session (see StandInServer).
package standin;

import com.google.gson.JsonObject;

final class Commands {
    private Commands() {
    }

    static void register(StandInServer s) {
        // The session's user plus the theme colours; a guest has no session.
        s.on("getSettings", call -> {
            if (call.user == null) return StandInServer.fail("Sesi tidak ditemukan");
            JsonObject data = CommandsHistory.publicUser(call.user);
            data.add("primarycolor", s.state.getAsJsonObject("config").get("primarycolor"));
            data.add("secondarycolor", s.state.getAsJsonObject("config").get("secondarycolor"));
            return StandInServer.ok(data);
        });
        s.on("getConfig", call -> StandInServer.ok(s.state.getAsJsonObject("config").deepCopy()));
        // The app's error reports, kept as a server's error log would keep them.
        s.on("errorLog", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("title", call.get("title"));
            report.addProperty("deskripsi", call.get("deskripsi"));
            s.record("errorlog", call.user == null ? "" : call.user.get("nomor").getAsString(), report);
            return StandInServer.ok(new JsonObject());
        });
    }
}
