/*
 * Shows and edits the signed-in driver's vehicle record through two background tasks that post
 * JSON to the server. Once its views are bound, the activity starts VehicleDetail, which sends the
 * stored user id. When a JSON object comes back, VehicleDetail writes the vehicle id and number
 * into the edit fields, keeps them in id and str_vehicleNumber, and picks which button row to
 * show. Pressing update starts Vehicle_Update, which sends that id with the number currently
 * typed, and runs VehicleDetail again once its success dialog is confirmed. Both tasks show the
 * same overlay before the request and hide it in onPostExecute.
 */
package nz.quavato.driverplasbackapp.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import nz.quavato.driverplasbackapp.Connectivity.RestClient;
import nz.quavato.driverplasbackapp.DataObject.User;
import nz.quavato.driverplasbackapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vehicle_info extends AppCompatActivity {

    TextView tvindicator;
    FrameLayout refreshlayout;
    EditText  edt_id,edt_vehiclenumber;
    Button btn_update,btn_addnewdetail;
    /**
     * id is set only when a details response is applied and is what Vehicle_Update sends as
     * vehicle_id; before that it holds Java's default null.
     */
    String id,str_vehicleNumber;
    LinearLayout lin_addnew,lin_update,lin_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);

        refreshlayout = (FrameLayout) findViewById(R.id.refreshOverlay);
        tvindicator= (TextView) findViewById(R.id.tvIndicator);
        edt_id = (EditText) findViewById(R.id.veh_id);
        btn_update = (Button) findViewById(R.id.btnUpdate);
        btn_addnewdetail = (Button) findViewById(R.id.btnaddnewdetail);
        edt_vehiclenumber = (EditText) findViewById(R.id.edt_vehnum);
        lin_addnew = (LinearLayout) findViewById(R.id.llButnaddnew);
        lin_update = (LinearLayout) findViewById(R.id.llButn_updte);
        lin_details = (LinearLayout) findViewById(R.id.lin_detail);


        // Details load as soon as the views are bound, and the update button relies on the id this
        // load stores.
        new VehicleDetail().execute();

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Vehicle_Update().execute();
            }
        });
    }

    /**
     * The task's result is the success flag as it stands when doInBackground returns, and any
     * response callback that runs may overwrite it.
     */
    public class Vehicle_Update extends AsyncTask<Void, Void, Boolean> {
        String responseString;
        /**
         * success starts false, so a response that no callback branch decides leaves the task
         * reporting failure.
         */
        Boolean success =false;
        User updatedUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                String url = getString(R.string.url_live) + "vehicle/vehicle_update" ;
                Log.e("Userdetail",url);
                JSONObject params = new JSONObject();
                // The id comes from the field filled by the last details load, not from edt_id at
                // send time, so later edits to the id box are not sent.
                params.accumulate("vehicle_id",id);
                // The number is read from the edit box at send time, so whatever the user has
                // typed is what gets saved.
                params.accumulate("vehicle_number",edt_vehiclenumber.getText().toString());




                // The body is the JSON text, for example
                // {"vehicle_id":"7","vehicle_number":"ABC123"}.
                StringEntity entity = new StringEntity(params.toString());
                Log.e("test", params.toString());
                RestClient.post(Vehicle_info.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
                    {
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString=res;
                        Log.d("String response error",responseString.toString());
                        // Quotes are stripped before the case-insensitive compare, so a body of
                        // "Success" with its JSON quotes still counts as success even on this
                        // failure path.
                        if(responseString.replace("\"","").equalsIgnoreCase("success")) {
                            success = true;
                        }
                        else
                            success = false;
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {


                        super.onFailure(statusCode, headers, t, res);
                        // String.valueOf gives "null" for a null object instead of throwing; a
                        // JSON object's text begins with a brace, so this compare sets success
                        // false.
                        responseString=String.valueOf(res);
                        if(responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }
                        else
                            success = false;
                        Log.d("JSONObject response error",responseString);
                    }
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("JSONArray response error",res.toString());
                        // A JSON array's text begins with a bracket, so this compare sets success
                        // false.
                        responseString=res.toString();
                        if(responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }
                        else
                            success = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {


                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        // Any plain-text body delivered as a success counts as success, whatever
                        // it says.
                        success = true;


                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        Log.i("JSONObject response", response.toString());
                        try {
                            Log.i("response", response.toString());
                            // Only a response carrying message is judged: a status containing
                            // "fail", such as "failed", gives false and any other status true.
                            // Without message the flag keeps its value, and a missing status
                            // throws into the catch below.
                            if (response.has("message"))
                            {

                                if (response.getString("status").contains("fail")) {
                                    success=false;
                                }
                                else
                                {
                                    success=true;
                                }

                            }

                            Log.d("test", String.valueOf(response));

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        success=true;
                    }



                });

                // Returns the flag as it stands once post returns; onPostExecute branches on it.
                return success;
            }
            catch (Exception e){
                // Any exception while building or sending the request, such as in JSON or entity
                // creation, makes the task report failure.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean value) {
            refreshlayout.setVisibility(View.GONE);

            if (value)
            {
                if (value) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Vehicle_info.this);
                    alertDialogBuilder.setTitle("Success");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Reloading after a successful update refreshes the fields and row
                            // visibility from the server's stored record.
                            new VehicleDetail().execute();
                        }
                    });
                   alertDialogBuilder.show();
                }

            }
            else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Vehicle_info.this);
                // The failure dialog only closes on OK; nothing is retried or reloaded.
                alertDialogBuilder.setTitle("Fail");
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertDialogBuilder.show();
            }
        }
    }


    /**
     * Loads the driver's vehicle record and applies it to the screen from its JSON object success
     * callback rather than from its result.
     */
    public class VehicleDetail extends AsyncTask<Void, Void, Boolean> {
        String responseString;
        Boolean success =false;
        User updatedUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshlayout.setVisibility(View.VISIBLE);
            tvindicator.setText("Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                // Same base URL as the update task, with the details endpoint appended.
                String url = getString(R.string.url_live) + "vehicle/vehicle_details_page" ;
                Log.e("Userdetail",url);
                JSONObject params = new JSONObject();
                // Details are requested for the signed-in driver, whose id the sign-in part of the
                // app leaves in the save_data preferences.
                params.accumulate("user_id",getSharedPreferences("save_data", MODE_PRIVATE).getString("id", null));




                StringEntity entity = new StringEntity(params.toString());
                Log.e("test", params.toString());
                RestClient.post(Vehicle_info.this, url, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
                    {
                        // The failure and plain-text callbacks set the flag exactly as in
                        // Vehicle_Update, but nothing uses that flag afterwards.
                        super.onFailure(statusCode, headers, responseString, t);
                        responseString=res;
                        Log.d("String response error",responseString.toString());
                        if(responseString.replace("\"","").equalsIgnoreCase("success")) {
                            success = true;
                        }
                        else
                            success = false;
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {


                        super.onFailure(statusCode, headers, t, res);
                        responseString=String.valueOf(res);
                        if(responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }
                        else
                            success = false;
                        Log.d("JSONObject response error",responseString);
                    }
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                        super.onFailure(statusCode, headers, t, res);
                        Log.d("JSONArray response error",res.toString());
                        responseString=res.toString();
                        if(responseString.equalsIgnoreCase("success")) {
                            success = true;
                        }
                        else
                            success = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {


                        super.onSuccess(statusCode, headers, res);
                        Log.i("responseString", res);
                        success = true;


                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        Log.i("JSONObject response", response.toString());
                        try {
                            Log.i("response", response.toString());

                                // If either key is missing, getString throws, the catch below logs
                                // it, and the fields and rows stay as they were.
                                String vehicleId=response.getString("id");
                            String  vehicle_number = response.getString("vehicle_number");

                            // This handler runs on the task's background thread, so the fields are
                            // filled, and id read back from them, on the UI thread.
                            // Show the "add new" row when no vehicle number exists, otherwise the update row
                            runOnUiThread(new Runnable(){

                                // Filling edt_id before reading it back means id holds exactly the
                                // text shown on screen.
                                @Override
                                public void run() {

                                   edt_id.setText(vehicleId);
                                   edt_vehiclenumber.setText(vehicle_number);

                                   // These two reads are what Vehicle_Update later relies on, so
                                   // any change here changes what an update sends.
                                   id = edt_id.getText().toString();
                                   str_vehicleNumber = edt_vehiclenumber.getText().toString();

                                   // For example, an empty vehicle_number shows the add-new row
                                   // and hides the update row, while "ABC123" does the reverse;
                                   // the details block is visible either way.
                                   if (str_vehicleNumber.equals(""))
                                   {
                                       lin_addnew.setVisibility(View.VISIBLE);
                                       lin_update.setVisibility(View.GONE);
                                       lin_details.setVisibility(View.VISIBLE);
                                   }
                                   else
                                   {
                                       lin_update.setVisibility(View.VISIBLE);
                                       lin_addnew.setVisibility(View.GONE);
                                       lin_details.setVisibility(View.VISIBLE);
                                   }
                                }
                            });


                            Log.d("test", String.valueOf(response));

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i("JSONArray response", response.toString());
                        // A JSON array counts as success but is not applied to the screen.
                        success=true;
                    }



                });

                return success;
            }
            catch (Exception e){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean value) {
            // Only the overlay is hidden here; both result branches are empty, so a failed load
            // leaves the screen as it was.
            refreshlayout.setVisibility(View.GONE);

            if (value)
            {

            }
            else{

            }
        }
    }
}
