/*
 * Checks the rewards screens opened from the single and the group schedule homes, with balances
 * and redemptions held by the backend fake. A coupon whose points exceed the balance is refused
 * with a toast; a covered one opens its details, and confirming the redeem lowers the backend
 * balance and adds a history row. assertCouponImage waits, within a bound, for coupon images
 * loaded through Picasso, whose results only arrive as the device clock moves. text and rows read
 * the n-th view with an id and a list's row count.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 2: rewards, opened from the schedule home; the balance and the redeem live on the backend. */
public class RewardsTest extends AppFlow {

    /**
     * Reads the n-th view with this id, for rows that repeat an id.
     */
    private String text(String id, int n) {
        return ((TextView) phone.find(id, n)).getText().toString();
    }

    private int rows(String id) {
        return ((ListView) phone.find(id, 0)).getCount();
    }

    /**
     * Lets time pass (bounded) until Picasso has put the backend's coupon image into the view; its
     * dispatcher batches results on the device clock, which only moves when time is let pass.
     */
    private void assertCouponImage(String id) throws InterruptedException {
        ImageView image = (ImageView) phone.find(id, 0);
        // At most 50 rounds of 50 ms real sleep plus 250 ms of device time each, so the wait ends
        // within about 2.5 s real and 12.5 s device time.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            phone.settle();
        }
        assertTrue(phone.screen(), image.getDrawable() instanceof BitmapDrawable);
        // Width 96 shows the bitmap is the backend's image, not a placeholder.
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()); // the backend's 96x64 png
    }

    @Test
    public void couponOpensOnlyWhenThePointsSufficeAndRedeemLowersTheBackendBalance() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        // The schedule home shows the same 250 points the reward list shows.
        assertEquals("Total Coins: 250", text("txt_coins_total", 0));
        phone.menu("action_rewards");
        assertScreen(RewardListActivityOne.class);
        assertEquals("250", text("txt_total_coins", 0));
        assertEquals(3, rows("listview_message"));
        // Both reward lists start with three rows.
        assertEquals(3, rows("listview_message_two"));
        assertCouponImage("img_reward_images");

        // The third coupon costs 400, more than the 250 held, so it is refused and the list stays.
        phone.tap("txt_reward_name", 2); // Movie Tickets, 400
        assertEquals("Rewards points is not Enough.", ShadowToast.getTextOfLatestToast());
        assertScreen(RewardListActivityOne.class);

        // The first coupon costs 100, which 250 covers, so its details open.
        phone.tap("txt_reward_name", 0); // Coffee Card, 100
        assertScreen(RewardDetailsActivity.class);
        assertEquals("Coffee Card", text("txt_copun_name", 0));
        assertCouponImage("img_copun_image");
        phone.tap("btn_redeem", 0);
        phone.dialog("positive");
        assertScreen(RewardListActivityOne.class);
        // 250 minus 100 leaves 150 on the backend.
        assertEquals(150, backend.rewardBalance(MARIA_STAFF_ID));
        assertEquals(1, backend.kept("redemptions").size());

        phone.tap("ll_total_care_coin", 0);
        assertScreen(RewardListActivityTwo.class);
        // The history gains a fourth row for the redeem, at index 3, showing -100.
        assertEquals(4, rows("listview_message"));
        assertEquals("Redeemed Coffee Card", text("txt_activity_name", 3));
        assertEquals("-100", text("txt_point", 3));
    }

    /** The group copies; after a redeem the app holds the backend's new balance and refuses what it no longer covers. */
    @Test
    public void groupHomeRedeemsAndThenRefusesWhatTheNewBalanceDoesNotCover() throws Exception {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        phone.tap("img_rewards", 0);
        assertScreen(RewardListActivityOne_MultipleSchedule.class);
        // The group staff starts with 120 points.
        assertEquals("120", text("txt_total_coins", 0));

        phone.tap("txt_reward_name", 0); // Coffee Card, 100
        assertScreen(RewardDetailsActivity_MultipleSchedule.class);
        phone.tap("btn_redeem", 0);
        phone.dialog("positive");
        assertScreen(RewardListActivityOne_MultipleSchedule.class);
        // 120 minus 100 leaves 20.
        assertEquals(20, backend.rewardBalance(JAMES_STAFF_ID));

        phone.tap("txt_reward_name", 0);
        // With 20 points the same 100-point coupon is now refused, using the balance the app got
        // back after the redeem.
        assertEquals("Rewards points is not Enough.", ShadowToast.getTextOfLatestToast());
        assertScreen(RewardListActivityOne_MultipleSchedule.class);
        // The refused second attempt added no redemption.
        assertEquals(1, backend.kept("redemptions").size());

        phone.tap("ll_total_care_coin", 0);
        assertScreen(RewardListActivityTwo_MultipleSchedule.class);
        // The group history lists three rows after the redeem.
        assertEquals(3, rows("listview_message"));
    }
}
