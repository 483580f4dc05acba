/*
 * Lets the player choose a human or zombie character from a six-image grid, with the set picked by
 * the "type" intent extra. Tapping a tile first checks a stored death time: if one is set and
 * fewer than two whole minutes have passed, a toast asks the player to wait; otherwise
 * PlayerTypeAsynk posts the choice to the server. A 200 reply is turned into an ActiveUserDataset,
 * together with the picked image id, and handed to DriverMapActivity. Separately, setWeapons runs
 * once at creation, fetching the user's weapons and saving the ids of the active ones in
 * preferences under a per-user key. The click handler passes the choice to the task through the
 * playerType and image_id fields, which it sets before each execute.
 */
package com.app.zombieapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.zombieapp.R;
import com.app.zombieapp.dataset.ActiveUserDataset;
import com.app.zombieapp.map.DriverMapActivity;
import com.app.zombieapp.utils.Const;
import com.app.zombieapp.utils.Pref;
import com.app.zombieapp.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectZombie extends AppCompatActivity {

    ImageView img_back;
    TextView txt_title, txt_weapon_store;
    GridView grid_types;
    /**
     * The grid click handler writes playerType and image_id just before starting PlayerTypeAsynk;
     * the task reads playerType for the request and image_id when building the dataset, so a later
     * tap overwrites both.
     */
    String playerType, weapon_status, image_id;
    String signid;
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zombie);

        img_back = findViewById(R.id.back);
        txt_title = findViewById(R.id.title_text);
        txt_weapon_store = findViewById(R.id.weaponstore_btn);
        grid_types = findViewById(R.id.grid_types);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        // The "type" extra must be present, since equals is called on it directly; "1" shows
        // humans and keeps the weapon store button, any other value shows zombies and hides that
        // button.
        if (getIntent().getStringExtra("type").equals("1")) {

            txt_title.setText("SELECT HUMANS");
            grid_types.setAdapter(new ImageTypeAdapter("human"));

        } else {
            txt_title.setText("SELECT ZOMBIES");
            grid_types.setAdapter(new ImageTypeAdapter("zombie"));
            txt_weapon_store.setVisibility(View.GONE);
        }

        grid_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A stored death time that is empty or "00" means no wait applies and the choice
                // goes straight to the server; otherwise it must be in the "yyyy-MM-dd HH:mm:ss"
                // form that getDate parses.
                if(!Pref.getValue(SelectZombie.this, Const.PREF_DEAD_DATETIME,"").equals("") && Pref.getValue(SelectZombie.this, Const.PREF_DEAD_DATETIME,"") != null &&
                        !Pref.getValue(SelectZombie.this, Const.PREF_DEAD_DATETIME,"").equals("00")){
                    String datetime= Pref.getValue(SelectZombie.this, Const.PREF_DEAD_DATETIME,"");
                    // Whole minutes since death; the tap proceeds only when more than one has
                    // passed, e.g. death at 10:00:00 and now 10:02:10 gives 2 and proceeds, while
                    // now 10:01:59 gives 1 and shows the wait toast.
                    int diff = Integer.parseInt(calculateTime(getDate(datetime),getDate(getCurrentDate())));
                    Log.e("datetime",datetime+" "+diff);
                    if (diff>1)
                    {
                        if (getIntent().getStringExtra("type").equals("1")) {
                            playerType = "human";
                            // The image id is a prefix plus the 1-based grid position, so the
                            // third human tile gives "H3"; it is not sent to the server but copied
                            // into the dataset passed to the map screen.
                            image_id = "H"+(i+1);
                            new PlayerTypeAsynk().execute();
                        } else {
                            playerType = "zombie";
                            image_id = "Z"+(i+1);
                            new PlayerTypeAsynk().execute();
                        }
                    }
                    else {
                        int diff2 = Integer.parseInt(calculateTime(getDate(datetime),getDate(getCurrentDate())));
                        // The wait shown is one minus the elapsed minutes, e.g. 0 elapsed gives
                        // "you can play after 1 minutes".
                        int finaldiff = 1 - diff2;
                        Toast.makeText(SelectZombie.this,"you can play after "+finaldiff +" minutes",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if (getIntent().getStringExtra("type").equals("1")) {
                        playerType = "human";
                        image_id = "H"+(i+1);
                        new PlayerTypeAsynk().execute();
                    } else {
                        playerType = "zombie";
                        image_id = "Z"+(i+1);
                        new PlayerTypeAsynk().execute();
                    }
                }


            }
        });

        txt_weapon_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(SelectZombie.this, WeaponStoreActivity.class));
            }
        });

        new setWeapons().execute();
    }

    /**
     * Serves one of two fixed arrays of six drawables: "human" selects mHuman and any other type
     * string selects mZombie, so count, item and view all follow the same test.
     */
    public class ImageTypeAdapter extends BaseAdapter {


        private Integer[] mHuman = {
                R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h5, R.drawable.h6
        };

        private Integer[] mZombie = {
                R.drawable.z1, R.drawable.z2, R.drawable.z3, R.drawable.z4, R.drawable.z5, R.drawable.z6
        };

        String type;
        private LayoutInflater inflater;

        public ImageTypeAdapter(String type) {

            this.type = type;
        }

        public int getCount() {
            return type.equals("human") ? mHuman.length : mZombie.length;
        }

        public Object getItem(int position) {
            return type.equals("human") ? mHuman[position] : mZombie[position];
        }

        public long getItemId(int position) {
            // Both branches return the position, so the item id is the grid index for either set.
            return type.equals("human") ? position : position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // cek xem elemen view pernah diisi atau tidak

                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating against the parent without attaching lets the grid supply layout
                // parameters and add the view itself; the holder caches the ImageView so recycled
                // cells skip findViewById.
                convertView = inflater.inflate(R.layout.raw_select_zombie, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.img_type);
                convertView.setTag(holder);
            } else {
                // view sudah diisi, recycled
                holder = (ViewHolder) convertView.getTag();
            }


            // The image is set on every call, because a recycled cell still shows whatever
            // position it held before.
            if (type.equals("human")) {
                holder.imageView.setImageResource(mHuman[position]);
            } else {
                holder.imageView.setImageResource(mZombie[position]);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }

    /**
     * Registers the user with the server as an active player of the chosen type and, on a 200
     * reply, opens the map screen with the returned game and user data.
     */
    public class PlayerTypeAsynk extends AsyncTask<Void, Void, String> {

        String res;
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.createDialog(SelectZombie.this);
        }

        @Override
        protected String doInBackground(Void... parametros) {

            OkHttpClient client = new OkHttpClient();

            // Only user_id and type vary; weapon id 1, five life lines and status live are fixed
            // for every new game.
            RequestBody formBody = new FormBody.Builder()
                    .add("action", "user")
                    .add("user_id", Pref.getValue(SelectZombie.this, Const.PREF_USERID, null))
                    .add("type", playerType)
                    .add("weapon_id", "1")
                    .add("life_line", "5")
                    .add("status", "live")
                    .add("passing_value", "active_game")

                    .build();

            Request request = new Request.Builder()
                    .url(Const.SERVER_URL)
                    .post(formBody)
                    .build();

            // Any failure leaves res null, which onPostExecute treats the same as an empty reply
            // and answers with the error toast.
            try {
                Response response = client.newCall(request).execute();
                res = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(getClass().getSimpleName(), "ress " + res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed before any parsing, so it closes whether the reply
            // is usable or not.
            mDialog.dismiss();

            if (res != null && !res.equals("")) {
                try {
                    JSONObject obj = new JSONObject(res);
                    Log.d(getClass().getSimpleName(), "response--" + res);


                    String status_code = obj.optString("status_code");
                    // A status code other than "200" falls through without a toast and the screen
                    // stays as it is.
                    if (status_code.equals("200"))
                    {
                        JSONObject data = obj.optJSONObject("active_game");
                        JSONObject user_data = obj.optJSONObject("user_data");

                        // Both "active_game" and "user_data" must be present. If either is
                        // missing, the call on null throws, the catch below takes it and shows the
                        // error, and nothing opens.
                        String id = data.optString("id");
                        String user_id = data.optString("user_id");
                        String type = data.optString("type");
                        String weapon_id = data.optString("weapon_id");
                        String life_line = data.optString("life_line");
                        String status_game = data.optString("status");
                        String updated_at = data.optString("updated_at");
                        String created_at = data.optString("created_at");
                        String username = user_data.optString("username");
                        String weapon_status = user_data.optString("weapon_status");


                        // Merges the active_game fields, the username and weapon status from
                        // user_data, and the locally chosen image_id into one object passed as the
                        // "active_user" extra.
                        ActiveUserDataset active_user = new ActiveUserDataset();
                        active_user.id = id;
                        active_user.user_id = user_id;
                        active_user.type = type;
                        active_user.weapon_id = weapon_id;
                        active_user.life_line = life_line;
                        active_user.image_id = image_id;
                        active_user.status = status_game;
                        active_user.created_at = created_at;
                        active_user.updated_at = updated_at;
                        active_user.username = username;
                        active_user.weapon_status = weapon_status;

                        Intent intent = new Intent(SelectZombie.this, DriverMapActivity.class);
                        intent.putExtra("active_user", active_user);
                        startActivity(intent);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SelectZombie.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(SelectZombie.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs once from onCreate: fetches the user's weapon list and stores the ids whose
     * user_weapon_status is "active" as a comma-separated string in preferences.
     */
    public class setWeapons extends AsyncTask<Void, Void, String> {

        String res;
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.createDialog(SelectZombie.this);
        }

        @Override
        protected String doInBackground(Void... parametros) {

            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("action", "weapons")
                    .add("user_id", Pref.getValue(SelectZombie.this, Const.PREF_USERID, null))
                    .add("passing_value", "get_weapons")
                    .build();

            Request request = new Request.Builder()
                    .url(Const.SERVER_URL)
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                res = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(getClass().getSimpleName(), "ress " + res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mDialog.dismiss();

            if (res != null && !res.equals("")) {
                try {



                    JSONObject obj = new JSONObject(res);
                    JSONArray jarray_weapons = obj.optJSONArray("weapons_data");
                    String weapon_id = "";
                    // The null check in the loop condition makes a missing "weapons_data" array
                    // act as empty; each active entry adds its id and a comma, e.g. ids 3 and 8
                    // give "3,8,".
                    for (int i = 0; jarray_weapons != null && i < jarray_weapons.length(); i++) {

                        JSONObject jobj = jarray_weapons.optJSONObject(i);
                        if (jobj.optString("user_weapon_status").equals("active")) {

                            weapon_id += jobj.optString("id") + ",";
                        }

                    }
                    // Drops the trailing comma, so "2,5," becomes "2,5". With no active weapon the
                    // string stays empty, and the stored list is cleared.
                    if (!weapon_id.equals(""))
                        weapon_id = weapon_id.substring(0, weapon_id.length() - 1);
                    String userid = Pref.getValue(SelectZombie.this, Const.PREF_USERID, "");
                    // The key joins Const.WEAPON_STATUS, an underscore and the stored user id, so
                    // each user on the device keeps a separate list that is replaced on every
                    // fetch.
                    Pref.setValue(SelectZombie.this, Const.WEAPON_STATUS + "_" + userid, weapon_id);


                }
                catch (Exception e) {
                    // A reply that is not valid JSON lands here and shows the same toast as a
                    // failed request, leaving the stored list unchanged.
                    e.printStackTrace();
                    Toast.makeText(SelectZombie.this, "Network connection ERROR or ERROR", Toast.LENGTH_SHORT).show();
                }

            }
            else {
                Toast.makeText(SelectZombie.this, "Network connection ERROR or ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the whole minutes from start_date to end_date as a string, truncated toward zero by
     * integer division, e.g. 150000 ms gives "2" and -30000 ms gives "0"; both dates must be
     * non-null.
     */
    private String calculateTime(Date start_date, Date end_date) {

        long different = end_date.getTime() - start_date.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;

        long elapsedHours = different / hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String returnDate=elapsedMinutes+"";
        return returnDate;
    }
    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Uses the same pattern as getDate in the device's default time zone, so its output parses
        // back with getDate.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    private Date getDate(String strdate)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mDate=null;
        try {
            // On a string that does not match the pattern, the exception is logged and null is
            // returned instead.
            mDate = sdf.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDate;
    }
}
