/*
 * Turns each Reg in a list into one row of text views that show its owner name, name, email, phone
 * number and address fields. The list handed to the constructor is both the adapter's backing data
 * and the list getView indexes into. The two stay in step only while callers change that same list
 * and then call notifyDataSetChanged.
 */
package com.albeza.trashgiveaway.trashgiveaway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<Reg> {
    private final Context context;
    private final ArrayList<Reg> itemsArrayList;
    /**
     * The same list goes to ArrayAdapter, whose count and items come from it, and into
     * itemsArrayList for getView, so a position valid for one is valid for the other.
     */
    public Adapter(Context context, ArrayList<Reg> itemsArrayList) {
        super(context, R.layout.row, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 2. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.row, parent, false);
        // 3. Get the text views from the rowView
        TextView text_ownername = (TextView) rowView.findViewById(R.id.ownername);
        TextView text_fname = (TextView) rowView.findViewById(R.id.fname);
        TextView text_email = (TextView) rowView.findViewById(R.id.email);
        TextView text_phonenumber = (TextView) rowView.findViewById(R.id.phonenumber);
        TextView text_street = (TextView) rowView.findViewById(R.id.street);
        TextView text_area = (TextView) rowView.findViewById(R.id.area);
        TextView text_district = (TextView) rowView.findViewById(R.id.district);
        TextView text_state = (TextView) rowView.findViewById(R.id.state);
        TextView text_pincode = (TextView) rowView.findViewById(R.id.pincode);

        // 4. Set the text for textView
        text_ownername.setText(""+itemsArrayList.get(position).getOwnernameb());
        text_fname.setText(""+itemsArrayList.get(position).getFnameb());
        text_email.setText(""+itemsArrayList.get(position).getEmailb());
        text_phonenumber.setText(""+itemsArrayList.get(position).getPhonenumberb());
        text_street.setText(""+itemsArrayList.get(position).getStreetb());
        text_area.setText(""+itemsArrayList.get(position).getAreab());
        text_district.setText(""+itemsArrayList.get(position).getDistrictb());
        text_state.setText(""+itemsArrayList.get(position).getStateb());
        text_pincode.setText(""+itemsArrayList.get(position).getPincodeb());

        // 5. return rowView
        return rowView;
    }
}
