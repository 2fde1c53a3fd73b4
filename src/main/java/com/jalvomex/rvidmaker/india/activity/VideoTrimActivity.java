/*
 * onCreate reads the path and duration extras, starts playback, and waits for the trim button.
 * trimVideo pauses playback, uses the preview's current position as the start, and runs one
 * asynchronous FFmpeg cut behind a progress dialog that can't be cancelled. On success the output
 * path goes back through a static field and the screen finishes; on failure a toast is shown and
 * the screen stays open, so the user can trim again.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

import rvidmaker.com.R;

/**
 * Cuts the picked video to the template's duration ("duration", in seconds), from where the
 * preview stands. The cut goes into the editor's temp folder and VideoEditorActivity.lastVideoPath,
 * which the editor shows when it resumes and deletes with its temp files.
 */
public class VideoTrimActivity extends AppCompatActivity {

    //views
    private ImageView backButton;
    private VideoView videoView;
    private TextView trimButton;

    private String videoPath;
    /**
     * Kept as the raw extra string and passed unchanged to FFmpeg's -t, so it must be a duration
     * FFmpeg accepts.
     */
    private String duration;

    private void initViews() {
        backButton = findViewById(R.id.back);
        videoView = findViewById(R.id.video_trim_preview);
        trimButton = findViewById(R.id.btn_trim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_trim);
        initViews();
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        duration = getIntent().getStringExtra("duration");

        videoView.setVideoPath(videoPath);
        // Playback starts as soon as the video is ready; the trim start is wherever playback
        // stands when the button is tapped.
        videoView.setOnPreparedListener(mediaPlayer -> videoView.start());

        backButton.setOnClickListener(v -> onBackPressed());
        trimButton.setOnClickListener(this::trimVideo);
    }

    private void trimVideo(View view) {
        videoView.pause();
        // The dot prefix hides the folder. mkdirs returns false without harm when the folder
        // already exists.
        File outputDir = new File(getFilesDir() + "/." + getResources().getString(R.string.tempdir));
        outputDir.mkdirs();
        // The millisecond timestamp keeps successive trims from overwriting each other.
        String outputPath = new File(outputDir, "trim_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Converts milliseconds to seconds for -ss: for example, 12500 ms becomes "12.5".
        String start = String.valueOf(videoView.getCurrentPosition() / 1000f);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.trim_progress));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // With -ss before -i, FFmpeg seeks in the input before decoding, and -t caps the output
        // length. For example, start "12.5" with duration "15" keeps 12.5 s to 27.5 s of the
        // source.
        FFmpeg.executeAsync(new String[]{"-ss", start, "-i", videoPath, "-t", duration, "-preset", "ultrafast", outputPath}, (executionId, returnCode) -> {
            // Runs on success and on failure alike, so the dialog never stays up.
            progressDialog.dismiss();
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                VideoEditorActivity.lastVideoPath = outputPath;
                finish();
            } else {
                Toast.makeText(this, "Failed..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
