/*
 * Checks that opening the message list from either schedule home marks that staff's messages read
 * on the backend fake and lists them. unread() counts a staff's unread rows before and after
 * opening.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

/** Job 3: the staff's messages, from the schedule home's menu: marked read on the backend, then listed. */
public class MessagesTest extends AppFlow {

    /**
     * A message without a read flag counts as unread, since optBoolean falls back to false.
     */
    private int unread(String staffId) {
        int n = 0;
        for (JSONObject m : backend.kept("messages")) {
            if (m.optString("staff_id").equals(staffId) && !m.optBoolean("read")) n++;
        }
        return n;
    }

    @Test
    public void openingMarksTheStaffsMessagesReadAndListsThem() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        // One unread message before the list is opened.
        assertEquals(1, unread(MARIA_STAFF_ID));
        phone.menu("action_message");
        assertScreen(MessageListActivity.class);
        assertEquals(2, ((ListView) phone.find("listview_message", 0)).getCount());
        assertEquals("Helen Brooks has a doctor's appointment tomorrow at 2 PM.",
                ((TextView) phone.find("txt_message", 1)).getText().toString());
        // Opening the list leaves none unread for this staff, while the other staff's unread
        // message is untouched.
        assertEquals(0, unread(MARIA_STAFF_ID));
        assertEquals(1, unread(JAMES_STAFF_ID));
    }

    @Test
    public void groupHomeOpensTheGroupCopy() {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        phone.menu("action_message");
        assertScreen(MessageListActivity_MultipleSchedule.class);
        assertEquals("Group visits at Harbor View start at 10 AM this week.",
                ((TextView) phone.find("txt_message", 0)).getText().toString());
        assertEquals(0, unread(JAMES_STAFF_ID));
    }
}
