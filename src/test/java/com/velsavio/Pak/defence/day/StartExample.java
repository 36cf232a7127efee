package com.velsavio.Pak.defence.day;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: opens the launcher activity from the manifest under Robolectric, as the
 * app starts, and prints what its screen offers. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        for (int row = 0; row < 2; row++) {
            Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            ListView list = launcher.findViewById(R.id.lvCategories);
            String choice = list.getItemAtPosition(row).toString();
            list.performItemClick(list.getChildAt(row), row, row);
            System.out.println("  " + choice + " -> " + shadowOf(launcher).getNextStartedActivity().getComponent().getShortClassName());
        }
    }
}
