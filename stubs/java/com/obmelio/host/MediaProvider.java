package com.obmelio.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the phone's media provider (authority "media"), which Robolectric lacks: the
 * audio part of MediaStore on an SQLite database in memory, so the screens' sort expressions and
 * LIKE searches run as SQL. It answers content://media/external/audio/ media, albums, artists,
 * playlists and playlists/N/members (a member's _id is its row in the playlist, as on a phone).
 * Its songs are small WAV files (8 kHz, 8-bit mono tones) that it writes into target/music;
 * each duration is its file's length in ms.
 */
public final class MediaProvider extends ContentProvider {
    /** title, artist, album, length in ms; ids follow this order from 1 */
    private static final String[][] SONGS = {
        {"Morning Tide", "Ada Lane", "Blue Hours", "5900"},
        {"Night Ferry", "Ada Lane", "Blue Hours", "4900"},
        {"9 Lanterns", "Ada Lane", "Blue Hours", "3900"},
        {"Copper Rain", "Ben Ito", "Red Signals", "2900"},
        {"Glass Harbor", "Ben Ito", "Red Signals", "6900"},
    };
    /** the playlist "Evening Mix", by song id */
    private static final int[] MIX = {2, 4, 3};
    private static final int RATE = 8000;
    private static final String[] TABLES = {"audio", "albums", "artists", "playlists", "members"};
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "external/audio/media", 0);
        URIS.addURI("media", "external/audio/albums", 1);
        URIS.addURI("media", "external/audio/artists", 2);
        URIS.addURI("media", "external/audio/playlists", 3);
        URIS.addURI("media", "external/audio/playlists/#/members", 4);
    }

    private SQLiteDatabase mDb;

    /** Registers the provider with the app under test, as the phone has it. */
    public static void register() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** The WAV file of a song. */
    public static File file(String title) {
        return new File("target/music", title + ".wav").getAbsoluteFile();
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, duration INTEGER, mime_type TEXT, _data TEXT)");
        // album_art is always NULL here, whereas a phone's albums table can give a path to cover
        // art.
        mDb.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art,"
                + " count(*) AS numsongs FROM audio GROUP BY album_id");
        // An artist's _id is the smallest _id among that artist's songs, not an artist id of its
        // own as on a phone.
        mDb.execSQL("CREATE VIEW artists AS SELECT min(_id) AS _id, artist, count(DISTINCT album_id) AS number_of_albums,"
                + " count(*) AS number_of_tracks FROM audio GROUP BY artist");
        mDb.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        mDb.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        mDb.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id, m.audio_id, m.play_order, a.title,"
                + " a.artist, a.album, a.album_id, a.duration, a.mime_type, a._data"
                + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        String album = null;
        int albumId = 0;
        for (String[] song : SONGS) {
            albumId += song[2].equals(album) ? 0 : 1;
            album = song[2];
            File wav = file(song[0]);
            write(wav, Integer.parseInt(song[3]));
            mDb.execSQL("INSERT INTO audio (title, artist, album, album_id, duration, mime_type, _data)"
                    + " VALUES (?, ?, ?, ?, ?, 'audio/x-wav', ?)",
                    new Object[] {song[0], song[1], song[2], albumId, Integer.parseInt(song[3]), wav.getPath()});
        }
        mDb.execSQL("INSERT INTO playlists (name) VALUES ('Evening Mix')");
        for (int i = 0; i < MIX.length; i++) {
            mDb.execSQL("INSERT INTO playlist_map (playlist_id, audio_id, play_order) VALUES (1, ?, ?)",
                    new Object[] {MIX[i], i + 1});
        }
        return true;
    }

    /** A tone of the given length, unless the file is there already. */
    private static void write(File wav, int ms) {
        int size = RATE * ms / 1000;
        if (wav.length() == 44 + size) {
            return;
        }
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        for (int i = 0; i < size; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        wav.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URIS.match(uri);
        if (match < 0) {
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLES[match]);
        if (match == 4) {
            qb.appendWhere("playlist_id=?");
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = uri.getPathSegments().get(3);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
            sortOrder = sortOrder == null ? "play_order" : sortOrder;
        }
        return qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's media provider answers a MIME type for its audio
        // URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes always throw, unlike Android's media provider, which lets an app insert and
        // change rows such as playlists and their members.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
