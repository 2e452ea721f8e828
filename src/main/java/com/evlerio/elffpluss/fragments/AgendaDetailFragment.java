/*
 * Shows one agenda event passed in the arguments under "content": its venue, description, title, a
 * thumbnail loaded by Glide, and the event date split into a day label and a month-year label. It
 * also fills a stored share template and hands the text to HomeActivity. As an AppBarLayout offset
 * listener, it shrinks the album image while the app bar collapses.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

public class AgendaDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private ContentBean contentBean;
    private View albumImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater1 = LayoutInflater.from(getBaseActivity());
        // Inflated with no parent, so no layout params from the container are applied to the root.
        View view = inflater1.inflate(R.layout.fragment_agenda_detail, null);

        // initUI reads contentBean without a null check, so the "content" argument is required.
        if (getArguments() != null && getArguments().containsKey("content")) {
            contentBean = getArguments().getParcelable("content");
        }
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        albumImageView = view.findViewById(R.id.album_image_view);
        IntroBookAltRegularTextView tvVenue = view.findViewById(R.id.venue_desc);
        ImageView imageView = view.findViewById(R.id.avatar);
        IntroBookRegularTextView tvDesc = view.findViewById(R.id.event_desc);
        IntroBoldRegularTextView tvDate = view.findViewById(R.id.tv_date);
        IntroBoldRegularTextView tvEvent = view.findViewById(R.id.event_name);
        IntroBookRegularTextView tvMonthYear = view.findViewById(R.id.tv_month_year);

        tvVenue.setText(contentBean.getVenueDetail());
        tvDesc.setText(contentBean.getDescription());
        tvEvent.setText(contentBean.getTitle());
        // The thumbnail is requested as a square whose side is dimen_125 in pixels, with
        // default_agenda shown until it loads.
        int pix = getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125);
        Glide.with(getBaseActivity())
                .load(contentBean.getImageUrlThumbnail())
                .apply(RequestOptions.overrideOf(pix, pix))
                .apply(RequestOptions.placeholderOf(R.drawable.default_agenda))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(imageView);

        // The event time must be in "yyyy-MM-dd HH:mm:ss". The "MMM,yy" result has its comma
        // replaced by an apostrophe, giving a month abbreviation and a two-digit year joined by an
        // apostrophe.
        String output = Utilities.dateFormatChange(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy");
        output = output.replace(",", "'");
        tvDate.setText(Utilities.dateFormatChange(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "dd"));
        tvMonthYear.setText(output);

        // Fills the <event_name> and <event_date> placeholders in the stored template. The date
        // here uses "dd MMM,yy" and keeps its comma.
        String shareMsg = AppPreference.getInstance(getBaseActivity()).getString("share_agenda_message_text").replace("<event_name>", contentBean.getTitle()).replace("<event_date>", Utilities.dateFormatChange(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM,yy"));

        ((HomeActivity) getBaseActivity()).setDynamicShareMsg(shareMsg);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is 1.0 when fully expanded and falls to 0.0 when fully collapsed. For example,
        // an offset of -150 against a scroll range of 300 gives 1 - 0.5 = 0.5.
        float range = (float) (1.0 - Math.abs(verticalOffset) / (double) appBarLayout.getTotalScrollRange());

        // At half or above, the image scales with the range and shifts down 4 dp. Below half, the
        // scale is held at 0.5 and the translation from the last upper-branch call stays in place.
        if (range >= 0.5f) {
            albumImageView.setScaleX(range);
            albumImageView.setScaleY(range);
            albumImageView.setTranslationY(Utilities.dpToPx(4, getBaseActivity()));
        } else {
            albumImageView.setScaleX(0.5f);
            albumImageView.setScaleY(0.5f);
        }
    }


}
