/*
 * Stand-in backend server, written for this project because the app's real backend cannot be had.
 * This file: the read-only catalogue (artists, albums, songs, videos, playlists, radios, ads,
 * categories, agendas, packs) loaded from catalogue.json, and the builders that turn its items
 * into the JSON objects the app's beans read (ContentBean, AlbumBean, ArtistDetailBean, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Catalogue {

    final JsonObject root;
    final Map<String, JsonObject> artists, albums, songs, videos, playlists, radios, ads, categories, agendas;
    final int rowCount, pageSize, searchPreview, suggestionCount;

    Catalogue(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        artists = index("artists");
        albums = index("albums");
        songs = index("songs");
        videos = index("videos");
        playlists = index("playlists");
        radios = index("radios");
        ads = index("ads");
        categories = index("categories");
        agendas = index("agendas");
        JsonObject settings = root.getAsJsonObject("settings");
        rowCount = settings.get("row_count").getAsInt();
        pageSize = settings.get("page_size").getAsInt();
        searchPreview = settings.get("search_preview").getAsInt();
        suggestionCount = settings.get("suggestion_count").getAsInt();
    }

    private Map<String, JsonObject> index(String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : root.getAsJsonArray(key)) {
            map.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        return map;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** A content item (song or video) by content type "1"/"2". */
    JsonObject media(String contentType, String id) {
        return "2".equals(contentType) ? videos.get(id) : songs.get(id);
    }

    String artistName(String artistId) {
        return s(artists.get(artistId), "name");
    }

    static String image(String base, String kind, String id) {
        return base + "/media/image/" + kind + "/" + id + ".png";
    }

    int durationOf(JsonObject item) {
        return Integer.parseInt(s(item, "duration"));
    }

    int playlistDuration(JsonObject playlist) {
        int total = 0;
        for (String id : ids(playlist, "content_ids")) {
            JsonObject item = media(s(playlist, "content_type"), id);
            if (item != null) {
                total += durationOf(item);
            }
        }
        return total;
    }

    List<String> albumsOfArtist(String artistId) {
        List<String> list = new ArrayList<>();
        for (JsonObject a : albums.values()) {
            if (s(a, "artist_id").equals(artistId)) {
                list.add(s(a, "id"));
            }
        }
        return list;
    }

    List<String> songsOfArtist(String artistId) {
        List<String> list = new ArrayList<>();
        for (JsonObject song : songs.values()) {
            if (s(song, "artist_id").equals(artistId)) {
                list.add(s(song, "id"));
            }
        }
        return list;
    }

    private static void images(JsonObject out, String base, String kind, String id) {
        out.addProperty("image_url", image(base, kind, id));
        out.addProperty("image_url_thumbnail", image(base, kind, id));
        out.addProperty("small_image_url", image(base, kind, id));
    }

    // ---- ContentBean ----

    /** A song ("1") or video ("2") as a ContentBean. */
    JsonObject contentBean(String base, String contentType, String id) {
        JsonObject item = media(contentType, id);
        if (item == null) {
            return null;
        }
        boolean video = "2".equals(contentType);
        JsonObject album = albums.get(s(item, "album_id"));
        JsonObject out = new JsonObject();
        out.addProperty("content_id", id);
        out.addProperty("associated_id", video ? s(item, "song_id") : s(item, "video_id"));
        out.addProperty("content_type", video ? "2" : "1");
        out.addProperty("content_title", s(item, "title"));
        out.addProperty("description", s(item, "title") + " by " + artistName(s(item, "artist_id")));
        out.addProperty("album_id", s(item, "album_id"));
        out.addProperty("album_name", s(album, "name"));
        out.addProperty("album_description", s(album, "description"));
        out.addProperty("year_of_release", s(album, "year"));
        out.addProperty("artist_id", s(item, "artist_id"));
        out.addProperty("artist_name", artistName(s(item, "artist_id")));
        images(out, base, video ? "video" : "song", id);
        out.addProperty("duration", s(item, "duration"));
        out.addProperty("file_size", String.valueOf(Media.wavLength(durationOf(item))));
        // media addresses are handed out only by the stream and download calls, which check the subscription
        out.addProperty("song_url", "");
        out.addProperty("preview_url", "");
        out.addProperty("lyrics_url", video ? "" : base + "/media/lyrics/" + id + ".txt");
        out.addProperty("ringtone_url", "");
        out.addProperty("rbt_code", s(item, "rbt_code"));
        out.addProperty("rbt_code_status", "0");
        out.addProperty("song_writer", s(item, "song_writer"));
        out.addProperty("music_label", s(item, "music_label"));
        out.addProperty("song_charging_pack_name", "");
        out.addProperty("next_level_type", video ? "2" : "1");
        return out;
    }

    JsonObject albumContentBean(String base, String id) {
        JsonObject album = albums.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("content_type", "3");
        out.addProperty("content_title", s(album, "name"));
        out.addProperty("album_id", id);
        out.addProperty("album_name", s(album, "name"));
        out.addProperty("album_description", s(album, "description"));
        out.addProperty("artist_id", s(album, "artist_id"));
        out.addProperty("artist_name", artistName(s(album, "artist_id")));
        out.addProperty("year_of_release", s(album, "year"));
        out.addProperty("song_count", String.valueOf(ids(album, "content_ids").size()));
        out.addProperty("next_level_type", s(album, "content_type"));
        images(out, base, "album", id);
        return out;
    }

    JsonObject artistContentBean(String base, String id) {
        JsonObject artist = artists.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("content_type", "4");
        out.addProperty("content_title", s(artist, "name"));
        out.addProperty("artist_id", id);
        out.addProperty("artist_name", s(artist, "name"));
        out.addProperty("description", s(artist, "description"));
        out.addProperty("album_count", String.valueOf(albumsOfArtist(id).size()));
        out.addProperty("song_count", String.valueOf(songsOfArtist(id).size()));
        images(out, base, "artist", id);
        return out;
    }

    JsonObject radioContentBean(String base, String id) {
        JsonObject radio = radios.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("content_type", "5");
        out.addProperty("content_title", s(radio, "title"));
        out.addProperty("radio_id", id);
        out.addProperty("radio_description", s(radio, "title"));
        out.addProperty("description", s(radio, "description"));
        out.addProperty("favourite_count", s(radio, "favourite_count"));
        images(out, base, "radio", id);
        return out;
    }

    JsonObject playlistContentBean(String base, String id) {
        JsonObject playlist = playlists.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("content_type", "6");
        out.addProperty("content_title", s(playlist, "title"));
        out.addProperty("playlist_id", id);
        out.addProperty("playlist_title", s(playlist, "title"));
        out.addProperty("playlist_description", s(playlist, "description"));
        out.addProperty("album_description", s(playlist, "description"));
        out.addProperty("playlist_duration", String.valueOf(playlistDuration(playlist)));
        out.addProperty("song_count", String.valueOf(ids(playlist, "content_ids").size()));
        out.addProperty("is_user_playlist", "0");
        out.addProperty("next_level_type", s(playlist, "content_type"));
        out.addProperty("artist_name", "");
        images(out, base, "playlist", id);
        return out;
    }

    JsonObject agendaContentBean(String base, String id) {
        JsonObject agenda = agendas.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("agenda_id", id);
        out.addProperty("agenda_type", s(agenda, "type"));
        out.addProperty("event_time", s(agenda, "event_time"));
        out.addProperty("content_title", s(agenda, "title"));
        out.addProperty("venue_detail", s(agenda, "venue"));
        out.addProperty("description", s(agenda, "description"));
        out.addProperty("artist_id", s(agenda, "artist_id"));
        out.addProperty("artist_name", artistName(s(agenda, "artist_id")));
        images(out, base, "agenda", id);
        return out;
    }

    // ---- existing beans: AlbumBean, ArtistDetailBean, RadioDataBean ----

    JsonObject albumBean(String base, String id) {
        JsonObject album = albums.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("album_id", id);
        out.addProperty("album_name", s(album, "name"));
        out.addProperty("artist_name", artistName(s(album, "artist_id")));
        out.addProperty("album_description", s(album, "description"));
        out.addProperty("year_of_release", s(album, "year"));
        out.addProperty("song_count", String.valueOf(ids(album, "content_ids").size()));
        out.addProperty("content_type", s(album, "content_type"));
        out.addProperty("is_playlist", "0");
        out.addProperty("status", "A");
        images(out, base, "album", id);
        return out;
    }

    JsonObject playlistAlbumBean(String base, String id) {
        JsonObject playlist = playlists.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("playlist_id", id);
        out.addProperty("playlist_title", s(playlist, "title"));
        out.addProperty("playlist_description", s(playlist, "description"));
        out.addProperty("playlist_duration", String.valueOf(playlistDuration(playlist)));
        out.addProperty("song_count", String.valueOf(ids(playlist, "content_ids").size()));
        out.addProperty("content_type", s(playlist, "content_type"));
        out.addProperty("is_playlist", "1");
        out.addProperty("artist_name", "");
        out.addProperty("status", "A");
        images(out, base, "playlist", id);
        return out;
    }

    JsonObject artistDetailBean(String base, String id) {
        JsonObject artist = artists.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("artist_id", id);
        out.addProperty("artist_name", s(artist, "name"));
        out.addProperty("album_count", String.valueOf(albumsOfArtist(id).size()));
        out.addProperty("song_count", String.valueOf(songsOfArtist(id).size()));
        out.addProperty("year_of_establishment", s(artist, "year_of_establishment"));
        out.addProperty("synopsis_url", base + "/media/page/artist/" + id + ".html");
        out.addProperty("status", "A");
        out.addProperty("artist_description", s(artist, "description"));
        out.addProperty("award", s(artist, "award"));
        out.addProperty("gender", s(artist, "gender"));
        images(out, base, "artist", id);
        return out;
    }

    JsonObject radioDataBean(String base, String id) {
        JsonObject radio = radios.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("radio_id", id);
        out.addProperty("radio_title", s(radio, "title"));
        out.addProperty("favourite_count", s(radio, "favourite_count"));
        images(out, base, "radio", id);
        return out;
    }

    /** AlbumDataBean header of a catalogue playlist (used for c_playlists in collection sync). */
    JsonObject playlistDataBean(String base, String id) {
        JsonObject out = playlistAlbumBean(base, id);
        out.remove("is_playlist");
        out.remove("status");
        out.addProperty("contentType", s(playlists.get(id), "content_type"));
        return out;
    }

    // ---- paging ----

    static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static int offset(String currentCount) {
        try {
            return Math.max(0, Integer.parseInt(currentCount.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- search ----

    static boolean matches(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query);
    }

    /** Ids of the items of one search category ("1" audio ... "6" radio) matching the query. */
    List<String> search(String category, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return new ArrayList<>();
        }
        switch (category) {
            case "0":
            case "1":
                return matching(songs, "title", true, q);
            case "2":
                return matching(videos, "title", true, q);
            case "3":
                return matching(playlists, "title", false, q);
            case "4":
                return matching(albums, "name", true, q);
            case "5":
                return matching(artists, "name", false, q);
            case "6":
                return matching(radios, "title", false, q);
            default:
                return new ArrayList<>();
        }
    }

    /** Ids of the items whose name (or, byArtist, whose artist's name) matches the query. */
    private List<String> matching(Map<String, JsonObject> items, String nameKey, boolean byArtist, String q) {
        List<String> hits = new ArrayList<>();
        for (JsonObject o : items.values()) {
            if (matches(s(o, nameKey), q) || (byArtist && matches(artistName(s(o, "artist_id")), q))) {
                hits.add(s(o, "id"));
            }
        }
        return hits;
    }

    /** A search hit as the ContentBean its result row reads. */
    JsonObject searchRecord(String base, String category, String id) {
        switch (category) {
            case "2":
                return contentBean(base, "2", id);
            case "3":
                return playlistContentBean(base, id);
            case "4":
                return albumContentBean(base, id);
            case "5":
                return artistContentBean(base, id);
            case "6":
                return radioContentBean(base, id);
            default:
                return contentBean(base, "1", id);
        }
    }

    /** Titles and names containing the query, for search suggestions. */
    List<String> suggestions(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        if (q.isEmpty()) {
            return names;
        }
        List<String> all = new ArrayList<>();
        for (JsonObject o : songs.values()) all.add(s(o, "title"));
        for (JsonObject o : videos.values()) all.add(s(o, "title"));
        for (JsonObject o : albums.values()) all.add(s(o, "name"));
        for (JsonObject o : artists.values()) all.add(s(o, "name"));
        for (JsonObject o : playlists.values()) all.add(s(o, "title"));
        for (JsonObject o : radios.values()) all.add(s(o, "title"));
        for (String name : all) {
            if (matches(name, q) && !names.contains(name) && names.size() < suggestionCount) {
                names.add(name);
            }
        }
        return names;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject o : items) {
            if (o != null) {
                array.add(o);
            }
        }
        return array;
    }
}
