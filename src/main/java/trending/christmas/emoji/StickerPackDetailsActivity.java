/*
 * Shows the one sticker pack passed in the "sticker_pack" extra. onCreate fills in the tray image,
 * name, publisher and a four-column sticker grid, and wires the add button to addStickerPack.
 * Every onResume asks StickerPackValidator about the pack and shows either the add button or the
 * already-added text, never both. This refreshes the state when the user returns from adding the
 * pack.
 */
package trending.christmas.emoji;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.app.core.BaseStickerActivity;
import sticker.app.core.adapter.StickerGridAdapter;
import sticker.app.core.model.StickerPack;
import sticker.app.core.util.StickerPackValidator;
import sticker.pack.tools.StickerPackUtils;

/**
 * One pack: tray icon, name, publisher, its stickers and an "Add to WhatsApp" button, shown as
 * added while WhatsApp holds the pack.
 */
public class StickerPackDetailsActivity extends BaseStickerActivity {
    private StickerPack stickerPack;
    private View addButton;
    private View alreadyAddedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        // Only a true "show_up_button" gives an up arrow and the multiple-pack title; a missing
        // extra gets the single-pack title.
        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        // The extra must be present: every later step in onCreate and onResume dereferences
        // stickerPack.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }
        ((ImageView) findViewById(R.id.tray_image)).setImageBitmap(StickerPackUtils.getStickerBitmap(this, stickerPack.identifier, stickerPack.trayImageFile));
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.author)).setText(stickerPack.publisher);
        RecyclerView stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new GridLayoutManager(this, 4));
        stickerList.setAdapter(new StickerGridAdapter(getLayoutInflater(), R.drawable.sticker_error,
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), stickerPack, null));
        addButton = findViewById(R.id.add_to_whatsapp_button);
        // The listener reads the pack's identifier and name when it is tapped, not when it is
        // created.
        addButton.setOnClickListener(v -> addStickerPack(stickerPack.identifier, stickerPack.name));
        alreadyAddedText = findViewById(R.id.already_added_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, so the button and text are set before
        // the screen first shows.
        boolean added = StickerPackValidator.isValid(this, stickerPack.identifier);
        addButton.setVisibility(added ? View.GONE : View.VISIBLE);
        alreadyAddedText.setVisibility(added ? View.VISIBLE : View.GONE);
    }
}
