package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** What the discussion screen tests add to the stand-in's setup: the session's user and course as set by hand, and waits. */
abstract class DiscussTestBase extends CoursesTestBase {

    /** Puts the user (with the role's tab index) into the course and its room. */
    protected void enter(int userId, String userName, int selectedIndex, int course, String roomName, String database) throws Exception {
        DatabaseManager.getInstance().init(database);
        UserEntity user = new UserEntity();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setHeadpic_small("");
        AppSession.setUser(user);
        RoomInfo room = new RoomInfo();
        room.setCourseid(course);
        room.setOfroomname(roomName);
        AppSession.setRoom(room);
        AppSession.selectedIndex = selectedIndex;
    }

    protected static <T> T await(Callable<Observable<T>> call) throws Exception {
        final Object[] result = new Object[1];
        call.call().subscribeOn(Schedulers.io()).subscribe(v -> result[0] = v, e -> result[0] = e);
        settle(() -> result[0] != null);
        assertNotNull("no answer", result[0]);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    protected static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
