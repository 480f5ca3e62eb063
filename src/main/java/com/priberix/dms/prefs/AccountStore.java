/*
 * Saves and loads an Account in the private preferences file named account, through one lazily
 * created instance. update writes each declared field of Account by reflection under that field's
 * name, and getAccount reads the keys acc and pwd back. The field names and those keys must match.
 */
package com.priberix.dms.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.priberix.dms.model.Account;

import java.lang.reflect.Field;

public class AccountStore {
    private SharedPreferences prefs;

    private static AccountStore instance;

    private AccountStore(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(Context context) {
        if (instance == null) {
            // The first caller's context opens the preferences; contexts passed later are ignored.
            instance = new AccountStore(context);
        }
        return instance;
    }

    public void update(Account model) {
        if (model == null) {
            // A null model writes a fresh Account, which resets both keys to empty strings.
            model = new Account();
        }

        SharedPreferences.Editor edit = prefs.edit();
        try {
            Class<?> forName = Class.forName(model.getClass().getName());
            Field[] fields = forName.getDeclaredFields();
            for (Field f : fields) {
                // Concatenating with "" turns a null field into the text null.
                edit.putString(f.getName(), f.get(model) + "");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        edit.apply();
    }

    public Account getAccount() {
        Account model = new Account();
        model.acc = prefs.getString("acc", "");
        model.pwd = prefs.getString("pwd", "");
        return model;
    }

}
