/*
 * Adapter that lists keyword strings, one TextView per row, inflated from textview_half or reused
 * when the list view hands back a recycled row; refresh() replaces the list and redraws.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selteto.magpie.R;

import java.util.List;

/**
 * The suggestions listed while a keyword is typed.
 */
public class SearchKeywordAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public SearchKeywordAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counting null as zero rows is what lets refresh(null) empty the list, because getView is
        // then never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root is taken to be the TextView itself, so a recycled row is cast directly
        // and written with no child lookup.
        TextView tv = (TextView) (convertView == null ? View.inflate(context, R.layout.textview_half, null) : convertView);
        tv.setText(list.get(position));
        return tv;
    }

    /**
     * Shows the given suggestions; null empties the list.
     */
    public void refresh(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
