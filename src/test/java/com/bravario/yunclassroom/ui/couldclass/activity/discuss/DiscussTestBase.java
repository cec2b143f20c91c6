/*
 * Shared steps for the discussion tests. enter fills AppSession and opens a database.
 * runningDiscussion calls the app's own API through await. postPicture pushes a chat message on
 * the default EventBus. settle pumps the main looper while replies come in on io threads.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.entity.model.PublishDiscussPostModel;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** What the discussion screen tests add to the stand-in's setup: the session's user and course as set by hand, and waits. */
abstract class DiscussTestBase extends CoursesTestBase {

    /** Puts the user (with the role's tab index) into the course and its room. */
    protected void enter(int userId, String userName, int selectedIndex, int course, String roomName, String database) throws Exception {
        // The tests pass distinct database names.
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

    /** A discussion of the course published and begun through the app's calls; returns its id. */
    protected static int runningDiscussion(int course, String name, int exp) throws Exception {
        // Both calls carry AppConstants.authorization as it is at call time, so the login then in
        // force decides who publishes. The publish reply's data is the new id.
        PublishDiscussPostModel model = new PublishDiscussPostModel();
        model.setClassroomid(course);
        model.setName(name);
        model.setExp(exp);
        int id = await(() -> ApiClient.getService().publishDiscuss(model, AppConstants.authorization)).getData();
        await(() -> ApiClient.getService().beginDiscuss(id, AppConstants.authorization));
        return id;
    }

    /** A picture the user posts in the discussion, as the chat hands the message to the screens; returns its file. */
    protected static File postPicture(int activityId, String userId, String msgId) throws Exception {
        // A 64 by 48 PNG in a fresh temporary folder. The message has state 2 and type image and
        // points at that file.
        File picture = new File(Files.createTempDirectory("chat").toFile(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DiscussMessageEntity post = new DiscussMessageEntity();
        post.setActivityId(activityId);
        post.setState(2);
        post.setUserId(userId);
        post.setType("image");
        post.setFilePath(picture.getPath());
        post.setMsgId(msgId);
        post.setDate(System.currentTimeMillis());
        // A plain EventBus post reaches only subscribers registered at that moment, so callers
        // build the screen first.
        EventBus.getDefault().post(post);
        return picture;
    }

    /**
     * The value or the error lands in a one-slot array from an io thread, and settle polls for it.
     * An error is rethrown as an AssertionError. Nothing arriving within settle's bound fails with
     * no answer.
     */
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

    /**
     * Makes up to 300 passes of an idle and a 10 ms sleep, so it waits at least three seconds when
     * done never turns true. The last idle runs whatever the final pass posted. It returns without
     * failing either way, so callers assert afterwards.
     */
    protected static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
