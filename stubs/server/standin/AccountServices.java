/*
 * Registers handlers with OutsideHosts that read and change the users, devices and pack JSON
 * strings held in this object, which callers fill through user, device and pack. The device-list,
 * profile-edit and device-edit handlers first need authorised to match id_user and a token equal
 * to the hex SHA-1 of that user's id followed by one of its device ids. A user therefore needs at
 * least one device before those calls return data or error code 0. The recovery, pack and
 * push-token handlers take no token.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's account and payments backend (service.example, payments.example,
 * player-api.example): users with their devices, checked by the token SHA-1(user id + device id);
 * the subscription packs on sale; the purchase check, which cannot reach Google Play and so never
 * confirms a purchase; and the push-token registry.
 */
public class AccountServices {

    public static class Device {
        public final String id;
        public final String deviceid;
        public final String model;
        public String name;

        Device(String id, String deviceid, String model) {
            this.id = id;
            this.deviceid = deviceid;
            this.model = model;
        }
    }

    public static class User {
        public final String id;
        public String nombre;
        public String apellido;
        public String email;
        public final List<Device> devices = new ArrayList<>();

        User(String id, String nombre, String apellido, String email) {
            this.id = id;
            this.nombre = nombre;
            this.apellido = apellido;
            this.email = email;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String> packs = new ArrayList<>();
    /** The push tokens posted to UpdateTokenService, with their device fields. */
    public final List<Map<String, String>> pushTokens = new ArrayList<>();

    public AccountServices(OutsideHosts hosts) {
        hosts.on("service.example/dfservices/DevicesService.php", request -> {
            User user = authorised(request.params);
            StringBuilder json = new StringBuilder("{\"devices\":[");
            if (user != null) {
                for (Device d : user.devices) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":").append(d.id)
                            .append(",\"deviceid\":\"").append(d.deviceid).append("\",\"device_model\":\"").append(d.model)
                            .append("\",\"device_name\":").append(d.name == null ? "null" : "\"" + d.name + "\"").append("}");
                }
            }
            return json.append("]}").toString();
        });
        hosts.on("service.example/dfservices/DatosModifyService.php", request -> {
            User user = authorised(request.params);
            if (user == null) return error(1, "Sesión inválida");
            String mail = request.params.get("mail");
            if (mail == null || !mail.contains("@")) return error(2, "El correo no es válido");
            user.nombre = request.params.get("nombre");
            user.apellido = request.params.get("apellido");
            user.email = mail;
            return error(0, "");
        });
        hosts.on("service.example/dfservices/ModifyDeviceService.php", request -> {
            User user = authorised(request.params);
            Device device = user == null ? null : user.devices.stream()
                    .filter(d -> d.id.equals(request.params.get("id_device"))).findFirst().orElse(null);
            if (device == null) return error(1, "Dispositivo desconocido");
            if ("delete".equals(request.params.get("op"))) user.devices.remove(device);
            else device.name = request.params.get("device_name");
            return error(0, "");
        });
        hosts.on("service.example/dfservices/PassRecoveryRequestService.php", request ->
                users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(request.params.getOrDefault("mail", "")))
                        ? error(0, "") : error(1, "No hay una cuenta con ese correo"));
        hosts.on("payments.example/services/PackSuscriptionService.php", request -> "{\"packs\":[" + String.join(",", packs) + "]}");
        hosts.on("payments.example/services/googleplay/public/GooglePlayPurchaseTokenReceiverController.php", request ->
                error(3, "No se pudo verificar la compra con Google Play"));
        hosts.on("player-api.example/services/UpdateTokenService.php", request -> {
            pushTokens.add(new LinkedHashMap<>(request.params));
            return error(0, "");
        });
    }

    public User user(String id, String nombre, String apellido, String email) {
        User user = new User(id, nombre, apellido, email);
        users.put(id, user);
        return user;
    }

    /** The user with this id or mail, or null. */
    public User find(String idOrMail) {
        return users.values().stream().filter(u -> u.id.equals(idOrMail) || u.email.equalsIgnoreCase(idOrMail)).findFirst().orElse(null);
    }

    public Device device(User user, String id, String deviceid, String model) {
        Device device = new Device(id, deviceid, model);
        user.devices.add(device);
        return device;
    }

    public AccountServices pack(String sku, String nombre, String precio, boolean destacado) {
        packs.add("{\"sku\":\"" + sku + "\",\"nombre\":\"" + nombre + "\",\"precio\":\"" + precio + "\",\"destacado\":" + (destacado ? 1 : 0) + "}");
        return this;
    }

    /** The user whose id and token (SHA-1 of id and one of its device ids) match, or null. */
    private User authorised(Map<String, String> params) {
        User user = users.get(params.get("id_user"));
        if (user == null) return null;
        for (Device d : user.devices) {
            if (sha1(user.id + d.deviceid).equals(params.get("token"))) return user;
        }
        return null;
    }

    private static String error(int code, String message) {
        return "{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}";
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
