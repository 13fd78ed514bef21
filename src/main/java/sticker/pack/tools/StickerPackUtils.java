/*
 * Builds content URIs on StickerContentProvider's authority and reads pack metadata, sticker lists
 * and sticker images through the ContentResolver. getStickerPacks builds each pack from four
 * metadata columns only, and loadPackDetails fills in one pack's sticker list afterwards from that
 * pack's own path. getStickerBitmap decodes the image found at the URI that getStickerImageUri
 * builds. A static handle on the rewarded video ad is also kept here and is set by initAds from
 * RewardedAds.
 */
package sticker.pack.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sticker.app.core.model.StickerPack;
import trending.christmas.emoji.RewardedAds;

/**
 * Reads the sticker packs through the app's content provider, and holds the rewarded video that
 * unlocks premium packs.
 */
public class StickerPackUtils {
    /**
     * Null until initAds runs; after that it holds whatever RewardedAds returned right after its
     * load call.
     */
    public static RewardedVideoAd rewardedVideoAd;

    public static void initAds(Context context) {
        RewardedAds.load(context);
        // RewardedAds.load must run first, because it assigns the instance that getAd returns.
        rewardedVideoAd = RewardedAds.getAd();
    }

    public static ArrayList<StickerPack> getStickerPacks(Context context) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        // The metadata path lists the packs, one cursor row per pack.
        Uri uri = new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY).appendPath("metadata").build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider leaves
                // out one of these columns, and no pack is returned in that case.
                packs.add(new StickerPack(
                        cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.PACK_IDENTIFIER)),
                        cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.PACK_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.PACK_PUBLISHER)),
                        cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.PACK_ICON))));
            }
        }
        return packs;
    }

    /** Fills in the pack's stickers; a pack without any cannot be shown or added. */
    public static void loadPackDetails(Context context, StickerPack pack) {
        // Builds the path "stickers/<identifier>", which holds the rows of one pack's stickers.
        Uri uri = new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath("stickers").appendPath(pack.identifier).build();
        ArrayList<StickerPack.Sticker> stickers = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                stickers.add(new StickerPack.Sticker(cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.STICKER_FILE_NAME))));
            }
        }
        // An empty result throws instead of storing an empty list, so callers must be ready for
        // IllegalStateException.
        if (stickers.isEmpty()) {
            throw new IllegalStateException("sticker pack " + pack.identifier + " has no stickers");
        }
        // This is assigned only after the check, so a failed load leaves the pack's earlier
        // stickers in place.
        pack.stickers = stickers;
    }

    /** A sticker's image read through the provider, or null when it can't be read. */
    public static Bitmap getStickerBitmap(Context context, String identifier, String imageFileName) {
        // Try-with-resources closes the stream. An IOException from opening or closing it yields
        // null, and decodeStream also returns null for data it can't decode.
        try (InputStream in = context.getContentResolver().openInputStream(getStickerImageUri(identifier, imageFileName))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds "stickers_asset/<identifier>/<imageFileName>". appendPath encodes each segment, so a
     * "/" inside a file name stays within its segment.
     */
    public static Uri getStickerImageUri(String identifier, String imageFileName) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath("stickers_asset").appendPath(identifier).appendPath(imageFileName).build();
    }
}
