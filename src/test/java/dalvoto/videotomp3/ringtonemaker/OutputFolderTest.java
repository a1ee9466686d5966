/*
 * Fills the app's audio and video output folders with ffmpeg-made files and checks the output
 * folder screen. Each of its eight tabs must list its tool's file and hide the empty-list note. An
 * item's sheet is then used to play, re-edit, share, set the alarm tone, rename and delete, and
 * each result is checked against the real files, the media store and the default tone settings.
 * Two smaller tests check that the sheet is dropped when the screen is recreated, and that an
 * empty new name leaves only the extension. The helpers poll the main looper, find the current
 * tab's list, and read row names out of the laid-out views.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import dalvoto.videotomp3.ringtonemaker.ui.main.PlaceholderFragment;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The output folder lists each tool's files; an item plays, re-edits, becomes the alarm tone, renames and deletes for real; its sheet closes on rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OutputFolderTest {

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * The input arguments come first, then -t and then the output path. The lavfi sources passed
     * here carry no duration, so -t is what ends them, and -y overwrites a file left by an earlier
     * run.
     */
    static void make(File out, int seconds, String... input) throws Exception {
        out.getParentFile().mkdirs();
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(java.util.Arrays.asList(input));
        cmd.addAll(java.util.Arrays.asList("-t", String.valueOf(seconds), out.getPath()));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /**
     * Checks first, then sleeps 25 ms and advances the main looper 100 ms per round until PATIENCE
     * runs out. The last assertTrue checks again, so a condition that comes true in the final
     * round still passes.
     */
    static void await(String what, BooleanSupplier done) throws Exception {
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); !done.getAsBoolean() && System.nanoTime() < end; ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Asks the pager's adapter for the current page's fragment. It yields null while that page's
     * list is hidden or has no child rows, so a null means either not yet listed or emptied.
     */
    private static RecyclerView shownList(ActivityForOutputFolder activity) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.view_pager);
        PlaceholderFragment page = (PlaceholderFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = page.getRecyclerView();
        return list != null && list.getVisibility() == View.VISIBLE && list.getChildCount() > 0 ? list : null;
    }

    private static View emptyNote(ActivityForOutputFolder activity) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((PlaceholderFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).requireView().findViewById(R.id.emptyImage);
    }

    /**
     * Joins each laid-out row's name with a trailing ';', for example "Made.flac;Made.ogg;". Only
     * rows that are laid out are read, not the whole adapter.
     */
    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (TextView name : views(list, TextView.class)) if (name.getId() == R.id.songname) out.append(name.getText()).append(';');
        return out.toString();
    }

    /**
     * Walks the tree depth first, the root before its children, and collects every view of the
     * given type.
     */
    static <T extends View> java.util.List<T> views(View root, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(views(group.getChildAt(i), type));
        }
        return out;
    }

    @Test
    public void eachToolsFilesListAndAnItemRenamesPlaysReEditsAndDeletes() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        String[] sine = {"-f", "lavfi", "-i", "sine=frequency=440"};
        // audioFolders[i] lists on tab audioTabs[i]; tabs 1 and 6 are the video tools. audioTabs
        // must stay sorted for the binarySearch below.
        String[] audioFolders = {"VideoToAudio", "AudioCutter", "AudioMerger", "Audio Recorder", "Audio Format", "Voice Changer"};
        int[] audioTabs = {0, 2, 3, 4, 5, 7};
        // The file name is the folder with its spaces removed plus "Made.mp3", so "Audio Recorder"
        // gives "AudioRecorderMade.mp3".
        for (String folder : audioFolders) make(new File(Utils.INSTANCE.getOutputPath() + folder, folder.replace(" ", "") + "Made.mp3"), 3, sine);
        for (String ext : new String[]{"flac", "ogg", "wma", "ac3"}) make(new File(Utils.INSTANCE.getOutputPath() + "Audio Format", "Made." + ext), 3, sine);
        // Video input is a 160x120 test pattern at 10 fps with a sine audio track, in yuv420p
        // pixels.
        String[] video = {"-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine", "-pix_fmt", "yuv420p"};
        make(new File(Utils.INSTANCE.getVideoOutputPath() + "VideoCutter", "CutClip.mp4"), 3, video);
        make(new File(Utils.INSTANCE.getVideoOutputPath() + "Video Format", "FormatClip.mp4"), 3, video);

        // The permission is granted before the screen opens, ahead of the set-as step below, which
        // writes the default alarm tone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Home.forgetCachedConfig();
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.folderOutPut).performClick();
        ActivityForOutputFolder activity = Robolectric.buildActivity(ActivityForOutputFolder.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        java.util.List<String> tabNames = new java.util.ArrayList<>();
        for (int t = 0; t < tabs.getTabCount(); t++) tabNames.add(String.valueOf(tabs.getTabAt(t).getText()));
        assertEquals(java.util.List.of("Video to audio", "Video cutter", "Audio cutter", "Audio merger", "Audio recorder", "Audio format",
                "Video format", "Voice changer"), tabNames);
        for (int t = 0; t < 8; t++) {
            tabs.getTabAt(t).select();
            int tab = t;
            // For example, tab 4: binarySearch finds 4 at index 3, which is "Audio Recorder", so
            // the wanted name is "AudioRecorderMade.mp3". Tabs 1 and 6 are not in audioTabs, so
            // they are handled first.
            String want = tab == 1 ? "CutClip.mp4" : tab == 6 ? "FormatClip.mp4"
                    : audioFolders[java.util.Arrays.binarySearch(audioTabs, tab)].replace(" ", "") + "Made.mp3";
            await("tab " + tab + " lists " + want, () -> shownList(activity) != null && names(shownList(activity)).contains(want));
            assertEquals("tab " + tab + " shows its empty-list note beside its list", View.GONE, emptyNote(activity).getVisibility());
        }
        tabs.getTabAt(5).select();
        // The trailing ';' makes each name match only where it ends, so "Made.ogg" cannot match as
        // part of a longer name.
        await("the format tool's flac, ogg, wma and ac3 files list", () -> shownList(activity) != null
                && java.util.Arrays.stream(new String[]{"flac", "ogg", "wma", "ac3"}).allMatch(ext -> names(shownList(activity)).contains("Made." + ext + ";")));

        // This folder holds one file, so child 0 below is AudioCutterMade.mp3.
        tabs.getTabAt(2).select();
        await("audio cutter tab", () -> shownList(activity) != null && names(shownList(activity)).contains("AudioCutterMade.mp3"));
        File made = new File(Utils.INSTANCE.getOutputPath() + "AudioCutter", "AudioCutterMade.mp3");
        RecyclerView list = shownList(activity);

        list.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerMainActivity.class.getName(), play.getComponent().getClassName());
        // The player is told the tapped position, 0.
        assertEquals(0, play.getIntExtra("pos", -1));

        list.getChildAt(0).findViewById(R.id.option).performClick();
        // The sheet shows only after the looper runs, and tap asserts that its target is on
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cut));
        Intent reEdit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityForTriming.class.getName(), reEdit.getComponent().getClassName());
        // Re-editing opens the trimmer with the file's path as "item".
        assertEquals(made.getPath(), reEdit.getStringExtra("item"));

        list.getChildAt(0).findViewById(R.id.option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_in_bottom));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream URI must read back, through the content resolver, as many bytes as the
        // file holds.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(made.length(), in.readAllBytes().length);
        }

        list.getChildAt(0).findViewById(R.id.option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_setas));
        Dialog setAs = ShadowDialog.getLatestDialog();
        // Alarm is picked before Set, so only the alarm default changes, and the ringtone default
        // stays null below.
        MediaJobs.tap(setAs.findViewById(R.id.Alarm));
        MediaJobs.tap(setAs.findViewById(R.id.Set));
        try (Cursor alarm = activity.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM),
                new String[]{"_data"}, null, null, null)) {
            assertTrue(alarm.moveToFirst());
            assertEquals(made.getPath(), alarm.getString(0));
        }
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // A status dialog follows the set-as dialog, and it is waited for as any showing dialog
        // other than setAs.
        MediaJobs.waitUntil("the tone's status shows", () -> ShadowDialog.getLatestDialog() != setAs && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        list.getChildAt(0).findViewById(R.id.option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_rename_in_bottom));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fileName)).setText("Renamed");
        // The rename happens on the tap itself: the new name keeps ".mp3" and the old file is gone
        // at once, while the list catches up later.
        MediaJobs.tap(rename.findViewById(R.id.Merge));
        File renamed = new File(made.getParent(), "Renamed.mp3");
        assertTrue(renamed.exists());
        assertFalse(made.exists());
        await("list shows the new name", () -> names(shownList(activity)).contains("Renamed.mp3"));

        // The list is fetched again, because the rows now reflect the rename.
        shownList(activity).getChildAt(0).findViewById(R.id.option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_in_bottom));
        // Delete asks for a confirmation. The file is gone right after it, and the list later has
        // no rows, so shownList reads null.
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_button));
        assertFalse(renamed.exists());
        await("the list empties", () -> shownList(activity) == null);
    }

    @Test
    public void anItemsSheetOpenOverARotationClosesWithIt() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        make(new File(Utils.INSTANCE.getOutputPath() + "VideoToAudio", "Made.mp3"), 3, "-f", "lavfi", "-i", "sine=frequency=440");
        Home.forgetCachedConfig();
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.folderOutPut).performClick();
        org.robolectric.android.controller.ActivityController<ActivityForOutputFolder> screen =
                Robolectric.buildActivity(ActivityForOutputFolder.class, shadowOf(home).getNextStartedActivity()).setup();
        await("the file lists", () -> shownList(screen.get()) != null);
        shownList(screen.get()).getChildAt(0).findViewById(R.id.option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("Dialog"));
        // recreate destroys and rebuilds the activity as a rotation does. The sheet fragment
        // tagged "Dialog" must not be restored into the new one.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the sheet came back without its listeners", screen.get().getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void twoFilesOfOneToolBothListAndAnEmptyNameLeavesOnlyTheExtension() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        String[] sine = {"-f", "lavfi", "-i", "sine=frequency=440"};
        File dir = new File(Utils.INSTANCE.getOutputPath() + "AudioMerger");
        make(new File(dir, "First.mp3"), 3, sine);
        make(new File(dir, "Second.mp3"), 3, sine);

        // Built straight from an intent, skipping the home screen. Tab 3 is the audio merger, as
        // in the tab names above.
        ActivityForOutputFolder activity = Robolectric.buildActivity(ActivityForOutputFolder.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForOutputFolder.class)).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        await("both files listed", () -> shownList(activity) != null
                && names(shownList(activity)).contains("First.mp3") && names(shownList(activity)).contains("Second.mp3"));

        shownList(activity).getChildAt(0).findViewById(R.id.option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // performClick is used here instead of tap, so there is no on-screen assertion on these
        // views.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_rename_in_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fileName)).setText("");
        rename.findViewById(R.id.Merge).performClick();
        // An empty name leaves only the extension. The folder still holds two entries, so the file
        // was renamed, not copied.
        assertTrue(new File(dir, ".mp3").exists());
        assertEquals(2, dir.list().length);
    }
}
