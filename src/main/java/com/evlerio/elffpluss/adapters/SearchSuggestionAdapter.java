/*
 * Shows search suggestion strings, one text row each. Tapping a row sends SUGGESTION_CLICK with
 * the row's position and text to the listener. The list is read directly on each bind and count,
 * so changes to it only show after the adapter is notified.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.DataObjectHolder> {
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private ArrayList<String> suggestionList;

    public SearchSuggestionAdapter(Context context, OnListItemButtonsClickListener listener, ArrayList<String> suggestionList) {
        mContext = context;
        mListener = listener;
        this.suggestionList = suggestionList;
    }

    @Override
    public SearchSuggestionAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_suggestions, parent, false);
        return new SearchSuggestionAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchSuggestionAdapter.DataObjectHolder holder, final int position) {
        holder.tvSuggestions.setText(suggestionList.get(holder.getAdapterPosition()));
        holder.tvSuggestions.setOnClickListener(v -> {
            // -1 means the holder is no longer in the layout; then the position from bind time is
            // used, and a negative result drops the tap.
            int clickedPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
            if (clickedPosition < 0) return;
            // The text is read again at click time, so it matches the list's current entry at that
            // position rather than the text shown at bind time.
            mListener.onListItemButtonClick(clickedPosition, ListItemClickedButtonEnum.SUGGESTION_CLICK, suggestionList.get(clickedPosition));
        });
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBookRegularTextView tvSuggestions;

        public DataObjectHolder(View view) {
            super(view);
            tvSuggestions = view.findViewById(R.id.tv_suggestion);
        }
    }
}
