/*
 * Shows the amount with two decimals, and an add-card button that replaces the page with an
 * AddCardFragment built from empty strings.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.utils.MyApplication;

/**
 * The smart card's amount, for a member with no payment card yet; leads on to adding one.
 */
public class AmountFragment extends Fragment {
    /**
     * Boxed, so a null amount is formatted as "null" rather than as a number.
     */
    Float amount;

    @SuppressLint("ValidFragment")
    public AmountFragment(Float amount) {
        this.amount = amount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amount, container, false);
        TextView amountText = view.findViewById(R.id.amountText);
        // String.format uses the default locale, which changeLang sets, so 12.5 shows as 12.50
        // with that locale's digits and decimal separator.
        amountText.setText(getString(R.string.amount) + "  " + String.format("%.02f", amount));
        view.findViewById(R.id.addCardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and reapplies the stored language before the page is swapped.
                MyApplication.prepareNavigation(getContext());
                ((MainActivity) getActivity()).replaceFragment(new AddCardFragment("", ""));
            }
        });
        return view;
    }
}
