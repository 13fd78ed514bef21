/*
 * Shows one category's messages as pages in a JazzyViewPager, and each page has share and copy
 * buttons. onCreate reads the "position" and "categoryMessage" intent extras. The position picks a
 * MessageCatalog array and the action-bar title, and the pager opens on the page whose text equals
 * categoryMessage. The inner MessagePagerAdapter reads the messages field directly, so messages
 * must be set before the adapter is attached. A banner ad and an interstitial ad are loaded on
 * creation.
 */
package trending.christmas.emoji.quotes;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.messages.MessageCatalog;

import java.util.Arrays;

import trending.christmas.emoji.R;
import trending.christmas.emoji.lib.JazzyViewPager;

public class UAppscafeDirtyMessageFragmentActivity extends AppCompatActivity {
    public JazzyViewPager pager;
    /**
     * Stays null until onCreate maps the position extra to one of the names below.
     */
    public String category = null;
    public String[] categories = {"Flirty", "Friendship", "Love", "Romantic",
            "Cute Status", "Anniversary", "Breakup", "Emotional", "Goodday"};
    /**
     * Set in onCreate to one MessageCatalog array, which supplies the text of every page.
     */
    public String[] messages;
    public AdView adView;
    public InterstitialAd interstitialAd;


    public static String[] getMessages(UAppscafeDirtyMessageFragmentActivity activity) {
        return activity.messages;
    }

    public static String getCategory(UAppscafeDirtyMessageFragmentActivity activity) {
        return activity.category;
    }

    public static JazzyViewPager getPager(UAppscafeDirtyMessageFragmentActivity activity) {
        return activity.pager;
    }

    public void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendship_fragment_activity);

        //intialize admob here
        interstitialAd = new InterstitialAd(this);
        // The ad unit id is set before loadInterstitialAd issues the load.
        interstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_UNIT_ID));
        loadInterstitialAd();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        Intent intent = getIntent();
        // If the extra is absent, the position defaults to 0, which selects the Flirty branch.
        int position = intent.getIntExtra("position", 0);
        String categoryMessage = intent.getStringExtra("categoryMessage");

        Arrays.asList(categories).indexOf(categoryMessage);


        // Positions 0 to 8 follow the order of categories, and each one picks both the message
        // array and the action-bar title.
        if (position == 0) {
            messages = MessageCatalog.jokeMessages;
            category = "Flirty";
        } else if (position == 1) {
            messages = MessageCatalog.friendMessages;
            category = "Friendship";
        } else if (position == 2) {
            messages = MessageCatalog.loveShortMessages;
            category = "Love";
        } else if (position == 3) {
            messages = MessageCatalog.romanceMessages;
            category = "Romantic";
        } else if (position == 4) {
            messages = MessageCatalog.lovePoemMessages;
            category = "Cute Status";
        } else if (position == 5) {
            messages = MessageCatalog.anniversaryMessages;
            category = "Anniversary";
        } else if (position == 6) {
            messages = MessageCatalog.breakupMessages;
            category = "Breakup";
        } else if (position == 7) {
            messages = MessageCatalog.lifeMessages;
            category = "Emotional";
        } else if (position == 8) {
            messages = MessageCatalog.greetingMessages;
            category = "Goodday";
        }
        getSupportActionBar().setTitle(category);

        // indexOf compares with equals, so if categoryMessage is the third message the pager opens
        // at index 2. If it is null or not in the array, indexOf returns -1, which ViewPager
        // treats as the first page.
        int selectedMessage = Arrays.asList(messages).indexOf(categoryMessage);

        pager = (JazzyViewPager) findViewById(R.id.pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        // The adapter is attached only after messages is set, because getCount and instantiateItem
        // read it.
        pager.setAdapter(new MessagePagerAdapter(this));
        // Pages slide with the stack effect and sit 30 pixels apart.
        pager.setPageMargin(30);
        pager.setCurrentItem(selectedMessage);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {

    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    /**
     * Releases the banner ad before the activity is torn down; onResume below resumes it after
     * super.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Static entry point that each page's share button uses to reach shareMessage.
     */
    public static void shareMessageFrom(UAppscafeDirtyMessageFragmentActivity activity, String message) {
        activity.shareMessage(message);
    }

    /**
     * Puts the message in both the subject and the body of a plain-text ACTION_SEND intent, and
     * always opens a chooser titled "Choose" so the user picks the receiving app.
     */
    public final void shareMessage(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Choose"));
    }

    @SuppressLint("NewApi")
    public boolean copyToClipboard(Context context, String text) {
        try {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


    /**
     * As an inner class, it reads the enclosing activity's messages and calls its share and copy
     * methods, showing one page per message.
     */
    public class MessagePagerAdapter extends PagerAdapter {
        public Context context;
        public LayoutInflater inflater;

        // Whether the page view belongs to the given key object
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == obj;
        }

        // Removes a page's view from the container
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            // The key is the LinearLayout page from instantiateItem, so the cast holds and that
            // same view is removed.
            viewGroup.removeView((LinearLayout) obj);
        }

        public MessagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Number of pages
        @Override
        public int getCount() {
            return messages.length;
        }

        // A page shows one message with its share and copy buttons
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            final String message = messages[position];
            // Inflated with attachToRoot false so the page can be filled in first and then added
            // once by addView below; returning it makes the view its own key.
            LinearLayout page = (LinearLayout) inflater.inflate(R.layout.message_page, viewGroup, false);
            ((TextView) page.findViewById(R.id.message_text)).setText(message);
            // Each lambda captures its own page's message, so the buttons act on that page's text.
            page.findViewById(R.id.share_button).setOnClickListener(v -> shareMessageFrom(UAppscafeDirtyMessageFragmentActivity.this, message));
            page.findViewById(R.id.copy_button).setOnClickListener(v -> {
                // The toast appears only when copyToClipboard reports success.
                if (copyToClipboard(context, message)) {
                    Toast.makeText(context, R.string.message_copied, Toast.LENGTH_SHORT).show();
                }
            });
            viewGroup.addView(page);
            return page;
        }

    }
}
