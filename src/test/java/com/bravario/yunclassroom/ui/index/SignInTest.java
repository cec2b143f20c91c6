/*
 * Runs sign-in through LoginActivity against the inherited test server. It covers empty fields, a
 * wrong password and a correct one, then starts SplashActivity to check that the stored session is
 * restored. setUp clears the static instances of SessionManager and SharedPrefs through
 * reflection, so both are rebuilt on this test's application.
 */
package com.bravario.yunclassroom.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7's sign-in job through LoginActivity against the REST stand-in, then the next start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends CoursesTestBase {

    @Before
    public void setUp() throws Exception {
        // the singletons keep an earlier test's application: start from this one's empty prefs
        for (Class<?> c : new Class<?>[]{SessionManager.class, SharedPrefs.class}) {
            // getDeclaredField throws NoSuchFieldException if either class has no field named
            // "instance". Setting the field to null makes the next getInstance call build a new
            // object.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void signInStoresTheSessionAndTheNextStartRestoresIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With both fields empty the login is refused locally with the login_empty toast. The
        // token stays "" and no screen is started.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionManager.getInstance(login).getToken());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A wrong password is refused only after the request returns, so the test polls for the
        // login_refused toast. The token is still empty afterwards.
        type(login, "teacher@school.example", "wrong");
        waitFor(() -> login.getString(R.string.login_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SessionManager.getInstance(login).getToken());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The correct password finishes LoginActivity, starts YunClassActivity and stores a
        // non-empty token.
        type(login, "teacher@school.example", "teach123");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(YunClassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!SessionManager.getInstance(login).getToken().isEmpty());

        // the next start: the splash waits 2 s, then restores the session instead of asking again
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes on its own and goes to YunClassActivity. The user restored into
        // AppSession is the teacher who signed in above.
        waitFor(splash::isFinishing);
        assertEquals(YunClassActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王老师", AppSession.getUser().getUserName());
    }

    /**
     * Fills both fields and clicks login, so every attempt goes through the same button handler.
     */
    private static void type(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_login_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
    }

    /** The splash's delay and the requests run on Rx threads: poll the main looper until done. */}
