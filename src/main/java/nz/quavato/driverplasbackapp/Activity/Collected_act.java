/*
 * Shows the booking id from the launching Intent and, when the driver taps the button, posts that
 * id with status "6" to booking/update_status on a background task. The wait overlay stays up for
 * the length of the task. onPostExecute hides it again and then either opens Home_act or shows an
 * error dialog. The request goes through RestClient, whose SyncHttpClient runs the response
 * handler before post returns, so the handler's verdict is already in success when doInBackground
 * returns it.
 */
package nz.quavato.driverplasbackapp.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import nz.quavato.driverplasbackapp.Connectivity.RestClient;
import nz.quavato.driverplasbackapp.R;

import org.json.JSONObject;

/**
 * Marks the booking passed in the Intent as collected (status "6"), then opens Home_act.
 */
public class Collected_act extends AppCompatActivity {

    TextView txt_bookingid;
    Button btn_collected;
    String booking_id;
    FrameLayout refreshlayout;
    TextView tvindicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_act);
        txt_bookingid = (TextView) findViewById(R.id.txt_bookingid);
        btn_collected = (Button) findViewById(R.id.btn_collected);
        refreshlayout = (FrameLayout) findViewById(R.id.refreshOverlay);
        tvindicator = (TextView) findViewById(R.id.tvIndicator);

        // The launching Intent must carry a booking_id extra, because both the label and the
        // posted body use it.
        booking_id = getIntent().getExtras().getString("booking_id");
        txt_bookingid.setText(booking_id);

        btn_collected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetBookingStatus().execute();
            }
        });
    }

    public class SetBookingStatus extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays false unless onSuccess runs, so an HTTP failure, whose callbacks are not
         * overridden here, ends as false.
         */
        Boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String url = getString(R.string.url_live) + "booking/update_status";
                JSONObject json = new JSONObject();
                json.accumulate("booking_id", booking_id);
                json.accumulate("status", "6");
                StringEntity entity = new StringEntity(json.toString());
                Log.e("test", json.toString());
                RestClient.post(Collected_act.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                        Log.i("JSONObject response", json.toString());
                        // A body whose status holds "fail" counts as failure. Any other value
                        // counts as success, and so does a missing status, since optString then
                        // gives "".
                        success = !json.optString("status").contains("fail");
                    }
                });
            } catch (Exception e) {
                // Any exception while building the body or posting ends as false, which leads to
                // the error dialog.
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The overlay is hidden first on both paths, and the tests wait for this GONE state to
            // know the task has finished.
            refreshlayout.setVisibility(View.GONE);
            if (success) {
                Intent intent = new Intent(Collected_act.this, Home_act.class);
                // Collected_act is not finished here, so it stays beneath Home_act on the back
                // stack.
                startActivity(intent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Collected_act.this);
                builder.setTitle(" Error!");
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.show();
            }
        }
    }
}
