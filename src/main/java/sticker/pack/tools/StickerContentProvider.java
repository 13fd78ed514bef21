/*
 * A read-only content provider. query answers metadata URIs with one row per pack read from
 * assets/contents.json, and stickers URIs with one row per sticker of one pack. openAssetFile
 * serves sticker images from the assets, and insert, update and delete always throw. Every query
 * reads the JSON again, and nothing is kept between calls.
 */
package sticker.pack.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves the sticker packs listed in assets/contents.json, and their images from assets/<pack id>/,
 * to this app and to WhatsApp.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "trending.christmas.emoji.stickercontentprovider";
    public static final String PACK_IDENTIFIER = "sticker_pack_identifier";
    public static final String PACK_NAME = "sticker_pack_name";
    public static final String PACK_PUBLISHER = "sticker_pack_publisher";
    public static final String PACK_ICON = "sticker_pack_icon";
    /**
     * Column order of the pack metadata cursor. The row built in query fills the columns in this
     * order, with tray_image_file going into sticker_pack_icon.
     */
    public static final String[] PACK_COLUMNS = {PACK_IDENTIFIER, PACK_NAME, PACK_PUBLISHER, PACK_ICON};
    public static final String STICKER_FILE_NAME = "sticker_file_name";
    public static final String STICKER_EMOJI = "sticker_emoji";

    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_FILE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE);
    }

    @Override
    public boolean onCreate() {
        // Returns true at once, because assets are read on each request, not at start.
        return true;
    }

    /**
     * Reads the whole contents.json into memory in 4096-byte chunks and returns its sticker_packs
     * array. An unreadable file or bad JSON becomes an IllegalStateException that reaches the
     * caller of query.
     */
    private JSONArray packs() {
        try (InputStream in = getContext().getAssets().open("contents.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getJSONArray("sticker_packs");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("could not read contents.json", e);
        }
    }

    /**
     * Returns the first pack whose identifier matches, or null when none does.
     */
    private JSONObject pack(String identifier) {
        JSONArray packs = packs();
        for (int i = 0; i < packs.length(); i++) {
            if (identifier.equals(packs.optJSONObject(i).optString("identifier"))) {
                return packs.optJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        switch (MATCHER.match(uri)) {
            case METADATA:
            case METADATA_SINGLE_PACK: {
                // All packs, or only the one whose identifier follows "metadata/".
                MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
                JSONArray packs = packs();
                for (int i = 0; i < packs.length(); i++) {
                    JSONObject pack = packs.optJSONObject(i);
                    // For the bare metadata URI the path has one segment, and every pack is
                    // listed; for metadata/abc, only the pack with identifier abc is listed.
                    if (segments.size() == 1 || segments.get(1).equals(pack.optString("identifier"))) {
                        cursor.addRow(new Object[]{pack.optString("identifier"), pack.optString("name"),
                                pack.optString("publisher"), pack.optString("tray_image_file")});
                    }
                }
                return cursor;
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME, STICKER_EMOJI});
                JSONObject pack = pack(segments.get(1));
                // An unknown identifier gives an empty cursor rather than an error.
                JSONArray stickers = pack == null ? new JSONArray() : pack.optJSONArray("stickers");
                for (int i = 0; i < stickers.length(); i++) {
                    JSONObject sticker = stickers.optJSONObject(i);
                    // Each row holds the sticker's image_file and its emojis value as a string; a
                    // missing field becomes an empty string through optString.
                    cursor.addRow(new Object[]{sticker.optString("image_file"), sticker.optString("emojis")});
                }
                return cursor;
            }
            default:
                // Any other URI, including a sticker file URI, raises an IllegalArgumentException.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Not a sticker file: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        try {
            // stickers_asset/abc/a.png opens the asset abc/a.png; a missing asset is reported as a
            // FileNotFoundException.
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only sticker files have a MIME type; other URIs return null.
        return MATCHER.match(uri) == STICKER_FILE ? "image/png" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }
}
