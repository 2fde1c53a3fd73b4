/*
 * Runs the same browse, preview and trim flow as the local song list, but songs are streamed from
 * URLs and the chosen one is downloaded before cutting. Tapping a row builds a new MediaPlayer on
 * the song URL and prepares it asynchronously; playback and the 100 ms progressTask start in the
 * prepared listener while a row spinner covers the wait. Tapping the use card resumes the preview,
 * then looks for a cached mp3 under the app's ".music" folder and downloads it with PRDownloader
 * behind a progress dialog if it is missing. With the file in place, songs of at most 50 s are cut
 * to the first trimLimit ms at once, and longer ones open the trim dialog, whose ok button calls
 * trimAudio with the selected range. The player, dialog views, handler and trim fields are shared
 * by every row.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.jalvomex.rvidmaker.india.activity.VideoEditorActivity;
import com.jalvomex.rvidmaker.india.model.Song;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import java.io.File;
import java.util.ArrayList;

import rvidmaker.com.R;

public class OnlineSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.RemoteSongViewHolder> {
    /**
     * Replaced by the list given to the constructor; the adapter reads it but does not change it.
     */
    ArrayList<Song> songs = new ArrayList<>();
    /**
     * Song id of the track loaded in the player; -1 when none is, including after a failed setup.
     */
    int playingId = -1;
    Activity activity;
    /**
     * Replaced on each new song tap, so callers must read this field rather than keep the
     * constructor argument.
     */
    public MediaPlayer player;
    CrystalRangeSeekbar rangeSeekBar;
    Handler handler;
    Runnable progressTask;
    Dialog trimDialog;
    TextView songNameView, cancelButton, okButton;
    ProgressBar loadingBar;
    /**
     * Holds the stream URL after a row tap and the local file path once the song is cached;
     * trimAudio is only given the local path.
     */
    String selectedPath;
    /**
     * All in milliseconds: trimStart and trimEnd follow the seek bar thumbs, and trimLimit is the
     * cut length for short songs and the default range end.
     */
    int trimStart, trimEnd, trimLimit;

    /**
     * The trim dialog views are looked up once and reused for every row.
     */
    public OnlineSongAdapter(Activity activity, ArrayList<Song> songs, final MediaPlayer player, int trimLimit) {
        this.activity = activity;
        this.songs = songs;
        this.player = player;
        this.trimDialog = new Dialog(activity);
        this.trimLimit = trimLimit;

        trimDialog.setContentView(R.layout.song_cutter_layout);
        rangeSeekBar = trimDialog.findViewById(R.id.crystalRangeSeekbar);
        okButton = trimDialog.findViewById(R.id.ok_trim);
        songNameView = trimDialog.findViewById(R.id.songName);
        cancelButton = trimDialog.findViewById(R.id.cancel_trim);
        loadingBar = trimDialog.findViewById(R.id.loading_cutter);

        // progressTask re-posts itself every 100 ms while the current player plays.
        handler = new Handler();
        // pauses the current player once it reaches the trim end selected in the trim dialog
        progressTask = new Runnable() {
            @Override
            public void run() {
                if (OnlineSongAdapter.this.player != null && OnlineSongAdapter.this.player.isPlaying()) {
                    if (trimDialog.isShowing() && OnlineSongAdapter.this.player.getCurrentPosition() >= trimEnd) {
                        OnlineSongAdapter.this.player.pause();
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Same command as the local adapter: input seek, length limit, stream copy. Only return code 0
     * sets VideoEditorActivity.extraAudioPath and finishes the host activity with RESULT_OK; any
     * other code hides the loading bar and shows a failure toast.
     */
    public void trimAudio(String path, String begin, String duration, String dest) {
        String[] complexCommand = {"-ss", begin, "-i", path, "-t", duration, "-c", "copy", dest};
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {

                if (returnCode == 0) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    VideoEditorActivity.extraAudioPath = dest;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    // player is read when the callback runs, so this pauses whichever song is
                    // current then.
                    player.pause();
                } else {
                    loadingBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, "Failed..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RemoteSongViewHolder holder, final int position) {
        // Views are recycled, so each bind sets both states; only the row whose song id equals
        // playingId shows the use card and the pause icon.
        if (songs.get(position).getSongId() == playingId) {
            holder.useCard.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.music_pause);
        } else {
            holder.useCard.setVisibility(View.GONE);
            holder.playButton.setImageResource(R.drawable.play_new);
        }
        holder.titleView.setText(songs.get(position).getSongName());
        holder.parentCard.setOnClickListener(v -> {
            // A different song gets a fresh streaming player. The old one is released, playing or
            // paused.
            if (playingId != songs.get(position).getSongId()) {
                if (player != null) {
                    if (player.isPlaying()) {
                        holder.downloadProgress.setVisibility(View.GONE);
                    }
                    player.release();
                }

                Toast.makeText(activity, "Preparing, Please Wait", Toast.LENGTH_SHORT).show();
                try {
                    // The new player replaces the field before setDataSource, which can throw, so
                    // a failed setup leaves an unprepared player in place.
                    player = new MediaPlayer();
                    player.setDataSource(songs.get(position).getSongUrl());
                    // prepareAsync returns at once; playback starts only in the prepared listener
                    // below.
                    player.prepareAsync();
                    // ProgressBar.isAnimating exists from API 26, so older devices get no spinner,
                    // and a spinner that is already animating is hidden instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (holder.downloadProgress != null && !holder.downloadProgress.isAnimating()) {
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                        } else {
                            holder.downloadProgress.setVisibility(View.GONE);
                        }
                    }
                    // Set after prepareAsync; the prepared event is handled on this thread's
                    // looper after the click handler returns, so the listener is in place in time.
                    player.setOnPreparedListener(mediaPlayer -> {
                        mediaPlayer.start();
                        // This post is the one that keeps polling: the posts below run before
                        // preparation ends, find the player not playing and stop without
                        // re-posting.
                        handler.postDelayed(progressTask, 100);
                        holder.downloadProgress.setVisibility(View.GONE);
                    });
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(activity, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    // No song is playing: every row shows play again.
                    playingId = -1;
                    notifyDataSetChanged();
                    return;
                }
                songNameView.setText(songs.get(position).getSongName());
                handler.postDelayed(progressTask, 100);

                // Rows rebind on the next layout pass, after playingId and selectedPath below are
                // set, so the tapped row shows its use card.
                notifyDataSetChanged();
                playingId = songs.get(position).getSongId();
                selectedPath = songs.get(position).getSongUrl();

                handler.postDelayed(progressTask, 100);
            } else {
                // Same song: toggles playback; pausing removes the pending poll and resuming
                // restarts it, and only this row's icon changes.
                if (player.isPlaying()) {
                    player.pause();
                    holder.downloadProgress.setVisibility(View.GONE);
                    handler.removeCallbacks(progressTask);
                    holder.playButton.setImageResource(R.drawable.play_new);
                } else {
                    player.start();
                    handler.postDelayed(progressTask, 100);
                    holder.playButton.setImageResource(R.drawable.music_pause);
                }
            }
        });
        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Dragging a thumb seeks the preview to the range start and moves the end that
                // progressTask checks.
                player.seekTo(minValue.intValue());
                trimStart = minValue.intValue();
                trimEnd = maxValue.intValue();
            }
        });
        holder.useCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resumes the preview if it was paused, with its trim end check.
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                        handler.postDelayed(progressTask, 100);
                    }
                }
                // The cache file is named after the song name and a hash of its URL, so two songs
                // with the same name keep their own files.
                String fileName = songs.get(position).getSongName() + "_" + Integer.toHexString(songs.get(position).getSongUrl().hashCode());

                // the song is downloaded into the music folder once, then reused
                String rootDir = AppUtils.getFolderPath(activity, ".music");
                // A file already at this path is taken as a full copy of the song, and no download
                // happens.
                File songFile = new File(rootDir, fileName + ".mp3");
                if (!songFile.exists()) {
                    ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("Downloading");
                    dialog.setCancelable(false);
                    dialog.setProgress(0);
                    dialog.setMax(100);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    // Saves under the same folder and name that songFile checks, so the next tap
                    // on this song finds the file and skips the download.
                    DownloadRequest request = PRDownloader.download(songs.get(position).getSongUrl(), rootDir, fileName + ".mp3").build();
                    request.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress downloaded) {
                            // Percent done, computed in long: 1,500,000 of 3,000,000 bytes gives
                            // 50.
                            long progress = (downloaded.currentBytes * 100) / downloaded.totalBytes;
                            dialog.setProgress((int) progress);
                        }
                    });
                    // start returns the id that the dialog's cancel listener passes to
                    // PRDownloader.cancel.
                    int downloadId = request.start(new OnDownloadListener() {
                        @Override
                        public void onError(Error error) {
                            dialog.dismiss();
                            Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownloadComplete() {
                            // From here the FFmpeg input is the downloaded file instead of the
                            // stream URL.
                            selectedPath = new File(rootDir, fileName + ".mp3").getAbsolutePath();
                            dialog.dismiss();
                            // The use card shows only on the row whose song is in the player, so
                            // the player's duration is this song's; 50000 ms is 50 s.
                            if (player != null && player.getDuration() <= 50000) {
                                String root = "" + activity.getFilesDir() + "/.tempFiles";
                                File myDir = new File(root);
                                myDir.mkdirs();
                                String fname = "trimmedAudio" + System.currentTimeMillis() + ".mp3";
                                trimAudio(selectedPath, formatTime(0), formatTime(trimLimit), root + "/" + fname);
                            } else {
                                // The bar spans the whole song with the default selection ending
                                // at trimLimit; trimEnd is read back so it matches the thumb
                                // before any drag.
                                rangeSeekBar.setMaxValue(player.getDuration());
                                rangeSeekBar.setMaxStartValue(trimLimit);
                                trimStart = 0;
                                trimEnd = rangeSeekBar.getSelectedMaxValue().intValue();
                                trimDialog.show();
                            }
                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PRDownloader.cancel(downloadId);
                            Toast.makeText(activity, "Download Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Shown after the download starts; progress updates reach it through
                    // setProgress.
                    dialog.show();
                } else {
                    // Cached copy: the same short-or-trim choice as after a download, without the
                    // dialog.
                    selectedPath = new File(rootDir, fileName + ".mp3").getAbsolutePath();
                    if (player != null && player.getDuration() <= 50000) {
                        String root = "" + activity.getFilesDir() + "/.tempFiles";
                        File myDir = new File(root);
                        myDir.mkdirs();
                        String fname = "trimmedAudio" + System.currentTimeMillis() + ".mp3";
                        trimAudio(selectedPath, formatTime(0), formatTime(trimLimit), root + "/" + fname);
                    } else {
                        rangeSeekBar.setMaxValue(player.getDuration());
                        rangeSeekBar.setMaxStartValue(trimLimit);
                        trimStart = 0;
                        trimEnd = rangeSeekBar.getSelectedMaxValue().intValue();
                        trimDialog.show();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the player and playingId, so the row stays selected and can be resumed.
                player.pause();
                trimDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading bar stays until the callback in trimAudio hides it.
                loadingBar.setVisibility(View.VISIBLE);
                String root = "" + activity.getFilesDir() + "/.tempFiles";
                File myDir = new File(root);
                myDir.mkdirs();
                String fname = "trimmedAudio" + System.currentTimeMillis() + ".mp3";
                // Example: trimStart 65000 and trimEnd 95000 give begin "00:01:05" and duration
                // "00:00:30".
                trimAudio(selectedPath, formatTime(trimStart), formatTime(trimEnd - trimStart), root + "/" + fname);
            }
        });
    }

    @Override
    public RemoteSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.song_list_item, parent, false);
        return new RemoteSongViewHolder(v);
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the rest: 95000 gives
     * "00:01:35".
     */
    public String formatTime(long milliseconds) {
        int millis = (int) milliseconds;
        int hours = millis / 3600000;
        int minutes = (millis / 60000) % 60;
        int seconds = (millis % 60000) / 1000;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Row views, plus the spinner shown while the row's stream prepares.
     */
    public class RemoteSongViewHolder extends RecyclerView.ViewHolder {
        ImageView playButton;
        TextView titleView;
        CardView useCard, parentCard;
        ProgressBar downloadProgress;

        public RemoteSongViewHolder(View v) {
            super(v);
            playButton = v.findViewById(R.id.iv_play_pause);
            titleView = v.findViewById(R.id.tv_song_title);
            useCard = v.findViewById(R.id.cv_use_music);
            parentCard = v.findViewById(R.id.layout_parent);
            downloadProgress = v.findViewById(R.id.progressBar);
        }
    }
}
