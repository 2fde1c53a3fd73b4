package com.jalvomex.rvidmaker.india.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.model.Category;
import com.jalvomex.rvidmaker.india.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static JsonObject body(String key, String value, int page) {
        JsonObject json = new JsonObject();
        json.addProperty("app", "rvidmaker.com");
        json.addProperty(key, value);
        json.addProperty("page", page);
        return json;
    }

    private static List<String> titles(List<VideoItem> videos) {
        return videos.stream().map(VideoItem::getTitle).collect(Collectors.toList());
    }

    private static byte[] fetch(String url, String type) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            assertEquals(type, response.header("Content-Type"));
            return response.body().bytes();
        }
    }

    @Test
    public void templatesComeByCategoryPageAndSearchWithTheirMedia() throws IOException {
        ApiServices api = RetrofitClient.createApiServices();
        List<Category> categories = api.getAllCategory(body("cat", "Latest", 1)).execute().body().getMessages();
        assertEquals(Arrays.asList("Birthday", "Love", "Festival"),
                categories.stream().map(Category::getCategory).collect(Collectors.toList()));
        fetch(categories.get(0).getImageUrl(), "image/png");

        List<VideoItem> page1 = api.getCatVideo(body("cat", "Birthday", 1)).execute().body().getMessages();
        List<VideoItem> page2 = api.getCatVideo(body("cat", "Birthday", 2)).execute().body().getMessages();
        assertEquals(Arrays.asList("Cake Party", "Balloons", "Sweet Sixteen", "Best Wishes"), titles(page1));
        assertEquals(Arrays.asList("Surprise", "Many Happy Returns"), titles(page2));
        List<VideoItem> found = api.getSearchedVideo(body("search", "VALENTINE", 1)).execute().body().getMessages();
        assertEquals(Arrays.asList("Rose Day", "Heartbeat"), titles(found));

        VideoItem template = page1.get(0);
        fetch(template.getVideoThumb(), "image/jpeg");
        fetch(template.getVideoLink(), "video/mp4");
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(fetch(template.getVideoZip(), "application/zip")));
        boolean hasConfig = false;
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            hasConfig |= entry.getName().equals("Cake Party/python.json");
        }
        assertTrue(hasConfig);

        assertEquals("0", api.getAllBanners(new JsonObject()).execute().body().get(0).getType());
        JsonObject songs = new JsonObject();
        songs.addProperty("app", "videoapp.example");
        fetch(api.getAllSongs(songs).execute().body().get(0).getSongUrl(), "audio/mpeg");
    }

    @Test
    public void statusVideosComeByType() throws IOException {
        ApiServices api = RetrofitClient.getStatusApiServices();
        assertEquals("Sad", api.getCategoriesList("category").execute().body().get(1).getCategory());

        assertEquals(ContentServer.PAGE, api.getVideosList(1, "device", "0", 0).execute().body().size());
        assertEquals(3, api.getVideosList(2, "device", "0", 0).execute().body().size());

        List<com.jalvomex.rvidmaker.india.videostatus.model.VideoItem> funny = api.getCategoriesVideos(1, "device", "search", "Funny").execute().body();
        assertEquals(Arrays.asList(7, 4, 2), funny.stream().map(v -> v.getId()).collect(Collectors.toList()));
        assertEquals(3, api.getVideosListByVideoId(1, "device", "video-list-by-id", 3).execute().body().get(0).getId());

        fetch(RetrofitClient.server("https://content.example/app/status/NewUploads/mojly/") + funny.get(0).getVideoUrl(), "video/mp4");
    }
}
