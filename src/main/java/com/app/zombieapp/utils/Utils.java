package com.app.zombieapp.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Patterns;

public class Utils {

    public static boolean eMailValidation(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // 8 to 15 characters with at least one uppercase letter, one special character and one digit.
    public static boolean passwordValidation(String password) {
        return password.matches("(?=.*[A-Z])(?=.*[^A-Za-z0-9])(?=.*[0-9]).{8,15}");
    }

    // A progress dialog, already showing; the caller dismisses it.
    public static Dialog createDialog(Context context) {
        return ProgressDialog.show(context, "", "Please wait...", true, false);
    }
}
