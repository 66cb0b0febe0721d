/*
 * Shows one booking loaded from the server by the id passed in the "booking_id" extra, and lets
 * the user accept it, reject it, call the contact, open the pin location, or change the bin count
 * and schedule time before accepting. On start, GetBookingDetail fetches the booking and copies
 * each JSON value into a String field and a view. It also seeds binCount, str_binquan and
 * str_finalDate. The add, minus and change-date handlers later overwrite those same fields.
 * SetBookingStatus posts status "2" with bin_qty and schedule_date taken from str_binquan and
 * str_finalDate, so what it sends depends on the detail load having finished first.
 * RejectBookingStatus posts status "5" with only the booking id, and both update tasks open
 * Home_act on success or show an error dialog otherwise.
 */
package nz.quavato.driverplasbackapp.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nz.quavato.driverplasbackapp.Connectivity.RestClient;
import nz.quavato.driverplasbackapp.DataObject.User;
import nz.quavato.driverplasbackapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server values are kept as Strings in fields, so the click handlers and the update tasks can read
 * them after GetBookingDetail has filled them in.
 */
public class Booking_detail extends AppCompatActivity {
    TextView txt_farmername, txt_address, txt_pickupdate, txt_scheduleDate, txt_bins_quannt;
    TextView txt_liners;
    Button btn_accept, btn_reject;
    /**
     * str_binquan and str_finalDate are the only values here that SetBookingStatus sends back.
     * They stay null until the detail load or a user edit assigns them.
     */
    String str_farmername, str_address,str_pickupDAte, str_scheduleDate, str_bins, str_binquan;
    Button btn_add, btn_minus,btn_changedate;
    /**
     * Bin counter, kept within 1..10 by the add and minus buttons. It starts at 1, then at the
     * bin_qty that the server returns, so the first press steps from the loaded value.
     */
    int binCount = 1;
    String str_contactNo, str_liners;
    String str_lat, str_lng;
    CircleImageView ivPhoto;
    String booking_id;
    LinearLayout btn_location;
    Button btn_call;
    String linertxt, str_largQunat, str_largCont, str_color, str_moreliner, str_smallQunat, str_smallcontent;
    String str_other, str_supplyno, str_note;
    TextView txt_largeQuant, txt_largeContent, txt_LargColor;
    TextView txt_more, txt_smallQuamt, txt_smallcont;
    TextView txt_other, txt_supplyno, txt_note;
    LinearLayout back;
    /**
     * Holds the schedule text that accept sends. It is set from the loaded booking and replaced
     * whenever the user picks a new date and time.
     */
    String str_finalDate;

//progress dialog

    FrameLayout refreshlayout;
    TextView tvindicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        txt_farmername = (TextView) findViewById(R.id.txt_name);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_pickupdate = (TextView) findViewById(R.id.txt_pickupdate);
        txt_scheduleDate = (TextView) findViewById(R.id.txt_scheduledate);
        btn_accept = (Button) findViewById(R.id.btn_accept);
        btn_reject = (Button) findViewById(R.id.btn_reject);
        txt_bins_quannt = (TextView) findViewById(R.id.txt_binsQuan);
        txt_liners = (TextView) findViewById(R.id.txt_liners);
        txt_note = (TextView) findViewById(R.id.note);
        txt_largeQuant = (TextView) findViewById(R.id.larg_liner_quant);
        txt_largeContent = (TextView) findViewById(R.id.large_content);
        txt_LargColor = (TextView) findViewById(R.id.large_color);
        txt_more = (TextView) findViewById(R.id.moreliners);
        txt_smallQuamt = (TextView) findViewById(R.id.small_quant);
        txt_smallcont = (TextView) findViewById(R.id.small_content);
        txt_other = (TextView) findViewById(R.id.other);
        txt_supplyno = (TextView) findViewById(R.id.supplyno);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        //via intent get booking id
        Bundle extras = getIntent().getExtras();

        ivPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        btn_call = (Button) findViewById(R.id.btn_call);
        btn_location = (LinearLayout) findViewById(R.id.btn_location);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//progress dialog
        refreshlayout = (FrameLayout) findViewById(R.id.refreshOverlay);
        tvindicator = (TextView) findViewById(R.id.tvIndicator);
        btn_changedate = (Button)findViewById(R.id.btn_changedate);

        // The activity must be started with extras. getExtras() returns null when none were set,
        // and this call would then throw before any request starts.
        booking_id = extras.getString("booking_id");

// booking deatil
        new GetBookingDetail().execute();

        // The listener sits on a button that is visible only when require_more_bin is "yes". For
        // example, with a loaded count of 3 a press gives 4; at 10 the press does nothing.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binCount < 10) {
                    binCount++;
                    txt_bins_quannt.setText(String.valueOf(binCount));
                    // Re-read from the view so str_binquan always matches the number on screen, as
                    // a decimal string such as "4".
                    str_binquan = txt_bins_quannt.getText().toString();
                }
            }
        });
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is 1, so a count of 1 stays at 1 and the bin quantity sent on
                // accept never drops below one.
                if (binCount > 1) {
                    binCount--;
                    txt_bins_quannt.setText(String.valueOf(binCount));
                    str_binquan = txt_bins_quannt.getText().toString();
                }
            }
        });

        // Nothing stops a press before GetBookingDetail has finished; str_binquan and
        // str_finalDate may then still be null when the request body is built.
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetBookingStatus().execute();
            }
        });
        // Reject sends only the booking id and a status, so it does not depend on the edited bin
        // count or schedule date.
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RejectBookingStatus().execute();
            }
        });
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("LATLNG", str_lat + "\n" + str_lng);
                // str_lat and str_lng are the raw latitude and longitude strings from the detail
                // JSON, or null if the load has not completed.
                Intent intent = new Intent(Booking_detail.this, PinLocation.class);
                Bundle bundle = new Bundle();
                bundle.putString("str_lat", str_lat);
                bundle.putString("str_lng", str_lng);
                intent.putExtras(bundle);
                // With CLEAR_TOP, if a PinLocation is already in this task's back stack, the
                // activities above it are closed instead of stacking a second map.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_changedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Always true here, since this listener is attached only to btn_changedate.
                if (v == btn_changedate) {
                    final Calendar currentDate = Calendar.getInstance();
                    // The date dialog opens on today. Choosing a date then opens the time dialog,
                    // so the schedule is set only after both steps are confirmed.
                    DatePickerDialog dialog = new DatePickerDialog(Booking_detail.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker reports a zero-based month, the same base Calendar.set
                            // expects, so the value is passed through unchanged.
                            currentDate.set(year, monthOfYear, dayOfMonth);
                            // The time dialog is seeded with the current hour and minute. The
                            // false flag shows a 12-hour clock, but hourOfDay still arrives as 0
                            // to 23.
                            new TimePickerDialog(Booking_detail.this, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    currentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    currentDate.set(Calendar.MINUTE, minute);
                                    // HH gives a 24-hour hour, so picking 2:30 PM produces
                                    // "14:30:00" for the time part, with one space after the date.
                                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String formatteddate = format1.format(currentDate.getTime());
                                    txt_scheduleDate.setText(formatteddate);
                                    // Overwrites the value derived from the server date, so accept
                                    // sends the newly picked date and time in this one-space
                                    // format.
                                    str_finalDate = txt_scheduleDate.getText().toString();
                                }
                            }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                        }
                    }, currentDate
                            .get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
                    // no dates in the past
                    dialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());
                    dialog.show();
                }
            }
        });

    }


    // get booking detail
    class GetBookingDetail extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The overlay and text stay visible until onPostExecute, which hides them before
            // checking the result.
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            refreshlayout.setVisibility(View.GONE);
            // A null result means doInBackground caught an exception. The views then keep their
            // layout defaults, and the call button gets no listener.
            if (s == null) {
                return;
            }
            Log.d("RESPONSE", s);

            // getString throws JSONException for any missing key. Fields read before that key keep
            // their new values, but no view is updated, because every setText comes after the last
            // read.
            try {
                JSONObject jsonObject = new JSONObject(s);
                str_farmername = jsonObject.getString("farmer_name");
                str_address = jsonObject.getString("address");
                String prof_pic = jsonObject.getString("profile_pic");

                str_pickupDAte = jsonObject.getString("pickup_request_date");
                str_scheduleDate = jsonObject.getString("booking_date_time");
                str_contactNo = jsonObject.getString("contact_no");
                str_liners = jsonObject.getString("require_more_bin");
                // getString returns numbers as text, so a numeric bin_qty of 3 becomes "3", which
                // parseInt below accepts.
                str_bins = jsonObject.getString("bin_qty");
                str_lat = jsonObject.getString("latitude");
                str_lng = jsonObject.getString("longitude");
                str_largQunat = jsonObject.getString("large_linner_qty");
                str_largCont = jsonObject.getString("large_linner_contest");
                str_color = jsonObject.getString("large_liner_print_color");
                str_moreliner = jsonObject.getString("large_linner_more_needed");
                str_smallQunat = jsonObject.getString("mini_linner_qty");
                str_smallcontent = jsonObject.getString("mini_linner_contest");
                str_other = jsonObject.getString("other_stream");
                str_supplyno = jsonObject.getString("supply_no");
                str_note = jsonObject.getString("notes");

                txt_farmername.setText(str_farmername);
                txt_address.setText(str_address);
                txt_pickupdate.setText(str_pickupDAte);
                txt_scheduleDate.setText(str_scheduleDate);
                txt_bins_quannt.setText(str_bins);
                // Seeds the value that accept sends, so an unedited booking posts back the
                // server's own bin_qty text.
                str_binquan = txt_bins_quannt.getText().toString();
                try {
                    // If bin_qty is not an integer, binCount keeps its previous value (1 at
                    // first), while the view still shows the server text; the next add then steps
                    // from that previous value.
                    binCount = Integer.parseInt(str_bins);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                txt_liners.setText(str_liners);

                // Each liner field is shown with a fixed label in front of the raw server value.
                txt_largeContent.setText("Liner Contents:  " + str_largCont);
                txt_largeQuant.setText("Quantity: " + str_largQunat);
                txt_LargColor.setText("Liner Print Color: " + str_color);
                txt_more.setText("More Liners Needed: " + str_moreliner);
                txt_smallQuamt.setText("Quantity: " + str_smallQunat);
                txt_smallcont.setText("Liner Contents: " + str_smallcontent);
                txt_other.setText("100/200 Litre Ecolab Drums: " + str_other);
                txt_supplyno.setText("Supply NO. : " + str_supplyno);
                txt_note.setText("Instructions/Note : " + str_note);
                linertxt = txt_liners.getText().toString();
                // This pattern puts two spaces between date and time, while the change-date picker
                // writes one.
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");  // output format of the schedule date
                // Date.parse throws IllegalArgumentException on text it cannot read, such as the
                // dash-separated "2026-12-20 10:00:00"; the date is then sent back as it came.
                str_finalDate = txt_scheduleDate.getText().toString();
                try {
                    long apiDate = Date.parse(txt_scheduleDate.getText().toString());  // date as sent by the API
                    str_finalDate = outputFormat.format(apiDate);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Only the exact lowercase strings "yes" and "no" change the buttons; any other
                // value leaves them as the layout declares.
                if (linertxt.equals("yes")) {
                    btn_add.setVisibility(View.VISIBLE);
                    btn_minus.setVisibility(View.VISIBLE);
                } else if (linertxt.equals("no")) {
                    btn_add.setVisibility(View.GONE);
                    btn_minus.setVisibility(View.GONE);
                }

                // Skipping both the disk and memory caches makes Glide load the profile picture
                // again each time, so a changed photo appears at once.
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().centerCrop();
                Glide.with(Booking_detail.this).load(prof_pic).apply(requestOptions).into(ivPhoto);
                Log.e("LATLNG", str_lat + "\n" + str_lng);
                // The listener is set only after a successful parse, so str_contactNo is filled
                // before it can be dialled. ACTION_DIAL opens the dialer with the number and does
                // not place the call.
                btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", str_contactNo, null));
                        startActivity(intent);

                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(Void... args) {
            try {
                // A plain GET to the confirm_page endpoint with the booking id as the last path
                // segment.
                URL url = new URL(getString(R.string.url_live) + "booking/confirm_page" + "/" + booking_id);
                Log.d("GEt Detail url", String.valueOf(url));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                StringBuilder result = new StringBuilder();

                // getInputStream throws IOException for HTTP error statuses such as 404, which
                // sends control to the catch and yields null.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined with newlines, and the trailing one is removed by trim() on
                    // return, so the JSON parser receives the body text intact.
                    result.append(line + "\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();
                return result.toString().trim();
            } catch (Exception ex) {
                // Every failure, including a malformed URL, a network error or an error status, is
                // reported the same way, as null.
                return null;
            }
        }

    }

    //booking deatil end


    // update Booking Status
    public class SetBookingStatus extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the last response body seen by a handler callback, as text.
         */
        String responseString;
        User updatedUser;
        /**
         * Starts false, so any callback path that leaves it untouched counts as a failed update.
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
                Log.e("Userdetail", url);
                JSONObject json = new JSONObject();
                // Status "2" is sent together with the bin quantity and schedule date the user may
                // have edited.
                json.accumulate("booking_id", booking_id);
                json.accumulate("status", "2");
                json.accumulate("bin_qty", str_binquan);
                json.accumulate("schedule_date", str_finalDate);
                StringEntity entity = new StringEntity(json.toString());
                Log.e("test", json.toString());
                // The handler callbacks set success, which doInBackground returns after
                // RestClient.post has returned.
                RestClient.post(Booking_detail.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        responseString = res;
                        Log.d("String response error", responseString.toString());
                        // Quotes are stripped first, so a body of "success" wrapped in JSON quotes
                        // still counts as success even though it came through a failure callback.
                        if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
                        super.onFailure(statusCode, headers, throwable, json);
                        // String.valueOf turns a null body into the text "null", so the comparison
                        // below still runs and gives false.
                        responseString = String.valueOf(json);
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", responseString);
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray json) {
                        super.onFailure(statusCode, headers, throwable, json);
                        Log.d("JSONArray response error", json.toString());
                        responseString = json.toString();
                        // Only "success" or "fail" change the flag here; any other text leaves
                        // success as it was.
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            if (responseString.equalsIgnoreCase("fail")) {
                                success = false;
                            }
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        // Any plain-text body with a 2xx status counts as success, whatever the
                        // text says.
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                        Log.i("JSONObject response", json.toString());
                        try {
                            Log.i("response", json.toString());
                            // A status field containing "fail" anywhere, such as "failed", marks
                            // failure. A JSON object with no status key throws, the exception is
                            // caught, and success stays unchanged.
                            if (json.getString("status").contains("fail")) {
                                success = false;

                            } else {
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray json) {
                        Log.i("JSONArray response", json.toString());
                        // Any JSON array with a 2xx status counts as success, whatever it
                        // contains.
                        success = true;
                    }
                });

            } catch (Exception e) {
                // Building the body or starting the request threw, so the update is reported as
                // failed without checking any callback.
                return false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            refreshlayout.setVisibility(View.GONE);
            // The parameter shadows the field, so this branch uses the value doInBackground
            // returned.
            if (success) {
                // Home_act is started on top without finishing this activity, so Back can return
                // here.
                Intent intent = new Intent(Booking_detail.this, Home_act.class);
                startActivity(intent);

            } else {
                // The dialog has only a title and an Ok button that just closes it; the booking
                // stays on screen for another try.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Booking_detail.this);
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

    // update Booking Status Reject
    public class RejectBookingStatus extends AsyncTask<Void, Void, Boolean> {
        /**
         * Same role as in SetBookingStatus; each task instance keeps its own response text and
         * flag.
         */
        String responseString;
        User updatedUser;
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
                Log.e("Userdetail", url);
                JSONObject json = new JSONObject();
                json.accumulate("booking_id", booking_id);
                // Status "5" is sent with only the booking id, so this path does not use bin_qty
                // or schedule_date.
                json.accumulate("status", "5");
                StringEntity entity = new StringEntity(json.toString());
                Log.e("test", json.toString());
                // The callbacks use the same success rules as the accept request, so both tasks
                // judge a server reply in one way.
                RestClient.post(Booking_detail.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        responseString = res;
                        Log.d("String response error", responseString.toString());
                        // As with accept, a quoted "success" body on a failure callback is still
                        // treated as a successful update.
                        if (responseString.replace("\"", "").equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
                        super.onFailure(statusCode, headers, throwable, json);
                        responseString = String.valueOf(json);
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            success = false;
                        }
                        Log.d("JSONObject response error", responseString);
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray json) {
                        super.onFailure(statusCode, headers, throwable, json);
                        Log.d("JSONArray response error", json.toString());
                        responseString = json.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        } else {
                            if (responseString.equalsIgnoreCase("fail")) {
                                success = false;
                            }
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                        Log.i("JSONObject response", json.toString());
                        try {
                            Log.i("response", json.toString());
                            // Any status text containing "fail" marks the rejection as failed; a
                            // missing status key leaves success unchanged.
                            if (json.getString("status").contains("fail")) {
                                success = false;

                            } else {
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray json) {
                        Log.i("JSONArray response", json.toString());
                        success = true;
                    }
                });

            } catch (Exception e) {
                return false;
            }
            // Returns the flag as set by whichever callback has run by this point, or false if
            // none has set it.
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            refreshlayout.setVisibility(View.GONE);
            // Success opens Home_act in the same way as accept, and failure shows the same Ok-only
            // error dialog.
            if (success) {
                Intent intent = new Intent(Booking_detail.this, Home_act.class);
                startActivity(intent);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Booking_detail.this);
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
