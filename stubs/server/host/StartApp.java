// The host's part of starting the app (the README's start command), with Robolectric standing in
// for Android: it brings up the stand-in game server on this machine, points the base-URL setting
// at it, sets the sign-in stand-in's account, launches the manifest's launcher activity and hands
// the login activity's result back to it, as Android does. The app's log goes to the standard
// output while its main loop runs for a few seconds.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        System.setProperty("mfm.base_url", GameServer.start(0));
        if (System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY) == null) {
            System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, "gracz@example.com");
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity app = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent login = shadowOf(app).getNextStartedActivityForResult().intent;
        Activity loginActivity = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        shadowOf(app).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());

        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
