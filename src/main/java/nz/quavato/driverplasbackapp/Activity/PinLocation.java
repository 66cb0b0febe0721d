package nz.quavato.driverplasbackapp.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands the booking's point, from the str_lat and str_lng extras, to the device's map app and
 * closes.
 */
public class PinLocation extends AppCompatActivity {

    String str_lat, str_lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        str_lat = extras.getString("str_lat");
        str_lng = extras.getString("str_lng");
        // The point is also the query, so that the map app drops a pin on it.
        String point = str_lat + "," + str_lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        startActivity(intent);
        finish();
    }
}
