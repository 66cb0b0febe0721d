/*
 * Opens each of the app's screens under Robolectric after the backend has been stopped, and checks
 * that each one settles with its fields empty or hidden. The open helper builds every screen from
 * one shared intent, calls settle, and then requires any refresh overlay to be hidden. The single
 * test stops the backend first, so every load meets a server that does not answer. It ends on the
 * one action it drives past loading: pressing Collected, which must raise an error dialog.
 */
package nz.quavato.driverplasbackapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nz.quavato.driverplasbackapp.Activity.Booking_detail;
import nz.quavato.driverplasbackapp.Activity.CabBookingHistory_act;
import nz.quavato.driverplasbackapp.Activity.Collected_act;
import nz.quavato.driverplasbackapp.Activity.Home_act;
import nz.quavato.driverplasbackapp.Activity.More_act;
import nz.quavato.driverplasbackapp.Activity.PinLocation;
import nz.quavato.driverplasbackapp.Activity.Vehicle_info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Every screen opens from its intent while no backend answers, and each load ends in its failed branch. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppHost {

    /**
     * Every screen gets the same extras, booking_id 101 and a latitude/longitude pair, so one
     * helper serves both the screens that read a booking and those that read a location.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("booking_id", "101").putExtra("str_lat", "-37.8").putExtra("str_lng", "175.7");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The overlay check runs only after settle, so it sees the screen after its load was
        // handled, not straight after setup.
        settle();
        View overlay = activity.findViewById(R.id.refreshOverlay);
        // A layout without a refreshOverlay view counts as hidden, so such screens pass here
        // instead of failing on a null view.
        assertEquals(View.GONE, overlay == null ? View.GONE : overlay.getVisibility());
        return activity;
    }

    @Test
    public void everyScreenOpensAndItsLoadFailsQuietly() throws Exception {
        // This must come before the first open, or the screens would load real data and the
        // empty-field checks below would fail.
        backend.stop();
        Home_act home = open(Home_act.class);
        assertEquals("", text(home, R.id.edt_firstname));
        assertEquals(View.GONE, home.findViewById(R.id.booking_text).getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rvCablisting)).getChildCount());
        CabBookingHistory_act history = open(CabBookingHistory_act.class);
        assertEquals(View.GONE, history.findViewById(R.id.booking_text).getVisibility());
        assertEquals("", text(open(Booking_detail.class), R.id.txt_name));
        Vehicle_info vehicle = open(Vehicle_info.class);
        assertEquals("", text(vehicle, R.id.veh_id));
        assertEquals(View.GONE, vehicle.findViewById(R.id.llButn_updte).getVisibility());
        open(More_act.class);
        open(PinLocation.class);
        Collected_act collected = open(Collected_act.class);
        // The title must match exactly, leading space included.
        collected.findViewById(R.id.btn_collected).performClick();
        settle();
        assertEquals(" Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
