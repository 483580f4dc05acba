package com.app.zombieapp.utils;

public class Const {

    // The game server. Here it is the stand-in in stubs/, started on this machine.
    public static final String SERVER_URL = "http://localhost:18080/api";

    // Google Play licence key of the app. The real key is not in this repository; this text is no
    // key, so the billing library's signature check refuses every purchase it is handed.
    public static final String LICENSE_KEY = "PLAY_LICENSE_KEY_NOT_INCLUDED";

    // Play product ids of the weapons, in the store's order.
    public static final String WEAPON1 = "knife";
    public static final String WEAPON2 = "pipe";
    public static final String WEAPON3 = "gun";
    public static final String WEAPON4 = "flamethrower";
    public static final String WEAPON5 = "rifle";
    public static final String WEAPON6 = "sniper";

    // Pref keys
    public static final String PREF_USERID = "user_id";
    public static final String PREF_FB_ID = "facebook_id";
    public static final String PREF_EMAIL = "email";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_PROFILE_PIC = "profile_pic";
    public static final String PREF_MOBILE = "mobileno";
    public static final String PREF_STATUS = "status";
    public static final String PREF_ROLE = "role";
    public static final String PREF_CREATED = "created_at";
    public static final String PREF_UPDATED = "updated_at";
    // Time of the player's last death, "yyyy-MM-dd HH:mm:ss".
    public static final String PREF_DEAD_DATETIME = "dead_datetime";
    // Joined with "_" and the user id: that user's owned weapon ids, comma-separated.
    public static final String WEAPON_STATUS = "weapon_status";
}
