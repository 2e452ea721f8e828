/*
 * Feeds a spinner with agenda categories, showing each category's agenda name in the same text
 * layout for both the closed spinner and its drop-down list.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.models.AgendaBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<AgendaBean> agendaCategories;

    public CustomSpinnerAdapter(Context applicationContext, ArrayList<AgendaBean> agendaCategories) {
        this.agendaCategories = agendaCategories;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return agendaCategories.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Both this and getDropDownView inflate a new view on every call and never reuse the view
        // passed in.
        return getCustomView(i);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position);
    }

    private View getCustomView(int position) {
        // Inflated with a null root, so layout parameters declared on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.spinner_text_view, null);
        IntroBookRegularTextView tvCategory = view.findViewById(R.id.text_view);
        tvCategory.setText(agendaCategories.get(position).getAgendaName());
        return view;
    }


}
