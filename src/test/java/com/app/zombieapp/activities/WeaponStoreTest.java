package com.app.zombieapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.app.zombieapp.R;
import com.app.zombieapp.utils.Const;
import com.app.zombieapp.utils.Pref;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WeaponStoreTest extends AppTest {

    final List<String> billed = new ArrayList<>();

    /** Opens the store for a signed-up player, with billing calls recorded. */
    WeaponStoreActivity openStore(String ownedWeapons) {
        signUp("ann@example.com");
        if (ownedWeapons != null) {
            Pref.setValue(RuntimeEnvironment.getApplication(), Const.WEAPON_STATUS + "_1", ownedWeapons);
        }
        WeaponStoreActivity store = Robolectric.buildActivity(WeaponStoreActivity.class).setup().get();
        store.bp = new BillingProcessor(store, Const.LICENSE_KEY, store) {
            @Override
            public boolean purchase(Activity activity, String productId) {
                billed.add(productId);
                return super.purchase(activity, productId);
            }
        };
        settle();
        return store;
    }

    @Test
    public void buyingTheKnifeRecordsItAndStoresItAsOwned() throws Exception {
        WeaponStoreActivity store = openStore(null);
        assertEquals("Knife", ((TextView) store.findViewById(R.id.txt_weapon1)).getText().toString());

        store.findViewById(R.id.rel_weapon1).performClick();
        assertEquals("[" + Const.WEAPON1 + "]", billed.toString());
        // Google Play is absent here: the test reports the purchase that billing would.
        store.onProductPurchased(Const.WEAPON1, null);
        settle();

        assertEquals("Weapon purchased successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(post("action", "user", "passing_value", "get_weapon_purchase", "user_id", "1")
                .contains("\"userweapons\":[{\"weapons_id\":\"1\"}]"));
        assertEquals("1", Pref.getValue(store, Const.WEAPON_STATUS + "_1", null));
    }

    @Test
    public void aLockedWeaponNamesItsPrerequisitesAndBillsNothing() {
        WeaponStoreActivity store = openStore(null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.lock3).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.lock5).getVisibility());

        store.findViewById(R.id.rel_weapon4).performClick();
        assertEquals("Please purchase knive and pipe first", ShadowToast.getTextOfLatestToast());
        store.findViewById(R.id.rel_weapon6).performClick();
        assertEquals("Please purchase gun and flamethrowers first", ShadowToast.getTextOfLatestToast());

        assertTrue(billed.isEmpty());
    }

    @Test
    public void owningKnifeAndPipeOpensGunAndFlamethrowerAndBlocksBuyingAgain() {
        WeaponStoreActivity store = openStore("1,2");
        assertEquals(View.INVISIBLE, store.findViewById(R.id.lock3).getVisibility());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.lock4).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.lock5).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.lock6).getVisibility());

        store.findViewById(R.id.rel_weapon2).performClick();
        assertEquals("This weapon is already purchased", ShadowToast.getTextOfLatestToast());
        store.findViewById(R.id.rel_weapon3).performClick();

        assertEquals("[" + Const.WEAPON3 + "]", billed.toString());
    }
}
