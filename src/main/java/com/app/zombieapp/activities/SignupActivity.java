/*
 * Collects a name, email and password, checks them in a fixed order, and posts them to the server
 * through SignUp_Async. On a 200 reply that carries a "user" object, the user's fields are saved
 * in preferences and MainActivity replaces this screen; any other reply or a failed request shows
 * a toast and leaves the form in place. Each input has a paired strip view whose background
 * changes color while the input has focus. The click handler copies the checked values into the
 * name, email and password fields, which the task then reads on its background thread.
 */
package com.app.zombieapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.zombieapp.R;
import com.app.zombieapp.utils.Const;
import com.app.zombieapp.utils.Pref;
import com.app.zombieapp.utils.Utils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    TextView txt_signin, signup_text;
    EditText edt_name,edt_signup_email, edt_signup_pass,edt_signup_confirm_pass;
    /**
     * Filled only after every check passes, with trimmed text, so the request never sees an
     * unchecked value.
     */
    String name="", email="", password="";
    View nameView, emailView, passwordView, confirmPassView;
    /**
     * Held by the activity so SignUp_Async can create it in onPreExecute and dismiss it in
     * onPostExecute.
     */
    Dialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps an input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_signup);
        init();

    }
    public void init() {

        edt_name=findViewById(R.id.edt_name);
        edt_signup_email=findViewById(R.id.edt_signup_email);
        edt_signup_pass=findViewById(R.id.edt_signup_pass);
        edt_signup_confirm_pass=findViewById(R.id.edt_signup_confirm_pass);

        signup_text = findViewById(R.id.signup_text);
        txt_signin=findViewById(R.id.txt_signin);

        nameView = findViewById(R.id.nameView);
        emailView = findViewById(R.id.emailView);
        passwordView = findViewById(R.id.passwordView);
        confirmPassView = findViewById(R.id.confirmPassView);




        edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // A focused input tints its strip with an opaque color; on losing focus the strip
                // returns to white at an alpha of 0x40, roughly a quarter opaque.
                if (b)
                    nameView.setBackgroundColor(Color.parseColor("#baa7a7"));
                else
                    nameView.setBackgroundColor(Color.parseColor("#40FFFFFF"));
            }
        });

        edt_signup_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    emailView.setBackgroundColor(Color.parseColor("#baa7a7"));
                else
                    emailView.setBackgroundColor(Color.parseColor("#40FFFFFF"));
            }
        });


        edt_signup_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    passwordView.setBackgroundColor(Color.parseColor("#baa7a7"));
                else
                    passwordView.setBackgroundColor(Color.parseColor("#40FFFFFF"));
            }
        });

        edt_signup_confirm_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    confirmPassView.setBackgroundColor(Color.parseColor("#baa7a7"));
                else
                    confirmPassView.setBackgroundColor(Color.parseColor("#40FFFFFF"));
            }
        });


        signup_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, which sets an error on that
                // field and focuses it: empty name, empty email, invalid email, empty password,
                // password rule, empty confirmation, then the match.
                if (edt_name.getText().toString().trim().length() <= 0) {
                    edt_name.setError("Please enter name");
                    edt_name.requestFocus();

                } else if (edt_signup_email.getText().toString().trim().length() <= 0) {
                    edt_signup_email.setError("Please enter email");
                    edt_signup_email.requestFocus();
                }
                else if (!Utils.eMailValidation(edt_signup_email.getText().toString().trim())) {
                    edt_signup_email.setError("Please enter valid email");
                    edt_signup_email.requestFocus();
                }
                else if (edt_signup_pass.getText().toString().trim().length() <= 0) {
                    edt_signup_pass.setError("Please enter password");
                    edt_signup_pass.requestFocus();
                } else if (!Utils.passwordValidation(edt_signup_pass.getText().toString().trim())) {
                    edt_signup_pass.setError("Password must be 8 to 15 characters with one uppercase, one special character and one numeric digit.");
                    edt_signup_pass.requestFocus();
                }
                else if (edt_signup_confirm_pass.getText().toString().trim().length() <= 0) {
                    edt_signup_confirm_pass.setError("Please enter password");
                    edt_signup_confirm_pass.requestFocus();
                }
                // for confirm pass
                else if (!edt_signup_pass.getText().toString().equals(edt_signup_confirm_pass.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_SHORT).show();
                }
                else {
                    name = edt_name.getText().toString().trim();
                    email = edt_signup_email.getText().toString().trim();
                    // The password is sent trimmed, the same text the rule check above tested.
                    password = edt_signup_pass.getText().toString().trim();

                    new SignUp_Async().execute();
                }
            }
        });


        txt_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the login screen keeps sign-up off the back stack.
                startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                finish();
            }
        });

    }
    /**
     * Posts the sign-up form to the server and, on success, stores the returned user profile
     * locally before moving to the main screen.
     */
    public class SignUp_Async extends AsyncTask<Void, Void, String> {
        String res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.createDialog(SignupActivity.this);
        }

        @Override
        protected String doInBackground(Void... parametros) {
            OkHttpClient client = new OkHttpClient();

            // Apart from the three checked values, every form field is a fixed literal, including
            // an empty mobile number and device "android".
            RequestBody formBody = new FormBody.Builder()
                    .add("action", "sign_up")
                    .add("username", name)
                    .add("email", email)
                    .add("password", password)
                    .add("mobile", "")
                    .add("profile_pic", "jhkahslbv")
                    .add("device_token", "token")
                    .add("device", "android")
                    .add("dev", "1")
                    .build();

            Request request = new Request.Builder()
                    .url(Const.SERVER_URL)
                    .post(formBody)
                    .build();

            // If the call throws, res stays null and onPostExecute shows the network error toast.
            try {
                Response response = client.newCall(request).execute();
                res = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(getClass().getSimpleName(), "ress" + res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the dialog closes on every outcome below.
            mDialog.dismiss();

            if (res != null && !res.equals("")) {
                try {
                    JSONObject obj = new JSONObject(res);
                    Log.d(getClass().getSimpleName(), "response--" + res);

                    String status = obj.optString("status");
                    String status_code = obj.optString("status_code");

                    // On status code 200 the server's "status" text is shown; the profile is
                    // stored and the screen changes only when a "user" object is present,
                    // otherwise the form stays open.
                    if (status_code.equals("200")) {
                        JSONObject data = obj.optJSONObject("user");
                        Toast.makeText(SignupActivity.this, status, Toast.LENGTH_LONG).show();

                        if (data != null && !data.toString().equals("")) {
                            // Each key is copied with optString, so a field missing from the reply
                            // is stored as an empty string rather than skipped.
                            Pref.setValue(SignupActivity.this, Const.PREF_USERID, data.optString("id"));
                            Pref.setValue(SignupActivity.this, Const.PREF_FB_ID, data.optString("facebook_id"));
                            Pref.setValue(SignupActivity.this, Const.PREF_EMAIL, data.optString("email"));
                            Pref.setValue(SignupActivity.this, Const.PREF_USERNAME, data.optString("username"));
                            Pref.setValue(SignupActivity.this, Const.PREF_PROFILE_PIC, data.optString("profile_pic"));
                            Pref.setValue(SignupActivity.this, Const.PREF_MOBILE, data.optString("mobileno"));
                            Pref.setValue(SignupActivity.this, Const.PREF_STATUS, data.optString("status"));
                            Pref.setValue(SignupActivity.this, Const.PREF_ROLE, data.optString("role"));
                            Pref.setValue(SignupActivity.this, Const.PREF_CREATED, data.optString("created_at"));
                            Pref.setValue(SignupActivity.this, Const.PREF_UPDATED, data.optString("updated_at"));

                            Intent signupintent = new Intent(SignupActivity.this, MainActivity.class);
                            startActivity(signupintent);
                            // Finishing removes the sign-up screen from the back stack once the
                            // profile is saved.
                            finish();
                        }
                    }
                    else {
                        // Any other status code shows the server's "message" text, which is empty
                        // when the key is absent.
                        Toast.makeText(SignupActivity.this, obj.optString("message") + "", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Malformed JSON lands here and shows the same toast as a failed request.
                    e.printStackTrace();
                    Toast.makeText(SignupActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
                }

            }
            else {
                Toast.makeText(SignupActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
            }
        }
    }
}
