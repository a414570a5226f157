/*
 * Shows each ContactInfo as a row with its contact number and working hours, and dials that number
 * when the contact text is tapped. Dialing goes through callNumber, which either places the call
 * or, if the phone-call permission is missing, asks for it instead.
 */
package googlecom.codelab.meera.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import googlecom.codelab.meera.R;
import app.model.ContactInfo;

public class CallCenterAdapter extends ArrayAdapter<ContactInfo> {
    public CallCenterAdapter(Context context, ContactInfo[] callCenters) {
        super(context, R.layout.activity_main, callCenters);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each row is inflated fresh. A null contact or null hours leaves that TextView with its
        // layout text.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.call_center_list, parent, false);

        ContactInfo      callCenter         = getItem(position);

        TextView        callCenterContact  = (TextView) v.findViewById(R.id.callCenterContactView);
        TextView        callCenterTime     = (TextView) v.findViewById(R.id.callCenterTimeView);
        if (callCenter.getContact()      != null)     callCenterContact.setText(callCenter.getContact());
        callCenterContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callNumber(getContext(), callCenter.getContact());
            }
        });

        if (callCenter.getWorkingHours() != null)     callCenterTime.setText(callCenter.getWorkingHours());

        return v;
    }

    /**
     * Builds an ACTION_CALL intent for "tel:" plus the number, so "123" becomes tel:123. On
     * Android 6.0 and later, a missing CALL_PHONE permission starts a request with code 1 and
     * places no call on that tap, so the user must tap again after granting it. The request casts
     * context to Activity, so context must be one. Earlier versions start the call directly, since
     * permissions there are granted at install.
     */
    public static void callNumber(Context context, String number) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((Activity) context),
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }
}
