/*
 * Loads the weapon catalogue from the server, fills six fixed store slots, and sells each weapon
 * through a Play billing purchase. GetWeapons posts to Const.SERVER_URL and fills listWeapons,
 * which the tap handlers index by each slot's view tag. A tap highlights its slot, records the
 * server id in weaponid and the product id in weapon_purchase, then calls buy(). buy() checks
 * prerequisites against a comma-separated list of owned ids kept in Pref before starting billing.
 * A completed purchase runs UnlockWeapon, which then runs getWeaponPurchaseStatus to rewrite that
 * stored list and hide locks.
 */
package com.app.zombieapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.app.zombieapp.R;
import com.app.zombieapp.utils.Const;
import com.app.zombieapp.utils.Pref;
import com.app.zombieapp.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeaponStoreActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Slot containers; each one's view tag must parse as an int and is used as the row index into
     * listWeapons.
     */
    RelativeLayout rel_weapon1, rel_weapon2, rel_weapon3, rel_weapon4, rel_weapon5, rel_weapon6;
    /**
     * Lock overlays drawn over slots; only lock3 to lock6 are shown or hidden by this class,
     * according to the stored owned-id list.
     */
    RelativeLayout lock1, lock2, lock3, lock4, lock5, lock6;
    ImageView img_weapon1, img_weapon2, img_weapon3, img_weapon4, img_weapon5, img_weapon6, img_back;
    TextView txt_weapon1, txt_weapon2, txt_weapon3, txt_weapon4, txt_weapon5, txt_weapon6, buy_btn, back_btn;
    /**
     * weaponid holds the server id of the last tapped slot; buy() reads it, and UnlockWeapon reads
     * it again when it runs after billing, so it sends whichever slot was tapped most recently.
     */
    String weapon_status, weaponid;
    /**
     * Each flag is set to true by its slot's tap handler and is not set back to false anywhere in
     * this class.
     */
    boolean gun = false, rifles = false, knive = false, flamethrower = false, pipe = false, sniper = false;
    BillingProcessor bp;
    /**
     * Background frames of the six slots; every tap handler gives exactly one of them weaponsbgsel
     * and resets the other five to weaponsbg.
     */
    RelativeLayout test1, test2, test3, test4, test5, test6;
    /**
     * Billing product id of the selected slot, one of Const.WEAPON1 to Const.WEAPON6, passed to
     * buy().
     */
    String weapon_purchase = "";
    /**
     * One map per server weapon with keys id, name and weapon_status, in server order; GetWeapons
     * only appends, so index i corresponds to slot i+1.
     */
    ArrayList<HashMap<String, String>> listWeapons = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weapon_store);
        // The activity is its own billing handler, so purchase results come back to
        // onProductPurchased and the other callbacks below.
        bp = new BillingProcessor(this, Const.LICENSE_KEY, this);
        init();
        // Started after init() because onPostExecute writes to the bound views; until it finishes,
        // listWeapons is empty and the tap handlers have no row to read.
        new GetWeapons().execute();
    }

    public void init() {
        rel_weapon1 = findViewById(R.id.rel_weapon1);
        rel_weapon2 = findViewById(R.id.rel_weapon2);
        rel_weapon3 = findViewById(R.id.rel_weapon3);
        rel_weapon4 = findViewById(R.id.rel_weapon4);
        rel_weapon5 = findViewById(R.id.rel_weapon5);
        rel_weapon6 = findViewById(R.id.rel_weapon6);
        lock1 = findViewById(R.id.lock1);
        lock2 = findViewById(R.id.lock2);
        lock3 = findViewById(R.id.lock3);
        lock4 = findViewById(R.id.lock4);
        lock5 = findViewById(R.id.lock5);
        lock6 = findViewById(R.id.lock6);

        img_weapon1 = findViewById(R.id.img_weapon1);
        img_weapon2 = findViewById(R.id.img_weapon2);
        img_weapon3 = findViewById(R.id.img_weapon3);
        img_weapon4 = findViewById(R.id.img_weapon4);
        img_weapon5 = findViewById(R.id.img_weapon5);
        img_weapon6 = findViewById(R.id.img_weapon6);
        img_back = findViewById(R.id.back);

        txt_weapon1 = findViewById(R.id.txt_weapon1);
        txt_weapon2 = findViewById(R.id.txt_weapon2);
        txt_weapon3 = findViewById(R.id.txt_weapon3);
        txt_weapon4 = findViewById(R.id.txt_weapon4);
        txt_weapon5 = findViewById(R.id.txt_weapon5);
        txt_weapon6 = findViewById(R.id.txt_weapon6);
        buy_btn = findViewById(R.id.buy_btn);
        back_btn = findViewById(R.id.back_btn);

        test1 = findViewById(R.id.test1);
        test2 = findViewById(R.id.test2);
        test3 = findViewById(R.id.test3);
        test4 = findViewById(R.id.test4);
        test5 = findViewById(R.id.test5);
        test6 = findViewById(R.id.test6);

        //knive
        rel_weapon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot's tag is parsed as a row index, so a tag of "0" picks the first server
                // weapon; a non-numeric tag throws NumberFormatException.
                weaponid = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("id");
                // Only this first slot also copies the row's weapon_status into the field.
                weapon_status = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("weapon_status");
                weapon_purchase = Const.WEAPON1;
                knive = true;
                // Highlight this slot and clear the other five so exactly one appears selected.
                test1.setBackgroundResource(R.drawable.weaponsbgsel);
                test2.setBackgroundResource(R.drawable.weaponsbg);
                test3.setBackgroundResource(R.drawable.weaponsbg);
                test4.setBackgroundResource(R.drawable.weaponsbg);
                test5.setBackgroundResource(R.drawable.weaponsbg);
                test6.setBackgroundResource(R.drawable.weaponsbg);
                // The product id goes in as the argument, while the server id reaches buy()
                // through the weaponid field set above.
                buy(weapon_purchase);
            }
        });

        //pipes
        rel_weapon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weapon_purchase = Const.WEAPON2;
                // Same row lookup as the first slot: the view tag is the index into listWeapons.
                weaponid = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("id");
                pipe = true;
                test1.setBackgroundResource(R.drawable.weaponsbg);
                test2.setBackgroundResource(R.drawable.weaponsbgsel);
                test3.setBackgroundResource(R.drawable.weaponsbg);
                test4.setBackgroundResource(R.drawable.weaponsbg);
                test5.setBackgroundResource(R.drawable.weaponsbg);
                test6.setBackgroundResource(R.drawable.weaponsbg);
                buy(weapon_purchase);
            }
        });


        //gun
        rel_weapon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weapon_purchase = Const.WEAPON3;
                // Server id taken from the row this slot's tag points at; the prerequisite check
                // in buy() uses it.
                weaponid = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("id");
                gun = true;
                test1.setBackgroundResource(R.drawable.weaponsbg);
                test2.setBackgroundResource(R.drawable.weaponsbg);
                test3.setBackgroundResource(R.drawable.weaponsbgsel);
                test4.setBackgroundResource(R.drawable.weaponsbg);
                test5.setBackgroundResource(R.drawable.weaponsbg);
                test6.setBackgroundResource(R.drawable.weaponsbg);
                buy(weapon_purchase);
            }
        });

        //flamethrower
        rel_weapon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weapon_purchase = Const.WEAPON4;
                // Server id for the flamethrower slot; buy() will require ids 1 and 2 to be stored
                // before this one can be bought if this id is "3" or "4".
                weaponid = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("id");
                flamethrower = true;
                test1.setBackgroundResource(R.drawable.weaponsbg);
                test2.setBackgroundResource(R.drawable.weaponsbg);
                test3.setBackgroundResource(R.drawable.weaponsbg);
                test4.setBackgroundResource(R.drawable.weaponsbgsel);
                test5.setBackgroundResource(R.drawable.weaponsbg);
                test6.setBackgroundResource(R.drawable.weaponsbg);
                buy(weapon_purchase);
            }
        });

        //rifle
        rel_weapon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weapon_purchase = Const.WEAPON5;
                // Server id for this slot; if it is "5" or "6", buy() requires ids 3 and 4 to be
                // stored first.
                weaponid = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("id");
                rifles = true;
                test1.setBackgroundResource(R.drawable.weaponsbg);
                test2.setBackgroundResource(R.drawable.weaponsbg);
                test3.setBackgroundResource(R.drawable.weaponsbg);
                test4.setBackgroundResource(R.drawable.weaponsbg);
                test5.setBackgroundResource(R.drawable.weaponsbgsel);
                test6.setBackgroundResource(R.drawable.weaponsbg);
                buy(weapon_purchase);
            }
        });

        //Sniper
        rel_weapon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weapon_purchase = Const.WEAPON6;
                // Server id for the last slot, read by buy() and later by UnlockWeapon.
                weaponid = listWeapons.get(Integer.parseInt(v.getTag().toString())).get("id");
                sniper = true;
                test1.setBackgroundResource(R.drawable.weaponsbg);
                test2.setBackgroundResource(R.drawable.weaponsbg);
                test3.setBackgroundResource(R.drawable.weaponsbg);
                test4.setBackgroundResource(R.drawable.weaponsbg);
                test5.setBackgroundResource(R.drawable.weaponsbg);
                test6.setBackgroundResource(R.drawable.weaponsbgsel);
                buy(weapon_purchase);
            }
        });

        // The back image just closes the store; nothing is saved on exit.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Applies the rules in order: isPurchased() returns "1" when ids 3/4 lack 1 and 2, and "3"
     * when ids 5/6 lack 3 and 4; otherwise an already owned id is refused; only then does billing
     * start. Example: weaponid "5" with stored "1,2,3" gives "3", so the gun-and-flamethrower
     * message appears and no purchase starts.
     */
    private void buy(String weapon_purchase) {

        Log.e("Weapon Id", weaponid);
        // isPurchased() reads the preference afresh on each call, and both calls here see the same
        // stored value, so they agree.
        if (isPurchased(weaponid).equals("1")) {

            Toast.makeText(getApplicationContext(), "Please purchase knive and pipe first", Toast.LENGTH_SHORT).show();
        } else if (isPurchased(weaponid).equals("3")) {
            Toast.makeText(getApplicationContext(), "Please purchase gun and flamethrowers first", Toast.LENGTH_SHORT).show();
        } else {
            if (isWeaponAlready(weaponid)) {
                Toast.makeText(getApplicationContext(), "This weapon is already purchased", Toast.LENGTH_SHORT).show();
            } else {

                // Consuming the product first lets the same product id be bought again through
                // purchase(), which opens the Play flow using this activity; its result arrives
                // through onActivityResult.
                bp.consumePurchase(weapon_purchase);
                bp.purchase(WeaponStoreActivity.this, weapon_purchase);
            }
        }
    }


    /**
     * productId and details are not used; UnlockWeapon tells the server which weapon through the
     * weaponid field.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        new UnlockWeapon().execute();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Billing errors are not acted on here, so after a failed purchase the screen stays as it was
     * and no server call is made.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first; only results it does not handle reach the
        // default implementation.
        if (bp != null && !bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    //Webservice to get the weapons
    public class GetWeapons extends AsyncTask<Void, Void, String> {
        /**
         * Written on the background thread and read in onPostExecute instead of the result
         * parameter, which carries the same value.
         */
        String res;
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute dismisses this dialog when the request ends.
            mDialog = Utils.createDialog(WeaponStoreActivity.this);
        }

        @Override
        protected String doInBackground(Void... parametros) {

            // Builds a form-encoded POST with action weapons, passing_value get_weapons and the
            // user id from Pref.
            OkHttpClient client = new OkHttpClient();

            //API Parameters
            RequestBody formBody = new FormBody.Builder()
                    .add("action", "weapons")
                    .add("user_id", Pref.getValue(WeaponStoreActivity.this, Const.PREF_USERID, null))
                    .add("passing_value", "get_weapons")
                    .build();
            Request request = new Request.Builder().url(Const.SERVER_URL)
                    .post(formBody)
                    .build();
            try {
                // A blocking call is acceptable here because doInBackground runs off the main
                // thread; any failure leaves res null, which onPostExecute reports as a network
                // error.
                Response response = client.newCall(request).execute();
                res = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();

            }
            Log.e(getClass().getSimpleName(), "ress " + res);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mDialog.dismiss();
            // A null or empty body skips parsing and shows the error toast.
            if (res != null && !res.equals("")) {


                try {


                    JSONObject obj = new JSONObject(res);
                    // optJSONArray returns null when weapons_data is absent; the length() call
                    // then throws, and the catch below shows the same error toast.
                    JSONArray jarray_weapons = obj.optJSONArray("weapons_data");
                    for (int i = 0; i < jarray_weapons.length(); i++) {

                        JSONObject jobj = jarray_weapons.optJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", jobj.optString("id"));
                        map.put("name", jobj.optString("name"));
                        // The server's user_weapon_status is stored under the shorter key
                        // weapon_status.
                        map.put("weapon_status", jobj.optString("user_weapon_status"));
                        listWeapons.add(map);

                    }


                    // Only the first six rows get an image and name; further rows stay in
                    // listWeapons with no slot, and with fewer than six rows the remaining slots
                    // keep their layout defaults.
                    for (int i = 0; i < listWeapons.size(); i++) {

                        if (i == 0) {
                            img_weapon1.setImageResource(R.drawable.knives);
                            txt_weapon1.setText(listWeapons.get(0).get("name"));
                        } else if (i == 1) {
                            img_weapon2.setImageResource(R.drawable.pipes);
                            txt_weapon2.setText(listWeapons.get(1).get("name"));
                        } else if (i == 2) {
                            img_weapon3.setImageResource(R.drawable.gun);
                            txt_weapon3.setText(listWeapons.get(2).get("name"));
                        } else if (i == 3) {
                            img_weapon4.setImageResource(R.drawable.flamethrowers);
                            txt_weapon4.setText(listWeapons.get(3).get("name"));
                        } else if (i == 4) {
                            img_weapon5.setImageResource(R.drawable.rifle);
                            txt_weapon5.setText(listWeapons.get(4).get("name"));
                        } else if (i == 5) {
                            img_weapon6.setImageResource(R.drawable.sniper);
                            txt_weapon6.setText(listWeapons.get(5).get("name"));
                        }

                    }

                    // Both calls test whether ids 1 and 2 are in the stored list; for example,
                    // stored "1,2" returns "" and hides lock3 and lock4, while stored "1" returns
                    // "1" and shows them.
                    if (!isPurchased("3").equals("1") && !isPurchased("4").equals("1")) {
                        lock3.setVisibility(View.INVISIBLE);
                        lock4.setVisibility(View.INVISIBLE);
                    } else {
                        lock3.setVisibility(View.VISIBLE);
                        lock4.setVisibility(View.VISIBLE);
                    }

                    // Same test for lock5 and lock6 using ids 3 and 4; the stored list here is
                    // whatever getWeaponPurchaseStatus last saved, since this task does not
                    // refresh it.
                    if (!isPurchased("5").equals("3") && !isPurchased("6").equals("3")) {
                        lock5.setVisibility(View.INVISIBLE);
                        lock6.setVisibility(View.INVISIBLE);
                    } else {
                        lock5.setVisibility(View.VISIBLE);
                        lock6.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // JSON failures reuse the network error message, so the user cannot tell a bad
                    // response from a lost connection.
                    Toast.makeText(WeaponStoreActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WeaponStoreActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Check specific weapon purchased or not
    private boolean isWeaponAlready(String weapon_id) {

        // Returns true at the first stored entry that contains weapon_id; String.contains tests
        // for a substring, not an exact match.
        String userid = Pref.getValue(this, Const.PREF_USERID, "");
        // The key joins Const.WEAPON_STATUS and the user id, so each user keeps a separate
        // comma-separated list of owned ids written by getWeaponPurchaseStatus.
        String[] weapon_list = Pref.getValue(this, Const.WEAPON_STATUS + "_" + userid, "").split(",");
        for (int i = 0; i < weapon_list.length; i++) {

            if (weapon_list[i].contains(weapon_id))
                return true;
        }
        return false;
    }

    //Check is purchased or not
    private String isPurchased(String weapon_id) {

        String userid = Pref.getValue(this, Const.PREF_USERID, "");
        // When nothing is stored the default is the asked id itself; for example, asking "3"
        // yields the list ["3"], which lacks 1 and 2, so the result is "1".
        String weaponstr = Pref.getValue(this, Const.WEAPON_STATUS + "_" + userid, weapon_id);
        //1-knive, 2-pipes
        //return if knive and pipe purchased
        if (weapon_id.equals("3") || weapon_id.equals("4")) {

            // Unlike isWeaponAlready(), this check needs whole-element matches after splitting on
            // commas.
            String[] weapon_list = weaponstr.split(",");
            ArrayList<String> weaponslist = new ArrayList<String>(Arrays.asList(weapon_list));
            if (weaponslist.contains("1") && weaponslist.contains("2")) {
                return "";
            } else {
                return "1";
            }
            //return if gun and flamethrowers purchased
        } else if (weapon_id.equals("5") || weapon_id.equals("6")) {
            String[] weapon_list = weaponstr.split(",");
            ArrayList<String> weaponslist = new ArrayList<String>(Arrays.asList(weapon_list));

            if (weaponslist.contains("3") && weaponslist.contains("4")) {

                return "";
            } else {

                return "3";
            }

        }
        // Ids other than 3 to 6, including 1 and 2, have no prerequisite and always get "".
        return "";
    }

    //unlock weapon web service
    public class UnlockWeapon extends AsyncTask<Void, Void, String> {
        String res;
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.createDialog(WeaponStoreActivity.this);
            // The dialog stays up while the payment call runs, and onPostExecute dismisses it.
            mDialog.show();
        }

        @Override
        protected String doInBackground(Void... parametros) {

            // Posts action payment with status active and the weaponid field as weapons_id,
            // reporting the bought weapon to the server.
            OkHttpClient client = new OkHttpClient();

            //API Parameters
            RequestBody formBody = new FormBody.Builder()
                    .add("action", "payment")
                    .add("user_id", Pref.getValue(WeaponStoreActivity.this, Const.PREF_USERID, null))
                    .add("status", "active")
                    .add("weapons_id", weaponid)
                    .build();
            Request request = new Request.Builder().url(Const.SERVER_URL)
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // On any exception res stays null and onPostExecute shows the error toast.
                res = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();

            }
            Log.e(getClass().getSimpleName(), "ress " + res);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mDialog.dismiss();
            if (res != null && !res.equals("")) {
                try {

                    JSONObject obj = new JSONObject(res);
                    Log.d(getClass().getSimpleName(), "response--" + res);
                    // Only status_code "200" counts as success; any other code shows no message
                    // and skips the refresh.
                    if (obj.optString("status_code").equals("200")) {
                        Toast.makeText(WeaponStoreActivity.this, "Weapon purchased successfully", Toast.LENGTH_LONG).show();

                        // Reloads the owned list from the server so the stored preference and the
                        // lock overlays reflect the new purchase.
                        new getWeaponPurchaseStatus().execute();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WeaponStoreActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WeaponStoreActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //get status of purchase webservice
    public class getWeaponPurchaseStatus extends AsyncTask<Void, Void, String> {
        String res;
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.createDialog(WeaponStoreActivity.this);
            mDialog.show();

        }

        @Override
        protected String doInBackground(Void... parametros) {

            // Form-encoded POST with action user and passing_value get_weapon_purchase, keyed by
            // the stored user id.
            OkHttpClient client = new OkHttpClient();

            //API Parameters
            RequestBody formBody = new FormBody.Builder()
                    .add("action", "user")
                    .add("passing_value", "get_weapon_purchase")
                    .add("user_id", Pref.getValue(WeaponStoreActivity.this, Const.PREF_USERID, null))
                    .build();
            Request request = new Request.Builder().url(Const.SERVER_URL)
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A failed call leaves res null, which onPostExecute treats as an error.
                res = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();

            }
            Log.e(getClass().getSimpleName(), "ress " + res);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mDialog.dismiss();
            if (res != null && !res.equals("")) {
                try {

                    JSONObject obj = new JSONObject(res);
                    Log.d(getClass().getSimpleName(), "response--" + res);

                    if (obj.optString("status_code").equals("200")) {


                        // optJSONArray yields null when userweapons is absent; the loop guard then
                        // skips it, and an empty string is stored.
                        JSONArray jarray = obj.optJSONArray("userweapons");
                        String weapon_id = "";
                        for (int i = 0; jarray != null && i < jarray.length(); i++) {

                            String weapons_id = jarray.optJSONObject(i).optString("weapons_id");

                            // Builds a trailing-comma list, for example ids 1, 2 and 3 give
                            // "1,2,3," before the last character is removed below.
                            weapon_id = weapon_id + weapons_id + ",";
                        }

                        //Remove the last character which is coma
                        //In the string which have all the weapons purchased
                        if (!weapon_id.equals(""))
                            weapon_id = weapon_id.substring(0, weapon_id.length() - 1);

                        //Save the value in the preference along, Const.WEAPON_STATUS creates a unique identification of the value
                        String userid = Pref.getValue(WeaponStoreActivity.this, Const.PREF_USERID, "");
                        // Overwrites the whole stored list with the server's answer, so ids bought
                        // elsewhere appear and ids the server omits are dropped.
                        Pref.setValue(WeaponStoreActivity.this, Const.WEAPON_STATUS + "_" + userid, weapon_id);


                        // Tests substrings of the joined string rather than whole ids, and only
                        // hides locks, never shows them again.
                        if (weapon_id.contains("1") && weapon_id.contains("2")) {

                            lock3.setVisibility(View.INVISIBLE);
                            lock4.setVisibility(View.INVISIBLE);
                        }
                        // Owning ids 3 and 4 unlocks the last two slots, matching the "3"
                        // prerequisite in isPurchased().
                        if (weapon_id.contains("3") && weapon_id.contains("4")) {
                            lock5.setVisibility(View.INVISIBLE);
                            lock6.setVisibility(View.INVISIBLE);

                        }

                        // Logs the final joined list as saved in the preference.
                        Log.e("weapons_id", weapon_id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WeaponStoreActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(WeaponStoreActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
            }
        }
    }

}
