package com.app.zombieapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.zombieapp.R;

/**
 * Home screen after sign-up or sign-in: picks the side to play, "1" humans and "2" zombies.
 */
public class MainActivity extends AppCompatActivity {

    TextView btn_humans, btn_zombies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btn_humans = findViewById(R.id.btn_humans);
        btn_zombies = findViewById(R.id.btn_zombies);

        btn_humans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SelectZombie.class).putExtra("type", "1"));
            }
        });

        btn_zombies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SelectZombie.class).putExtra("type", "2"));
            }
        });
    }
}
