package com.app.zombieapp.activities;

import android.app.Dialog;
import android.content.Intent;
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

/**
 * Sign-in screen. It checks the fields locally, posts them to the server, and on success stores the
 * profile in prefs and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    TextView login_text;
    EditText edt_login_email, edt_login_pass;
    String email = "", password = "";
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);
        init();
    }

    public void init() {

        edt_login_email = findViewById(R.id.edt_login_email);
        edt_login_pass = findViewById(R.id.edt_login_pass);
        login_text = findViewById(R.id.login_text);

        login_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edt_login_email.getText().toString().trim().length() <= 0) {
                    edt_login_email.setError("Please enter email");
                    edt_login_email.requestFocus();
                } else if (!Utils.eMailValidation(edt_login_email.getText().toString().trim())) {
                    edt_login_email.setError("Please enter valid email");
                    edt_login_email.requestFocus();
                } else if (edt_login_pass.getText().toString().trim().length() <= 0) {
                    edt_login_pass.setError("Please enter password");
                    edt_login_pass.requestFocus();
                } else {
                    email = edt_login_email.getText().toString().trim();
                    password = edt_login_pass.getText().toString().trim();

                    new Login_Async().execute();
                }
            }
        });
    }

    /**
     * Posts the sign-in form and handles the reply on the UI thread.
     */
    public class Login_Async extends AsyncTask<Void, Void, String> {
        String res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.createDialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... parametros) {
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("action", "login")
                    .add("email", email)
                    .add("password", password)
                    .add("device_token", "token")
                    .add("device", "android")
                    .add("dev", "1")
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
            Log.e(getClass().getSimpleName(), "ress" + res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mDialog.dismiss();

            if (res != null && !res.equals("")) {
                try {
                    JSONObject obj = new JSONObject(res);
                    JSONObject data = obj.optJSONObject("user");

                    if (obj.optString("status_code").equals("200") && data != null) {
                        Pref.setValue(LoginActivity.this, Const.PREF_USERID, data.optString("id"));
                        Pref.setValue(LoginActivity.this, Const.PREF_FB_ID, data.optString("facebook_id"));
                        Pref.setValue(LoginActivity.this, Const.PREF_EMAIL, data.optString("email"));
                        Pref.setValue(LoginActivity.this, Const.PREF_USERNAME, data.optString("username"));
                        Pref.setValue(LoginActivity.this, Const.PREF_PROFILE_PIC, data.optString("profile_pic"));
                        Pref.setValue(LoginActivity.this, Const.PREF_MOBILE, data.optString("mobileno"));
                        Pref.setValue(LoginActivity.this, Const.PREF_STATUS, data.optString("status"));
                        Pref.setValue(LoginActivity.this, Const.PREF_ROLE, data.optString("role"));
                        Pref.setValue(LoginActivity.this, Const.PREF_CREATED, data.optString("created_at"));
                        Pref.setValue(LoginActivity.this, Const.PREF_UPDATED, data.optString("updated_at"));

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, obj.optString("message") + "", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Network connection ERROR or ERROR", Toast.LENGTH_LONG).show();
            }
        }
    }
}
