/*
 * Checks the screening step between the clinician screen and the schedule home. A partly answered
 * form must stay put with a toast and post nothing, while a fully answered one posts exactly one
 * screening row with the staff's id, name and each answer. The kind of account then decides which
 * schedule home opens.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** Job: the screening answers reach the backend and the schedule home of the account opens. */
public class ScreeningTest extends AppFlow {

    @Test
    public void theAnswersReachTheBackendAndTheSingleVisitAccountGetsItsSchedule() throws Exception {
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        clinician(MARIA_STAFF_ID);
        // Only the first question is answered, so Next must be refused.
        phone.tap("rb_question_one_yes", 0);
        phone.tap("btn_next", 0);
        assertScreen(CovidQuestionsScreen.class);
        assertEquals(phone.app.getString(R.string.covid_screen_answer_all), toast());
        assertEquals(0, backend.kept("screenings").size());

        phone.tap("rb_question_two_no", 0);
        phone.tap("rb_question_three_no", 0);
        phone.tap("btn_next", 0);
        assertScreen(SimpleJavaExampleActivity.class);
        List<JSONObject> kept = backend.kept("screenings");
        assertEquals(1, kept.size());
        JSONObject s = kept.get(0);
        // All fields are joined into one string so a single assertion shows them together; the yes
        // on question one must come back flagged.
        assertEquals("1001 Maria Lopez Yes No No true", s.getString("staff_id") + " " + s.getString("staff_name") + " "
                + s.getString("question_1") + " " + s.getString("question_2") + " " + s.getString("question_3") + " " + s.getBoolean("flagged"));
    }

    @Test
    public void theGroupingAccountGetsTheGroupSchedule() {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        assertScreen(SimpleJavaExampleActivity_MultipleSchedule.class);
    }
}
