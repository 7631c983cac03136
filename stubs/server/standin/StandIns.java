/*
 * Reads the JSON data file with Gson, starts the local HTTP and HTTPS listeners, then registers
 * the file's channels, accounts with their devices, and packs on them; close() stops both
 * listeners.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * The outside hosts' stand-ins for one run of the app (AppHost): started with the channels, the
 * accounts with their devices and the packs of a data file (stubs/server/data.json), stopped by
 * close().
 */
public class StandIns implements AutoCloseable {

    public final OutsideHosts hosts;
    public final AccountServices accounts;

    public StandIns(Path data) throws Exception {
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(data)) {
            json = new Gson().fromJson(reader, JsonObject.class);
        }
        hosts = new OutsideHosts();
        PlayerServices player = new PlayerServices(hosts);
        for (Map.Entry<String, JsonElement> channel : json.getAsJsonObject("channels").entrySet()) {
            player.channel(channel.getKey(), channel.getValue().getAsString());
        }
        accounts = new AccountServices(hosts);
        for (JsonElement element : json.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            AccountServices.User user = accounts.user(text(account, "id"), text(account, "nombre"), text(account, "apellido"), text(account, "email"));
            for (JsonElement d : account.getAsJsonArray("devices")) {
                JsonObject device = d.getAsJsonObject();
                accounts.device(user, text(device, "id"), text(device, "deviceid"), text(device, "model")).name = text(device, "name");
            }
        }
        for (JsonElement element : json.getAsJsonArray("packs")) {
            JsonObject pack = element.getAsJsonObject();
            accounts.pack(text(pack, "sku"), text(pack, "nombre"), text(pack, "precio"), pack.get("destacado").getAsBoolean());
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    @Override
    public void close() {
        hosts.close();
    }
}
