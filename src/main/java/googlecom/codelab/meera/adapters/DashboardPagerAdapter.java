/*
 * Feeds a ViewPager with one page per Event, each page a WebView showing the event's image.
 * Releasing a touch on a page whose event has a URL re-applies the language and replaces the
 * current fragment in MainActivity with an OnlineLinkFragment for that URL. Each page object is
 * the inflated layout itself: instantiateItem adds it to the container, destroyItem removes it,
 * and isViewFromObject matches it by identity.
 */
package googlecom.codelab.meera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import app.fragments.OnlineLinkFragment;
import app.model.Event;
import googlecom.codelab.meera.utils.MyApplication;

import java.util.List;

public class DashboardPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Read by position on every page build and every touch; its size is the page count.
     */
    private List<Event> offers;

    public DashboardPagerAdapter(Context context, List<Event> offers) {
        mContext = context;
        this.offers = offers;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, so that it is added to the container exactly once, below.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pager_first, container, false);

        ((WebView)layout.findViewById(R.id.sliderImageView)).loadUrl(offers.get(position).getImagePath());
        ((WebView)layout.findViewById(R.id.sliderImageView)).getSettings().setLoadWithOverviewMode(true);
        ((WebView)layout.findViewById(R.id.sliderImageView)).getSettings().setUseWideViewPort(true);
        ((WebView)layout.findViewById(R.id.sliderImageView)).setVerticalScrollBarEnabled(false);
        ((WebView)layout.findViewById(R.id.sliderImageView)).setHorizontalScrollBarEnabled(false);

        ((WebView)layout.findViewById(R.id.sliderImageView)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacting only to ACTION_UP opens the link once per tap instead of on every down
                // and move event.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (offers.get(position).getUrl() != null) {
                        OnlineLinkFragment meeraOnlineFragment = new OnlineLinkFragment(offers.get(position).getUrl(), "image");
                        // Language is re-applied before the fragment swap. mContext must be a
                        // MainActivity for the cast that follows.
                        MyApplication.changeLang(mContext);
                        ((MainActivity) mContext).replaceFragment(meeraOnlineFragment);
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still handles the
                // touch itself.
                return false;
            }
        });

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the same layout it added.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets a single-space title.
        return " ";
    }
}
