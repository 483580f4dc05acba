package com.app.zombieapp.map;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.zombieapp.R;
import com.app.zombieapp.dataset.ActiveUserDataset;

/**
 * The game screen: shows the active game that SelectZombie hands on in the "active_user" extra.
 */
public class DriverMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map);

        ActiveUserDataset active_user = (ActiveUserDataset) getIntent().getSerializableExtra("active_user");

        // image_id "H1" to "H6" or "Z1" to "Z6" names drawable h1 to z6.
        ((ImageView) findViewById(R.id.img_character)).setImageResource(
                getResources().getIdentifier(active_user.image_id.toLowerCase(), "drawable", getPackageName()));
        ((TextView) findViewById(R.id.txt_username)).setText(active_user.username);
        ((TextView) findViewById(R.id.txt_type)).setText(active_user.type);
        ((TextView) findViewById(R.id.txt_life_line)).setText("Lives: " + active_user.life_line);
    }
}
