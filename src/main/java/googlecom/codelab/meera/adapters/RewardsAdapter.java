/*
 * Builds one row per Reward showing its id, issue time, location name and point cost. The issue
 * time arrives as "yyyy-MM-dd HH:mm:ss" text, is moved three hours ahead and is shown in a 12-hour
 * format with AM/PM. In Arabic mode the location is right-aligned.
 */
package googlecom.codelab.meera.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.model.Reward;
import app.helpers.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RewardsAdapter extends ArrayAdapter<Reward>
{
    public RewardsAdapter(Context context, Reward[] rewards) {
        super(context, R.layout.fragment_transactions, rewards);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // A fresh row_transaction layout is inflated per call; convertView is ignored.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.row_transaction, parent, false);

        Reward      reward      = getItem(position);
        TextView    number      = (TextView) v.findViewById(R.id.transactionNumberText);
        TextView    timestamp   = (TextView) v.findViewById(R.id.timestampText);
        TextView    location    = (TextView) v.findViewById(R.id.locationText);
        TextView    points      = (TextView) v.findViewById(R.id.pointsText);

        try {
            Date date_UTC;

            // Parsing and formatting both use the device's default time zone, so the shown value
            // is the stored clock time plus three hours: 22:30:00 shows as 01:30:00 AM on the
            // following day.
            date_UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reward.getIssuedTimestampUTC());

            // shift the UTC timestamp by three hours for display
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_UTC);
            cal.add(Calendar.HOUR_OF_DAY, 3);
            Date shiftedDate = cal.getTime();
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd / hh:mm:ss a");
            timestamp.setText(targetFormat.format(shiftedDate));

        } catch (Exception e) {
            // A null or differently formatted timestamp ends up here and leaves the timestamp text
            // at its layout default; the other fields are still filled.
            e.printStackTrace();
        }

        number.setText(reward.getMemberRewardId());
        location.setText(reward.getIssuedLocationName());
        points.setText(reward.getRewardPointCost());

        // In Arabic the location text is aligned right; otherwise the layout's gravity stays.
        if (AppState.language.equals("ar"))
            location.setGravity(Gravity.RIGHT);


        return v;
    }
}
