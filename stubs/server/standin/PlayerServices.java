package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the video services the player's code calls: the caller's IP with an expiry
 * (api.videoapp.example/getmyip.php) and the channel API (channels.example), which gives an access
 * token to the app's id and token and then the stream URL of a registered channel host.
 */
public class PlayerServices {

    /** The app's channel-API credentials (R.string.app_id_ac, auth_token_ac). */
    public static final String APP_ID = "0";
    public static final String AUTH_TOKEN = "";
    public static final long VALID_SECONDS = 3600;

    private final Map<String, String> channels = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();

    public PlayerServices(OutsideHosts hosts) {
        hosts.on("api.videoapp.example/getmyip.php", request -> "{\"ip\":\"" + request.clientIp
                + "\",\"expires\":\"" + (System.currentTimeMillis() / 1000 + VALID_SECONDS) + "\"}");
        hosts.on("channels.example/getAccessToken.php", request -> {
            if (!APP_ID.equals(request.params.get("app_id")) || !AUTH_TOKEN.equals(request.params.getOrDefault("auth_token", ""))) {
                return "[]";
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return "[{\"token\":\"" + token + "\"}]";
        });
        hosts.on("channels.example/getChannelURL.php", request -> {
            String url = tokens.contains(request.params.get("access_token")) ? channels.get(request.params.get("hash_url")) : null;
            return url == null ? "[]" : "[{\"url\":\"" + url + "\"}]";
        });
    }

    /** Makes the channel whose item URL has this host part play streamUrl. */
    public PlayerServices channel(String hashUrl, String streamUrl) {
        channels.put(hashUrl, streamUrl);
        return this;
    }
}
