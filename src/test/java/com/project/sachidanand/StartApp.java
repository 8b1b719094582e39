package com.project.sachidanand;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at SplashActivity under Robolectric against the server that the System property
 * school.server names (the README's manual run: mvn test -Dtest=StartApp -Dschool.server=...), and
 * prints where it goes. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        System.setProperty("java.vm.name", "Dalvik");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        System.out.println("SplashActivity opened " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName())) return;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Spinner years = login.findViewById(R.id.spYear);
        for (int i = 0; i < 500 && years.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 1; years.getAdapter() != null && i < years.getAdapter().getCount(); i++)
            System.out.println("LoginActivity offers the year " + ((com.project.sachidanand.models.Year) years.getAdapter().getItem(i)).getFyName());
    }
}
