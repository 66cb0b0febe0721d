/*
 * Runs Collected_act against the BackendStub. A known booking is marked collected, after which
 * Home_act offers that booking's delivery note. An unknown booking ends in the error dialog with
 * nothing started.
 */
package nz.quavato.driverplasbackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nz.quavato.driverplasbackapp.Activity.Collected_act;
import nz.quavato.driverplasbackapp.Activity.Home_act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectedActTest extends AppHost {

    /**
     * Checks the id label, taps the button and waits for the task to hide the overlay, so callers
     * see its final outcome.
     */
    private Collected_act collect(String bookingId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Collected_act.class).putExtra("booking_id", bookingId);
        Collected_act collected = Robolectric.buildActivity(Collected_act.class, intent).setup().get();
        assertEquals(bookingId, text(collected, R.id.txt_bookingid));
        collected.findViewById(R.id.btn_collected).performClick();
        waitForOverlay(collected);
        return collected;
    }

    @Test
    public void marksCollectedSoHomeOffersTheDeliveryNote() throws Exception {
        Intent next = shadowOf(collect("103")).getNextStartedActivity();
        assertEquals("6", backend.bookings.get("103").get("status").getAsString());
        assertEquals(Home_act.class.getName(), next.getComponent().getClassName());

        // Home_act is built from the Intent Collected_act started, so the list it loads reflects
        // status 6 for booking 103.
        Home_act home = Robolectric.buildActivity(Home_act.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.rvCablisting);
        waitFor(() -> list.getChildCount() > 0);
        // Row 2 is booking 103, now labelled Collected Material. Tapping it opens the dialog with
        // the note field instead of a choice list.
        View row = row(list, 2);
        assertEquals("103", text(row, R.id.txt_bookingid));
        assertEquals("Collected Material", text(row, R.id.txt_bookingstatus1));
        row.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.etMessage));
    }

    @Test
    public void unknownBookingShowsError() throws Exception {
        Collected_act collected = collect("999");
        assertEquals(" Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A null next Intent shows the failure kept the driver on this screen.
        assertEquals(null, shadowOf(collected).getNextStartedActivity());
    }
}
