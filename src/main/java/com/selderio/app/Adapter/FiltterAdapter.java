/*
 * Backs a dropdown of CityModel entries whose text is the country name, with a Filter that narrows
 * the entries by case-insensitive substring match. The constructor copies the starting list into
 * tempItems. This is needed because clear() and add() in publishResults change the same list
 * getView reads, so filtering searches the copy instead of the shrinking current list. For
 * example, typing "an" keeps entries named France and Japan but drops Peru.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selderio.app.Models.CityModel;
import com.selderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class FiltterAdapter extends ArrayAdapter<CityModel> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the list handed to ArrayAdapter and is edited by filtering. tempItems is a separate
     * copy of the full starting set.
     */
    List<CityModel> items, tempItems;


    public FiltterAdapter(Context context, int resource, int textViewResourceId, List<CityModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<CityModel>(items);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when convertView is null.
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_fillter_item, parent, false);

        }
        CityModel city = items.get(position);
        if (city != null) {
            TextView lblName = (TextView) view.findViewById(R.id.txt_name);
            if (lblName != null)
                lblName.setText(city.getCountryName());
        }
        return view;
    }


    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((CityModel) (resultValue)).getCountryName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass builds its own list, so a publish still in progress never sees it
                // change.
                List<CityModel> suggestions = new ArrayList<CityModel>();
                for (CityModel people : tempItems) {
                    if (people.getCountryName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields an empty result, which publishResults treats as no
                // change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CityModel> filterList = (ArrayList<CityModel>) results.values;
            // When nothing matches, the previous suggestions stay in place instead of the list
            // being emptied.
            if (results != null && results.count > 0) {
                clear();
                for (CityModel people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
