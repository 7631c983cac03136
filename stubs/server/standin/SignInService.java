package standin;

import android.content.Context;
import android.os.Build;

import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.user.api.model.LoginResponseInfo;
import com.elnolia.commons.util.Utils;

/**
 * Stand-in for the sign-in service outside these sources: signs an account of AccountServices in
 * on this device as that service would. It registers the device with the account and leaves its
 * login answer (error code 0 and the user's fields; never a subscription) where the app reads it,
 * through DatosUsuariosHandler.
 */
public class SignInService {

    public static void signIn(Context context, AccountServices accounts, String idOrMail) {
        AccountServices.User user = accounts.find(idOrMail);
        if (user == null) throw new IllegalArgumentException("no account " + idOrMail + " in the stand-ins' data");
        String deviceId = Utils.getDeviceId(context);
        if (user.devices.stream().noneMatch(d -> deviceId.equals(d.deviceid))) {
            int last = user.devices.stream().mapToInt(d -> Integer.parseInt(d.id)).max().orElse(0);
            accounts.device(user, "" + (last + 1), deviceId, Build.MODEL);
        }
        LoginResponseInfo login = new LoginResponseInfo();
        login.user_info = new LoginResponseInfo.UserInfo();
        login.user_info.id = user.id;
        login.user_info.nombre = user.nombre;
        login.user_info.apellido = user.apellido;
        login.user_info.email = user.email;
        DatosUsuariosHandler.getInstance().persist(context, login);
    }
}
