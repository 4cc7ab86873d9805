/*
 * Decides whether the current user counts as verified and stores the answer as a boolean in the
 * "profile_setting" preferences. A lazily created singleton reads a cached channel string from
 * WalkinCache when it is built. It then checks the stored user_type against CHANNELS, and a match
 * sets the verified flag and writes "3" to the cache. setUserType and markUserChecked repeat that
 * check after saving a new type. isVerifiedUser combines the stored flag with the cached channel.
 */
package com.lormeno.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormeno.SSdkManager;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;
import com.lormeno.util.WalkinCache;

public class UserVerifier {

    private static UserVerifier instance;
    private static final String logTag = UserVerifier.class.getSimpleName();
    /**
     * Matched case-insensitively against the stored user_type, so "FB" or "AdWords" also verify.
     */
    public static final String[] CHANNELS ={"adwords", "fb"};

    public static void init(Context context) {
        instance = new UserVerifier(context);
    }

    /**
     * Builds the instance on first use from the SSdkManager context; init replaces any existing
     * instance.
     */
    public static UserVerifier getInstance() {
        if (instance == null) {
            init(SSdkManager.getInstance().getContext());
        }
        return instance;
    }
    private String channel = null;
    private Context context;
    private UserVerifier(Context context) {
        this.context = context;
        channel = WalkinCache.readFromFile(context);
        verifyChannel();
    }

    /**
     * Only sets the flag to true; a type that does not match leaves an earlier stored true in
     * place. Any exception from saving "3" is ignored, so construction still completes.
     */
    private void verifyChannel() {
        if (containsChannel(getUserType(), CHANNELS)) {
            Logger.log(logTag, "USER_CHANNELS OK");
            setVerifyUser(true);
            try {
                WalkinCache.saveToFile("3", context);
            }catch (Exception e){}
        }
    }

    public void setVerifyUser(boolean isUser) {
        SharedPrefs pre = new SharedPrefs("profile_setting");
        pre.getPreferences().edit().putBoolean("key_verify_user", isUser).commit();
    }

    /**
     * Example: with the flag false, a channel of null, "" or "1" gives false, while "3" gives true
     * without writing the flag. The inner block reads the same key again before checking the
     * channel.
     */
    public boolean isVerifiedUser() {
        SharedPrefs pre = new SharedPrefs("profile_setting");
        SharedPreferences p = pre.getPreferences();

        boolean isVerified = p.getBoolean("key_verify_user", false);
        if (Logger.isDebug()) {
            Logger.log(logTag, "is User =" + isVerified);
        }
        if (!isVerified) {
            isVerified = p.getBoolean("key_verify_user", false);
            if (Logger.isDebug()) {
                Logger.log(logTag, " is User =" + isVerified);
            }
            // a stored channel other than "1" also counts as a verified user
            if (isVerified || ((channel != null) && (!channel.equals("1")) && (!channel.equals("")))) {
                isVerified = true;
            }
        }
        return isVerified;
    }


    /**
     * Returns true on the first case-insensitive match. A null or empty channel, or a null array,
     * gives false.
     */
    private boolean containsChannel(String channel, String[] channels) {
        boolean canEnable = false;

        if (channels != null) {
            for (String cha : channels) {
                if (!TextUtils.isEmpty(channel)) {
                    if (channel.equalsIgnoreCase(cha)) {
                        return true;
                    }
                }
            }
        }
        return canEnable;
    }

    public String getUserType() {
        SharedPrefs pre = new SharedPrefs("profile_setting");
        SharedPreferences p = pre.getPreferences();
        return p.getString( "user_type", "");
    }

    /**
     * Empty or null values are ignored, so an existing type is never cleared through this method.
     */
    private void saveUserType(String value) {
        if(!TextUtils.isEmpty(value)) {
            SharedPrefs pre = new SharedPrefs("profile_setting");
            SharedPreferences p = pre.getPreferences();
            p.edit().putString( "user_type", value).apply();
            p.edit().putString( "user_type", value).commit();
        }
    }

    public void setUserType(String value) {
        saveUserType(value);
        verifyChannel();
    }

    /**
     * Stores "fb", which is in CHANNELS, so the following verifyChannel sets the verified flag,
     * and then records key_check_user as true. It goes through getInstance(), so it acts on the
     * current singleton.
     */
    public void markUserChecked() {
        if(Logger.isDebug()) {
            Logger.log(logTag, "check User");
        }

        getInstance().setUserType("fb");
        SharedPrefs pre = new SharedPrefs("profile_setting");
        pre.getPreferences().edit().putBoolean("key_check_user", true).commit();
    }

}
