// Stand-in for the JazzyViewPager library (not served here): a ViewPager with its Stack
// transition, where the page coming in from the right stays in place while the current page
// slides off above it.
package trending.christmas.emoji.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {Stack}

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // The only effect is Stack; drawing in reverse order keeps the leaving page on top.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(position > 0 && position < 1 ? -position * page.getWidth() : 0);
            }
        });
    }
}
