package com.app.zombieapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.zombieapp.R;
import com.app.zombieapp.dataset.ActiveUserDataset;
import com.app.zombieapp.map.DriverMapActivity;
import com.app.zombieapp.utils.Const;
import com.app.zombieapp.utils.Pref;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SelectZombieTest extends AppTest {

    SelectZombie open(String type) {
        SelectZombie picker = Robolectric.buildActivity(SelectZombie.class,
                new Intent().putExtra("type", type)).setup().get();
        settle();
        return picker;
    }

    Intent pick(SelectZombie picker, int position) {
        GridView grid = picker.findViewById(R.id.grid_types);
        grid.performItemClick(null, position, position);
        settle();
        return shadowOf(picker).getNextStartedActivity();
    }

    static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void pickingAHumanStartsAGameAndOpensTheGameScreen() throws Exception {
        signUp("ann@example.com");
        post("action", "user", "passing_value", "active_game", "user_id", "1", "type", "human",
                "weapon_id", "1", "life_line", "5", "status", "live");
        SelectZombie picker = open("1");
        assertEquals("SELECT HUMANS", ((TextView) picker.findViewById(R.id.title_text)).getText().toString());

        Intent game = pick(picker, 2);

        assertEquals(DriverMapActivity.class.getName(), game.getComponent().getClassName());
        ActiveUserDataset record = (ActiveUserDataset) game.getSerializableExtra("active_user");
        assertEquals("H3", record.image_id);
        assertEquals("2", record.id);
        assertEquals("human", record.type);
        assertEquals("Player", record.username);
    }

    @Test
    public void openingThePickerStoresTheUsersActiveWeapons() throws Exception {
        signUp("ann@example.com");
        post("action", "payment", "user_id", "1", "weapons_id", "2", "status", "active");
        post("action", "payment", "user_id", "1", "weapons_id", "5", "status", "active");

        SelectZombie picker = open("1");

        assertEquals("2,5", Pref.getValue(picker, Const.WEAPON_STATUS + "_1", null));
    }

    @Test
    public void theGameScreenShowsTheRecord() {
        ActiveUserDataset record = new ActiveUserDataset();
        record.image_id = "Z4";
        record.username = "Ann";
        record.type = "zombie";
        record.life_line = "5";

        DriverMapActivity game = Robolectric.buildActivity(DriverMapActivity.class,
                new Intent().putExtra("active_user", record)).setup().get();

        ImageView picture = game.findViewById(R.id.img_character);
        assertEquals(R.drawable.z4, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("Ann", ((TextView) game.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("zombie", ((TextView) game.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Lives: 5", ((TextView) game.findViewById(R.id.txt_life_line)).getText().toString());
    }

    @Test
    public void aPickWaitsTwoMinutesAfterDeath() {
        signUp("ann@example.com");
        SelectZombie picker = open("2");
        assertEquals("SELECT ZOMBIES", ((TextView) picker.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.weaponstore_btn).getVisibility());

        Pref.setValue(picker, Const.PREF_DEAD_DATETIME, minutesAgo(1));
        assertNull(pick(picker, 0));
        assertEquals("you can play after 0 minutes", ShadowToast.getTextOfLatestToast());

        Pref.setValue(picker, Const.PREF_DEAD_DATETIME, minutesAgo(3));
        Intent game = pick(picker, 0);
        assertEquals("Z1", ((ActiveUserDataset) game.getSerializableExtra("active_user")).image_id);
    }
}
