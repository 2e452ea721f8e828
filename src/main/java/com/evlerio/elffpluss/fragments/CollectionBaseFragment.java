/*
 * Hosts the collection section as a container that pushes child screens onto its own stack. The
 * dashboard is pushed lazily, once the fragment both has a view and is visible, by whichever of
 * onCreateView or setUserVisibleHint comes last, and isRendered blocks a second push. One click
 * listener is shared with the dashboard and category children, so their row clicks return here and
 * become pushes of detail, album or category screens, or a more-options dialog. A successful
 * subscription result can replay a category click.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;

public class CollectionBaseFragment extends PushPopBaseFragment {

    /**
     * Values replayed as a category click in onActivityResult; while null the replay is skipped.
     */
    private Object[] beanObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_music, container, false);
        // Set before the check so that a visibility hint that arrived before the view existed now
        // triggers the render.
        isCreated = true;
        if (getUserVisibleHint() && isCreated && !isRendered) {
            renderUI();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the view is created first and the fragment only later becomes
        // visible.
        if (isVisibleToUser && isCreated && !isRendered) {
            renderUI();
        }
    }

    private void renderUI() {

        CollectionDashboardFragment collectionDashboardFragment = new CollectionDashboardFragment();
        // The dashboard gets the shared listener, so its row clicks are handled by the switch
        // below.
        collectionDashboardFragment.setClickListener(mClickListener);
        collectionDashboardFragment.setFragmentChangeListenerInterface(getFragmentChangeListenerInterface());
        // The dashboard is pushed with the third argument false, unlike every push made from the
        // click listener, which pass true.
        pushFragments(collectionDashboardFragment.getClass().getName(), collectionDashboardFragment, false, true, getFragmentChangeListenerInterface(), null, null, false);
        // Marked only after the push, and both entry points check it, so the dashboard is pushed
        // at most once.
        isRendered = true;
    }

    private OnListItemButtonsClickListener mClickListener = new OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int whichItem, ListItemClickedButtonEnum whichButton, Object... values) {
            // The layout of values depends on the button type; each case casts by index and throws
            // if a value has another type.
            switch (whichButton) {
                case CATEGORY_CLICK:
                    CollectionDetailFragment collectionDetailFragment = new CollectionDetailFragment();
                    Bundle bundle = new Bundle();
                    // CATEGORY_CLICK expects values[0] as catType and values[1] as catName, both
                    // Strings.
                    bundle.putString("catType", (String) values[0]);
                    bundle.putString("catName", (String) values[1]);
                    collectionDetailFragment.setFragmentChangeListenerInterface(getFragmentChangeListenerInterface());
                    collectionDetailFragment.setArguments(bundle);
                    pushFragments(collectionDetailFragment.getClass().getName(), collectionDetailFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;
                case ALBUM_CLICK:
                    // ALBUM_CLICK needs at least seven values, the first six being Strings in the
                    // order put below.
                    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                    Bundle albumBundle = new Bundle();
                    albumBundle.putString("albumId", (String) values[0]);
                    albumBundle.putString("contentType", (String) values[1]);
                    albumBundle.putString("albumName", (String) values[2]);
                    albumBundle.putString("artistName", (String) values[3]);
                    albumBundle.putString("albumIcon", (String) values[4]);
                    albumBundle.putString("albumDesc", (String) values[5]);
                    // values[6] must be non-null; "1" maps to "6" and anything else, e.g. "0",
                    // maps to "3".
                    albumBundle.putString("categoryType", !values[6].equals("1") ? "3" : "6");
                    musicAlbumFragment.setArguments(albumBundle);
                    musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                case COLLECTION_CAT_CLICK:
                    CollectionCategoryFragment collectionCategoryFragment = new CollectionCategoryFragment();
                    // The category list shares this listener, so its clicks come back into this
                    // same switch.
                    collectionCategoryFragment.setClickListener(mClickListener);
                    pushFragments(collectionCategoryFragment.getClass().getName(), collectionCategoryFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                case MORE_CONTENT_CLICK:
                    // MORE_CONTENT_CLICK expects the ContentBean in values[0] and a type String in
                    // values[1]; a null type throws in the String switch.
                    ContentBean bean = (ContentBean) values[0];
                    // Types "1" and "7" both open the dialog with "1", "2" opens it with "2", and
                    // "3" to "6" or unknown types do nothing.
                    switch (((String) values[1])) {
                        case "1":
                            utils.showMoreOptionDialog(getBaseActivity(), bean, whichItem, true, null, false, "1", null, null, getChildFragmentManager());
                            break;
                        case "2":
                            utils.showMoreOptionDialog(getBaseActivity(), bean, whichItem, true, null, false, "2", null, null, getChildFragmentManager());
                            break;
                        case "3":
                            //Not Applicable on this Screen
                            break;
                        case "4":
                            //Not Applicable on this Screen
                            break;
                        case "5":
                            //Not Applicable on this Screen
                            break;
                        case "6":
                            //Not Applicable on this Screen
                            break;
                        case "7":
                            utils.showMoreOptionDialog(getBaseActivity(), bean, whichItem, true, null, false, "1", null, null, getChildFragmentManager());
                            break;
                        default:
                            break;
                    }
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass alone.
        if (requestCode == SUBSCRIPTION_REQUEST) {
            if (resultCode == Activity.RESULT_OK && beanObj != null) {
                // After a successful subscription result, the category click is replayed with
                // beanObj as its values when beanObj is set. beanObj must therefore hold catType
                // and catName in that order.
                mClickListener.onListItemButtonClick(0, ListItemClickedButtonEnum.CATEGORY_CLICK, beanObj);
            }
        }
    }
}
