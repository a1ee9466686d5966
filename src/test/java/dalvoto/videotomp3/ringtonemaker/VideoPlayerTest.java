/*
 * Drives the video list into the player activity and checks which file the player's video view is
 * playing in three cases: after a row tap, after another app hands over a view intent, and after
 * moving with the media controller or the queue dialog. Each test makes its videos with the shared
 * fixture and catches the intent that the list or deep-link screen starts, using nextStarted. It
 * then builds the player from that intent. playing turns the shadow video view's URI back into a
 * file name, through the media store when it is a content URI. control reaches the controller's
 * next and prev buttons by reflection.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.VideoFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.VideoView;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio;
import dalvoto.videotomp3.ringtonemaker.Activity.Deeplink2;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The video player: opened on a tapped video of the list, or on a video another app hands over; next/previous move through the list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Before
    public void setUp() {
        mediaStore();
    }

    @After
    public void tearDown() {
        // Clears the Firebase apps the activities set up, so the next test's activities do not
        // find one left over.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void theTappedVideoPlaysAndNextPreviousMove() throws Exception {
        Activity list = threeVideosListed();
        // The name is read before the click so it can be compared with what the player plays.
        String tapped = nameAt(row(list, R.id.recyclerview, 1));
        row(list, R.id.recyclerview, 1).performClick();
        // The player is built from the very intent the list started, so it gets whatever the tap
        // put in the extras.
        Intent toPlayer = nextStarted(list);
        Activity player = Robolectric.buildActivity(ExoPlayerMainActivity.class, toPlayer).setup().get();
        assertEquals(tapped, playing(player));
        control(player, "next").performClick();
        assertEquals(nameAt(row(list, R.id.recyclerview, 2)), playing(player));
        control(player, "prev").performClick();
        // From row 1, next plays row 2, then two prev steps go 2 to 1 to 0, so row 0's name is
        // expected.
        control(player, "prev").performClick();
        assertEquals(nameAt(row(list, R.id.recyclerview, 0)), playing(player));
    }

    @Test
    public void aVideoFromAnotherAppPlaysWithItsFolder() throws Exception {
        video("a.mp4", 3);
        File opened = video("b.mp4", 3);
        // Sets b.mp4's modification time a minute in the past, so the two files differ in date;
        // the checks below then expect prev from b.mp4 to play a.mp4 and next to come back.
        assertTrue(opened.setLastModified(System.currentTimeMillis() - 60_000));
        Uri uri;
        // Looks up b.mp4's media store row by its path to build the content URI that another app
        // would hand to the deep-link screen.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{opened.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getLong(0)));
        }
        Activity deeplink = Robolectric.buildActivity(Deeplink2.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        Intent toPlayer = nextStarted(deeplink);
        Activity player = Robolectric.buildActivity(ExoPlayerMainActivity.class, toPlayer).setup().get();
        assertEquals("b.mp4", playing(player));
        control(player, "prev").performClick();
        assertEquals("a.mp4", playing(player));
        control(player, "next").performClick();
        assertEquals("b.mp4", playing(player));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void theQueueListsTheFolderAndATappedRowPlays() throws Exception {
        Activity list = threeVideosListed();
        MediaJobs.tap(shown(list.findViewById(R.id.recyclerview), 0));
        Activity player = Robolectric.buildActivity(ExoPlayerMainActivity.class, nextStarted(list)).setup().get();
        String first = playing(player);
        // The first button in the player's view tree must be the queue button, as its text check
        // confirms.
        android.widget.Button queueButton = OutputFolderTest.views(player.getWindow().getDecorView(), android.widget.Button.class).get(0);
        assertEquals(player.getString(R.string.player_queue), queueButton.getText().toString());
        MediaJobs.tap(queueButton);
        // The queue opens as a dialog, so its list is looked up in the latest dialog shown.
        RecyclerView queue = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        View last = shown(queue, 2);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) titles.add(((TextView) shown(queue, i).findViewById(R.id.title)).getText().toString());
        // The three titles are compared as a set, and only the first row's position is checked: it
        // must be the video already playing.
        assertEquals(java.util.Set.of("a.mp4", "b.mp4", "c.mp4"), new java.util.HashSet<>(titles));
        assertEquals(first, titles.get(0));
        // Tapping the third row must switch playback to that row's title.
        MediaJobs.tap(last);
        assertEquals(titles.get(2), playing(player));
    }

    /** The video list opened on three made videos, a.mp4, b.mp4 and c.mp4. */
    private static Activity threeVideosListed() throws Exception {
        video("a.mp4", 3);
        video("b.mp4", 3);
        video("c.mp4", 3);
        // The PLAY_VIDEOS extra is set true; the tests then expect a row tap to start the player
        // activity.
        return Robolectric.buildActivity(ActivityForVideoToAudio.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForVideoToAudio.class).putExtra("PLAY_VIDEOS", true)).setup().get();
    }

    /** The list's row at this position once its window lays it out on screen. */
    static View shown(RecyclerView list, int position) throws Exception {
        // Polls until the holder exists and its visible rectangle on screen is as tall as the row
        // itself, so a row clipped at the list's edge is not returned; until then the lambda
        // yields null.
        return await("row " + position + " on screen", () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            android.graphics.Rect r = new android.graphics.Rect();
            return holder != null && holder.itemView.getGlobalVisibleRect(r) && r.height() == holder.itemView.getHeight() ? holder.itemView : null;
        });
    }

    private static String nameAt(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.txt_name)).getText().toString();
    }

    /** The file name of what the player's video view plays, once it is started. */
    private static String playing(Activity player) throws Exception {
        VideoView view = find(player.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView shadow = shadowOf(view);
        // Waits for the START state, so the URI read next is the one playback actually started
        // with.
        await("playback", () -> shadow.getCurrentVideoState() == ShadowVideoView.START);
        String uri = shadow.getVideoURIString();
        // A content URI is turned back into a file path through the media store; a file URI's path
        // is used directly.
        String path = uri.startsWith("content:") ? pathOf(Uri.parse(uri)) : Uri.parse(uri).getPath();
        return new File(path).getName();
    }

    private static String pathOf(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            // With no matching row the URI text is returned, so the name compared is then the text
            // after the URI's last slash.
            return c.moveToFirst() ? c.getString(0) : uri.toString();
        }
    }

    /** The media controller's "next" or "prev" button; the controller is anchored to the video view as the view does once its player opens. */
    private static View control(Activity player, String id) throws Exception {
        VideoView view = find(player.getWindow().getDecorView(), VideoView.class);
        // VideoView has no public getter for its controller, so the private mMediaController field
        // is read by reflection.
        Field field = VideoView.class.getDeclaredField("mMediaController");
        field.setAccessible(true);
        MediaController controller = (MediaController) field.get(view);
        controller.setAnchorView(view);
        // The buttons carry the platform's own ids, looked up by name in the android package of
        // the system resources.
        return controller.findViewById(Resources.getSystem().getIdentifier(id, "id", "android"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in child order: the root itself counts, the first match wins, and
        // null means no view of that type lies under root.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
