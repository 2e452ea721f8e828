/*
 * Binds a list of collection categories to rows that show each title and an item count. On every
 * bind the count is fetched again from the database operation classes, chosen by the bean's
 * category type, and written back into the bean, so binding changes the list the adapter holds.
 * Rows whose count is missing or "0" only show a toast when tapped. Other rows send a category
 * click, with the category type and title, to the listener given at construction.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.database.operations.AlbumOperations;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.RadioOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CollectionBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.DataObjectHolder> {

    private Context mContext;
    private List<CollectionBean> collectionList;
    private OnListItemButtonsClickListener mListener;

    public CollectionAdapter(Context context, List<CollectionBean> collectionList, OnListItemButtonsClickListener listener) {
        this.mContext = context;
        this.collectionList = collectionList;
        this.mListener = listener;
    }

    /**
     * Replaces only the list reference: getItemCount and later binds read the new list, but this
     * method sends no change notification to the RecyclerView.
     */
    public void updateList(List<CollectionBean> collectionList) {
        this.collectionList = collectionList;
    }

    @Override
    public CollectionAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so RecyclerView can add the row itself
        // while the parent's layout parameters still apply.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_collections, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int pos) {
        holder.tvCategory.setText(collectionList.get(pos).getTitle());

        // set content count
        switch (collectionList.get(pos).getCatType()) {
            case "1":
                collectionList.get(pos).setCount(SongOperations.getContentCount("1"));
                break;
            case "2":
                collectionList.get(pos).setCount(SongOperations.getContentCount("2"));
                break;
            case "3":
                collectionList.get(pos).setCount(AlbumOperations.getContentCount());
                break;

            case "4":
                collectionList.get(pos).setCount(ArtistOperations.getContentCount());
                break;
            case "6":
                collectionList.get(pos).setCount(PlaylistOperations.getPlaylistCount());
                break;
            case "5":
                collectionList.get(pos).setCount(RadioOperations.getContentCount());
                break;
            case "7":
                collectionList.get(pos).setCount(DownloadSongOperations.getDownloadedContentCount());
                break;
            default:
                break;
        }
        holder.tvCount.setText(collectionList.get(pos).getCount());

        // A null or "0" count hides the arrow with INVISIBLE, which keeps its layout space, and
        // makes a tap show a no-data toast instead of sending a category click.
        if (collectionList.get(pos).getCount() == null || collectionList.get(pos).getCount().equals("0")) {
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v ->
                Toast.makeText(mContext,mContext.getResources().getString(R.string.no_data_available),Toast.LENGTH_SHORT).show());
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // Uses the holder's current position, so a row that moved since binding reports
                // its new index; if the holder reports NO_POSITION, the position captured at bind
                // time is used instead.
                int adapterPosition = holder.getAdapterPosition() != RecyclerView.NO_POSITION? holder.getAdapterPosition():pos;
                if (adapterPosition>= 0){
                    mListener.onListItemButtonClick(adapterPosition, ListItemClickedButtonEnum.CATEGORY_CLICK,
                            collectionList.get(adapterPosition).getCatType(), collectionList.get(adapterPosition).getTitle() );
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return collectionList.size();
    }
    //--------------------------------Data object holder class ---------------------

    class DataObjectHolder extends RecyclerView.ViewHolder {


        private IntroBookRegularTextView tvCategory;
        private IntroBookRegularTextView tvCount;
        private ImageView imageView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_category_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            imageView = itemView.findViewById(R.id.iv_arrow);

        }
    }
}
