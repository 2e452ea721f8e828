/*
 * Radio tab that starts on a radio dashboard and pushes a detail screen when a station is clicked,
 * using the stack inherited from PushPopBaseFragment. renderUI pushes the dashboard once the
 * fragment is both created and visible, through whichever of onCreateView and setUserVisibleHint
 * sees that state first. isRendered stops a second push.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;

@SuppressWarnings("Duplicates")
public class RadioBaseFragment extends PushPopBaseFragment {


    /**
     * Only CONTENT_CLICK is handled; args[0] must be a RadioDataBean.
     */
    private OnListItemButtonsClickListener mListener = (position, button, args) -> {
        switch (button) {
            case CONTENT_CLICK:
                MusicUtilities.getInstance().setAd(false);
                // Restart is requested when no radio is current or a different id was clicked;
                // clicking the current station keeps it running.
                if (MusicUtilities.getInstance().getCurrentRadio() == null ||
                        !MusicUtilities.getInstance().getCurrentRadio().getRadioId().equals(((RadioDataBean) args[0]).getRadioId())) {
                    MusicUtilities.getInstance().setRadioRestart(true);
                    MusicUtilities.getInstance().setCurrentRadio(((RadioDataBean) args[0]));
                } else {
                    MusicUtilities.getInstance().setRadioRestart(false);
                }
                RadioDetailFragment fragment = new RadioDetailFragment();
                // The detail screen is pushed with animation and tracked on the stack, so back
                // returns to the dashboard.
                pushFragments(fragment.getClass().getName(),fragment,true,
                        true,getFragmentChangeListenerInterface(),null,null,false);
                break;
            default:
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        isCreated = true;
        // Covers the case where the fragment is already visible when its view is created.
        if (getUserVisibleHint() && isCreated && !isRendered)
            renderUI();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated && !isRendered)
            renderUI();
    }

    /**
     * The dashboard gets mListener so station clicks come back here to push the detail screen.
     */
    private void renderUI() {
        RadioDashboardFragment fragment = new RadioDashboardFragment();
        fragment.setClickListener(mListener);
        pushFragments(fragment.getClass().getName(), fragment, false,
                true, getFragmentChangeListenerInterface(), null, null, false);
        isRendered = true;
    }
}
