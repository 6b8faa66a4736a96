/*
 * Drives the menu screen: a stored privacy-policy flag decides whether a policy window or a banner
 * ad is shown, and the User Messaging Platform consent flow runs alongside. onCreate builds the
 * policy window, then requests a consent-info update whose success leads to loadForm. loadForm
 * stores the form, reveals the consent button and shows the form at once when consent is required.
 * Each dismissal loads a fresh form, so consentForm is ready for the next button press. The accept
 * and decline handlers write the flag with commit and then either rebuild the window controls or
 * recreate the activity.
 */
package com.weldevex.clicker.catdoor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class MenuActivity extends Activity {

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        initPolicyWindow();

        // The flag defaults to false, so on first launch the policy window is shown and no banner
        // is requested until acceptance.
        if (!getPreferences(MODE_PRIVATE).getBoolean("privacyPolicyAccepted", false)){
            findViewById(R.id.policyWindow).setVisibility(View.VISIBLE);
        }else{
            ADS.getInstance().loadBanner(findViewById(R.id.adView));
        }

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(MenuActivity.this);
        consentInformation.requestConsentInfoUpdate(
                MenuActivity.this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent button is shown only when a form exists, once loadForm has
                        // set consentForm, asynchronously.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(MenuActivity.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm cf) {
                        consentForm = cf;
                        // The consent button becomes visible only here, after consentForm is set,
                        // so ShowConsentForm never runs before a form exists.
                        findViewById(R.id.consentButton).setVisibility(View.VISIBLE);
                        // The form appears without a tap only when the status is REQUIRED; in
                        // every other status the user opens it through the consent button.
                        if (consentInformation.getConsentStatus() ==
                                ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(MenuActivity.this, new ConsentForm.
                                    OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(
                                                FormError formError) {
                                            // Loads a new form after dismissal, so consentForm
                                            // refers to a fresh one for later use.
                                            loadForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    public void ShowConsentForm(View v){
        consentForm.show(MenuActivity.this,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        loadForm();
                    }
                });
    }

    /**
     * Resets the decline panel to hidden and renders the policy text with tappable links. It then
     * shows either the accept button and text or the checkbox, depending on the stored flag.
     * acceptPrivacyPolicy calls it again to switch from the button to the checkbox.
     */
    protected void initPolicyWindow(){
        // Swallow touches so views behind the policy window don't receive them
        findViewById(R.id.policyWindow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        findViewById(R.id.declinePolicy).setVisibility(View.GONE);
        findViewById(R.id.closeDeclinePanel).setVisibility(View.GONE);



        // The two-argument Html.fromHtml overload exists only from API 24 (N); older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            ((TextView) findViewById(R.id.privacyPolicy)).setText(Html.fromHtml(getString(R.string.privacy_policy), Html.FROM_HTML_MODE_LEGACY));
        }else{
            ((TextView) findViewById(R.id.privacyPolicy)).setText(Html.fromHtml(getString(R.string.privacy_policy)));
        }

        ((TextView)findViewById(R.id.privacyPolicy)).setMovementMethod(LinkMovementMethod.getInstance());

        boolean policyAccepted = getPreferences(MODE_PRIVATE).getBoolean("privacyPolicyAccepted", false);
        // Accepted: only the checkbox shows. Not accepted: the accept button and its text show and
        // the checkbox is hidden.
        findViewById(R.id.accept).setVisibility(policyAccepted ? View.VISIBLE : View.GONE);
        findViewById(R.id.acceptButton).setVisibility(policyAccepted ? View.GONE : View.VISIBLE);
        findViewById(R.id.accept_text).setVisibility(policyAccepted ? View.GONE : View.VISIBLE);

        ((CheckBox) findViewById(R.id.accept)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only unchecking opens the decline panel; re-checking does nothing here.
                if (!isChecked){
                    findViewById(R.id.declinePolicy).setVisibility(View.VISIBLE);
                    findViewById(R.id.closeDeclinePanel).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the tapped view's parent, so any button placed inside a panel closes that panel.
     */
    public void closeParent(View view){
        ((View)view.getParent()).setVisibility(View.GONE);
    }

    public void openPolicyText(View view){
        findViewById(R.id.PolicyText).setVisibility(View.VISIBLE);
    }

    public void declinePolicy(View view){
        // commit writes synchronously, so the recreated activity's onCreate reads false and shows
        // the policy window again with no banner request.
        getPreferences(MODE_PRIVATE).edit().putBoolean("privacyPolicyAccepted",false).commit();

        recreate();
    }

    public void closeDeclineWindow(View view){
        findViewById(R.id.declinePolicy).setVisibility(View.GONE);
        findViewById(R.id.closeDeclinePanel).setVisibility(View.GONE);
        ((CheckBox) findViewById(R.id.accept)).setChecked(true);
    }

    public void acceptPrivacyPolicy(View view){
        getPreferences(MODE_PRIVATE).edit().putBoolean("privacyPolicyAccepted",true).commit();
        findViewById(R.id.policyWindow).setVisibility(View.GONE);
        // Rebuilds the controls so the checkbox replaces the accept button. The banner is loaded
        // here because onCreate skipped it while the flag was false.
        initPolicyWindow();
        ADS.getInstance().loadBanner(findViewById(R.id.adView));
    }

    public void showPolicyWindow(View view){
        findViewById(R.id.policyWindow).setVisibility(View.VISIBLE);
        // The close button is revealed only on this path, so the window can be dismissed after it
        // is reopened from the menu.
        findViewById(R.id.closePolicyPanel).setVisibility(View.VISIBLE);
    }

    public void closePolicyWindow(View view){
        findViewById(R.id.policyWindow).setVisibility(View.GONE);
    }

    public void moreGames(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.save.jumping.girl"));
        startActivity(intent);
    }

    public void startGame(View view) {
        startActivity(new Intent(this, GameActivity.class));
    }
}
