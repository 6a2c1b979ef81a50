package fr.pcsoft.wdjava.nfc;

import android.app.Activity;

class ActivityFinisher implements Runnable {
    final ActivityHolder owner;
    
    ActivityFinisher(ActivityHolder in_lecteur) {
            owner = in_lecteur;
    }
    @Override
    public void run() {
            if (!owner.activite.isFinishing()) {
                    owner.activite.setResult(Activity.RESULT_OK);
                    owner.activite.finish();
            }
    }
}
