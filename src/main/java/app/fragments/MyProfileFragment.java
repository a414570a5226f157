/*
 * Menu screen with four buttons, each opening a profile page inside MainActivity. Each target
 * fragment is created once per view and reused on every tap of its button. Before the swap, each
 * click pushes the matching NavPage onto AppState.backStack, so that stack records pages in the
 * order they were opened. Only the head-of-household button also sets the header title.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import app.helpers.AppState;
import app.helpers.NavPage;

public class MyProfileFragment extends Fragment {
    Button memberDetailsButton, myCardButton, myTransactionButton, headOfHouseholdButton;
    MyCardFragment myCardFragment;
    MemberDetailsFragment memberDetailsFragment;
    TransactionsFragment transactionFragment;
    HeadOfHouseholdFragment headOfHouseholdFragment;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myProfileView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        memberDetailsFragment = new MemberDetailsFragment();
        memberDetailsButton = myProfileView.findViewById(R.id.memberDetails_button);
        memberDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The push comes before the swap and has no duplicate check, so repeated taps push
                // the same page again each time.
                AppState.backStack.push(NavPage.MEMBER_DETAILS);
                ((MainActivity) getActivity()).replaceFragment(memberDetailsFragment);
            }
        });
        headOfHouseholdFragment = new HeadOfHouseholdFragment();
        headOfHouseholdButton = myProfileView.findViewById(R.id.headOfHouseHold_button);
        headOfHouseholdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the swap this handler also sets the header title from this fragment's
                // resources, so getString needs the fragment still attached.
                AppState.backStack.push(NavPage.HEAD_OF_HOUSEHOLD);
                ((MainActivity) getActivity()).replaceFragment(headOfHouseholdFragment);
                ((MainActivity) getActivity()).setHeaderTitle(getString(R.string.head_of_house_hold));

            }
        });




        // Built with no arguments. MyCardFragment reads everything from AppState when its view is
        // created, so AppState must hold the current user and barcode before this button is
        // tapped.
        myCardFragment = new MyCardFragment();
        myCardButton = myProfileView.findViewById(R.id.myCard_button);
        myCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.backStack.push(NavPage.MY_CARD);
                ((MainActivity) getActivity()).replaceFragment(myCardFragment);
            }
        });

        transactionFragment = new TransactionsFragment();
        myTransactionButton = myProfileView.findViewById(R.id.myTransaction_button);
        myTransactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same push-then-replace order as the other buttons.
                AppState.backStack.push(NavPage.TRANSACTIONS);
                ((MainActivity) getActivity()).replaceFragment(transactionFragment);
            }
        });

        return myProfileView;
    }
}
