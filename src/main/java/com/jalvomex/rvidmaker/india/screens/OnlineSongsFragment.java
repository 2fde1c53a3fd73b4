/*
 * Fetches a song list from the server and shows it with OnlineSongAdapter, in the same list layout
 * the offline screen uses. onViewCreated finds the list, starts an empty song list and calls
 * fetchSongs. The adapter, its MediaPlayer and the list's layout manager are created only when a
 * successful response arrives, so the pause and destroy-view hooks check for a null adapter first.
 * The playback duration comes from the host intent's "duration" extra, in seconds, and is passed
 * on in milliseconds.
 */
package com.jalvomex.rvidmaker.india.screens;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvomex.rvidmaker.india.adapter.OnlineSongAdapter;
import com.jalvomex.rvidmaker.india.model.Song;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rvidmaker.com.R;

public class OnlineSongsFragment extends Fragment {
    private RecyclerView recyclerView;
    OnlineSongAdapter adapter;
    MediaPlayer mediaPlayer;
    ArrayList<Song> songs;
    private Activity activity;
    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused here; the player is released in onDestroyView.
        if(adapter!=null&&adapter.player!=null && adapter.player.isPlaying())
            adapter.player.pause();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Each new view starts with an empty list, so songs from an earlier view are not shown
        // again.
        songs = new ArrayList<>();
        activity=getActivity();
        fetchSongs();
    }
    private void initViews(View view){
        recyclerView=view.findViewById(R.id.rv_songlist);
    }
    public void fetchSongs(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "videoapp.example");
        // The request body is a JSON object with one "app" property. The call runs asynchronously,
        // and Retrofit on Android delivers both callbacks on the main thread, which is why views
        // are touched directly inside them.
        RetrofitClient.createApiServices().getAllSongs(jsonObject).enqueue(new Callback<List<Song>>() {
            @Override
            public void onResponse(Call<List<Song>> call, Response<List<Song>> response) {
                // An unsuccessful response or an empty body leaves the list without an adapter and
                // shows no message.
                if(response.isSuccessful()&&response.body()!=null)
                {
                    // Each server item is copied into a new Song, and only its URL and name are
                    // kept.
                    for (int i = 0; i<response.body().size(); i++)
                    {
                        Song song = new Song();
                        song.setSongUrl(response.body().get(i).getSongUrl());
                        // The id is the item's position in the response, so the first song gets 0
                        // and the second 1, whatever the server sends.
                        song.setSongId(i);
                        song.setSongName(response.body().get(i).getSongName());
                        songs.add(song);
                    }
                    mediaPlayer = new MediaPlayer();
                    // The activity kept in onViewCreated stays set even if the fragment was detached
                    // before the response arrived. A missing or non-numeric "duration" extra throws
                    // here.
                    adapter = new OnlineSongAdapter(activity,songs,mediaPlayer, Integer.parseInt(activity.getIntent().getStringExtra("duration"))*1000);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<Song>> call, Throwable t) {
                // The error message is shown as text; a null message shows as "null" through the
                // string concatenation.
                Toast.makeText(activity, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
