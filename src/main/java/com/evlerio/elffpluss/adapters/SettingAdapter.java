/*
 * Shows a list of setting options, each with an icon, a title and an arrow whose visibility
 * depends on the option's action type. A tap on a row reports only its position and
 * SETTING_OPTION_CLICK, so the listener must look up the option in its own list.
 */
package com.evlerio.elffpluss.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.SettingOptionBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.CircleImageView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class SettingAdapter  extends RecyclerView.Adapter<SettingAdapter.DataObjectHolder> {

	private OnListItemButtonsClickListener mListener;
	private List<SettingOptionBean> mContentList;

	public SettingAdapter(List<SettingOptionBean> contentList, OnListItemButtonsClickListener listener ) {
		this.mListener = listener;
		this.mContentList = contentList;
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_setting_option, parent, false);

		return new DataObjectHolder(view);
	}

	@Override
	public void onBindViewHolder( final DataObjectHolder holder, final int position ) {

		// The icon is resolved from the option's menu icon through the application context rather
		// than the parent view's context.
		holder.icon.setImageDrawable(Utilities.getDrawable(AppController.getInstance(), mContentList.get(position).getMenuIcon()));
		holder.title.setText(mContentList.get(position).getMenuTitle());

		// The position is captured at bind time and no bean is sent with the event.
		holder.itemView.setOnClickListener(view -> mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.SETTING_OPTION_CLICK));

		// Action type 1 hides the arrow, and types 2 and 3 show it. Any other value leaves the
		// arrow as the recycled row last had it.
		switch (mContentList.get(position).getActionType()){
			case 1:{
				holder.arrow.setVisibility(View.GONE);
				break;
			}
			case 2:{
				holder.arrow.setVisibility(View.VISIBLE);
				break;
			}
			case 3:{
				holder.arrow.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		return mContentList.size();
	}

	class DataObjectHolder extends RecyclerView.ViewHolder  {
		private CircleImageView icon;
		private IntroBookRegularTextView title;
		private ImageView arrow;


		DataObjectHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(R.id.menu_icon);
			title = itemView.findViewById(R.id.menu_title);
			arrow = itemView.findViewById(R.id.menu_arrow);

		}
	}
}
