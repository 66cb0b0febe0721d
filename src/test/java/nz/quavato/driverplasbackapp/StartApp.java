/*
 * Launches whichever activity the app's manifest marks as its launcher, with a BackendStub from
 * AppHost behind it. It waits until the driver's name and at least one booking row are on screen,
 * then prints the driver and one line per booking to standard output. The finally block stops the
 * backend even when the wait or the printing throws.
 */
package nz.quavato.driverplasbackapp;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would, against the stand-in backend, and prints what its first screen
 * shows. Run by name (see README); not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = AppHost.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first launcher activity found; if the package declares none, it
            // throws IndexOutOfBoundsException.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // The class is loaded by the resolved name, and the intent gets that explicit
            // component, so the screen starts from the same MAIN/LAUNCHER intent Android would
            // send.
            ActivityController<?> controller = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class),
                    launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
            android.app.Activity screen = controller.get();
            RecyclerView list = screen.findViewById(R.id.rvCablisting);
            TextView name = screen.findViewById(R.id.edt_firstname);
            // Both conditions must hold before anything is printed, so neither the name nor the
            // list is read while still empty.
            AppHost.waitFor(() -> name.length() > 0 && list.getChildCount() > 0);
            System.out.println("Driver: " + name.getText() + " <" + AppHost.text(screen, R.id.edt_email) + ">");
            // The loop counts the adapter's items rather than the laid-out children, so it covers
            // every booking the adapter holds, not just the rows on screen.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = AppHost.row(list, i);
                // Each line comes out as "count. time  farmer, address  booking id  [status]".
                System.out.println(AppHost.text(row, R.id.txt_count) + ". " + AppHost.text(row, R.id.txt_timedate) + "  " + AppHost.text(row, R.id.txt_farmername)
                        + ", " + AppHost.text(row, R.id.txt_address) + "  booking " + AppHost.text(row, R.id.txt_bookingid) + "  [" + AppHost.text(row, R.id.txt_bookingstatus1) + "]");
            }
        } finally {
            AppHost.stop(backend);
        }
    }
}
