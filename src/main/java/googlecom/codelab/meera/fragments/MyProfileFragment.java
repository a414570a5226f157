/*
 * Acts as a menu of four profile sections: member details, head of household, card and
 * transactions. Each button pushes its flag onto Global.backNavStack before asking MainActivity to
 * show the matching fragment, so the stack grows by one flag per tap. The four target fragments
 * are created once per onCreateView and reused on later taps.
 */
package googlecom.codelab.meera.fragments;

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
import googlecom.codelab.meera.utils.Flags;
import googlecom.codelab.meera.utils.Global;

public class MyProfileFragment extends Fragment {
    Button memberDetailsButton, headOfHouseHoldButton, myCardButton, myTransactionButton;
    MemberDetailsFragment memberDetailsFragment;
    HeadOfHouseHoldFragment headOfHouseHoldFragment;
    MyCardFragment myCardFragment;
    TransactionsFragment transactionsFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Built before any tap, so each tap on this button shows the same instance until the view
        // is created again.
        memberDetailsFragment = new MemberDetailsFragment();
        memberDetailsButton = view.findViewById(R.id.memberDetails_button);
        memberDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Push FlAG of backNav to stack
                Global.backNavStack.push(Flags.MEMBER_DETAILS);
                ((MainActivity) getActivity()).setFragment(memberDetailsFragment);
            }
        });
        headOfHouseHoldFragment = new HeadOfHouseHoldFragment();
        headOfHouseHoldButton = view.findViewById(R.id.headOfHouseHold_button);
        // This is the only section that also sets the activity title, and it does so after the
        // fragment is swapped in.
        headOfHouseHoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Push FlAG of backNav to stack
                Global.backNavStack.push(Flags.HEAD_OF_HOUSE_HOLD);
                ((MainActivity) getActivity()).setFragment(headOfHouseHoldFragment);
                ((MainActivity)getActivity()).setTheTitle(getString(R.string.head_of_house_hold));
            }
        });
        myCardFragment = new MyCardFragment();
        myCardButton = view.findViewById(R.id.myCard_button);
        myCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Push FlAG of backNav to stack
                Global.backNavStack.push(Flags.MY_CARD);
                ((MainActivity) getActivity()).setFragment(myCardFragment);
            }
        });
        // The flag pushed for transactions is MY_TRANSACTION, and the target is this
        // TransactionsFragment.
        transactionsFragment = new TransactionsFragment();
        myTransactionButton = view.findViewById(R.id.myTransaction_button);

        myTransactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Push FlAG of backNav to stack
                Global.backNavStack.push(Flags.MY_TRANSACTION);
                ((MainActivity) getActivity()).setFragment(transactionsFragment);
            }
        });
        return view;
    }
}
