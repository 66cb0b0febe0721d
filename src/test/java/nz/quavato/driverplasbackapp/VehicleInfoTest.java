/*
 * Tests the vehicle screen: reaching it from More, loading the signed-in driver's vehicle,
 * updating its number and having an update refused. Each test assigns the opened activity to the
 * vehicle field, which number and update both read, so it must be set before either is called.
 * Results are checked both on screen and in the backend's vehicles map, which one test clears to
 * force a refusal.
 */
package nz.quavato.driverplasbackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import nz.quavato.driverplasbackapp.Activity.More_act;
import nz.quavato.driverplasbackapp.Activity.Vehicle_info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VehicleInfoTest extends AppHost {

    /**
     * Set by each test before the helpers use it; null until then.
     */
    Vehicle_info vehicle;

    private EditText number() {
        return vehicle.findViewById(R.id.edt_vehnum);
    }

    /**
     * Returns the most recent dialog of any kind, so the caller's title check only means something
     * if this click raised one.
     */
    private AlertDialog update(String vehicleNumber) throws Exception {
        number().setText(vehicleNumber);
        vehicle.findViewById(R.id.btnUpdate).performClick();
        waitForOverlay(vehicle);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void moreLeadsToVehicleInfoWhichLoadsAndUpdates() throws Exception {
        More_act more = Robolectric.buildActivity(More_act.class).setup().get();
        more.findViewById(R.id.btn_vehicle).performClick();
        // Building Vehicle_info from the intent More actually started checks that the button leads
        // to this screen and carries what More sends.
        vehicle = (Vehicle_info) Robolectric.buildActivity(Vehicle_info.class, shadowOf(more).getNextStartedActivity()).setup().get();
        waitForOverlay(vehicle);
        // Vehicle 3 with number HJK482 loads when no driver id has been saved; an existing vehicle
        // shows the update buttons, not the add-new ones.
        assertEquals("3", ((EditText) vehicle.findViewById(R.id.veh_id)).getText().toString());
        assertEquals("HJK482", number().getText().toString());
        assertEquals(View.VISIBLE, vehicle.findViewById(R.id.llButn_updte).getVisibility());
        assertEquals(View.GONE, vehicle.findViewById(R.id.llButnaddnew).getVisibility());

        // An empty number is still accepted: the dialog says Success and the backend stores "" for
        // vehicle 3.
        AlertDialog success = update("");
        assertEquals("Success", shadowOf(success).getTitle().toString());
        assertEquals("", backend.vehicles.get("3").get("vehicle_number").getAsString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click before waiting, so the reload that follows has
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        waitForOverlay(vehicle);
        // After the reload the blank number leaves the screen showing add-new, the reverse of the
        // layout checked above.
        assertEquals(View.VISIBLE, vehicle.findViewById(R.id.llButnaddnew).getVisibility());
        assertEquals(View.GONE, vehicle.findViewById(R.id.llButn_updte).getVisibility());

        // Back on More must finish it.
        more.findViewById(R.id.back).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void loadsTheSignedInDriversOwnVehicle() throws Exception {
        // commit writes driver id 76 before the screen is built, so the load sees it; that
        // driver's vehicle is 4/KPR731, not the 3/HJK482 of a fresh run.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_data", 0).edit().putString("id", "76").commit();
        vehicle = Robolectric.buildActivity(Vehicle_info.class).setup().get();
        waitForOverlay(vehicle);
        assertEquals("4", ((EditText) vehicle.findViewById(R.id.veh_id)).getText().toString());
        assertEquals("KPR731", number().getText().toString());
    }

    @Test
    public void refusedUpdateShowsFail() throws Exception {
        vehicle = Robolectric.buildActivity(Vehicle_info.class).setup().get();
        waitForOverlay(vehicle);
        // Clearing the map after the load leaves the screen holding a vehicle id the backend no
        // longer knows, so the update is answered with fail and the dialog says "Fail".
        backend.vehicles.clear();
        assertEquals("Fail", shadowOf(update("KLM123")).getTitle().toString());
    }
}
