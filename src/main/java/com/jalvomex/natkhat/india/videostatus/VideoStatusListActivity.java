package com.jalvomex.natkhat.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.f0.g_2;
import com.google.android.exoplayer2.upstream.f0.u;
import com.google.android.gms.ads.d0.a;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.jalvomex.natkhat.india.MyApplication;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppInitializer;
import com.jalvomex.natkhat.india.utils.AppUtils;
import com.jalvomex.natkhat.india.utils.MediaSaver;
import com.jalvomex.natkhat.india.videostatus.adapter.StatusAdapter;
import com.jalvomex.natkhat.india.videostatus.model.VideoStatus;

import e.h.b.a.a0;
import e.h.b.a.a1;
import e.h.b.a.b1;
import e.h.b.a.m1.v;
import e.h.b.a.o0;
import e.h.b.a.p1.k0;
import e.h.b.a.q0;
import e.h.b.a.r0;

import g.c0;
import g.d0;
import g.e0;
import g.g0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class VideoStatusListActivity extends AppCompatActivity implements r0.a {
    StatusAdapter adapter;
    Activity activity;
    LinearLayoutManager layoutManager;
    a1 player;
    RelativeLayout progressBar;
    private ImageView closeButton;
    private AdData adsData;
    private RecyclerView recyclerView;
    ArrayList<VideoStatus> statusList = new ArrayList<>();
    int startPosition;
    int currentPage = -1;
    boolean videosEnded = false;
    private g_2 dataSourceFactory;
    private u cacheFactory;

    private a interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        this.activity = this;
        initViews();
        loadAds();

        Toast.makeText(activity, "Swipe Up for More Videos!", Toast.LENGTH_SHORT).show();
        AppInitializer.initialize(this.activity);
        Intent intent = getIntent();
        if (intent != null) {
            this.statusList = (ArrayList) intent.getSerializableExtra("mdata");

            this.startPosition = intent.getIntExtra("position", 0);
        }

        this.closeButton.setOnClickListener(v -> onCloseClick(v));

        this.layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.h1(this.startPosition);
        new j().b(this.recyclerView);

        this.recyclerView.k(new RecyclerView.t() {

            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && newState == 0) {
                    VideoStatusListActivity.this.videosEnded = true;
                }
            }

            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);

                // one page per screen height
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (newPosition != VideoStatusListActivity.this.currentPage) {
                    VideoStatusListActivity videoStatusListActivity = VideoStatusListActivity.this;
                    videoStatusListActivity.currentPage = newPosition;
                    videoStatusListActivity.releasePlayer();
                    VideoStatusListActivity videoStatusListActivity2 = VideoStatusListActivity.this;
                    videoStatusListActivity2.playVideoAt(videoStatusListActivity2.currentPage);
                }
                VideoStatusListActivity.this.layoutManager.Y();
                VideoStatusListActivity.this.layoutManager.a2();
                if (VideoStatusListActivity.this.videosEnded) {
                    VideoStatusListActivity.this.videosEnded = false;
                    Toast.makeText(VideoStatusListActivity.this.activity, "Videos Ended. Go Back And Scroll Down", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setupAdapter();
    }


    private void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.progressBar = findViewById(R.id.progressbar_rl);
        this.closeButton = findViewById(R.id.im_close);
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }

    public void showLikeAnimation(final VideoStatus status, final RelativeLayout layout, MotionEvent e) {
        int x = ((int) e.getX()) - 100;
        int y = ((int) e.getY()) - 100;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        final ImageView like = new ImageView(this.activity);
        lp.setMargins(x, y, 0, 0);
        like.setLayoutParams(lp);
        if (status.liked) {
            like.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        layout.addView(like);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out);
        hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.removeView(like);
            }
        });
        like.startAnimation(hyperspaceJumpAnimation);
    }

    public void addLike(final int position, final int videoId, final VideoStatus status, final boolean action) {
        new AsyncTask<String, String, Integer>() {
            @Override
            public Integer doInBackground(String... strings) {
                c0 client = new c0();
                c0.a specs = new c0.a();
                List<d0> l = new ArrayList<>();
                l.add(d0.HTTP_1_1);
                l.add(d0.HTTP_2);
                specs.I(l);
                String s = "http://status-api.example/apps/jalvomex/status/addLike.php?id=" + videoId + "&device-id=" + AppUtils.getDeviceId(VideoStatusListActivity.this.activity);
                e0.a builder = new e0.a();
                builder.o(s);
                e0 request = builder.b();
                try {
                    g0 response = client.a(request).execute();
                    JSONArray jArray = new JSONArray(response.c().string());
                    int likesValue = 0;
                    for (int i = 0; i < jArray.length(); i++) {
                        likesValue = jArray.getJSONObject(i).getInt("likes");
                    }
                    return Integer.valueOf(likesValue);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer val) {
                // A failed request keeps the count and liked state; the rebind resets the button.
                if (val == null) {
                    VideoStatusListActivity.this.adapter.i();
                    return;
                }
                ((VideoStatus) VideoStatusListActivity.this.statusList.get(position)).setLikes(val);
                VideoStatusListActivity.this.statusList.remove(position);
                status.liked = action;
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.i();
            }
        }.execute(new String[0]);
    }

    public void removeLike(final int position, final int videoId, final VideoStatus status, final boolean action) {
        new AsyncTask<String, String, Integer>() {
            @Override
            public Integer doInBackground(String... strings) {
                c0 client = new c0();
                c0.a specs = new c0.a();
                List<d0> l = new ArrayList<>();
                l.add(d0.HTTP_1_1);
                l.add(d0.HTTP_2);
                specs.I(l);
                String s = "http://status-api.example/apps/jalvomex/status/removeLike.php?id=" + videoId + "&device-id=" + AppUtils.getDeviceId(VideoStatusListActivity.this.activity);
                e0.a builder = new e0.a();
                builder.o(s);
                e0 request = builder.b();
                try {
                    g0 response = client.a(request).execute();
                    JSONArray jArray = new JSONArray(response.c().string());
                    int likesValue = 0;
                    for (int i = 0; i < jArray.length(); i++) {
                        likesValue = jArray.getJSONObject(i).getInt("likes");
                    }
                    return Integer.valueOf(likesValue);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer val) {
                // A failed request keeps the count and liked state; the rebind resets the button.
                if (val == null) {
                    VideoStatusListActivity.this.adapter.i();
                    return;
                }
                ((VideoStatus) VideoStatusListActivity.this.statusList.get(position)).setLikes(val);
                VideoStatusListActivity.this.statusList.remove(position);
                status.liked = action;
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.i();
            }
        }.execute(new String[0]);
    }

    public void addDownload(final int videoId, final int position, final VideoStatus status) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... integers) {
                c0 client = new c0();
                c0.a specs = new c0.a();
                List<d0> l = new ArrayList<>();
                l.add(d0.HTTP_1_1);
                l.add(d0.HTTP_2);
                specs.I(l);
                e0.a builder = new e0.a();
                builder.o("http://status-api.example/apps/jalvomex/status/addDownloads.php?id=" + videoId);
                e0 request = builder.b();
                try {
                    return Integer.valueOf(new JSONArray(client.a(request).execute().c().string()).getJSONObject(0).getInt("downloads"));
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer val) {
                if (val == null) return;
                ((VideoStatus) VideoStatusListActivity.this.statusList.get(position)).setDownloads(val);
                VideoStatusListActivity.this.statusList.remove(position);
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.i();
            }
        }.execute(new Integer[0]);
    }

    public void addShare(final int videoId, final int position, final VideoStatus status) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... integers) {
                c0 client = new c0();
                c0.a specs = new c0.a();
                List<d0> l = new ArrayList<>();
                l.add(d0.HTTP_1_1);
                l.add(d0.HTTP_2);
                specs.I(l);
                e0.a builder = new e0.a();
                builder.o("http://status-api.example/apps/jalvomex/status/addShares.php?id=" + videoId);
                e0 request = builder.b();
                try {
                    return Integer.valueOf(new JSONArray(client.a(request).execute().c().string()).getJSONObject(0).getInt("shares"));
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer val) {
                if (val == null) return;
                ((VideoStatus) VideoStatusListActivity.this.statusList.get(position)).setShares(val);
                VideoStatusListActivity.this.statusList.remove(position);
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.i();
            }
        }.execute(new Integer[0]);
    }

    public void loadAds() {
        AdsApi.getClient().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsData = response.body().get(0);
                    if (adsData.getStatus() == 0){
                        AppUtils.saveAdData(activity, adsData);
                        f_2 adRequest = new f_2.a().c();

                        a.a(activity,adsData.getAdUnitId(), adRequest, new com.google.android.gms.ads.d0.b() {
                            @Override
                            public void a(m loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void b(a interstitialAd) {
                                VideoStatusListActivity.this.interstitialAd = interstitialAd;
                                VideoStatusListActivity.this.interstitialAd.b(new l() {
                                    @Override
                                    public void a() {

                                    }

                                    @Override
                                    public void b(com.google.android.gms.ads.a adError) {

                                    }

                                    @Override
                                    public void d() {
                                        VideoStatusListActivity.this.interstitialAd = null;
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {

            }
        });
    }

    public void toggleLike(int position, int videoId, VideoStatus status) {
        if (status.liked) {
            removeLike(position, videoId, status, false);
        } else {
            addLike(position, videoId, status, true);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setupAdapter() {
        this.adapter = new StatusAdapter(this.activity, this.statusList, new StatusAdapter.OnStatusActionListener() {
            @Override
            public void onAction(final int position, VideoStatus status, View v) {
                switch (v.getId()) {
                    case R.id.download:
                        new MediaSaver(VideoStatusListActivity.this.activity, status.url, 0, 0, status.id);
                        VideoStatusListActivity.this.addDownload(status.id, position, status);
                        AppUtils.showInterstitialAd(activity,interstitialAd);
                        return;
                    case R.id.like:
                        VideoStatusListActivity.this.toggleLike(position, status.id, status);
                        return;
                    case R.id.like_button:
                        VideoStatusListActivity.this.toggleLike(position, status.id, status);
                        return;
                    case R.id.share:
                        new MediaSaver(VideoStatusListActivity.this.activity, status.url, 1, 1, status.id);
                        new Handler(VideoStatusListActivity.this.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoStatusListActivity.this.addShare(status.id, position, status);
                            }
                        }, 3000);
                        AppUtils.showInterstitialAd(activity,interstitialAd);
                        return;
                    case R.id.wpDownload:
                        new MediaSaver(VideoStatusListActivity.this.activity, status.url, 1, 2, status.id);
                        return;
                    default:
                        return;
                }
            }
        });
        this.adapter.t(true);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void playVideoAt(int index) {
        VideoStatus videoStatus = this.statusList.get(index);
        a1 player = new a1.b(this.activity).a();
        View view = this.layoutManager.C(index);
        PlayerView playerView = (PlayerView) view.findViewById(R.id.player_view);
        this.cacheFactory = MyApplication.simpleCache;
        this.dataSourceFactory = new g_2(this.cacheFactory, new com.google.android.exoplayer2.upstream.u(k0.U(this.activity, "BubbleTok")), 2);
        v mediaSource = new v.a(this.dataSourceFactory).a(Uri.parse(videoStatus.getPlaybackUrl()));
        playerView.setPlayer(player);

        player.x(true);
        player.g(0, 0L);
        player.E(2);
        player.p(this);

        this.player = player;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this.activity, Uri.parse(videoStatus.url));
            // The size is known only once the probe is prepared.
            mp.prepare();
            mp.getVideoWidth();
            if (mp.getVideoHeight() >= 900) {
                playerView.setResizeMode(4);
            } else {
                playerView.setResizeMode(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            playerView.setResizeMode(1);
        }
        // The probe is read only for its size, so its native player goes at once.
        mp.release();
        player.z0(mediaSource, true, false);
        RelativeLayout mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
        playerView.setOnTouchListener(new GestureTouchListener(this, player, videoStatus, mainlayout, index));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        a1 player2 = this.player;
        if (player2 != null) {
            player2.x(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        a1 player2 = this.player;
        if (player2 != null) {
            player2.x(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        a1 player2 = this.player;
        if (player2 != null) {
            player2.x(false);
        }
    }

    public void releasePlayer() {
        a1 player2 = this.player;
        if (player2 != null) {
            player2.u(this);
            this.player.A0();
        }
    }

    // shows the progress overlay while buffering (2) and hides it when ready (3)
    @Override
    public void z(boolean b, int state) {
        if (state == 2) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void I0(int i) {
    }

    @Override
    public void C(b1 timeline, Object manifest, int i) {
        q0.k(this, timeline, manifest, i);
    }

    @Override
    public void e(boolean islooping) {

    }

    @Override
    public void c(o0 error) {

    }


    @Override
    public void l(a0 a0) {

    }

    @Override
    public void K(e.h.b.a.m1.c0 trackGroups, e.h.b.a.o1.h_2 trackSelectionArray) {

    }

    @Override
    public void d(int i) {
        q0.d(this, i);

    }

    @Override
    public void g(int i) {
        q0.f(this, i);

    }

    @Override
    public void n() {
        q0.h(this);

    }

    @Override
    public void Q(boolean z) {
        q0.a(this, z);

    }

    @Override
    public void v(boolean z) {
        q0.i(this, z);

    }

    @Override
    public void q(b1 timeline, int i) {
        q0.j(this, timeline, i);
    }

}
