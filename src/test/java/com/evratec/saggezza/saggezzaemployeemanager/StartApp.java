package com.evratec.saggezza.saggezzaemployeemanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test of its own: with the API stand-in running, it opens
 * LoginActivity, signs in with -Demail and -Dpassword and prints what the next screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        signInFrom(System.getProperty("email", ""), System.getProperty("password", ""));
        awaitTasks();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            System.out.println("Login screen: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        View screen = Robolectric.buildActivity(MainActivity.class, next).setup().get().getWindow().getDecorView();
        System.out.println("Home screen:");
        print(screen);
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
