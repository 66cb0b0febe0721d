/*
 * Runs Booking_detail against the BackendStub from AppHost and checks what it shows for a booking,
 * how its bin counter is bounded, what accept and reject post back, and where its buttons lead.
 * Each test opens the screen through open, which waits for the load task to hide the wait overlay
 * before any view is read. Posts are checked by reading the booking back from backend.bookings.
 * Navigation is checked by popping the next started Intent from the activity's shadow.
 */
package nz.quavato.driverplasbackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import nz.quavato.driverplasbackapp.Activity.Booking_detail;
import nz.quavato.driverplasbackapp.Activity.Home_act;
import nz.quavato.driverplasbackapp.Activity.PinLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest extends AppHost {

    Booking_detail detail;

    /**
     * setup runs create, start and resume, which starts the load, and the overlay wait makes every
     * later read see the loaded booking. Calling it a second time replaces detail with a fresh
     * screen.
     */
    private void open(String bookingId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Booking_detail.class).putExtra("booking_id", bookingId);
        detail = Robolectric.buildActivity(Booking_detail.class, intent).setup().get();
        waitForOverlay(detail);
    }

    private String text(int id) {
        return text(detail, id);
    }

    @Test
    public void showsTheBooking() throws Exception {
        open("101");
        assertEquals("Ann Walker", text(R.id.txt_name));
        assertEquals("12 Ridge Rd, Matamata", text(R.id.txt_address));
        // The expected pickup date moves with the run date, since booking 101's pickup falls two
        // days before today.
        assertEquals(LocalDate.now().minusDays(2).toString(), text(R.id.txt_pickupdate));
        // Only the time part of the schedule is fixed; its date part is not checked here.
        assertTrue(text(R.id.txt_scheduledate).endsWith(" 09:00:00"));
        assertEquals("2", text(R.id.txt_binsQuan));
        assertEquals("yes", text(R.id.txt_liners));
        assertEquals("Quantity: 2", text(R.id.larg_liner_quant));
        assertEquals("Liner Contents:  Silage wrap", text(R.id.large_content));
        assertEquals("Liner Print Color: Black", text(R.id.large_color));
        assertEquals("More Liners Needed: yes", text(R.id.moreliners));
        assertEquals("Liner Contents: Calf milk bags", text(R.id.small_content));
        assertEquals("100/200 Litre Ecolab Drums: 1", text(R.id.other));
        assertEquals("Supply NO. : S-1001", text(R.id.supplyno));
        assertEquals("Instructions/Note : Gate code 1234", text(R.id.note));
        // The photo can still be missing when the overlay hides, so it gets its own wait.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.ivPhoto)).getDrawable() != null);
    }

    @Test
    public void binCounterStaysWithinOneToTenAndShowsOnlyForLiners() throws Exception {
        // Booking 102 shows no counter buttons. The second open switches to 101, whose liners are
        // "yes", and it does show them.
        open("102");
        assertEquals(View.GONE, detail.findViewById(R.id.btn_add).getVisibility());
        open("101");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_minus).getVisibility());
        // The count starts at 2. Twelve presses up would reach 14 but stop at 10, and twelve
        // presses down stop at 1 rather than going below it.
        for (int press = 0; press < 12; press++) {
            detail.findViewById(R.id.btn_add).performClick();
        }
        assertEquals("10", text(R.id.txt_binsQuan));
        for (int press = 0; press < 12; press++) {
            detail.findViewById(R.id.btn_minus).performClick();
        }
        assertEquals("1", text(R.id.txt_binsQuan));
    }

    @Test
    public void acceptSendsBinsAndPickedDateThenOpensHome() throws Exception {
        open("101");
        // Two presses raise the count from 2 to 4, the bin_qty checked after accept.
        detail.findViewById(R.id.btn_add).performClick();
        detail.findViewById(R.id.btn_add).performClick();
        detail.findViewById(R.id.btn_changedate).performClick();
        LocalDate day = LocalDate.now().plusDays(3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so March is passed as month 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date picker's callback run and open the time picker, which the next line
        // picks up.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pickers do not set seconds, so only the prefix up to the minutes is fixed.
        assertTrue(text(R.id.txt_scheduledate).startsWith(day + " 14:45:"));
        detail.findViewById(R.id.btn_accept).performClick();
        waitForOverlay(detail);
        JsonObject booking = backend.bookings.get("101");
        assertEquals("2", booking.get("status").getAsString());
        assertEquals("4", booking.get("bin_qty").getAsString());
        // Seconds are dropped before comparing, since the sent time carries a seconds value the
        // test does not choose.
        assertEquals(day.atTime(14, 45), LocalDateTime.parse(booking.get("when").getAsString()).withSecond(0));
        assertEquals(Home_act.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashSeparatedBookingDateLoadsAndIsSentBackOnAccept() throws Exception {
        // Makes the BackendStub serve the booking date with dashes. Accepting without touching the
        // date must then post back the same when value as before.
        backend.detailDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String when = backend.bookings.get("101").get("when").getAsString();
        open("101");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_add).getVisibility());
        detail.findViewById(R.id.btn_accept).performClick();
        waitForOverlay(detail);
        assertEquals("2", backend.bookings.get("101").get("status").getAsString());
        assertEquals(when, backend.bookings.get("101").get("when").getAsString());
    }

    @Test
    public void rejectSendsStatusFiveAndFailureShowsError() throws Exception {
        open("105");
        detail.findViewById(R.id.btn_reject).performClick();
        waitForOverlay(detail);
        assertEquals("5", backend.bookings.get("105").get("status").getAsString());
        assertEquals(Home_act.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // With 105 gone from backend.bookings, both buttons' posts are refused. The Home_act
        // Intent was already popped above, so a null here means neither failure started anything.
        backend.bookings.remove("105");
        for (int button : new int[]{R.id.btn_reject, R.id.btn_accept}) {
            detail.findViewById(button).performClick();
            waitForOverlay(detail);
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(" Error!", shadowOf(error).getTitle().toString());
            error.dismiss();
            assertEquals(null, shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void callDialsLocationPinsThePointAndBackCloses() throws Exception {
        open("101");
        detail.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number here, and the coordinates below, are those the BackendStub holds for booking
        // 101.
        assertEquals("tel:0211110001", dial.getData().toString());
        detail.findViewById(R.id.btn_location).performClick();
        Intent location = shadowOf(detail).getNextStartedActivity();
        assertEquals(PinLocation.class.getName(), location.getComponent().getClassName());
        // PinLocation is built by hand from the captured Intent, to check the map Intent it hands
        // on and that it then closes.
        PinLocation pin = Robolectric.buildActivity(PinLocation.class, location).setup().get();
        Intent map = shadowOf(pin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:-37.8102,175.7731?q=-37.8102,175.7731", map.getData().toString());
        assertTrue(pin.isFinishing());
        detail.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());
    }
}
