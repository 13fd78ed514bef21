/*
 * Covers the quotes screens. The launcher opens a nine-row category list, and a row opens a pager
 * over that category's MessageCatalog messages. Each page can share or copy its text. The message
 * screen can also be started directly with a position and a message, and it picks its start page
 * by whether that message belongs to the category. On the category list, the first back press
 * shows a rate dialog instead of leaving. After the store is opened and rateapp is stored, the
 * next back press finishes.
 */
package trending.christmas.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.messages.MessageCatalog;
import trending.christmas.emoji.quotes.UAppscafeDirtyCategoryListActivity;
import trending.christmas.emoji.quotes.UAppscafeDirtyMessageFragmentActivity;

/** Quotes: the category list, one message per page, share and copy, the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    /**
     * The launcher's handler is called directly with a null view rather than through a click.
     */
    private UAppscafeDirtyCategoryListActivity openCategories() {
        AppRun.launch().onClickQuotesCategory(null);
        return AppRun.follow(UAppscafeDirtyCategoryListActivity.class);
    }

    /**
     * Finds a page by its text rather than by child index, because a pager's child order does not
     * have to match page position. Throws an AssertionError when no laid-out page shows the
     * message.
     */
    private static View pageOf(UAppscafeDirtyMessageFragmentActivity activity, String message) {
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View page = activity.pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.message_text)).getText().toString().equals(message)) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + message);
    }

    @Test
    public void listShowsNineCategoriesWithIconAndName() {
        ListView list = openCategories().findViewById(R.id.listView2);
        assertEquals(9, list.getAdapter().getCount());
        // Position 8 is the last of the nine rows, and getView builds it without a recycled view
        // so its name and icon can be read.
        View row = list.getAdapter().getView(8, null, list);
        assertEquals("Goodday", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        assertTrue(row.findViewById(R.id.category_icon) != null);
    }

    @Test
    public void categoryOpensItsMessagesAndPagesShareAndCopy() {
        ListView list = openCategories().findViewById(R.id.listView2);
        // Row 2 is the Love category; the title and page count show that the message screen loaded
        // that category's array, starting on page 0.
        list.performItemClick(null, 2, 2);
        UAppscafeDirtyMessageFragmentActivity messages = AppRun.follow(UAppscafeDirtyMessageFragmentActivity.class);
        assertEquals("Love", messages.getSupportActionBar().getTitle().toString());
        assertEquals(MessageCatalog.loveShortMessages.length, messages.pager.getAdapter().getCount());
        assertEquals(0, messages.pager.getCurrentItem());

        String first = MessageCatalog.loveShortMessages[0];
        View page = pageOf(messages, first);
        page.findViewById(R.id.share_button).performClick();
        Intent chooser = AppRun.nextStarted();
        // Sharing goes through a chooser that wraps a plain-text SEND carrying exactly the page's
        // message.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(first, send.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.copy_button).performClick();
        // Copying puts the message in the first clip item and confirms with the message_copied
        // toast.
        ClipboardManager clipboard = (ClipboardManager) messages.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(messages.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryMessagePicksTheFirstPageUnlessItIsInTheCategory() {
        Context context = RuntimeEnvironment.getApplication();
        // Started without the list: position 7 gives the title Emotional, and the message is
        // lifeMessages[3], so the pager opens at index 3 where that message sits.
        Intent later = new Intent(context, UAppscafeDirtyMessageFragmentActivity.class).putExtra("position", 7)
                .putExtra("categoryMessage", MessageCatalog.lifeMessages[3]);
        UAppscafeDirtyMessageFragmentActivity opened = Robolectric.buildActivity(UAppscafeDirtyMessageFragmentActivity.class, later).setup().get();
        assertEquals("Emotional", opened.getSupportActionBar().getTitle().toString());
        assertEquals(3, opened.pager.getCurrentItem());

        // The same position with a message from another category does not find it, so the pager
        // falls back to page 0.
        Intent other = new Intent(later).putExtra("categoryMessage", MessageCatalog.greetingMessages[2]);
        assertEquals(0, Robolectric.buildActivity(UAppscafeDirtyMessageFragmentActivity.class, other).setup().get().pager.getCurrentItem());
    }

    @Test
    public void firstBackShowsRateDialogLoveItOpensStoreNextBackLeaves() {
        UAppscafeDirtyCategoryListActivity categories = openCategories();
        // The first back press does not finish; it shows the rate dialog instead.
        categories.onBackPressed();
        assertFalse(categories.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store page and stores rateapp as true, which is what lets
        // the next back press finish the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=trending.christmas.emoji", AppRun.nextStarted().getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(categories).getBoolean("rateapp", false));

        categories.onBackPressed();
        assertTrue(categories.isFinishing());
    }
}
