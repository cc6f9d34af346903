/*
 * Shows search-history entries as rows, each with a keyword and a delete icon. Tapping delete
 * removes the entry from LocalDB and from the held list, then refreshes the list. The adapter
 * keeps the caller's list itself rather than using ArrayAdapter's internal store, so getCount and
 * getItem are overridden to read mHistoryList.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.SearchHistoryInfo;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<SearchHistoryInfo> {
    private List<SearchHistoryInfo> mHistoryList;
    private Context mContext;
    private LocalDB mLocalDb;

    public SearchHistoryAdapter(Context context, List<SearchHistoryInfo> historys) {
        // Resource id 0 is passed because getView inflates item_search_history itself.
        // ArrayAdapter's own item store stays empty.
        super(context, 0);

        mHistoryList = historys;
        mContext = context;
        mLocalDb = LocalDB.getInstance(mContext);
    }

    @Override public int getCount() {
        // A null list shows as an empty list rather than throwing.
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @Override public SearchHistoryInfo getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, null);

            holder.keywordTv = (TextView) convertView.findViewById(R.id.tv_history_keyword);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.iv_delete_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.keywordTv.setText(getItem(position).getKeyword());
        // A new listener is attached on every bind so that the position it captures matches the
        // row now shown. The delete runs in order: database row, list entry, then notify, which
        // makes the list request views again so later rows move up by one.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SearchHistoryInfo history = mHistoryList.get(position);
                mLocalDb.deleteSearchHistoryInfo(history);
                mHistoryList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView keywordTv;
        ImageView deleteIv;
    }
}
