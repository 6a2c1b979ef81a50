/*
 * Runnable that ends the activity held by its NfcPushCompleteCallback: unless that activity is
 * already finishing, it sets RESULT_OK with no data through setResultat and then calls finish.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;

class ActivityFinisher implements Runnable {
    final NfcPushCompleteCallback owner;
    
    ActivityFinisher(NfcPushCompleteCallback in_callback) {
            owner = in_callback;
    }
    @Override
    public void run() {
            if (!owner.activity.isFinishing()) {
                    owner.activity.setResultat(Activity.RESULT_OK, null);
                    owner.activity.finish();
            }
    }
}
