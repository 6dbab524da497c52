/*
 * Supplies the implementation that GameSDKBase loads by name, tagged with the Briveno channel. It
 * returns the account and users classes directly, and finds the init and pay classes by name. If
 * such a lookup fails, it prints the error and returns null, which makes the GameSDKBase
 * constructor fail. Activity results are only logged.
 */
package com.briveno.qknplatform;

import android.content.Intent;

import com.briveno.qknplatform.base.AbstractGameSDK;
import com.briveno.qknplatform.qkn.QKNAccount;
import com.briveno.qknplatform.qkn.QKNUsers;

public class GameSDKImpl extends AbstractGameSDK {

    private static final String CLASS_INIT = "com.briveno.qknplatform.qkn.QKNInit";
    private static final String CLASS_PAY = "com.briveno.qknplatform.qkn.QKNPay";


    private static final String TAG = GameSDKImpl.class.getSimpleName();

    public GameSDKImpl() {
        super(GameChannel.Briveno);
    }

    @Override
    public Class<?> getClassUsers() {
        return QKNUsers.class;
    }

    @Override
    public Class<?> getClassAccount() {
        return QKNAccount.class;
    }

    @Override
    public Class<?> getClassPay() {
        // Stays null if the class is not found, and the caller's getConstructor on null then
        // throws.
        Class<?> clazz = null;

        try {
            clazz = Class.forName(CLASS_PAY);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

    @Override
    public Class<?> getClassInit() {
        Class<?> clazz = null;

        try {
            clazz = Class.forName(CLASS_INIT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QKNLogger.i(TAG, "onActivityResult:" + requestCode);
    }
}
