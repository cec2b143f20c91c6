/*
 * Checks that DatabaseManager.init switches every manager singleton to the database named. Rows
 * written under one name are missing under another and come back when the first name is opened
 * again. It also checks that the managers' queries pick, order, replace and delete rows by the
 * records' properties. The builders line and answerer fill the fields no query looks at with fixed
 * values.
 */
package com.bravario.yunclassroom.green;

import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.green.entity.RoomEntity;
import com.bravario.yunclassroom.green.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A user's rows go into that user's own database through the managers and come back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    /**
     * Builds a "text" message whose content is "hello " plus its msgId; only room, msgId, date and
     * user vary.
     */
    private static DiscussRecordEntity line(long roomId, String msgId, long date, int userId) {
        DiscussRecordEntity record = new DiscussRecordEntity();
        record.setRoomId(roomId);
        record.setMsgId(msgId);
        record.setDate(date);
        record.setUserId(userId);
        record.setType("text");
        record.setContent("hello " + msgId);
        return record;
    }

    /**
     * Every record built here is in room 501 with state 3, so the queries below can tell records
     * apart only by activity, user and date.
     */
    private static QuestionRecordEntity answerer(int activityId, int userId, long date) {
        QuestionRecordEntity record = new QuestionRecordEntity();
        record.setRoomId(501L);
        record.setActivityId(activityId);
        record.setUserId(userId);
        record.setDate(date);
        record.setState(3);
        return record;
    }

    @Test
    public void eachUserKeepsTheirOwnRows() {
        DatabaseManager.getInstance().init("alice.db");
        UserEntity alice = new UserEntity(7L, 7, "alice", "School", "教师", "a.png");
        assertTrue(UserManager.getInstance().insertOrReplace(alice));
        RoomEntity room = new RoomEntity();
        room.setRoomId((long) 501);
        assertTrue(RoomManager.getInstance().insertOrReplace(room));
        // The second insert of the same room id must not add a row; loadAll later finds exactly
        // one.
        assertTrue(RoomManager.getInstance().insertOrReplace(room));
        DiscussRecordManager.getInstance().insert(line(501, "m1", 2000, 7));
        ResourceManager.getInstance().insertOrReplace(new ResourceEntity(33L, "/sdcard/a.pdf", 7, 2));

        // Under bob.db the same lookups that work for alice must all find nothing.
        DatabaseManager.getInstance().init("bob.db");
        assertNull(UserManager.getInstance().load(7));
        assertNull(DiscussRecordManager.getInstance().findLatestByRoomId("501"));
        assertNull(ResourceManager.getInstance().getPathById(33));

        DatabaseManager.getInstance().init("alice.db");
        UserEntity loaded = UserManager.getInstance().load(7);
        assertEquals("alice", loaded.getUserName());
        assertEquals("教师", loaded.getUserType());
        assertEquals(1, RoomManager.getInstance().loadAll().size());
        assertEquals("m1", DiscussRecordManager.getInstance().findByMsgId("m1").getMsgId());
        assertEquals("/sdcard/a.pdf", ResourceManager.getInstance().getPathById(33));
    }

    @Test
    public void queriesFollowTheRecordsProperties() {
        DatabaseManager.getInstance().init("carol.db");
        DiscussRecordManager discuss = DiscussRecordManager.getInstance();
        // Room 600 gets "late" at 3000 and "early" at 1000, and room 601 gets "other" at 9000,
        // which the room-600 queries must ignore.
        discuss.insert(line(600, "late", 3000, 1));
        discuss.insert(line(600, "early", 1000, 2));
        discuss.insert(line(601, "other", 9000, 1));
        // The latest is the highest date, "late", while findByRoomId lists "early" first.
        assertEquals("late", discuss.findLatestByRoomId("600").getMsgId());
        assertEquals("early", discuss.findByRoomId(600L).get(0).getMsgId());
        // User 1 wrote "late" and "other", so only "early" remains.
        assertTrue(discuss.deleteByUserId(1));
        assertEquals(1, discuss.loadAll().size());

        QuestionRecordManager questions = QuestionRecordManager.getInstance();
        questions.insert(answerer(40, 5, 200));
        questions.insert(answerer(40, 6, 100));
        questions.insert(answerer(41, 5, 300));
        // The first row for activity 40 is user 6, whose date 100 is earlier than user 5's 200.
        assertEquals(6, questions.findByActivityId(40).get(0).getUserId());
        assertEquals(1, questions.findByActivityAndUser(40, 5).size());
        // Deleting activity 40 removes both of its rows and leaves activity 41's row.
        questions.deleteByActivityId(40);
        assertEquals(0, questions.findByActivityId(40).size());
        assertEquals(1, questions.findByActivityId(41).size());

        ResourceManager resources = ResourceManager.getInstance();
        resources.insertOrReplace(new ResourceEntity(1L, "/a", 5, 1));
        // A second insert with id 1 replaces "/a" with "/b" rather than adding a row.
        resources.insertOrReplace(new ResourceEntity(1L, "/b", 5, 1));
        resources.insertOrReplace(new ResourceEntity(2L, "/c", 6, 1));
        assertEquals("/b", resources.getPathById(1));
        // The third constructor argument is what deleteByUserId matches: value 5 removes id 1 and
        // leaves id 2, whose value is 6.
        assertTrue(resources.deleteByUserId(5));
        assertNull(resources.getPathById(1));
        assertEquals("/c", resources.getPathById(2));
    }
}
