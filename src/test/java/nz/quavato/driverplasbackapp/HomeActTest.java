/*
 * Runs Home_act against the BackendStub with driver 75 signed in. It covers the profile header,
 * the booking list and its status badges, the five schedule filters and the action each row status
 * offers. It also covers the bottom bar, the back press and the notification setup. open builds
 * the screen and waits for both the name and the first row, and rows then reads every row,
 * scrolling each into view. Status changes are checked in backend.bookings and by reading the
 * reloaded rows, and navigation through the activity shadow's started Intents.
 */
package nz.quavato.driverplasbackapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import nz.quavato.driverplasbackapp.Activity.Booking_detail;
import nz.quavato.driverplasbackapp.Activity.CabBookingHistory_act;
import nz.quavato.driverplasbackapp.Activity.Collected_act;
import nz.quavato.driverplasbackapp.Activity.Home_act;
import nz.quavato.driverplasbackapp.Activity.More_act;
import nz.quavato.driverplasbackapp.DataObject.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActTest extends AppHost {

    Home_act home;
    RecyclerView list;

    private void open() throws Exception {
        home = Robolectric.buildActivity(Home_act.class).setup().get();
        list = home.findViewById(R.id.rvCablisting);
        // Both conditions are needed so that neither the header nor the list is read before it is
        // filled.
        waitFor(() -> text(home, R.id.edt_firstname).length() > 0 && list.getChildCount() > 0);
    }

    /** Each row as "booking id/status", in the list's order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Counts from the adapter rather than getChildCount, because a RecyclerView lays out only
        // the rows that fit, and row scrolls each one into view first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.txt_bookingid) + "/" + text(row, R.id.txt_bookingstatus1));
        }
        return rows;
    }

    @Test
    public void profileHeaderAndBookingList() throws Exception {
        open();
        assertEquals("Sam", text(home, R.id.edt_firstname));
        assertEquals("sam.tawhiri@example.com", text(home, R.id.edt_email));
        // The first name is also saved to the save_data preferences under NAME.
        assertEquals("Sam", home.getSharedPreferences("save_data", 0).getString("NAME", null));
        waitFor(() -> ((ImageView) home.findViewById(R.id.ivPhoto)).getDrawable() != null);
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.txt_count));
        // The count column starts at 1, and the time shows in brackets as "( date HH:mm )".
        assertEquals("( " + LocalDate.now() + " 09:00 )", text(first, R.id.txt_timedate));
        assertEquals("Ann Walker", text(first, R.id.txt_farmername));
        assertEquals("12 Ridge Rd, Matamata", text(first, R.id.txt_address));
        assertEquals("5", text(row(list, 4), R.id.txt_count));
        // The list has six rows in this order, and with rows present the no-bookings text stays
        // hidden.
        assertEquals(List.of("101/Pickup Requested", "102/Pickup Scheduled", "103/In Transit", "105/Pickup Requested",
                "104/Collected Material", "106/Pickup Scheduled"), rows());
        assertEquals(View.GONE, home.findViewById(R.id.booking_text).getVisibility());
    }

    @Test
    public void badgeColourFollowsStatus() throws Exception {
        open();
        String[] statuses = {"Pickup Scheduled", "Delivered", "Pickup Requested", "In Transit", "Collected Material"};
        int[] colours = {0xFF1B5E20, 0xFFC62828, 0xFF1565C0, 0xFF388E3C, 0xFF388E3C};
        List<Vehicle> rows = new ArrayList<>();
        for (String status : statuses) {
            // Gson fills only booking_id and status, so every other Vehicle field stays null.
            rows.add(new Gson().fromJson("{\"booking_id\":\"1\",\"status\":\"" + status + "\"}", Vehicle.class));
        }
        // home.new is needed because CategoryListing is an inner class of Home_act.
        Home_act.CategoryListing adapter = home.new CategoryListing(rows, home);
        for (int i = 0; i < statuses.length; i++) {
            Home_act.CategoryListing.PostViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            BitmapDrawable badge = (BitmapDrawable) holder.itemView.findViewById(R.id.txt_bookingstatus1).getBackground();
            // The badge is drawn as a bitmap, so its colour is read from a pixel near the corner.
            // In Transit and Collected Material share one green.
            assertEquals(statuses[i], colours[i], badge.getBitmap().getPixel(4, 4));
        }
    }

    @Test
    public void filtersReloadWithTheirScheduleAndHighlightTheChoice() throws Exception {
        open();
        int[] buttons = {R.id.lin_today, R.id.lin_thisweek, R.id.lin_nextweek, R.id.lin_4tweek, R.id.lin_all};
        String[] shown = {"[101, 102]", "[101, 102]", "[103, 105]", "[101, 102, 103, 105, 104]", "[101, 102, 103, 105, 104, 106]"};
        int accent = home.getResources().getColor(R.color.colorAccent);
        int white = home.getResources().getColor(R.color.white);
        for (int f = 0; f < buttons.length; f++) {
            home.findViewById(buttons[f]).performClick();
            waitForOverlay(home);
            // reduce keeps the last matching request, which is the one this click made.
            String path = backend.requests.stream().filter(r -> r.contains("/get_farmer_booking_list_to_driver/")).reduce((a, b) -> b).get();
            // The last path part is (f + 1) % 5: today sends 1, this week 2, next week 3, four
            // weeks 4, and all 0.
            assertTrue(path, path.endsWith("/75/0/" + (f + 1) % 5));
            assertEquals(shown[f], rows().stream().map(row -> row.split("/")[0]).collect(Collectors.toList()).toString());
            for (int b : buttons) {
                Button button = home.findViewById(b);
                // The chosen filter gets the accent background with white text and every other
                // filter the reverse, so each click also resets the previous choice.
                assertEquals(b == buttons[f] ? accent : white, ((ColorDrawable) button.getBackground()).getColor());
                assertEquals(b == buttons[f] ? white : accent, button.getCurrentTextColor());
            }
        }
    }

    @Test
    public void emptyListShowsNoBookingsText() throws Exception {
        // Driver 76 has no bookings, so the list stays empty and the no-bookings text shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_data", 0).edit().putString("id", "76").commit();
        home = Robolectric.buildActivity(Home_act.class).setup().get();
        waitFor(() -> home.findViewById(R.id.booking_text).getVisibility() == View.VISIBLE);
        // settle waits out the remaining tasks, so the profile name is filled before it is read.
        settle();
        assertEquals("Kim", text(home, R.id.edt_firstname));
    }

    @Test
    public void failedReloadClearsTheShownRows() throws Exception {
        open();
        // With the backend down the reload fails. The old rows must go, yet the no-bookings text
        // stays hidden.
        backend.stop();
        home.findViewById(R.id.lin_today).performClick();
        waitForOverlay(home);
        // A second idle lets the RecyclerView lay out the emptied list before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.booking_text).getVisibility());
    }

    @Test
    public void requestedRowOpensBookingDetail() throws Exception {
        open();
        // Row 0 is booking 101, Pickup Requested, and tapping it opens the detail screen with its
        // id.
        row(list, 0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Booking_detail.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("booking_id"));
    }

    @Test
    public void scheduledRowGoesInTransitAndReloads() throws Exception {
        open();
        row(list, 1).performClick();
        // Item 0 of the choice list is In Transit, which posts status 3 and reloads the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForOverlay(home);
        assertEquals("3", backend.bookings.get("102").get("status").getAsString());
        assertEquals("102/In Transit", rows().get(1));
    }

    @Test
    public void scheduledAndInTransitRowsOfferCollect() throws Exception {
        open();
        String[][] choices = {{"In Transit", "Collect", "Cancel"}, {"Collect", "Cancel"}};
        for (int position = 1; position <= 2; position++) {
            row(list, position).performClick();
            ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertArrayEquals(choices[position - 1], choice.getItems());
            // The second-to-last item is Collect in both lists: index 1 for the scheduled row and
            // 0 for the in-transit one.
            choice.clickOnItem(choices[position - 1].length - 2);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(Collected_act.class.getName(), next.getComponent().getClassName());
            assertEquals(position == 1 ? "102" : "103", next.getStringExtra("booking_id"));
        }
    }

    @Test
    public void collectedRowTakesDeliveryNoteAndMarksDelivered() throws Exception {
        open();
        // Row 4 is booking 104, Collected Material, and tapping it opens the note dialog rather
        // than a choice list.
        row(list, 4).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.etMessage)).setText("Left by the shed");
        note.findViewById(R.id.btn_done).performClick();
        waitForOverlay(home);
        assertEquals("4", backend.bookings.get("104").get("status").getAsString());
        assertEquals("Left by the shed", backend.bookings.get("104").get("deliver_note").getAsString());
        assertFalse(note.isShowing());
        // Booking 104, now at status 4, no longer appears in the reloaded list.
        assertEquals(List.of("101/Pickup Requested", "102/Pickup Scheduled", "103/In Transit", "105/Pickup Requested",
                "106/Pickup Scheduled"), rows());
    }

    @Test
    public void refusedStatusPostShowsError() throws Exception {
        open();
        // Removing 102 makes the BackendStub refuse the status post, so the In Transit choice ends
        // in the error dialog.
        backend.bookings.remove("102");
        row(list, 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForOverlay(home);
        assertEquals(" Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void bottomBarBackSnackbarAndNotificationSetup() throws Exception {
        // Auto-init is switched off first, so the later check proves that Home_act turns it on.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        open();
        assertNotNull(home.getSystemService(NotificationManager.class).getNotificationChannel("101"));
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        home.findViewById(R.id.lin_ColHistory).performClick();
        assertEquals(CabBookingHistory_act.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lin_more).performClick();
        assertEquals(More_act.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The first back press only shows the Exit Application snackbar; tapping its action is
        // what finishes the screen.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exit Application", text(home, com.google.android.material.R.id.snackbar_text));
        assertFalse(home.isFinishing());
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(home.isFinishing());
    }
}
