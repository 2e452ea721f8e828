package com.evlerio.elffpluss;

import static org.junit.Assert.assertNotNull;

import com.evlerio.elffpluss.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchWithNoOneLoggedInShowsTheLoginScreen() {
        AppHost host = AppHost.launch();
        assertNotNull(host.top(LoginActivity.class).findViewById(R.id.fragment_frame));
    }
}
