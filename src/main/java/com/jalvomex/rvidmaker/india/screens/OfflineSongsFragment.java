/*
 * Lists audio tracks on the device that are marked as music and last at least the number of
 * seconds in the host intent's "duration" extra. It shows them in a vertical list through
 * OfflineSongAdapter. onViewCreated reads the extra, queries MediaStore through loadSongs, and
 * gives the adapter a new MediaPlayer and the same duration in milliseconds. The lifecycle hooks
 * pause the adapter's player on pause, release it with the view, and close the query cursor on
 * stop and on destroy.
 */
package com.jalvomex.rvidmaker.india.screens;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.rvidmaker.india.adapter.OfflineSongAdapter;
import com.jalvomex.rvidmaker.india.model.Song;

import java.util.ArrayList;

import rvidmaker.com.R;

public class OfflineSongsFragment extends Fragment
 {
    RecyclerView recyclerView;
    OfflineSongAdapter adapter;
    MediaPlayer mediaPlayer;
    /**
     * Replaced in onViewCreated by the list that loadSongs returns.
     */
    ArrayList<Song> songs = new ArrayList<>();
    private Activity activity;
    private Cursor cursor ;
    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused here; the player is released later, in onDestroyView.
        if(adapter!=null&&adapter.player!=null && adapter.player.isPlaying())
            adapter.player.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(cursor!=null)
        cursor.close();
    }

    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_offline, container, false);
     }

     @Override
     public void onDestroyView() {
         super.onDestroyView();
         // The view's player goes with it; a new view makes its own.
         if (adapter != null && adapter.player != null) {
             adapter.player.release();
             adapter.player = null;
         }
     }

     @Override
     public void onDestroy() {
         super.onDestroy();
         if(cursor!=null)
         cursor.close();
     }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         activity=getActivity();
         // The extra must be a decimal integer string; if it is missing, parseInt(null) throws
         // NumberFormatException. For example, "30" gives the adapter 30000 ms while loadSongs
         // gets 30 seconds.
         int duration=Integer.parseInt(getActivity().getIntent().getStringExtra("duration"));
         duration*=1000;
         recyclerView=view.findViewById(R.id.rv_songlist);
         songs=loadSongs(Integer.parseInt(getActivity().getIntent().getStringExtra("duration")));
         mediaPlayer=new MediaPlayer();
         adapter=new OfflineSongAdapter(activity,songs,mediaPlayer, duration);
         recyclerView.setLayoutManager(new LinearLayoutManager(activity));
         recyclerView.setAdapter(adapter);
     }

     public ArrayList<Song> loadSongs(int duration){
         Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         ContentResolver contentResolver = activity.getContentResolver();
         String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
         // A null projection returns all columns. The selection keeps rows whose IS_MUSIC is
         // non-zero, and with no sort order the rows come in the provider's default order.
         cursor = contentResolver.query(uri, null, selection, null, null);
         ArrayList<Song> songList = new ArrayList<Song>();
         // The cursor stays open after the loop and is closed in onStop and onDestroy; each call replaces the
         // field, so only the last cursor is tracked.
         if (cursor != null && cursor.moveToFirst()) {
             do {
                 // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
                 // column, which ends the whole load.
                 String songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                 // The song id is the MediaStore row id.
                 int songId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                 String songPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                 String songDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                 // Rows with a null or empty DURATION are skipped.
                 if(songDuration!=null&&!songDuration.isEmpty()){
                     // track length in whole seconds
                     long sec = Long.parseLong(songDuration) / 1000;
                     // A track is kept when it lasts at least the requested duration.
                     if(duration<= Integer.parseInt(sec+""))     {
                         // Example with a duration of 30: DURATION "45500" gives 45 s and the
                         // track is kept; "29999" gives 29 s and it is dropped.
                         Song song = new Song();
                         song.setSongId(songId);
                         song.setSongUrl(songPath);
                         song.setSongName(songName);
                         songList.add(song);
                     }
            }
             } while (cursor.moveToNext());
         }
         // The list is empty when the query returns null or no rows.
         return songList;
     }
 }
