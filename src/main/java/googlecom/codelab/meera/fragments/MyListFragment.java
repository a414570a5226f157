/*
 * Lets the member edit a free-text list kept in shared preferences. The field is filled from the
 * stored value when the view is created. Save writes the field's text back and replaces this
 * screen with a new DashboardFragment.
 */
package googlecom.codelab.meera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.storage.SharedPreferenceManager;

public class MyListFragment extends Fragment {

    EditText myListField;
    Button saveButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list, container, false);
        myListField = view.findViewById(R.id.myListField);
        myListField.setText(SharedPreferenceManager.getMyList(getActivity()));
        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored as typed; an empty field stores an empty string and
                // overwrites the earlier list.
                SharedPreferenceManager.setMyList(getActivity(), myListField.getText().toString());
                DashboardFragment dashboardFragment = new DashboardFragment();
                ((MainActivity) getActivity()).setFragment(dashboardFragment);
            }
        });
        return view;
    }
}
