package nz.quavato.driverplasbackapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;
import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part of a run under Robolectric: starts the stand-in backend at url_live's port,
 * stores the driver's id as the sign-in part of the app would, and initialises Firebase as its
 * init provider would on a device. Tests of the screens extend it, to run each against a fresh
 * stand-in with driver 75 signed in.
 */
public abstract class AppHost {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = start();
    }

    @After
    public void stopBackend() {
        stop(backend);
    }

    public static BackendStub start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        app.getSharedPreferences("save_data", 0).edit().putString("id", "75").commit();
        return new BackendStub(URI.create(app.getString(R.string.url_live)).getPort());
    }

    public static void stop(BackendStub backend) {
        if (backend != null) {
            backend.stop();
        }
        Glide.tearDown();
    }

    /** The text of the TextView with this id, inside the view or on the screen. */
    public static String text(View from, int id) {
        return ((TextView) from.findViewById(id)).getText().toString();
    }

    public static String text(Activity from, int id) {
        return text(from.getWindow().getDecorView(), id);
    }

    /** The list's row at this position, scrolled into view as a driver would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the screen's wait overlay is hidden: its network task has delivered its result. */
    public static void waitForOverlay(Activity screen) throws InterruptedException {
        waitFor(() -> screen.findViewById(R.id.refreshOverlay).getVisibility() == View.GONE);
    }

    /** Waits until every AsyncTask started so far has delivered its result. */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: AsyncTask results arrive there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
