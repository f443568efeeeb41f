/*
 * Keeps the signed-in User in preferences through ComplexPreferences: each method opens the
 * private preference file "user_prefs" and works on the key "current_user_value". setCurrentUser
 * and clearCurrentUser end with commit so that the change is written, while getCurrentUser only
 * reads.
 */
package com.client.talnovex.facebookutil;

import android.content.Context;

public class PrefUtils {

    public static void setCurrentUser(User user, Context context) {

        ComplexPreferences complexPreferences = ComplexPreferences
                .getComplexPreferences(context, "user_prefs", Context.MODE_PRIVATE);
        complexPreferences.putObject("current_user_value", user);
        complexPreferences.commit();
    }

    public static User getCurrentUser(Context context) {

        ComplexPreferences complexPreferences = ComplexPreferences
                .getComplexPreferences(context, "user_prefs",
                        Context.MODE_PRIVATE);
        // The stored value is read back as a User because User.class is passed as the target type.
        return complexPreferences.getObject("current_user_value", User.class);
    }

    public static void clearCurrentUser(Context context) {

        ComplexPreferences complexPreferences = ComplexPreferences
                .getComplexPreferences(context, "user_prefs",
                        Context.MODE_PRIVATE);
        complexPreferences.clearObject();
        complexPreferences.commit();
    }
}
