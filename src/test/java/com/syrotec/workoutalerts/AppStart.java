/*
 * Runs as a program: main passes an optional push JSON to the single test through the system
 * property app.push, runs it with JUnitCore, prints each failure trace and exits with 0 on
 * success, 1 otherwise. start walks the app's own start path in order: server, splash, terms,
 * waiting for the splash to start its next activity, waiting for queued downloads, then
 * MainActivity built from the splash's intent. Output goes to standard output, and the picture is
 * written relative to the working directory.
 */
package com.syrotec.workoutalerts;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The app's start under Robolectric, its host here (not a test): the stand-in server, the splash
 * screen (agreeing to the terms on a first run), the sync, then the main screen's text and a picture
 * of it in target/main-screen.png. With a message JSON as argument it then delivers that push to
 * MyFirebaseMessagingService and prints the notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // A missing, empty or blank argument leaves app.push unset, so the push step is skipped.
        if (args.length > 0 && !args[0].trim().isEmpty()) {
            System.setProperty("app.push", args[0]);
        }
        // JUnitCore builds the class under the Robolectric runner, so the system property is how
        // the argument reaches start.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Tries up to 600 times, idling the main looper and then sleeping 100 ms, so the splash screen
     * has about a minute to start an activity before this throws.
     */
    private static Intent awaitStart(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the splash screen started nothing");
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView; a hidden view stops the
     * walk for everything below it.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        StandInServer.start();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Dialog terms = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already closed, and only one that is showing is agreed
        // to.
        if (terms != null && terms.isShowing()) {
            System.out.println("Terms dialog shown on first run: agreeing.");
            terms.findViewById(R.id.textView_PopupTermsPrivacy_agree_button).performClick();
        }
        Intent mainIntent = awaitStart(splash);
        // The sync's image downloads run on the serial executor: a task queued behind them waits for them.
        CountDownLatch downloads = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloads::countDown);
        // The wait is capped at 60 seconds and its result isn't checked, so the run goes on after
        // the timeout.
        downloads.await(60, TimeUnit.SECONDS);
        // MainActivity gets the splash screen's own intent, with whatever extras the splash put on
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        shadowOf(getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        System.out.println("--- main screen ---");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/main-screen.png");
        // Creates target/ under the working directory if it doesn't exist.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- picture: " + png.getAbsolutePath());

        String push = System.getProperty("app.push");
        if (push != null) {
            // The push JSON travels as the "message" extra, and startCommand is called directly on
            // a service built by Robolectric.
            Intent delivery = new Intent(main, MyFirebaseMessagingService.class).putExtra("message", push);
            Robolectric.buildService(MyFirebaseMessagingService.class, delivery).create().startCommand(0, 1);
            shadowOf(getMainLooper()).idle();
            NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            System.out.println("--- push delivered ---");
            if (shadowOf(manager).getAllNotifications().isEmpty()) {
                System.out.println("No notification was posted.");
            }
            // Each posted notification is printed as its title line, then its text line.
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
                System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
