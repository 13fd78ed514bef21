package sticker.app.core.listener;

/** A tap on a pack's row in a pack list. */
public interface PackClickListener {
    void onPackClicked(int position);
}
