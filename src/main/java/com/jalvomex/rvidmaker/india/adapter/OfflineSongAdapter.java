/*
 * Lists songs on the device, previews them with one shared MediaPlayer and cuts the chosen one to
 * a clip with FFmpeg. Tapping a row starts or toggles playback and records the song in playingId,
 * which makes that row's use card visible on the next bind. Tapping the card either cuts the first
 * trimLimit ms at once for songs of at most 50 s, or opens the trim dialog whose range seek bar
 * sets trimStart and trimEnd. progressTask polls every 100 ms and pauses the preview at trimEnd
 * while the dialog shows; the dialog's ok button passes the range to trimAudio. The dialog views
 * and their listeners are shared by all rows and are set again on each bind.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.jalvomex.rvidmaker.india.activity.VideoEditorActivity;
import com.jalvomex.rvidmaker.india.model.Song;

import java.io.File;
import java.util.ArrayList;

import rvidmaker.com.R;

public class OfflineSongAdapter extends RecyclerView.Adapter<OfflineSongAdapter.SongViewHolder> {
    /**
     * Replaced by the list given to the constructor; the adapter reads it but does not change it.
     */
    ArrayList<Song> songs = new ArrayList<>();
    /**
     * Song id of the track loaded in the player; -1 until a row is first tapped.
     */
    int playingId = -1;
    Context context;
    /**
     * Replaced when a different song is tapped, so callers must read this field, not the
     * constructor argument, to reach the current player.
     */
    public MediaPlayer player;
    CrystalRangeSeekbar rangeSeekBar;
    Handler handler;
    Runnable progressTask;
    Dialog trimDialog;
    TextView songNameView, cancelButton, okButton;
    Activity activity;
    ProgressBar loadingBar;
    /**
     * URL of the song loaded in the player, used as the FFmpeg input by both trim paths.
     */
    String selectedPath;
    /**
     * All in milliseconds: trimStart and trimEnd come from the seek bar thumbs, and trimLimit is
     * both the length cut from short songs and the default end of the dialog's range.
     */
    int trimStart, trimEnd, trimLimit;

    public OfflineSongAdapter(Context context, ArrayList<Song> songs, final MediaPlayer player, int trimLimit) {
        this.context = context;
        this.songs = songs;
        this.player = player;
        this.trimDialog = new Dialog(context);
        this.trimLimit = trimLimit;
        // The context must be an Activity, because trimAudio sets its result and finishes it; any
        // other context throws here.
        activity = (Activity) context;

        trimDialog.setContentView(R.layout.song_cutter_layout);
        rangeSeekBar = trimDialog.findViewById(R.id.crystalRangeSeekbar);
        okButton = trimDialog.findViewById(R.id.ok_trim);
        songNameView = trimDialog.findViewById(R.id.songName);
        cancelButton = trimDialog.findViewById(R.id.cancel_trim);
        loadingBar = trimDialog.findViewById(R.id.loading_cutter);

        // The handler uses the looper of the thread that builds the adapter. progressTask re-posts
        // itself every 100 ms while the current player plays.
        handler = new Handler();
        // pauses the current player once it reaches the trim end selected in the trim dialog
        progressTask = new Runnable() {
            @Override
            public void run() {
                if (OfflineSongAdapter.this.player != null && OfflineSongAdapter.this.player.isPlaying()) {
                    if (trimDialog.isShowing() && OfflineSongAdapter.this.player.getCurrentPosition() >= trimEnd) {
                        OfflineSongAdapter.this.player.pause();
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            }
        };
        // Gives the seek bar trimLimit as its starting upper value, the default clip end.
        rangeSeekBar.setMaxStartValue(trimLimit);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Cuts audio without re-encoding. Putting -ss before -i seeks the input, -t limits the length,
     * and -c copy keeps the streams as they are. begin and duration are HH:MM:SS strings from
     * formatTime. Only return code 0 hands dest to VideoEditorActivity.extraAudioPath and finishes the
     * activity with RESULT_OK; any other code hides the loading bar and shows a failure toast.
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
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        // Views are recycled, so each bind sets both states: only the row whose song id equals
        // playingId shows the use card and the pause icon.
        if (songs.get(position).getSongId() == playingId) {
            holder.useCard.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.music_pause);
        } else {
            holder.useCard.setVisibility(View.GONE);
            holder.playButton.setImageResource(R.drawable.play_new);
        }
        holder.titleView.setText(songs.get(position).getSongName());
        holder.parentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A different song replaces the player. The old one is released, playing or paused.
                if (playingId != songs.get(position).getSongId()) {
                    if (player != null) {
                        player.release();
                    }
                    player = MediaPlayer.create(context, Uri.parse(songs.get(position).getSongUrl()));
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    // create() has prepared the player already, so the listener above never hears it.
                    player.start();
                    songNameView.setText(songs.get(position).getSongName());
                    handler.postDelayed(progressTask, 100);

                    // Rows rebind on the next layout pass, after playingId and selectedPath below
                    // are set, so the tapped row shows its use card.
                    notifyDataSetChanged();
                    playingId = songs.get(position).getSongId();
                    selectedPath = songs.get(position).getSongUrl();

                    handler.postDelayed(progressTask, 100);
                } else {
                    // Same song: toggles playback; pausing removes the pending poll and resuming
                    // starts it again, and only this row's icon changes, without a rebind.
                    if (player.isPlaying()) {
                        player.pause();
                        handler.removeCallbacks(progressTask);
                        holder.playButton.setImageResource(R.drawable.play_new);
                    } else {
                        player.start();
                        handler.postDelayed(progressTask, 100);
                        holder.playButton.setImageResource(R.drawable.music_pause);
                    }
                }
            }
        });
        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Dragging either thumb seeks the preview to the range start and moves the end
                // that progressTask checks, so the user hears the selected range.
                player.seekTo(minValue.intValue());
                trimStart = minValue.intValue();
                trimEnd = maxValue.intValue();
            }
        });
        holder.useCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // short songs are used whole up to the limit, longer ones open the trim dialog
                if (player.getDuration() <= 50000) {
                    // Output goes to a hidden folder under the app's internal files dir; mkdirs
                    // leaves an existing folder as it is, and the timestamp keeps each cut in its
                    // own file.
                    String root = "" + context.getFilesDir() + "/.tempFiles";
                    File myDir = new File(root);
                    myDir.mkdirs();
                    String fname = "trimmedAudio" + System.currentTimeMillis() + ".mp3";
                    trimAudio(selectedPath, formatTime(0), formatTime(trimLimit), root + "/" + fname);
                } else {
                    // The bar spans the whole song with the default selection ending at trimLimit;
                    // trimEnd is read back from the bar so it matches the thumb before any drag.
                    rangeSeekBar.setMaxValue(player.getDuration());
                    rangeSeekBar.setMaxStartValue(trimLimit);
                    trimStart = 0;
                    trimEnd = rangeSeekBar.getSelectedMaxValue().intValue();
                    trimDialog.show();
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
                // The loading bar stays visible until the callback in trimAudio hides it.
                loadingBar.setVisibility(View.VISIBLE);
                String root = "" + context.getFilesDir() + "/.tempFiles";
                File myDir = new File(root);
                myDir.mkdirs();
                String fname = "trimmedAudio" + System.currentTimeMillis() + ".mp3";
                // Example: trimStart 12500 and trimEnd 42500 give begin "00:00:12" and duration
                // "00:00:30", since formatTime drops the milliseconds.
                trimAudio(selectedPath, formatTime(trimStart), formatTime(trimEnd - trimStart), root + "/" + fname);
            }
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.song_list_item, parent, false);
        return new SongViewHolder(v);
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the rest: 3725000 gives
     * 1 h, 2 min and 5 s, so "01:02:05".
     */
    public String formatTime(long milliseconds) {
        int millis = (int) milliseconds;
        int hours = millis / 3600000;
        int minutes = (millis / 60000) % 60;
        int seconds = (millis % 60000) / 1000;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Row views: play/pause icon, title, the use card shown only for the loaded song, and the card
     * that takes the row tap.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView playButton;
        TextView titleView;
        CardView useCard, parentCard;

        public SongViewHolder(View v) {
            super(v);
            playButton = v.findViewById(R.id.iv_play_pause);
            titleView = v.findViewById(R.id.tv_song_title);
            useCard = v.findViewById(R.id.cv_use_music);
            parentCard = v.findViewById(R.id.layout_parent);
        }
    }
}
