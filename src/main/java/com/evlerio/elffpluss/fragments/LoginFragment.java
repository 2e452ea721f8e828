package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.widgets.EditText.IntroBoldRegularEditText;

/**
 * This class is used to provide a UI interface to input a  mobile number
 * for doing login for the app
 */

public class LoginFragment extends BaseFragment {

    private IntroBoldRegularEditText mobileEdit;

    /**
     * Returns the input field for the user's mobile number
     *
     * @return the mobile number input field
     */
    public IntroBoldRegularEditText getMobileEdit() {
        return mobileEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_mobile, container, false);
        initUI(view);
        return view;
    }


    /**
     * Initializes the user interface on the screen
     *
     * @param view main root layout of this fragment
     */
    private void initUI(View view) {
        /**
         * consumes all touches on this root layout
         */
        view.setOnTouchListener((v, event) -> true);

        // This field is only assigned here, so getMobileEdit returns null until onCreateView has
        // run.
        mobileEdit = view.findViewById(R.id.mobile_edit);
    }
}
