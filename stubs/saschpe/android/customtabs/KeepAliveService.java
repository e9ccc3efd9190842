/*
 * Part of the customtabs stand-in: the service that a browser binds to while it shows this app's
 * Custom Tab, which keeps the app's process alive.
 */
package saschpe.android.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {

    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
