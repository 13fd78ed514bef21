package sticker.app.core.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import sticker.pack.tools.StickerContentProvider;

/**
 * Asks WhatsApp's own provider whether it already holds a pack of this app.
 */
public class StickerPackValidator {
    public static boolean isValid(Context context, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        // Without WhatsApp there is no provider and no cursor: the pack is not added.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
