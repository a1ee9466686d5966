/*
 * Decides, from a persisted call counter, whether to prompt the user for a rating, and runs the
 * chain of prompt dialogs. showRateUsLayer raises the counter and, when the new count appears in a
 * sorted list of trigger counts, opens either an in-app review or the "enjoying the app?" dialog.
 * "Not really" leads to a feedback form sent through Utils.sendFeedBack, while "yes" opens the
 * star-rating dialog. In that dialog, low ratings also go to the feedback form and high ratings
 * open the Play Store page. The shared-preference keys isLater, toBeShownNew and layerCount record
 * each outcome, and a RateusListener is told about remind-me-later choices.
 */
package dalvoto.videotomp3.ringtonemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.Arrays;

public class RateUs {
    public static boolean User_IS_HAPPY_FLAG = false;
    private Activity activity;
    private RateusListener rateusListener;

    /**
     * Arrays.binarySearch needs this list in ascending order, and any list from remote config must
     * be sorted the same way. With these defaults the prompt appears on the 7th, 14th, 28th, 56th,
     * 112th and 224th counted call.
     */
    public static final Integer[] RATE_US_SHOWING_INDEXS = {7,14, 28, 56, 112,224};
    public static final Integer[] RATE_US_SHOWING_INDEXS_DEBUG = {2, 4, 6, 8, 11, 13,16, 19, 22, 24, 26, 32, 34, 37, 39, 43, 44, 45, 46, 50, 55, 59, 63, 69, 74, 79, 84};

    /**
     * A rating at or above this value counts as happy and opens the store; a rating below it goes
     * to the feedback form.
     */
    public static final int RATING_THRESHOLD = 4;
    /**
     * Holds the last chosen star count, truncated to int. It starts at 5, so the positive button
     * takes the store path if the rating listener has not fired.
     */
    private int ratingStar = 5 ;

    public RateUs(Activity activity , RateusListener rateusListener) {
        this.activity = activity;
        this.rateusListener = rateusListener;
    }



    /**
     * Read-increment-write of the layerCount preference, counting how often the rating dialog is
     * built.
     */
    private void increaseLayerCount()
    {
        Utils.INSTANCE.setIntSharedPreference(activity, "layerCount", Utils.INSTANCE.getIntSharedPreference(activity, "layerCount") +1);
    }

    private void setDailogueOnCancelListener(Dialog dialog)
    {
        // Only a real cancel (back press while cancelable) reaches this listener; dismiss() calls
        // from the buttons do not. A cancel is therefore recorded like "later": isLater is set,
        // the listener is notified and a dismiss event is logged.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setIsLater(true);
                if (rateusListener != null) rateusListener.onClickRemindMeLatter();
                FirebaseAnalyticsUtils.sendEvent(activity,"SET_LATER_DISMISS", "RATEUS_DISMISS");
            }
        });
    }

    /**
     * Returns true only when a prompt was actually opened. It returns false when the device is
     * offline, when the count is not a trigger, or when an exception occurs.
     */
    public static boolean showRateUsLayer(final Activity activity , RateusListener rateusListener)
    {
        // The check runs before the counter is touched, so calls made while offline are not
        // counted.
        if(!NetworkUtils.Companion.isDeviceOnline(activity.getApplicationContext())) return false;
        final RateUs rateUsNew = new RateUs(activity, rateusListener);
        try
        {
            Integer[] indexs = RemotConfigUtils.Companion.getRateUsValue(activity);

            // An empty or missing remote value falls back to the built-in default list.
            if(indexs == null || indexs.length ==0)
            {
                indexs = RATE_US_SHOWING_INDEXS;
            }
            int previoudsCount = Utils.INSTANCE.GetIntSharedPreference(activity, "RATE_US_CALL_COUNT_NEW", 0);
            int nextcount = previoudsCount+1;

            // stop counting once well past the last showing index
            if(indexs!=null && indexs.length!=0)
            {
                int maxIndex = indexs[indexs.length -1];
                // Worked example with the default last trigger of 224: counts are stored up to
                // 228. At a stored 228, nextcount is 229 and 229 > 229 fails, so nothing is
                // written. Every later call then computes 229, which is never a trigger, so the
                // prompts stop.
                if((maxIndex+5) > nextcount) {
                    Utils.INSTANCE.setIntSharedPreference(activity, "RATE_US_CALL_COUNT_NEW", nextcount);
                }
            }

         // Example: stored 6 gives nextcount 7, which is found at index 0, so a prompt opens. A
         // result of zero or more means an exact match.
         if (indexs!=null && Arrays.binarySearch(indexs, nextcount) >= 0) {
                 // A remote flag chooses between the Utils review flow and the custom dialog;
                 // either branch returns true.
                 if(RemotConfigUtils.Companion.showInAppReview(activity)){
                     Utils.INSTANCE.showReviewDialog(activity);

                 }else{
                     enjoyOrNotConfirmDialog(rateUsNew,activity);
                 }
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("RATING LOGIC get Exception");
        }
        return false;
    }

    /**
     * Two-button gate with no cancel path. The rateUs argument carries the instance that the star
     * dialog and the feedback flag use.
     */
    public static void enjoyOrNotConfirmDialog(RateUs rateUs, Activity activity)
    {
        final AlertDialog.Builder alertlayout = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.enjoy_confirm_screen, null);
        alertlayout.setView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        AlertDialog dialog = alertlayout.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        // This is set after show(), so back press and outside taps cannot close the dialog; only
        // the two buttons can.
        dialog.setCancelable(false);
        Button notreallyButton = (Button) view.findViewById(R.id.notreally);
        Button enjoyyesButton = (Button) view.findViewById(R.id.enjoyyes);

        notreallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // The feedback dialog opens only when Utils.getActivityIsAlive returns true.
                    // Otherwise the flow ends silently.
                    if(Utils.INSTANCE.getActivityIsAlive(activity) )
                    feedbackDialog(rateUs,activity);
                }
            }
        });

        enjoyyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // A null RateUs just closes the dialog without showing the stars.
                if(rateUs != null)
                {
                    rateUs.showRateUsDialogue();
                }
            }
        });
    }

    /**
     * Feedback form: the send button stays disabled until text is typed, and a successful send
     * clears toBeShownNew. "Not now" only closes the dialog and leaves the preferences unchanged.
     */
    private static void feedbackDialog(RateUs rateUs, Activity activity)
    {
        final AlertDialog.Builder alertlayout = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.feedback_dialog_screen, null);
        alertlayout.setView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        AlertDialog dialog = alertlayout.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rectangle_border_semitranparent_bg_corner);

        dialog.show();
        EditText feedback_text = (EditText) view.findViewById(R.id.feedbacktext);

        Button not_now = (Button) view.findViewById(R.id.notnow);
        Button feedback_btn = (Button) view.findViewById(R.id.feedback_btn);
        feedback_btn.setEnabled(false);

        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        feedback_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button's enabled state and colour in step with whether the field
                // has any characters.
                if (s!=null && s.length() > 0) {
                    feedback_btn.setEnabled(true);
                    feedback_btn.setTextColor(activity.getResources().getColor(R.color.green_v1));

                } else {
                    feedback_btn.setEnabled(false);
                    feedback_btn.setTextColor(activity.getResources().getColor(R.color.grey700));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        feedback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feedbacktext = feedback_text.getText().toString();

                // This second check guards the click even though the button is disabled when the
                // field is empty. Text of only spaces passes both checks.
                if (!TextUtils.isEmpty(feedbacktext)) {
                    // The sent body adds the app version name and the device configuration after
                    // the user's text.
                    String feedback = "\n" + feedbacktext + "\n\n App version " +
                            Utils.INSTANCE.getAppVersionName(activity.getApplicationContext()) + "\n" + Utils.INSTANCE.getDeviceConfiguration();
                    Utils.INSTANCE.sendFeedBack(activity, "Needs improvements- Video to mp3 Feedback",
                            "support@app.example", feedback);
                    dialog.dismiss();
                    if(rateUs != null)
                    {
                        // Marks the prompt as no longer to be shown only once feedback has
                        // actually been sent.
                        rateUs.setToBeShown(false);
                    }
                } else {
                    es.dmoral.toasty.Toasty.error(activity.getApplicationContext(), "Mp3 converter feedback is blank").show();
                }
            }

        });
    }


    public void setIsLater(boolean val) {

        Utils.INSTANCE.setBooleanSharedPreference(activity, "isLater", val);
    }


    public void setToBeShown(boolean toBeShown) {
        Utils.INSTANCE.setBooleanSharedPreference(activity, "toBeShownNew", toBeShown);
    }

    /**
     * Builds and shows the star-rating dialog at the bottom of the screen. It wires the rating,
     * submit, close and later controls, then counts the showing and attaches the cancel handler.
     */
    public void showRateUsDialogue() {
        final TextView txtHeading;

        AlertDialog.Builder alertDialoge = new AlertDialog.Builder(activity);
        View convertView = activity.getLayoutInflater().inflate(R.layout.custom_rating_bottom_seet, null);
        alertDialoge.setView(convertView);
        final AlertDialog dialog = alertDialoge.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(convertView);
        dialog.show();
        // Outside taps never close this dialog. Back press closes it only when the remote flag is
        // off, and that cancel then counts as "later" through the listener attached below.
        dialog.setCanceledOnTouchOutside(false);
       if( RemotConfigUtils.Companion.getDisableBackOnRateUsFlag(activity))
       {
           dialog.setCancelable(false);
       }


        final ImageView imageHeader = (ImageView) dialog.findViewById(R.id.smile);
        txtHeading = (TextView) dialog.findViewById(R.id.txtHeading);
        if(txtHeading != null)
        {
            String heading = RemotConfigUtils.Companion.getRateUsMessage(activity);

            // A non-empty remote heading replaces the layout's default text.
            if(!TextUtils.isEmpty(heading))
            {
                txtHeading.setText(heading);
            }
        }

        final Button ratingPositiveButton = (Button) dialog.findViewById(R.id.rating_positive_button);
        String positiveButtonText = RemotConfigUtils.Companion.getRateUsPositiveButtonMessage(activity);
        // Same rule for the submit button label: remote text wins only when it is not empty.
        if(!TextUtils.isEmpty(positiveButtonText))
        {
            ratingPositiveButton.setText(positiveButtonText);
        }
        SimpleRatingBar ratingBar = convertView.findViewById(R.id.rating);

        ratingBar.setOnRatingBarChangeListener(
                new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        // The cast truncates, so a rating of 3.5 is stored as 3 and takes the
                        // feedback path.
                        ratingStar = (int) simpleRatingBar.getRating();
                        // The first rating change enables and restyles the submit button; later
                        // changes skip this block.
                        if(!ratingPositiveButton.isEnabled())
                        {
                            ratingPositiveButton.setEnabled(true);
                            ratingPositiveButton.setBackgroundResource(R.drawable.rectangle_border_green_solid_corner);
                            ratingPositiveButton.setTextColor(activity.getResources().getColor(R.color.white));
                            imageHeader.setImageResource(R.drawable.feedback_very_sad);
                        }

                        // Worked bands: 1.5 gives "Hated it", 2.5 gives "Disliked it", 3.5 gives
                        // "it ok" and 4.5 gives "Liked it". Only a value above 4 that is not below
                        // 5 reaches the "Loved it" branch.
                        if (rating < 2) {
                            txtHeading.setText(activity.getResources().getString(R.string.Hated_it));
                            imageHeader.setImageResource(R.drawable.feedback_very_sad);

                        }else if (rating < 3) {
                            txtHeading.setText(activity.getResources().getString(R.string.Disliked_it));
                            imageHeader.setImageResource(R.drawable.feedback_very_sad);

                        }else if (rating < 4) {
                            txtHeading.setText(activity.getResources().getString(R.string.it_ok));
                            imageHeader.setImageResource(R.drawable.feedback_fair);

                        }else if (rating < 5){
                            txtHeading.setText(activity.getResources().getString(R.string.Liked_it));
                            imageHeader.setImageResource(R.drawable.feedback_happy);

                        }else if (rating > RATING_THRESHOLD){
                            txtHeading.setText(activity.getResources().getString(R.string.Loved_it));
                            imageHeader.setImageResource(R.drawable.feedback_very_happy);
                        }
                    }

                }
        );
        ratingPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // With ratingStar 3 this goes to the feedback form; 4 or 5 opens the store
                    // page.
                    if (ratingStar < RATING_THRESHOLD) {
                        // If the activity is not alive, nothing happens after the dismiss and
                        // toBeShownNew keeps its value.
                        if(Utils.INSTANCE.getActivityIsAlive(activity)) {
                            feedbackDialog(RateUs.this, activity);
                            FirebaseAnalyticsUtils.sendEvent(activity.getApplicationContext(), "RATE_BELOW_4", "RATE_BELLOW_4");
                            setToBeShown(false);
                        }

                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        setToBeShown(false);
                        FirebaseAnalyticsUtils.sendEvent(activity,"POSITIVE", "RATEUS_POSITIVE");
                    }
                } catch (Exception e) {
                    try
                    {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        setToBeShown(false);
                    }
                    catch (Exception e1)
                    {

                    }
                }
            }
        });

        ImageView cancelImageview = (ImageView) dialog.findViewById(R.id.cancelLayerButton);
        cancelImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with this icon uses dismiss(), so neither isLater nor the listener is
                // touched.
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        Button dismissButton = (Button) dialog.findViewById(R.id.rating_dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Explicit "later": records isLater, notifies the listener and logs the event.
                dialog.dismiss();
                setIsLater(true);
                if (rateusListener != null) rateusListener.onClickRemindMeLatter();
                FirebaseAnalyticsUtils.sendEvent(activity,"LATER","RATEUS_LATER");
            }
        });

        // A finishing activity skips this show and the SHOW event.
        if(activity != null && !activity.isFinishing()){
            dialog.show();
            FirebaseAnalyticsUtils.sendEvent(activity,"SHOW", "RATEUS_SHOW");
        }

        // The counter rises whether or not the show above ran.
        increaseLayerCount();
        // The cancel handler is attached after show(), and it applies to any cancel that comes
        // later.
        setDailogueOnCancelListener(dialog);
    }



}
