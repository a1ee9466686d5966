package dalvoto.videotomp3.ringtonemaker

import android.content.Intent
import com.tormedor.recording.AudioFormat
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MobileFFmpeg's jobs run through the ffmpeg-kit stand-in, which runs the system's ffmpeg. */
@RunWith(RobolectricTestRunner::class)
class MobileFFmpegTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context get() = RuntimeEnvironment.getApplication()

    class Outcome : FFMpegCallback {
        val done = CountDownLatch(1)
        val progressed = CountDownLatch(1)
        @Volatile var result: String? = null
        @Volatile var file: File? = null
        override fun onCancelled() { result = "cancelled"; done.countDown() }
        override fun onFailure() { result = "failure"; done.countDown() }
        override fun onFinish() {}
        override fun onProgress(progress: Long?) { progressed.countDown() }
        override fun onSuccess(convertedFile: File?, type: String?) { file = convertedFile; result = "success"; done.countDown() }
    }

    @Test
    fun trimsAndChangesVolumeInTwoSessions() {
        val input = File(tmp.root, "tone.mp3")
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", input.path)
        val out = File(tmp.root, "cut.mp3")
        val outcome = Outcome()
        val job = MobileFFmpeg(context).setFile(input).setStartTime("2").setEndTime("6").setoutputLocation(out)
            .setIsInTrimMode(true).setBitrate("128k").setFormat(AudioFormat.MP3).setVolumePercent(0.5f)
            .setCallback(outcome).setType(1)
        job.trim(10000, 1)
        assertTrue(outcome.done.await(60, SECONDS))
        assertEquals("success", outcome.result)
        assertEquals(out, outcome.file)
        assertEquals("mp3", probe(out, "format=format_name"))
        assertEquals(4.0, probe(out, "format=duration").toDouble(), 0.1)
        assertFalse(job.intermediateFile!!.exists())
        val loudness = { f: File -> Regex("max_volume: (-?[\\d.]+) dB").find(run("ffmpeg", "-i", f.path, "-af", "volumedetect", "-f", "null", "-"))!!.groupValues[1].toDouble() }
        assertEquals(loudness(input) - 6.0, loudness(out), 0.5)
    }

    @Test
    fun cancelFromTheNotificationStopsTheConversion() {
        val input = File(tmp.root, "live.wav")
        run("mkfifo", input.path)
        val feeder = ProcessBuilder("ffmpeg", "-v", "error", "-re", "-f", "lavfi", "-i", "sine=frequency=440:duration=60",
            "-f", "wav", "-y", input.path).redirectInput(File("/dev/null")).start()
        try {
            val outcome = Outcome()
            MobileFFmpeg(context).setFile(input).setStartTime("0").setEndTime("60").setoutputLocation(File(tmp.root, "live.mp3"))
                .setBitrate("128k").setFormat(AudioFormat.MP3).setCallback(outcome).setType(1)
                .videoToAudio(null, null, null, null, false, 20000, 1)
            assertTrue(outcome.progressed.await(30, SECONDS))
            assertNull(outcome.result)
            val cancel = Intent(context, NotificationIntentService::class.java).setAction("Cancel")
            Robolectric.buildIntentService(NotificationIntentService::class.java, cancel).create().handleIntent()
            assertTrue(outcome.done.await(20, SECONDS))
            assertEquals("cancelled", outcome.result)
        } finally {
            feeder.destroy()
        }
    }

    private fun probe(file: File, entry: String) =
        run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1", file.path).trim()

    private fun run(vararg command: String): String {
        val p = ProcessBuilder(*command).redirectErrorStream(true).redirectInput(File("/dev/null")).start()
        val out = p.inputStream.bufferedReader().readText()
        assertEquals(out, 0, p.waitFor())
        return out
    }
}
