/*
 * Inflates the fixed contact-details layout without attaching it, leaving the container to the
 * fragment manager; no data or listeners are wired.
 */
package googlecom.codelab.meera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import googlecom.codelab.meera.R;

public class ContactDetailsFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contatDetailsView = inflater.inflate(R.layout.fragment_contact_details, container, false);
        return contatDetailsView;
    }
}
