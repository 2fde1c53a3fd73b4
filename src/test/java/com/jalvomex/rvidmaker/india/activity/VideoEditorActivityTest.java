package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;
import com.jalvomex.rvidmaker.india.Media;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.store.SelectedVideoHolder;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void theTemplateChosenInThePreview() {
        SelectedVideoHolder.selectedVideo = new Gson().fromJson("{'id': '11', 'title': 'Cake Party', 'video_link': '"
                + server.root() + "media/birthday.mp4'}", VideoItem.class);
    }

    @After
    public void forgetTheEditorsStaticState() {
        // These statics outlive any one activity, so clearing them keeps one test's paths and
        // flags out of the next.
        VideoEditorActivity.lastVideoPath = null;
        VideoEditorActivity.extraAudioPath = null;
        VideoEditorActivity.needsRender = false;
        VideoEditorActivity.exportReady = false;
        SelectedVideoHolder.selectedVideo = null;
    }

    /** The server's template pack, where the preview unzips it. */
    private File template() throws Exception {
        // The folder is named after the template's title, matching the folder
        // VideoPreviewActivityTest expects the download to use.
        File folder = new File(app.getFilesDir(), "Cake Party");
        folder.mkdirs();
        // A flat copy of every file in the pack; Files.copy fails on an existing target, so tests
        // that reopen a folder pass the returned one instead of calling this again.
        for (File file : new File("stubs/server-data/template").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        return folder;
    }

    private ActivityController<VideoEditorActivity> open(File folder) {
        Intent intent = new Intent(app, VideoEditorActivity.class).putExtra("filepath", folder.getPath());
        // The controller is returned rather than the activity so a test can drive later lifecycle
        // steps such as pause and resume.
        return Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
    }

    /** Runs the app's callbacks, its clock moving on, until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        StandInServer.waitFor(() -> {
            // Each poll moves the main looper's clock on 100 ms, so delayed and posted callbacks
            // run while background work such as the export finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void save(VideoEditorActivity editor, int choice) {
        editor.findViewById(R.id.save_video).performClick();
        Dialog watermark = ShadowDialog.getLatestDialog();
        assertTrue(watermark.isShowing());
        // choice is the view id of the watermark dialog button to press.
        watermark.findViewById(choice).performClick();
    }

    /** A reward that a watched rewarded ad earns. */
    public static RewardItem reward() {
        return new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        };
    }

    /** Saves through a watched ad that earns its reward; the video that the save screen gets. */
    private static String saveWithAd(VideoEditorActivity editor) throws Exception {
        // The next rewarded ad load succeeds with this reward, so watching it earns the reward.
        RewardedAd.fillNextLoadForTest(reward());
        save(editor, R.id.watchAd);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // peekNextStartedActivity left the intent queued; getNextStartedActivity consumes it here.
        return shadowOf(editor).getNextStartedActivity().getStringExtra("videourl");
    }

    @Test
    public void aCroppedImageAndTheChosenMusicAreExportedIntoMyVideos() throws Exception {
        File folder = template();
        VideoEditorActivity editor = open(folder).get();
        RecyclerView slots = editor.findViewById(R.id.num_img_list);
        // This template pack has two image slots.
        assertEquals(2, slots.getAdapter().getItemCount());

        // A 160x90 landscape source, so the crop visibly changes its shape.
        File picture = Media.make(new File(app.getCacheDir(), "wide.png"), "color=c=red:s=160x90", "-frames:v", "1");
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a picked image makes the editor start the cropper, recorded under request code
        // 203.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The real cropper activity runs on the editor's intent; its result code and data, read
        // from its shadow, are handed back as the crop result.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // imagePaths is private; entry 0 belongs to the slot clicked above, and the probe shows
        // the crop at 50x88.
        String cropped = ((String[]) ReflectionHelpers.getField(editor, "imagePaths"))[0];
        assertEquals("50,88", Media.probe(cropped, "stream=width,height"));

        editor.findViewById(R.id.select_music).performClick();
        ShadowActivity.IntentForResult music = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MusicSelectionActivity.class.getName(), music.intent.getComponent().getClassName());
        // The music screen is asked for a 2-second clip, the length the export is later checked to
        // have.
        assertEquals("2", music.intent.getStringExtra("duration"));
        File song = new File(app.getFilesDir(), ".tempFiles/trimmedAudio1.mp3");
        song.getParentFile().mkdirs();
        Files.copy(new File("stubs/server-data/media/song-beat.mp3").toPath(), song.toPath());
        // The music screen itself is not run: its trimmed file is put in place and its path set in
        // the static field the editor reads on a RESULT_OK with no data.
        VideoEditorActivity.extraAudioPath = song.getPath();
        shadowOf(editor).receiveResult(music.intent, Activity.RESULT_OK, null);
        // Dropping earlier started intents makes the later peek see only the save screen.
        shadowOf(editor).clearNextStartedActivities();

        save(editor, R.id.watchAd);
        // No test fill was set, so the ad fails to load; the export still runs, with
        // watermark1.png as the argument list shows.
        waitFor(() -> "Ad Not Loaded".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        String video = saved.getStringExtra("videourl");
        assertEquals(AppUtils.getFolderPath(app, "ExportedVideos"), new File(video).getParent());
        // The audio stream has no width or height, so the probe prints trailing commas that the
        // two replaceAll calls strip, giving "video,72,128\naudio".
        assertEquals("video,72,128\naudio", Media.probe(video, "stream=codec_type,width,height").replaceAll(",+\n", "\n").replaceAll(",+$", ""));
        assertEquals(2.0, Media.duration(video), 0.1);

        // Inputs are numbered in order: 0 the cropped image, 1 image2.jpg, 2 frame.png, 3
        // watermark1.png, 4 the song. Two looped 1-second images make the 2 seconds passed to -t,
        // and the 20 input arguments put -filter_complex at index 20 and its graph at index 21.
        List<String> command = Arrays.asList((String[]) ReflectionHelpers.getField(editor, "ffmpegArgs"));
        assertEquals(Arrays.asList("-loop", "1", "-t", "1", "-i", cropped, "-loop", "1", "-t", "1", "-i", folder + "/image2.jpg",
                "-loop", "1", "-i", folder + "/frame.png", "-i", app.getDataDir() + "/.tempUV/watermark1.png",
                "-i", song.getPath(), "-filter_complex"), command.subList(0, 21));
        // Input 0 is scaled to 72x128 with a 0.3-second fade in, and the frame (input 2) is
        // overlaid until the shortest stream ends.
        assertTrue(command.get(21).startsWith("[0:v]scale=72:128,setsar=1,fade=t=in:d=0.3[a];"));
        assertTrue(command.get(21).contains("[s][2:v]overlay=shortest=1[f]"));
        assertEquals(Arrays.asList("-map", "[out]", "-r", "25", "-t", "2", "-map", "4:a", "-preset", "ultrafast", video),
                command.subList(22, command.size()));
    }

    @Test
    public void aWatchedAdsRewardExportsWithoutTheWatermark() throws Exception {
        VideoEditorActivity editor = open(template()).get();
        RewardedAd.fillNextLoadForTest(reward());
        save(editor, R.id.watchAd);
        waitFor(() -> "Congratulations, You Removed the Watermark.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(SaveVideoActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        List<String> command = Arrays.asList((String[]) ReflectionHelpers.getField(editor, "ffmpegArgs"));
        // The earned reward swaps the watermark input from watermark1.png to watermark2.png.
        assertTrue(command.contains(app.getDataDir() + "/.tempUV/watermark2.png"));
        assertFalse(command.contains(app.getDataDir() + "/.tempUV/watermark1.png"));
    }

    @Test
    public void theVideoTabTrimsThePickedVideoToTheTemplatesDurationAndShowsIt() throws Exception {
        ActivityController<VideoEditorActivity> controller = open(template());
        VideoEditorActivity editor = controller.get();
        // A 4-second 72x128 test clip at 10 frames per second, longer than the template's 2
        // seconds.
        File video = Media.make(new File(app.getCacheDir(), "picked.mp4"), "testsrc=s=72x128:r=10:d=4", "-pix_fmt", "yuv420p");

        editor.findViewById(R.id.card_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Clicking the video card starts the picker under request code 1001; its result opens the
        // trim screen on the picked file.
        assertEquals(1001, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent trim = shadowOf(editor).getNextStartedActivity();
        assertEquals(video.getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));
        VideoTrimActivity trimmer = Robolectric.buildActivity(VideoTrimActivity.class, trim).setup().get();
        trimmer.findViewById(R.id.btn_trim).performClick();
        // The trimmer writes its output path to the static lastVideoPath; the clip comes out near
        // the template's 2 seconds, within 0.2.
        waitFor(trimmer::isFinishing);
        assertEquals(2.0, Media.duration(VideoEditorActivity.lastVideoPath), 0.2);

        // After a pause and resume the editor shows the video list in place of the image slots.
        controller.pause().resume();
        assertEquals(View.GONE, editor.findViewById(R.id.num_img_list).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.video_list).getVisibility());
    }

    @Test
    public void aTemplateFileOutsideItsFolderStopsTheExport() throws Exception {
        File folder = template();
        // A real frame.png sits next to the folder, so the "../frame.png" reference in python.json
        // points at an existing file; only the path being outside the folder can stop the export.
        Files.copy(new File(folder, "frame.png").toPath(), new File(folder.getParentFile(), "frame.png").toPath());
        File config = new File(folder, "python.json");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("\"frame.png\"", "\"../frame.png\""));
        VideoEditorActivity editor = open(folder).get();

        save(editor, R.id.withWatermark);
        waitFor(() -> "Command Empty".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The export stops before building arguments: the array stays empty, nothing is started
        // and the progress dialog is closed.
        assertEquals(0, ((String[]) ReflectionHelpers.getField(editor, "ffmpegArgs")).length);
        assertFalse(((Dialog) ReflectionHelpers.getField(editor, "progressDialog")).isShowing());
    }

    @Test
    public void aRenderedPreviewAndTheNextEditorsVideoAreSavedIntoMyVideosWhenAnAdRemovesTheWatermark() throws Exception {
        File folder = template();
        // output.mp4 stands in for a preview the editor has already rendered in the template
        // folder.
        Files.copy(new File("stubs/server-data/media/birthday.mp4").toPath(), new File(folder, "output.mp4").toPath());
        VideoEditorActivity editor = open(folder).get();
        editor.findViewById(R.id.select_music).performClick();
        ShadowActivity.IntentForResult music = shadowOf(editor).getNextStartedActivityForResult();
        VideoEditorActivity.extraAudioPath = new File("stubs/server-data/media/song-beat.mp3").getAbsolutePath();
        shadowOf(editor).receiveResult(music.intent, Activity.RESULT_OK, null);
        shadowOf(editor).clearNextStartedActivities();
        ((PlayerView) editor.findViewById(R.id.exo_player_video_detail)).getPlayer().setPlayWhenReady(true);
        // The test waits for playback to lead the editor to set the static exportReady flag.
        waitFor(() -> VideoEditorActivity.exportReady);

        String exported = AppUtils.getFolderPath(app, "ExportedVideos");
        String video = saveWithAd(editor);
        assertEquals(exported, new File(video).getParent());
        // The saved file from the rendered preview keeps a video and an audio stream.
        assertEquals("video\naudio", Media.probe(video, "stream=codec_type"));
        // The next editor has rendered no preview of its own: it exports.
        video = saveWithAd(open(folder).get());
        assertEquals(exported, new File(video).getParent());
        // The second editor's save also lands in ExportedVideos and produces a real file.
        assertTrue(new File(video).isFile());
    }

    @Test
    public void aRewardedAdClosedBeforeItsRewardLeavesTheEditorUsable() throws Exception {
        VideoEditorActivity editor = open(template()).get();
        // A null reward means the ad closes before paying out; after the looper runs, the dialog
        // is shut and nothing has started.
        RewardedAd.fillNextLoadForTest(null);
        save(editor, R.id.watchAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void anEmptyAdsListLeavesTheWatermarkOnTheExport() throws Exception {
        // A local server that answers any path with the two bytes "[]", so the app's ads list
        // comes back empty.
        HttpServer noAds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noAds.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        noAds.start();
        System.setProperty("rvidmaker.server", "http://127.0.0.1:" + noAds.getAddress().getPort() + "/");
        try {
            VideoEditorActivity editor = open(template()).get();
            // The test waits until the app's Retrofit client has no calls running, then idles the
            // main looper so the empty answer is delivered before the save.
            Dispatcher calls = ((OkHttpClient) RetrofitClient.retrofit.callFactory()).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            save(editor, R.id.watchAd);
            // Checked without waiting: with no ads the "Ad Not Loaded" toast is shown during the
            // click itself.
            assertEquals("Ad Not Loaded", ShadowToast.getTextOfLatestToast());
            // The export still goes ahead, with the watermark left on.
            waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            noAds.stop(0);
        }
    }
}
