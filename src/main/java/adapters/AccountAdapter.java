/*
 * Fills a spinner with members: the closed spinner and its drop-down rows both use the platform's
 * one-TextView item layouts, and each row's text is replaced with the member's full name and
 * account id.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.Member;

/**
 * Spinner of member accounts, each shown as name and account id.
 */
public class AccountAdapter extends ArrayAdapter<Member> {

    public AccountAdapter(Context context, List<Member> accounts) {
        super(context, android.R.layout.simple_spinner_item, accounts);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView label(TextView view, int position) {
        Member account = getItem(position);
        // Two spaces set the account id apart from the name, e.g. first name "A", last name "B",
        // id "7" gives "A B  7"; a null part shows as "null".
        view.setText(account.getFirstName() + " " + account.getLastName() + "  " + account.getAccountId());
        return view;
    }
}
