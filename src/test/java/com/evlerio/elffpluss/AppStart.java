package com.evlerio.elffpluss;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start: runs the app under Robolectric against the stand-in server on loopback,
 * from its launcher activity, until it settles, then prints what the screen shows and writes a PNG
 * of it to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.launch();
        System.out.println("stand-in server: " + AppHost.server().baseUrl());
        host.print(System.out);
        File png = new File("target/screen.png");
        try {
            host.writePng(png);
            System.out.println("screen: " + png.getPath());
        } catch (Throwable t) {
            System.out.println("no PNG: native graphics did not run here (" + t + ")");
        }
    }
}
