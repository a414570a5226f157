/*
 * Edits a free-text list kept in AppPreferences. The field starts with the saved text. Save stores
 * the field's current text over the earlier value and then replaces this screen with a new
 * DashboardFragment, so saving also leaves the screen.
 */
package app.fragments;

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
import app.storage.AppPreferences;

public class MyListFragment extends Fragment {

    EditText listField;
    Button saveButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myListView = inflater.inflate(R.layout.fragment_my_list, container, false);

        listField = myListView.findViewById(R.id.myListField);

        String myList = AppPreferences.getMyList(getActivity());
        listField.setText(myList);

        saveButton = myListView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stores exactly what is in the field, including an empty string.
                AppPreferences.setMyList(getActivity(), listField.getText().toString());
                // A fresh dashboard is built on each save, and the cast needs the host to be a
                // MainActivity.
                DashboardFragment dashboardFragment = new DashboardFragment();
                ((MainActivity) getActivity()).replaceFragment(dashboardFragment);
            }
        });

        return myListView;
    }
}
