/*
 * Wires the two controls of the more screen: the vehicle button opens Vehicle_info with no extras,
 * and the back row closes this screen.
 */
package nz.quavato.driverplasbackapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import nz.quavato.driverplasbackapp.R;

/**
 * The "more" screen of the bottom bar. It leads to the vehicle details.
 */
public class More_act extends AppCompatActivity {

    Button btn_vehicle;
    LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_act);
        btn_vehicle = (Button) findViewById(R.id.btn_vehicle);
        back = (LinearLayout) findViewById(R.id.back);

        btn_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(More_act.this, Vehicle_info.class);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to whichever screen opened this one, and the tests open it from
                // both Home_act and CabBookingHistory_act.
                finish();
            }
        });
    }
}
