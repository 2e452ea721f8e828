/*
 * Stand-in backend server, written for this project because the app's real backend cannot be had.
 * This file: the in-memory state kept per user (keyed by msisdn): OTPs, sessions, profile,
 * subscription state (unpaid unless test code sets it), favourites and playlists, and the records
 * the app reports (devices, feedback, stream and ad reports, downloads).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

    /** One user. Fields are guarded by the Accounts instance. */
    public static class Account {
        final String msisdn;
        final String userId;
        String userName = "";
        String email = "";
        String langId = "1";
        String pushNotifyEnabled = "1";
        byte[] profileImage;
        String profileImageType;
        int profileImageVersion;

        String subscriptionStatus = "5";
        String packType = "";
        String packId = "";
        String packName = "";
        String packPurchaseType = "";
        String expiryDate = "";
        String trialModeStatus = "N";
        int trialStreamingDuration;

        /** The OTP last made for this number (kept for test code), and the one still open for validation. */
        String lastOtp;
        String pendingOtp;
        /** Favourites by favourite_category_type ("1" audio ... "6" playlist): id -> parent album id. */
        final Map<String, LinkedHashMap<String, String>> favourites = new HashMap<>();
        /** Epoch seconds of each favourite change, for retrieve_collection_sync. */
        final Map<String, Long> favouriteAdded = new HashMap<>();
        final Map<String, Long> favouriteRemoved = new HashMap<>();
        final LinkedHashMap<String, UserPlaylist> playlists = new LinkedHashMap<>();

        Account(String msisdn, String userId) {
            this.msisdn = msisdn;
            this.userId = userId;
        }

        /** An active subscription lapses ("5") once its expiry date has passed, as the app's Utilities.isSubscriptionValid reads it. */
        boolean entitled() {
            if (("1".equals(subscriptionStatus) || "11".equals(subscriptionStatus)) && expiryDate.compareTo(java.time.LocalDate.now().toString()) < 0) {
                subscriptionStatus = "5";
            }
            return "1".equals(subscriptionStatus) || "11".equals(subscriptionStatus) || "9".equals(subscriptionStatus);
        }
    }

    /** A playlist the user made, known to the server through the playlist sync. */
    static class UserPlaylist {
        final String id;
        String title;
        final List<String> contentIds = new ArrayList<>();
        long updated;
        boolean deleted;

        UserPlaylist(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    static class Download {
        final String id;
        final String userId;
        final String contentId;
        final String fileKey;
        String status = "P";

        Download(String id, String userId, String contentId, String fileKey) {
            this.id = id;
            this.userId = userId;
            this.contentId = contentId;
            this.fileKey = fileKey;
        }
    }

    private final Map<String, Account> byMsisdn = new HashMap<>();
    private final Map<String, Account> bySession = new HashMap<>();
    /** accessToken from otp_generate -> msisdn. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Download> downloads = new HashMap<>();
    /** play_id -> content type + ":" + content id of an issued stream. */
    private final Map<String, String> plays = new HashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> streamReports = new ArrayList<>();
    final List<JsonObject> adReports = new ArrayList<>();
    private int nextUserId = 1001;
    private int nextDownloadId = 5001;
    private int nextPlaylistId = 9001;
    private int nextPlayId = 1;

    /** Numbers travel with and without the leading "+"; the account key has none. */
    static String normalise(String msisdn) {
        String m = msisdn == null ? "" : msisdn.trim();
        while (m.startsWith("+")) {
            m = m.substring(1);
        }
        return m;
    }

    synchronized Account account(String msisdn) {
        String key = normalise(msisdn);
        Account account = byMsisdn.get(key);
        if (account == null) {
            account = new Account(key, String.valueOf(nextUserId++));
            byMsisdn.put(key, account);
        }
        return account;
    }

    synchronized Account byUserId(String userId) {
        for (Account a : byMsisdn.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account existing(String msisdn) {
        return byMsisdn.get(normalise(msisdn));
    }

    /** Makes a fresh OTP for the number and returns it. */
    synchronized String newOtp(String msisdn, int length) {
        Account account = account(msisdn);
        account.lastOtp = Media.randomDigits(length);
        account.pendingOtp = account.lastOtp;
        return account.lastOtp;
    }

    synchronized String newToken(String msisdn) {
        String token = Media.randomToken();
        tokens.put(token, normalise(msisdn));
        return token;
    }

    synchronized String msisdnOfToken(String token) {
        return tokens.get(token);
    }

    /** Checks the OTP; on success it is used up and a new session is returned. */
    synchronized String validate(String msisdn, String otp) {
        Account account = existing(msisdn);
        if (account == null || account.pendingOtp == null || !account.pendingOtp.equals(otp)) {
            return null;
        }
        account.pendingOtp = null;
        String session = Media.randomToken();
        bySession.put(session, account);
        return session;
    }

    synchronized Account bySession(String session) {
        return session == null ? null : bySession.get(session);
    }

    synchronized void endSession(String session) {
        bySession.remove(session);
    }

    /** Ends every session of the account (signed out elsewhere, or timed out). */
    synchronized void endSessions(Account account) {
        bySession.values().removeIf(a -> a == account);
    }

    synchronized String newPlay(String contentType, String contentId) {
        String id = String.valueOf(nextPlayId++);
        plays.put(id, contentType + ":" + contentId);
        return id;
    }

    synchronized String play(String playId) {
        return plays.get(playId);
    }

    synchronized Download newDownload(Account account, String contentId) {
        Download d = new Download(String.valueOf(nextDownloadId++), account.userId, contentId, Media.newFileKey());
        downloads.put(d.id, d);
        return d;
    }

    synchronized Download download(String id) {
        return downloads.get(id);
    }

    synchronized List<Download> downloads() {
        return new ArrayList<>(downloads.values());
    }

    synchronized String newPlaylistId() {
        return String.valueOf(nextPlaylistId++);
    }

    // ---- favourites ----

    synchronized void addFavourite(Account a, String type, String id, String parentAlbumId, long now) {
        a.favourites.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(id, parentAlbumId == null ? "" : parentAlbumId);
        a.favouriteAdded.put(type + ":" + id, now);
        a.favouriteRemoved.remove(type + ":" + id);
    }

    synchronized void removeFavourite(Account a, String type, String id, long now) {
        LinkedHashMap<String, String> map = a.favourites.get(type);
        if (map != null && map.remove(id) != null) {
            a.favouriteAdded.remove(type + ":" + id);
            a.favouriteRemoved.put(type + ":" + id, now);
        }
    }

    synchronized List<String> favourites(Account a, String type) {
        LinkedHashMap<String, String> map = a.favourites.get(type);
        return map == null ? Collections.emptyList() : new ArrayList<>(map.keySet());
    }

    synchronized boolean isFavourite(Account a, String type, String id) {
        LinkedHashMap<String, String> map = a.favourites.get(type);
        return map != null && map.containsKey(id);
    }

    /** Favourite ids of a type added (added = true) or removed after the given time. */
    synchronized List<String> favouriteChanges(Account a, String type, long since, boolean added) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : (added ? a.favouriteAdded : a.favouriteRemoved).entrySet()) {
            if (e.getKey().startsWith(type + ":") && e.getValue() > since) {
                list.add(e.getKey().substring(type.length() + 1));
            }
        }
        return list;
    }
}
