/*
 * Builds one swipeable page per payment card from pager_card, showing its number and its expiry as
 * month/year, and tapping a page asks the hosting MainActivity to swap in that card's details. The
 * adapter holds the caller's list itself, so the page count follows that list. The context must be
 * a MainActivity, or the cast in the tap handler fails.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.fragments.CardDetailsFragment;
import app.model.PaymentCard;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;

/**
 * One page per payment card; a tap opens the card's details, the first card being the default.
 */
public class CardPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PaymentCard> cards;

    public CardPagerAdapter(Context context, List<PaymentCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.pager_card, container, false);
        // position is final so that the click listener can pass position == 0, which marks the
        // first card as the default.
        final PaymentCard card = cards.get(position);
        ((TextView) page.findViewById(R.id.cardNumberText)).setText(card.getCardNumber());
        ((TextView) page.findViewById(R.id.cardExpiryText)).setText(card.getExpiryMonth() + "/" + card.getExpiryYear());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).replaceFragment(new CardDetailsFragment(card, position == 0));
            }
        });
        // The pager expects the page to be added here and returned as its key; destroyItem and
        // isViewFromObject both rely on that same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
