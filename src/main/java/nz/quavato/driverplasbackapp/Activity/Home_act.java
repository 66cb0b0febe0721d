/*
 * Driver home screen: it loads the signed-in driver's profile and a list of bookings from the
 * server, shows the bookings in a RecyclerView, and lets the driver move a booking to its next
 * status. onCreate reads the driver id saved under "save_data", registers a notification channel
 * on Android O and later, and starts GetFirstBookingListing and GetProfileDetail. Five filter
 * buttons each set str_schedul_id and rerun GetBookingListing. Tapping a row's status fills the
 * activity fields booking_id, str_status or str_deliverNote, which SetBookingStatus or
 * SetDeliveredStatus then read before posting to the server; on success either task reloads the
 * listing. Every AsyncTask here shows and hides the same refreshlayout overlay, and the listing
 * tasks share feedList and catadapter.
 */
package nz.quavato.driverplasbackapp.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nz.quavato.driverplasbackapp.Connectivity.RestClient;
import nz.quavato.driverplasbackapp.DataObject.User;
import nz.quavato.driverplasbackapp.DataObject.Vehicle;
import nz.quavato.driverplasbackapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the booking list, the profile header and the inner tasks and adapter. The
 * inner classes are not static, so they read and write this activity's fields and views directly.
 */
public class Home_act extends AppCompatActivity {

    RecyclerView rec_trucklisting;
    /**
     * Null until the first non-empty listing arrives. After that it is replaced with a new adapter
     * for every row parsed, so it always refers to the adapter built last.
     */
    CategoryListing catadapter;
    TextView edt_name, txt_count, txt_addres, edt_email, edt_phn, edt_farm, txt_nobooking;
    LinearLayout lin_home, lin_ColHistory, lin_more;
    CircleImageView ivPhoto;
    Button btn_all, btn_thisweek, btn_4week, btn_nextweek, btn_today;
    Button btn_history, btn_requests, btn_vehicle, btn_profile;
    Button getBtn_requests;
    /**
     * id is the driver id read from preferences in onCreate and placed in every request URL.
     * booking_id, str_status and str_deliverNote are set by row taps and dialog choices and then
     * read by the status-update tasks. address_id is only filled from the profile response.
     */
    String id, booking_id, str_status, str_statusCode, address_id, str_deliverNote;
    /**
     * str_schedul_id starts at "0", the value the All button also sends, so the startup state
     * matches the All button highlighted in onCreate. str_schedul holds the tapped button's label
     * and is only logged. str_lastStatus keeps the status of the last row parsed.
     */
    String  str_lastStatus, str_schedul, str_schedul_id = "0", str_userid;
    String strname,strlstname;
    /**
     * Single list object shared by every CategoryListing this activity creates. The listing tasks
     * clear it and refill it in place rather than replacing it.
     */
    private List<Vehicle> feedList = new ArrayList<>();
    TextView tvindicator;
    ConstraintLayout coordinatorLayout;
    /**
     * Loading overlay. Each task makes it visible in onPreExecute and hides it in onPostExecute,
     * so whichever running task finishes first hides it.
     */
    FrameLayout refreshlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_act);
        rec_trucklisting = (RecyclerView) findViewById(R.id.rvCablisting);
        refreshlayout = findViewById(R.id.refreshOverlay);
        tvindicator = findViewById(R.id.tvIndicator);
        txt_nobooking=findViewById(R.id.booking_text);
        // Vertical, not reversed, so row 0 appears at the top.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rec_trucklisting.setLayoutManager(layoutManager);
        edt_name = (TextView) findViewById(R.id.edt_firstname);
        edt_email = (TextView) findViewById(R.id.edt_email);
        edt_phn = (TextView) findViewById(R.id.edt_phn);
        txt_addres = (TextView) findViewById(R.id.txt_address);
        ivPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        lin_home = (LinearLayout) findViewById(R.id.lin_home);
        lin_ColHistory = (LinearLayout) findViewById(R.id.lin_ColHistory);
        lin_more = (LinearLayout) findViewById(R.id.lin_more);
        coordinatorLayout = findViewById(R.id.lin_main);
        btn_today = (Button) findViewById(R.id.lin_today);
        btn_thisweek = (Button) findViewById(R.id.lin_thisweek);
        btn_all = (Button) findViewById(R.id.lin_all);
        btn_nextweek = (Button) findViewById(R.id.lin_nextweek);
        btn_4week = (Button) findViewById(R.id.lin_4tweek);
        // If no "id" was ever saved, id is null, and string concatenation writes the text "null"
        // into the request URLs.
        SharedPreferences pref = getSharedPreferences("save_data", MODE_PRIVATE);
        id = pref.getString("id", null);
        // Turns on automatic Firebase Cloud Messaging token generation for this app install.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Notification channels exist only from Android O onward. Creating a channel with an id
        // that already exists does not make a duplicate, so repeating this on every onCreate is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("101", "Driver Plasback  Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Driver plasback notifivation");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // In an Android vibration pattern, values alternate between off and on durations in
            // milliseconds, starting with the delay before the first buzz.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Both tasks call onPreExecute right away on the main thread. By default AsyncTask.execute
        // runs the background parts one after another, so the profile request starts only after
        // the booking request returns.
        new GetFirstBookingListing().execute();
        new GetProfileDetail().execute();
        // Highlights All at startup, matching the unfiltered "/0/0" request that
        // GetFirstBookingListing sends.
        btn_all.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        btn_all.setTextColor(getResources().getColor(R.color.white));


        // Opens the collection history screen. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance
        // of that activity in the task and closes the ones above it.
        lin_ColHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent;

                intent = new Intent(getApplicationContext(), CabBookingHistory_act.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // Opens the More screen with the same clear-top behaviour as the history link.
        lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent;
                intent = new Intent(getApplicationContext(), More_act.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The five filter handlers share one pattern. Each sets str_schedul_id (Today "1", This
        // week "2", Next week "3", All "0", 4 weeks "4") and recolours all five buttons so that
        // only the tapped one has the accent background with white text. It then reruns
        // GetBookingListing.
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is only kept for logging in GetBookingListing. The server receives
                // only the numeric id.
                str_schedul = btn_today.getText().toString();
                str_schedul_id = "1";
                btn_today.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btn_nextweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_thisweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_all.setBackgroundColor(getResources().getColor(R.color.white));
                btn_4week.setBackgroundColor(getResources().getColor(R.color.white));
                btn_today.setTextColor(getResources().getColor(R.color.white));
                btn_thisweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_nextweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_all.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_4week.setTextColor(getResources().getColor(R.color.colorAccent));
                // str_schedul_id must be set before this call, because doInBackground reads the
                // field when it builds the URL. The no-booking text is hidden right after; it
                // cannot be lost, because onPostExecute runs later on this thread and shows the
                // text again if the result is an empty array.
                new GetBookingListing().execute();
                txt_nobooking.setVisibility(View.GONE);
            }
        });

        // This week sends filter "2".
        btn_thisweek.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                str_schedul_id = "2";
                str_schedul = btn_thisweek.getText().toString();
                btn_thisweek.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btn_all.setBackgroundColor(getResources().getColor(R.color.white));
                btn_today.setBackgroundColor(getResources().getColor(R.color.white));
                btn_nextweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_4week.setBackgroundColor(getResources().getColor(R.color.white));

                btn_today.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_thisweek.setTextColor(getResources().getColor(R.color.white));
                btn_nextweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_all.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_4week.setTextColor(getResources().getColor(R.color.colorAccent));

                new GetBookingListing().execute();
                txt_nobooking.setVisibility(View.GONE);
            }
        });
        // Next week sends filter "3".
        btn_nextweek.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                str_schedul_id = "3";
                str_schedul = btn_nextweek.getText().toString();
                btn_nextweek.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btn_all.setBackgroundColor(getResources().getColor(R.color.white));
                btn_today.setBackgroundColor(getResources().getColor(R.color.white));
                btn_thisweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_4week.setBackgroundColor(getResources().getColor(R.color.white));

                btn_today.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_thisweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_nextweek.setTextColor(getResources().getColor(R.color.white));
                btn_all.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_4week.setTextColor(getResources().getColor(R.color.colorAccent));
                new GetBookingListing().execute();
                txt_nobooking.setVisibility(View.GONE);
            }
        });
        // All sends filter "0", the same value GetFirstBookingListing hard-codes.
        btn_all.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                str_schedul_id = "0";
                str_schedul = btn_all.getText().toString();
                btn_all.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btn_thisweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_today.setBackgroundColor(getResources().getColor(R.color.white));
                btn_nextweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_4week.setBackgroundColor(getResources().getColor(R.color.white));

                btn_today.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_thisweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_nextweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_4week.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_all.setTextColor(getResources().getColor(R.color.white));
                new GetBookingListing().execute();
                txt_nobooking.setVisibility(View.GONE);
            }
        });
        // Four weeks sends filter "4".
        btn_4week.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                str_schedul_id = "4";
                str_schedul = btn_4week.getText().toString();
                btn_4week.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btn_all.setBackgroundColor(getResources().getColor(R.color.white));
                btn_thisweek.setBackgroundColor(getResources().getColor(R.color.white));
                btn_today.setBackgroundColor(getResources().getColor(R.color.white));
                btn_nextweek.setBackgroundColor(getResources().getColor(R.color.white));

                btn_today.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_thisweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_nextweek.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_4week.setTextColor(getResources().getColor(R.color.white));
                btn_all.setTextColor(getResources().getColor(R.color.colorAccent));
                new GetBookingListing().execute();
                txt_nobooking.setVisibility(View.GONE);
            }
        });

    }
    /**
     * super.onBackPressed is not called, so Back does not close the screen. It only offers an exit
     * Snackbar, and tapping Ok calls finishAffinity, which closes this activity and the ones below
     * it in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {

        Snackbar.make(coordinatorLayout, "Exit Application", Snackbar.LENGTH_LONG)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                }).show();
    }
    /**
     * Fetches the driver's profile and fills the header. doInBackground returns the response body,
     * or "" on any exception. onPostExecute parses it as a JSON object.
     */
    class GetProfileDetail extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            refreshlayout.setVisibility(View.GONE);
            Log.d("RESPONSE", result);
            try {
                JSONObject obj = new JSONObject(result);
                // The last name is read and only logged. Only the first name is shown.
                strname = obj.getString("first_name");
                strlstname = obj.getString("last_name");
                String email = obj.getString("email");
                address_id = obj.getString("address_id");
                String strimg = obj.getString("profile_pic");
                // Disk and memory caching are both switched off, so the photo is downloaded again
                // every time this runs.
                Glide.with(Home_act.this).load(strimg).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).dontAnimate().centerCrop()).into(ivPhoto);
                edt_name.setText(strname);
                edt_email.setText(email);
                edt_name.setEnabled(false);
                // Saves the first name under "NAME" in the same "save_data" file that holds the
                // id. apply() writes it asynchronously.
                SharedPreferences pref = getSharedPreferences("save_data", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("NAME", strname);
                editor.apply();
                Log.d("USR DETAIL",strlstname+" "+strname+" "+email);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            URL url = null;
            try {
                url = new URL(getString(R.string.url_live) + "index.php/user/user_details_by_id/"+id);
                Log.d("GEt Detail url", String.valueOf(url));

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                StringBuilder result = new StringBuilder();
                // getInputStream throws for HTTP error statuses, so a server error also ends in
                // the catch block and returns "".
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line + "\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();
                return result.toString().trim();
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Loads the bookings for the filter currently stored in str_schedul_id. The filter buttons
     * start it, and so do both status tasks after a successful update.
     */
    class GetBookingListing extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            refreshlayout.setVisibility(View.GONE);
            // feedList is the same list object the adapter holds, so clearing it here also empties
            // what the adapter shows, once the adapter is told of it.
            feedList.clear();
            if (catadapter != null) {
                catadapter.notifyDataSetChanged();
            }
            try {
                // An empty string means doInBackground failed. Only a log line is written, and the
                // list stays empty.
                if (result.isEmpty()) {
                    Log.d("test11", result + feedList);

                } else {
                    JSONArray jArray = new JSONArray(result);
                    if (jArray.length() > 0) {
                        // For each array element, Gson maps the object onto a Vehicle and adds it
                        // to feedList. The adapter is then rebuilt and reattached. With three
                        // rows, three adapters are created and the last one, over all three rows,
                        // stays attached. If element 2 throws JSONException, rows 0 and 1 stay
                        // visible.
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject myJSONObject = jArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Gson matches the JSON keys to Vehicle's fields. A key with no
                            // matching field is dropped, and a field with no key keeps its default
                            // value.
                            Vehicle booking = gson.fromJson(myJSONObject.toString(), Vehicle.class);
                            feedList.add(booking);
                            // Read with org.json as well as Gson, so a row without "status" throws
                            // here after it has already been added to feedList.
                            str_lastStatus = myJSONObject.getString(
                                    "status");
                            // The new adapter wraps the same feedList object, so it sees every row
                            // added so far in this loop.
                            catadapter = new CategoryListing(feedList, Home_act.this);
                            catadapter.notifyDataSetChanged();

                            // Looks the view up again and sets it on the field, which gives the
                            // same RecyclerView onCreate already found. setHasFixedSize tells it
                            // that content changes do not change its own size.
                            rec_trucklisting = (RecyclerView) findViewById(R.id.rvCablisting);
                            rec_trucklisting.setHasFixedSize(true);
                            rec_trucklisting.setAdapter(catadapter);
                            Log.d("test", feedList + booking.getName() + " " + str_lastStatus);
                            Log.d("test11", result);

                        }
                    } else {
                        // Shown only for an empty array. The filter handlers hide it before the
                        // next request.
                        txt_nobooking.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... urls) {
            try {
                URL url = new URL(getString(R.string.url_live) +"driver/get_farmer_booking_list_to_driver/"+id+"/0/"+str_schedul_id);
                Log.d("URl_cat", String.valueOf(url));
                Log.d("URl_cat11", str_schedul +str_schedul_id);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                StringBuilder result = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line + "\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();
                return result.toString().trim();
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Adapter over the shared feedList. Each row shows the booking's time, address, farmer, id and
     * status, plus a status control whose tap action depends on the status text.
     */
    public class CategoryListing extends RecyclerView.Adapter<CategoryListing.PostViewHolder> {
        private List<Vehicle> list;
        Context context;
        String jobid;
        User user;
        /**
         * Keeps the list by reference without copying it. Clearing or adding to feedList changes
         * what this adapter reports once it is notified.
         */
        public CategoryListing(List<Vehicle> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(final PostViewHolder postViewHolder, final int i) {
            final Vehicle model = list.get(i);
            // Wraps the date and time in brackets, e.g. "( " + value + " )". A null value prints
            // as "null".
            postViewHolder.tvDateTime.setText("( "+model.getJourneydate_time()+" )");
            postViewHolder.tvAddress.setText(model.getAddress());
            // tvStatusBookingId holds the booking id, not a status. The click handler reads the id
            // back from this view.
            postViewHolder.tvStatusBookingId.setText(model.getBooking_id());
            postViewHolder.tvStatus.setText(model.getStatus());
            postViewHolder.tv_farmerName.setText(model.getFarmer_name());
            postViewHolder.tvbookingId.setText(model.getBooking_id());
            // Picks a background by the exact status text: "Pickup Scheduled" dark green,
            // "Delivered" red, "Pickup Requested" blue, and any other text, including "In Transit"
            // and "Collected Material", green. Matching is case-sensitive.
            if(postViewHolder.tvStatus.getText().toString().equals("Pickup Scheduled")){
                postViewHolder.tvStatus.setBackgroundResource(R.drawable.darkgreenbutton);
            }else if(postViewHolder.tvStatus.getText().toString().equals("Delivered")){
                postViewHolder.tvStatus.setBackgroundResource(R.drawable.redbutton);
            }else if(postViewHolder.tvStatus.getText().toString().equals("Pickup Requested")){
                postViewHolder.tvStatus.setBackgroundResource(R.drawable.bluebutton);
            }else
            {
                postViewHolder.tvStatus.setBackgroundResource(R.drawable.greenbutton);
            }

            // Shows a 1-based row number, so position 0 displays "1". The number comes from the
            // position at bind time.
            postViewHolder.txt_count.setText(String.valueOf(i+1));
            postViewHolder.lin_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // booking_id is one field shared by the whole activity, so the row tapped last
                    // decides which booking the dialog actions and SetBookingStatus send. It is
                    // read from the row's tvStatusBookingId.
                    booking_id = postViewHolder.tvStatusBookingId.getText().toString();
                    // The tap action is chosen by the status text. "Pickup Scheduled" offers In
                    // Transit, Collect or Cancel. "Pickup Requested" opens the booking detail.
                    // "Collected Material" asks for a delivery note. "In Transit" offers Collect
                    // or Cancel. "Collected" and any other text do nothing.
                    if(postViewHolder.tvStatus.getText().toString().equals("Pickup Scheduled")){
                        AlertDialog.Builder builder;
                        final String[] choices = {"In Transit","Collect", "Cancel"};
                        builder = new AlertDialog.Builder(Home_act.this);
                        builder.setTitle("Select Status");
                        builder.setItems(choices, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Choices are matched by their label text, so the strings in choices
                                // and in these checks must be changed together.
                                if ("In Transit".equals(choices[item])) {
                                    str_status = "In Transit";
                                    // str_status must be set before execute, because
                                    // SetBookingStatus turns it into the status code in
                                    // doInBackground.
                                    new SetBookingStatus().execute();
                                } else if ("Collect".equals(choices[item])) {

                                    final Intent intent;
                                    // Collect does not update the status here. It hands booking_id
                                    // to Collected_act in the "booking_id" extra and leaves the
                                    // next step to that screen.
                                    intent = new Intent(getApplicationContext(), Collected_act.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("booking_id", booking_id);
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else if ("Cancel".equals(choices[item])) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }else if(postViewHolder.tvStatus.getText().toString().equals("Pickup Requested")){
                        final Intent intent;
                        intent = new Intent(getApplicationContext(), Booking_detail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("booking_id",booking_id);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if(postViewHolder.tvStatus.getText().toString().equals("Collected Material")){
                        // Custom dialog without a title that collects a delivery note. Done marks
                        // the booking delivered through SetDeliveredStatus.
                        final Dialog dialog = new Dialog(Home_act.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so Back and taps outside do not close it. Only Done or
                        // Cancel do.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_delivered);
                        final EditText edt_delivernote = (EditText) dialog.findViewById(R.id.etMessage);
                        Button btn_done = (Button) dialog.findViewById(R.id.btn_done);
                        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                        btn_done.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                // The note is copied to a field before the task starts, because
                                // SetDeliveredStatus reads it from there.
                                str_deliverNote =edt_delivernote.getText().toString();
                                new SetDeliveredStatus().execute();
                                dialog.dismiss();
                            }
                        });
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if(postViewHolder.tvStatus.getText().toString().equals("In Transit")){
                        AlertDialog.Builder builder;
                        final String[] choices = {"Collect", "Cancel"};
                        builder = new AlertDialog.Builder(Home_act.this);
                        builder.setTitle("Select Status");
                        builder.setItems(choices, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if ("Collect".equals(choices[item])) {

                                    final Intent intent;
                                    intent = new Intent(getApplicationContext(), Collected_act.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("booking_id", booking_id);
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else if ("Cancel".equals(choices[item])) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }else if(postViewHolder.tvStatus.getText().toString().equals("Collected")){

                    }

                }
            });
            Log.d("test_rating",str_lastStatus);
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.item_collectionschedule, viewGroup, false);

            return new PostViewHolder(itemView);
        }

        /**
         * Finds each row's views once when the holder is created, so binding does not repeat the
         * findViewById lookups.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            protected TextView tvDateTime, txt_count;
            protected TextView tvAddress, tvbookingId;
            protected TextView tvStatusBookingId, tv_farmerName;
            protected TextView tvStatus;
            protected ImageView iv_car;
            protected LinearLayout lin_vehicle, lin_status;

            public PostViewHolder(View v) {
                super(v);
                tvDateTime =  v.findViewById(R.id.txt_timedate);
                lin_vehicle =  v.findViewById(R.id.lin_vehicle);
                lin_status =  v.findViewById(R.id.lin_stattus);
                tvAddress =  v.findViewById(R.id.txt_address);
                tvStatusBookingId =  v.findViewById(R.id.txt_bookingstatus);
                tvStatus =  v.findViewById(R.id.txt_bookingstatus1);
                tv_farmerName =  v.findViewById(R.id.txt_farmername);
                txt_count =  v.findViewById(R.id.txt_count);
                tvbookingId =  v.findViewById(R.id.txt_bookingid);

            }
        }
    }
    /**
     * Startup version of GetBookingListing. It sends filter "0" directly instead of reading
     * str_schedul_id, and otherwise parses the response the same way.
     */
    class GetFirstBookingListing extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            refreshlayout.setVisibility(View.GONE);
            feedList.clear();
            try {
                if (result.isEmpty()) {
                    Log.d("test11", result + feedList);

                } else {
                    JSONArray jArray = new JSONArray(result);
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject myJSONObject = jArray.getJSONObject(i);
                            Gson gson = new Gson();
                            Vehicle booking = gson.fromJson(myJSONObject.toString(), Vehicle.class);
                            feedList.add(booking);
                            str_lastStatus = myJSONObject.getString(
                                    "status");
                            catadapter = new CategoryListing(feedList, Home_act.this);
                            catadapter.notifyDataSetChanged();

                            rec_trucklisting = (RecyclerView) findViewById(R.id.rvCablisting);
                            rec_trucklisting.setHasFixedSize(true);
                            rec_trucklisting.setAdapter(catadapter);
                            Log.d("test", feedList + booking.getName() + " " + str_lastStatus);
                            Log.d("test11", result);

                        }
                    } else {
                        txt_nobooking.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... urls) {
            try {
                // With id "12", the path ends in
                // "driver/get_farmer_booking_list_to_driver/12/0/0".
                URL url = new URL(getString(R.string.url_live) +"driver/get_farmer_booking_list_to_driver/"+id+"/0/0");
                Log.d("URl_cat", String.valueOf(url));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                StringBuilder result = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line + "\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();
                return result.toString().trim();
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Posts a status change for the booking in the shared booking_id field, then reloads the
     * listing or shows an error dialog, depending on the success value doInBackground returns.
     */
    public  class SetBookingStatus extends AsyncTask<Void, Void, Boolean> {
        User updatedUser;
        Boolean success = false;
        String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            try {
                String url = getString(R.string.url_live) + "booking/update_status";
                Log.e("Userdetail", url);
                // Maps the status label to the code the server takes: "In Transit" becomes "3" and
                // "Delivered" becomes "4". Any other label leaves str_statusCode as it was. In this
                // class str_status is only ever set to "In Transit".
                if(str_status.equals("In Transit")){
                    str_statusCode = "3";
                }else if(str_status.equals("Delivered")){
                    str_statusCode = "4";
                }
                // accumulate on a new object works like put here, because each key is added only
                // once. For booking "57" set to In Transit the body is
                // {"booking_id":"57","status":"3"}.
                JSONObject payload = new JSONObject();
                payload.accumulate("booking_id", booking_id);
                payload.accumulate("status", str_statusCode);
                StringEntity entity = new StringEntity(payload.toString());
                Log.e("test", payload.toString());
                RestClient.post(Home_act.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString=res;
                        Log.d("String response error", responseString.toString());
                        if (responseString.replace("\"","").equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString= String.valueOf(jsonObject);
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                        Log.d("JSONObject response error", responseString);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        responseString= jsonArray.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else if (responseString.equalsIgnoreCase("fail")) {
                            success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());

                        try {

                            Log.i("response", jsonObject.toString());
                            if (jsonObject.getString("status").contains("fail")) {
                                success = false;
                            } else {
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }
                });

                return success;
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            refreshlayout.setVisibility(View.GONE);
            if (success) {
                new GetBookingListing().execute();
            }
            else {
                // The error dialog has only a title and an Ok button with an empty handler.
                // Tapping Ok just closes the dialog.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Home_act.this);
                builder1.setTitle(" Error!");
                builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder1.show();
            }
        }
    }

    /**
     * Marks the booking in booking_id as delivered and attaches the note typed in the delivery
     * dialog. Its response handling and follow-up are the same as SetBookingStatus.
     */
    public  class SetDeliveredStatus extends AsyncTask<Void, Void, Boolean> {
        User updatedUser;
        Boolean success = false;
        String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            try {
                String url = getString(R.string.url_live) + "booking/update_status";
                Log.e("Userdetail", url);
                JSONObject payload = new JSONObject();
                payload.accumulate("booking_id", booking_id);
                payload.accumulate("status", "4");
                // An empty note is still sent, as "deliver_note":"". For booking "57" the body is
                // {"booking_id":"57","status":"4","deliver_note":""}.
                payload.accumulate("deliver_note", str_deliverNote);
                StringEntity entity = new StringEntity(payload.toString());
                Log.e("test", payload.toString());
                // Same endpoint and the same handler rules as SetBookingStatus: a JSON object
                // whose "status" contains "fail" counts as failed, any array or text success body
                // counts as success, and a quoted "success" error body also counts as success.
                RestClient.post(Home_act.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString=res;
                        Log.d("String response error", responseString.toString());
                        if (responseString.replace("\"","").equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        super.onFailure(statusCode, headers, throwable, jsonObject);
                        responseString= String.valueOf(jsonObject);
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else {
                            success = false;
                        }
                        Log.d("JSONObject response error", responseString);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                        super.onFailure(statusCode, headers, throwable, jsonArray);
                        Log.d("JSONArray response error", jsonArray.toString());
                        responseString= jsonArray.toString();
                        if (responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }else if (responseString.equalsIgnoreCase("fail")) {
                            success = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        Log.i("JSONObject response", jsonObject.toString());

                        try {

                            Log.i("response", jsonObject.toString());
                            if (jsonObject.getString("status").contains("fail")) {
                                success = false;
                            } else {
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        Log.i("JSONArray response", jsonArray.toString());
                        success = true;
                    }
                });

                return success;
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            refreshlayout.setVisibility(View.GONE);
            if (success) {
                new GetBookingListing().execute();
            }
            else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Home_act.this);
                builder1.setTitle(" Error!");
                builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder1.show();
            }
        }
    }
}
