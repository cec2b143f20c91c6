/*
 * Logs in through YunApi.login against a StubServer started for each test, first with a wrong
 * password and then with the right one. It then calls getUserInfo with the
 * AppConstants.authorization that the successful login left behind. setUp empties the token and
 * authorization so nothing from an earlier test leaks in, and the refused login must leave the
 * token empty. await subscribes and idles the main looper until a value or an error arrives.
 */
package com.bravario.yunclassroom.api;

import android.os.Looper;

import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.entity.response.MyYunUserInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login as LoginActivity runs it, YunApi.login against the REST stand-in (yunclassroom.server
 * points the app's hosts at it), then a later /api call with the Authorization header login built.
 */
@RunWith(RobolectricTestRunner.class)
public class YunApiLoginTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = new StubServer().start(0);
        System.setProperty("yunclassroom.server", server.address());
        AppConstants.token = "";
        AppConstants.authorization = "";
    }

    @After
    public void tearDown() {
        System.clearProperty("yunclassroom.server");
        server.stop();
    }

    /**
     * Keeps the value or error in a one-element array, because the lambdas cannot assign a local
     * variable, and waits up to 1000 rounds of 10 ms; an error is rethrown as an AssertionError
     * with the error as its cause.
     */
    private static <T> T await(Observable<T> call) throws InterruptedException {
        final Object[] result = new Object[1];
        call.subscribe(v -> result[0] = v, e -> result[0] = e);
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result[0]);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneGivesATokenThatLaterCallsCarry() throws Exception {
        UserInfo refused = await(YunApi.login(RuntimeEnvironment.getApplication(), "teacher@school.example", "wrong"));
        assertEquals(0, refused.getFlag());
        assertEquals("登录状态失效", refused.getData().getError_tips());
        assertEquals("", AppConstants.token);

        UserInfo teacher = await(YunApi.login(RuntimeEnvironment.getApplication(), "teacher@school.example", "teach123"));
        assertEquals(1, teacher.getFlag());
        assertEquals("教师", teacher.getData().getUsertype());

        MyYunUserInfoResponse me = await(ApiClient.getService().getUserInfo(AppConstants.authorization)
                .subscribeOn(Schedulers.io()));
        assertEquals("1", me.getMessage());
        // Both answers must name the same user id, which ties the header back to the login that
        // built it.
        assertEquals(teacher.getData().getUserid(), me.getData().getUserid());
    }
}
