/*
 * Sends WhatsApp's enable-sticker-pack intent for a pack served by this app's provider, under
 * request code ADD_PACK, and turns the result into a toast. Subclasses call addStickerPack, and
 * the answer arrives in onActivityResult.
 */
package sticker.app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import sticker.pack.tools.StickerContentProvider;
import trending.christmas.emoji.R;

/**
 * A sticker pack screen that can ask WhatsApp to add a pack and reports what WhatsApp answers.
 */
public class BaseStickerActivity extends BaseActivity {
    public static final int ADD_PACK = 200;

    public void addStickerPack(String identifier, String name) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", name);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to the superclass alone.
        if (requestCode != ADD_PACK) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.add_pack_success, Toast.LENGTH_SHORT).show();
        } else if (data != null && data.getStringExtra("validation_error") != null) {
            Toast.makeText(this, data.getStringExtra("validation_error"), Toast.LENGTH_LONG).show();
        }
    }
}
