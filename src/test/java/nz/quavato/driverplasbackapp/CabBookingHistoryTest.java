/*
 * Runs CabBookingHistory_act against the BackendStub and checks its two delivered rows. It also
 * checks the rating bar's visibility rule across recycled rows, and where the bottom bar and back
 * controls lead.
 */
package nz.quavato.driverplasbackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import nz.quavato.driverplasbackapp.Activity.CabBookingHistory_act;
import nz.quavato.driverplasbackapp.Activity.Home_act;
import nz.quavato.driverplasbackapp.Activity.More_act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CabBookingHistoryTest extends AppHost {

    @Test
    public void listsDeliveredBookingsWithReviewAndRating() throws Exception {
        CabBookingHistory_act history = Robolectric.buildActivity(CabBookingHistory_act.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rvCablisting);
        // The rows load in the background, so the test waits until both are laid out before
        // reading them.
        waitFor(() -> list.getChildCount() == 2);
        View older = row(list, 0);
        assertEquals("108", text(older, R.id.txt_bookingid));
        assertEquals("Delivered", text(older, R.id.txt_bookingstatus));
        assertEquals("Good", text(older, R.id.txt_farmerreview));
        // Booking 108 has a review but no rating, so its bar is hidden.
        assertEquals(View.GONE, older.findViewById(R.id.rbRating).getVisibility());
        View newer = row(list, 1);
        assertEquals("Gina Moss", text(newer, R.id.txt_farmername));
        assertEquals("Prompt and tidy, thanks", text(newer, R.id.txt_farmerreview));
        assertEquals(View.VISIBLE, newer.findViewById(R.id.rbRating).getVisibility());
        // The bar shows the booking's rating, 4 stars here, compared with no tolerance.
        assertEquals(4f, ((RatingBar) newer.findViewById(R.id.rbRating)).getRating(), 0f);
        // A row that showed an unrated booking, bound again to a rated one, shows the bar again.
        CabBookingHistory_act.CategoryListing adapter = (CabBookingHistory_act.CategoryListing) list.getAdapter();
        // A holder made and bound by hand stands for a recycled row. Binding row 0 and then row 1
        // checks that binding sets the bar's visibility both ways, not only hides it.
        CabBookingHistory_act.CategoryListing.PostViewHolder recycled = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.rbRating).getVisibility());

        history.findViewById(R.id.lin_home).performClick();
        Intent home = shadowOf(history).getNextStartedActivity();
        assertEquals(Home_act.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP alone, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        history.findViewById(R.id.lin_more).performClick();
        assertEquals(More_act.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        history.findViewById(R.id.back).performClick();
        assertTrue(history.isFinishing());
    }
}
