/*
 * Binds a list of Lead objects to rows built from the layout resource given to the constructor,
 * putting each lead's fields into the lname, lnumber and lstarttime text views.
 */
package com.velvoro.svatantrDialer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.classes.Lead;

import java.util.List;

/**
 * Shows each lead's name, number and start time.
 */
public class LeadListAdapter extends ArrayAdapter<Lead> {
    private Context mContext;
    private int mResource;

    /**
     * The resource must name a layout that contains those three view ids, because getView looks
     * them up and sets their text directly.
     */
    public LeadListAdapter(Context context, int resource, List<Lead> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getItem(position).getName();
        String number = getItem(position).getNumber();
        String starttime = getItem(position).getStarttime();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A fresh row is inflated on every call and the passed convertView is not reused, so
        // nothing set for a previously shown lead carries into this row.
        convertView = inflater.inflate(mResource, parent, false);

        TextView tvname = convertView.findViewById(R.id.lname);
        TextView tvnumber = convertView.findViewById(R.id.lnumber);
        TextView tvstarttime = convertView.findViewById(R.id.lstarttime);

        tvname.setText(name);
        tvnumber.setText(number);
        tvstarttime.setText(starttime);

        return convertView;
    }
}
