package com.velvoro.svatantrDialer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvoro.svatantrDialer.R;
import com.velvoro.svatantrDialer.classes.CallBack;

import java.util.List;

/**
 * Shows callbacks and shades rows in alternating bands of white and light grey, one band per run
 * of equal callback days.
 */
public class CallBackListAdapter extends ArrayAdapter<CallBack> {
    private Context mContext;
    private int mResource;

    public CallBackListAdapter(Context context, int resource, List<CallBack> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mResource = resource;
    }

    /**
     * A fresh row is inflated on every call, so convertView is never reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer serverid = getItem(position).getServerid();
        String campaign = getItem(position).getCampaign();
        String name = getItem(position).getName();
        String number = getItem(position).getNumber();
        String cbtime = getItem(position).getCbtime();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        convertView = inflater.inflate(mResource, parent, false);

        TextView tvserverid = convertView.findViewById(R.id.cbserverid);
        TextView tvcampaign = convertView.findViewById(R.id.cbcampaign);
        TextView tvname = convertView.findViewById(R.id.cbname);
        TextView tvnumber = convertView.findViewById(R.id.cbnumber);
        TextView tvtime = convertView.findViewById(R.id.cbtime);

        // Throws if the item has no server id.
        tvserverid.setText(serverid.toString());
        tvcampaign.setText(campaign);
        tvname.setText(name);
        tvnumber.setText(number);
        tvtime.setText(cbtime);

        // alternate the row background whenever the callback day changes, counted from the first
        // row so that a row keeps its colour whichever rows were bound before it. Zero means no
        // row seen yet, so a real cbday of 0 restarts the banding as if it were the first row.
        int previousday = 0;
        int previouscolor = 0;
        for (int i = 0; i <= position; i++) {
            Integer cbday = getItem(i).getCbday();
            if(previousday == 0) {
                // Unboxing cbday throws if the item's day is null.
                previousday = cbday;
                previouscolor = Color.WHITE;
            } else if(previousday != cbday) {
                if(previouscolor == Color.WHITE) {
                    previouscolor = Color.LTGRAY;
                } else previouscolor = Color.WHITE;
                previousday = cbday;
            }
        }

        convertView.setBackgroundColor(previouscolor);
        return convertView;
    }
}
