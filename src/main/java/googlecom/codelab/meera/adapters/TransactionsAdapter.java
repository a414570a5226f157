/*
 * Builds one row per Transaction showing its app transaction id, activity time, location reference
 * and point value. The activity time is parsed from "yyyy-MM-dd HH:mm:ss" text, advanced three
 * hours and printed as a 12-hour time with AM/PM. Arabic mode right-aligns the location column.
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
import googlecom.codelab.meera.model.Transaction;
import app.helpers.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TransactionsAdapter extends ArrayAdapter<Transaction>
{
    public TransactionsAdapter(Context context, Transaction[] transactions) {
        super(context, R.layout.fragment_transactions, transactions);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // Each call inflates a new row_transaction layout rather than reusing convertView.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.row_transaction, parent, false);

        Transaction transaction = getItem(position);
        TextView    number      = (TextView) v.findViewById(R.id.transactionNumberText);
        TextView    timestamp   = (TextView) v.findViewById(R.id.timestampText);
        TextView    location    = (TextView) v.findViewById(R.id.locationText);
        TextView    points      = (TextView) v.findViewById(R.id.pointsText);

        try {
            Date date_UTC;

            // The same default zone applies to parsing and formatting, so only the three-hour
            // shift changes the clock time: 09:15:00 is displayed as 12:15:00 PM.
            date_UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transaction.getActivityTimestampUTC());

            // shift the UTC timestamp by three hours for display
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_UTC);
            cal.add(Calendar.HOUR_OF_DAY, 3);
            Date shiftedDate = cal.getTime();
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd / hh:mm:ss a");
            timestamp.setText(targetFormat.format(shiftedDate));

        } catch (Exception e) {
            // An unparsable or null activity time is caught here; the timestamp keeps its layout
            // text while the id, location and points are still set.
            e.printStackTrace();
        }

        number.setText(transaction.getAppTransactionId());
        location.setText(transaction.getLocationExternalReference());
        points.setText(transaction.getTransactionPointValue());

        // Right alignment of the location applies only when the app language is Arabic.
        if (AppState.language.equals("ar"))
            location.setGravity(Gravity.RIGHT);


        return v;
    }
}
