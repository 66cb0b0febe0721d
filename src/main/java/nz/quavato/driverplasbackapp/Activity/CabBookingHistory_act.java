/*
 * Downloads the signed-in driver's booking list from the server and shows it as a vertical list.
 * onCreate reads the user id from the "save_data" preferences and starts GetBookingListing. Its
 * background step fetches the JSON text, and onPostExecute turns each array element into a Vehicle
 * with Gson, fills feedList and attaches a CategoryListing adapter to the RecyclerView. The back
 * button finishes the screen, and the bottom-bar items open Home_act or More_act.
 */
package nz.quavato.driverplasbackapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nz.quavato.driverplasbackapp.DataObject.User;
import nz.quavato.driverplasbackapp.DataObject.Vehicle;
import nz.quavato.driverplasbackapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabBookingHistory_act extends AppCompatActivity {

    /**
     * The task and the adapter share this list: the adapter keeps this same reference, so anything
     * added here is what the rows show. onPostExecute clears it before each parse.
     */
    private List<Vehicle> feedList = new ArrayList<>();
    RecyclerView rec_trucklisting;
    String str_id, str_userid;
    CategoryListing catadapter;
    LinearLayout back, lin_ColHistory, lin_home, lin_more;
    FrameLayout refreshlayout;

    /**
     * Holds the "status" of the most recently parsed element. onBindViewHolder reads it only for
     * logging.
     */
    String str_lastStatus;
    TextView txt_nobooking, tvindicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_booking_history_act);

        rec_trucklisting = findViewById(R.id.rvCablisting);
        refreshlayout = findViewById(R.id.refreshOverlay);
        tvindicator = findViewById(R.id.tvIndicator);
        txt_nobooking = findViewById(R.id.booking_text);

        LinearLayoutManager layoutManager = new LinearLayoutManager(CabBookingHistory_act.this, LinearLayoutManager.VERTICAL, false);
        rec_trucklisting.setLayoutManager(layoutManager);


        SharedPreferences prefs = getSharedPreferences("save_data", MODE_PRIVATE);

        // Null when no "id" was saved. String concatenation then puts the text "null" into the
        // request path.
        str_userid = (prefs.getString("id", null));


        // onPreExecute runs on the main thread during this call, so refreshlayout and tvindicator
        // must already be bound above it.
        new GetBookingListing().execute();

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lin_home = findViewById(R.id.lin_home);
        lin_ColHistory = findViewById(R.id.lin_ColHistory);
        lin_more = findViewById(R.id.lin_more);

        lin_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Home_act.class);
                // With CLEAR_TOP, if Home_act is already in the task, the activities above it,
                // this one included, are removed instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), More_act.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs the request off the main thread and does all view updates in onPreExecute and
     * onPostExecute, which run on the main thread.
     */
    class GetBookingListing extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Please Wait");
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // For example, a user id of 42 gives url_live followed by
                // "driver/get_farmer_booking_list_to_driver/42/1".
                URL url = new URL(getString(R.string.url_live) + "driver/get_farmer_booking_list_to_driver/" + str_userid + "/1");
                Log.d("URl_cat", String.valueOf(url));
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader brin = null;
                String line = null;
                brin = new BufferedReader(new InputStreamReader(
                        httpURLConnection.getInputStream()));
                while ((line = brin.readLine()) != null) {
                    // A newline is appended after every line, and the trim below removes the last
                    // one.
                    stringBuilder.append(line + "\n");
                }
                brin.close();
                httpURLConnection.disconnect();
                return stringBuilder.toString().trim();
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The overlay is hidden before parsing, so it goes away whether the parse succeeds or
            // fails.
            refreshlayout.setVisibility(View.GONE);
            feedList.clear();

            try {

                // An empty result only writes a log line. The list stays cleared and the
                // no-booking text is left as it was.
                if (!result.isEmpty()) {
                    JSONArray jsonArray = new JSONArray(result);
                    // A "[]" response reaches the else branch and shows txt_nobooking.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Gson maps the element's keys onto Vehicle fields. The raw object is
                            // kept so that "status" can be read directly.
                            Vehicle booking = new Gson().fromJson(jsonObject.toString(), Vehicle.class);
                            feedList.add(booking);

                            // getString throws JSONException when "status" is missing, which ends
                            // the loop at the catch below.
                            str_lastStatus = jsonObject.getString("status");

                            // A fresh adapter over the same feedList is set on every pass. After
                            // the last pass the RecyclerView shows every parsed element.
                            catadapter = new CategoryListing(feedList, CabBookingHistory_act.this);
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
                } else {
                    Log.d("test11", result + feedList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds each Vehicle in the shared list to one item_collectionhistory row.
     */
    public class CategoryListing extends RecyclerView.Adapter<CategoryListing.PostViewHolder> {

        String jobid;

        private List<Vehicle> list;
        Context context;
        User user;

        public CategoryListing(List<Vehicle> list, Context context) {
            // Keeps the caller's list itself, so changes made through feedList appear here.
            this.list = list;
            this.context = context;
        }

        /**
         * Looks up each row's child views once, so rebinding a recycled row skips the findViewById
         * calls.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {

            protected TextView tvDateTime, tvAddress, tvStatus, tv_farmerName, txt_count, txt_farmerReview, tvbookingId;
            protected LinearLayout lin_vehicle;
            protected ImageView iv_car;
            protected AppCompatRatingBar rbRating;


            public PostViewHolder(View itemView) {
                super(itemView);
                tvDateTime = (TextView) itemView.findViewById(R.id.txt_timedate);
                lin_vehicle = (LinearLayout) itemView.findViewById(R.id.lin_vehicle);
                tvAddress = (TextView) itemView.findViewById(R.id.txt_address);
                tvStatus = (TextView) itemView.findViewById(R.id.txt_bookingstatus);
                tv_farmerName = (TextView) itemView.findViewById(R.id.txt_farmername);
                txt_count = (TextView) itemView.findViewById(R.id.txt_count);
                txt_farmerReview = (TextView) itemView.findViewById(R.id.txt_farmerreview);
                tvbookingId = (TextView) itemView.findViewById(R.id.txt_bookingid);
                rbRating = (AppCompatRatingBar)itemView.findViewById(R.id.rbRating);


            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(final CategoryListing.PostViewHolder holder, final int position) {

            final Vehicle model = list.get(position);

            // A value X is shown as " ( X )".
            holder.tvDateTime.setText(" ( "+model.getJourneydate_time()+" )");
            holder.tvAddress.setText(model.getAddress());
            holder.tvStatus.setText(model.getStatus());
            holder.tv_farmerName.setText(model.getFarmer_name());
            holder.tvbookingId.setText(model.getBooking_id());
            holder.txt_farmerReview.setText(model.getFarmer_review());


            // Only the exact text "0" hides the bar. Any other value shows it, also in a row that
            // an unrated booking hid before it was recycled.
            if ("0".equals(model.getDriver_ratng()))
            {
                holder.rbRating.setVisibility(View.GONE);
            }
            else
            {
                holder.rbRating.setVisibility(View.VISIBLE);
            }
            try
            {
                // A null rating sets 0. Text such as "4.5" sets 4.5. Non-numeric text makes
                // Float.valueOf throw, and the empty catch then leaves the bar's rating unchanged.
                holder.rbRating.setRating(model.getDriver_ratng() != null ? Float.valueOf(model.getDriver_ratng()) : 0);
            } catch (Exception e) {

            }

            Log.d("test_rating",str_lastStatus);
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself. The parent is
            // still passed so the layout's params apply.
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collectionhistory, parent, false);
            return new CategoryListing.PostViewHolder(row);
        }

    }
}
