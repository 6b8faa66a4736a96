// Stand-in for the User Messaging Platform's consent form, which no registry here serves: showing
// it stands for the user answering, so it records consent as OBTAINED and reports the form dismissed.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        ConsentInformation.preferences(activity).edit()
                .putString("status", ConsentInformation.ConsentStatus.OBTAINED.name()).commit();
        onDismissed.onConsentFormDismissed(null);
    }
}
