/*
 * Lists partner brands in a RecyclerView, with each item a WebView logo inside a bordered
 * LinearLayout. Every bound item's layout is remembered in linearLogos, so a touch can reset all
 * borders to the default and then highlight only the touched one. When the touch ends, the
 * partner's name, logo and description go to PartnersFragment.showPartner.
 */
package googlecom.codelab.meera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import googlecom.codelab.meera.R;
import app.fragments.PartnersFragment;
import app.model.Brand;

import java.util.ArrayList;
import java.util.List;

public class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.PartnerViewHolder> {

    Brand[] partners;
    Context context;
    /**
     * Grows by one on every bind, so a recycled holder's layout can appear several times.
     * Resetting a duplicate just applies the same default border again.
     */
    List<LinearLayout> linearLogos = new ArrayList<>();

    public PartnersAdapter(Context context, Brand[] partners) {
        this.context = context;
        this.partners = partners;
    }

    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.partner_list, parent, false);
        return new PartnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartnerViewHolder holder, final int position) {
        Brand partner = partners[position];

        holder.partnerLogo.getSettings().setLoadWithOverviewMode(true);
        holder.partnerLogo.getSettings().setUseWideViewPort(true);
        holder.partnerLogo.setVerticalScrollBarEnabled(false);
        holder.partnerLogo.setHorizontalScrollBarEnabled(false);

        LinearLayout linearLogo = holder.linearLogo;
        linearLogos.add(linearLogo);


        // A null logo skips the load call.
        if (partner.getLogo() != null)
            holder.partnerLogo.loadUrl(partner.getLogo());


        holder.partnerLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Runs on every touch event, not only on release, so the highlight moves as soon
                // as a finger goes down.
                setLinearLogosDefault();
                linearLogo.setBackground(context.getResources().getDrawable(R.drawable.partner_border_active));
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only release passes the partner details on; down and move events change just
                    // the highlight.
                    PartnersFragment.showPartner(partner.getName(), partner.getLogo(), partner.getDescription());
                }

                // Returning false keeps the event flowing to the WebView.
                return false;
            }
        });
    }

    private void setLinearLogosDefault()
    {
        for(LinearLayout lr : linearLogos)
        {
            lr.setBackground(context.getResources().getDrawable(R.drawable.partner_border));
        }
    }


    @Override
    public int getItemCount() {

        return partners.length;
    }

    /**
     * Holds the logo WebView and its surrounding layout, found once for each created item view.
     */
    class PartnerViewHolder extends RecyclerView.ViewHolder {

        WebView partnerLogo;
        LinearLayout linearLogo;

        public PartnerViewHolder(View itemView) {
            super(itemView);

            partnerLogo         = (WebView)     itemView.findViewById(R.id.partner_logo);
            linearLogo          = (LinearLayout)        itemView.findViewById(R.id.LogoLinear);


        }
    }

}
