/*
 * Turns a NotificationModel into a posted system notification. handleGenericNotification registers
 * the channel and builds a target intent from landing_type: home, game (only for non-premium
 * users) or ringtone, where the ringtone case also stores a CategoryDataClass in
 * RingtoneNotificationCategoryDb on a background thread. With no matching case it falls back to
 * MainActivity, wraps the intent in a PendingIntent, posts through createNotification and logs an
 * analytics event. createNotification posts text at once and reposts under the same id as Glide
 * finishes loading images, sharing one builder and the static notificationManager field.
 */
package dalvoto.videotomp3.ringtonemaker.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Random;
import java.util.concurrent.Executor;

import dalvoto.videotomp3.ringtonemaker.Activity.MainActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen;
import dalvoto.videotomp3.ringtonemaker.Activity.ScreenRecorderActivity;
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass;
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils;
import dalvoto.videotomp3.ringtonemaker.R;
import dalvoto.videotomp3.ringtonemaker.RingtoneNotificationCategoryDb;
import dalvoto.videotomp3.ringtonemaker.Utils;
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

public class GenericNotificationManager {
    /**
     * These strings serve both as landing_type values compared without regard to case and as
     * intent extra keys read by the target activities.
     */
    public static String GAME_NOTIFICATION = "GAME_NOTIFICATION";
    public static String LOAD_AD = "load_ad";
    public static String LANDING_TYPE_HOME = "HOME";
    public static String LANDING_TYPE_RINGTONE = "RINGTONE";
    public static String NOTIFICATION_DATA = "Notification";
    public static String NOTIFICATION_CATEGORY_DATA = "Notification_category";
    public static String FROM_NOTIFICATION = "from_notification";
    public static String SCREEN_RECORDER_ACTIVITY = "SCREEN_RECORDER_ACTIVITY";



    /**
     * Posts nothing unless both title and body are non-empty. The text-only notification appears
     * first, and each finished image load posts it again under the same id, so it replaces the
     * earlier one.
     */
    private static void createNotification(Context context, NotificationModel model, PendingIntent contentIntent) {
        Random rand = new Random();
        // The id falls in 0 to 59999; the listeners reuse it so their reposts replace this
        // notification, while separate calls usually get different ids.
        int randomNum = rand.nextInt(60000);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String title = model.getTitle();
        String body = model.getBody();

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
            // Stored in the static field because the Glide listeners read it later, after this
            // method has returned.
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            final NotificationCompat.Builder builder;
            // ADMIN_CHANNEL_ID must match the channel registered in createNotificationChannel; on
            // API 26 and later a notification on an unregistered channel is not shown.
            builder = new NotificationCompat.Builder(context, ADMIN_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher_2)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSound(alarmSound);

            // The big picture load starts only for a non-empty URL.
            if (!TextUtils.isEmpty(model.getBig_image())) {
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                        .load(model.getBig_image()).
                                listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false leaves failure handling to Glide, and
                                        // the text-only notification stays as posted.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource,
                                                                   Object model,
                                                                   Target<Drawable> target,
                                                                   DataSource dataSource, boolean isFirstResource) {

                                        // Both listeners change the same builder, so whichever
                                        // load finishes second posts a notification carrying both
                                        // the picture and the icon.
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                                        notificationManager.notify(randomNum /* ID of notification */, builder.build());
                                        return false;
                                    }
                                });
                // Start the load; the listener updates the notification once the image is ready
                drawableRequestBuilder.submit();
            }

            // Only null is checked here, so an empty large_icon string still starts a load.
            if (model.getLarge_icon() != null) {

                RequestBuilder<Drawable> drawableRequestBuilder1 = Glide.with(context)
                        .load(model.getLarge_icon()).
                                listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        builder.setLargeIcon(bitmap);
                                        notificationManager.notify(randomNum /* ID of notification */, builder.build());

                                        return false;
                                    }
                                });
                // submit() loads without a view target, so the result reaches the code only
                // through the listener.
                drawableRequestBuilder1.submit();


            }

            // Runs before the asynchronous loads finish, so the notification shows with text only
            // first.
            notificationManager.notify(randomNum /* ID of notification */, builder.build());
        }
    }

    /**
     * The channel is created before the null check, so it is registered even for a null model.
     */
    public static void handleGenericNotification(Context context, NotificationModel model) {
        createNotificationChannel(context);
        if (model == null) {
            return;
        }
        Intent intent = null;
        if (LANDING_TYPE_HOME.equalsIgnoreCase(model.landing_type)) {
            intent = getIntentForHome(context, model);
        } else if (GAME_NOTIFICATION.equalsIgnoreCase(model.landing_type) & !Utils.INSTANCE.isPremiumUser(context)) {
            intent = getIntentForGame(context, model);
        } else if (LANDING_TYPE_RINGTONE.equalsIgnoreCase(model.landing_type)) {
            // landing_value must be a decimal integer here; otherwise parseInt throws
            // NumberFormatException and no notification is posted.
            CategoryDataClass categoryDataClass = new CategoryDataClass(Integer.parseInt(model.landing_value),
                    model.toolbar_title,
                    model.getLarge_icon(),
                    "N",
                    25, String.valueOf("2022-04-19T12:15:00Z"), 25,
                    model.getBig_image());
            // The database insert runs on the thread pool and is not awaited, so the intent is
            // built and the notification posted while the insert may still be running.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    RingtoneNotificationCategoryDb dao = RingtoneNotificationCategoryDb.Companion.getInstance(context);
                    dao.getRingtonesDao().insertRingtone(categoryDataClass);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            intent = getIntentForRingtone(context, model, categoryDataClass);

        }
        if (intent == null) {
            intent = getDefaultIntent(context);
        }

        if (intent == null) return;
        Random rand = new Random();
        // A request code in 0 to 999 keeps FLAG_UPDATE_CURRENT from overwriting the extras of
        // another pending notification, unless two codes collide.
        int randomNum = rand.nextInt(1000);
        // From API 31 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        PendingIntent contentIntent = PendingIntent.getActivity(context, randomNum, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        createNotification(context, model, contentIntent);

        // Example: landing_value "12" logs the event "NOTIF_CREATED_12".
        if (!TextUtils.isEmpty(model.landing_type)) {
            String event = "NOTIF_CREATED_" + model.landing_value;
            FirebaseAnalyticsUtils.sendEventWithValue(context, "NOTIFICATION_MANAGER",
                    "NOTIF_KEY", event);
        }


    }

    /**
     * Written by createNotification and read by its image listeners.
     */
    public static NotificationManager notificationManager;
    private static final String ADMIN_CHANNEL_ID = "converter_channel";


    /**
     * Returns null when model or context is null; the caller then uses the default intent.
     */
    private static Intent getIntentForGame(Context context, NotificationModel model) {
        if (model == null || context == null) return null;
        Intent intent = new Intent(context, GameWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_DATA, model);
        intent.putExtra(FROM_NOTIFICATION, true);
        // landing_value becomes the key of a boolean extra set to true; for example, "quiz" adds
        // the extra quiz=true.
        intent.putExtra(model.landing_value, true);
        return intent;
    }

    private static Intent getIntentForHome(Context context, NotificationModel model) {
        if (model == null || context == null) return null;
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_DATA, model);
        intent.putExtra(FROM_NOTIFICATION, true);

        return intent;
    }

    /**
     * Unlike the home and game helpers, this one has no null check; its only caller always passes
     * a non-null model.
     */
    private static Intent getIntentForRingtone(Context context, NotificationModel model, CategoryDataClass cdc) {
        Intent intent = new Intent(context, RingtoneDownloaderScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_DATA, model);
        intent.putExtra(NOTIFICATION_CATEGORY_DATA, cdc);
        intent.putExtra(FROM_NOTIFICATION, true);

        return intent;
    }

    /**
     * Opens MainActivity with no flags and no extras, so the activity cannot tell this launch came
     * from a notification.
     */
    private static Intent getDefaultIntent(Context mContext) {

        return new Intent(mContext, MainActivity.class);
    }

    private static Intent getScreenRecorderActivity(Context context, NotificationModel model) {
        Intent intent = new Intent(context, ScreenRecorderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_DATA, model);
        intent.putExtra(FROM_NOTIFICATION, true);

        return intent;
    }
    /**
     * Calling this again with the same channel id keeps the existing channel, so running it on
     * every notification is harmless.
     */
    private static void createNotificationChannel(Context mContext) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance plays the notification sound but does not show a heads-up popup.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(ADMIN_CHANNEL_ID, "Mp3 Converter Channel", importance);
            channel.setDescription("Notification for reminding the app");

            // Register the channel with the system
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
