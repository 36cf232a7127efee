/*
 * Starts from the manifest's launch intent and checks that it names Layout_Category_List. It then
 * taps each category row on a fresh list and checks which choose screen starts and that the list
 * finishes.
 */
package com.velsavio.Pak.defence.day;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LayoutCategoryListTest {

    @Test
    public void launcherRowsOpenTheirChooseScreens() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Layout_Category_List.class.getName(), launch.getComponent().getClassName());
        Class<?>[] screens = {ChooseYourPhotoActivity.class, ChooseFemalePhotoActivity.class};
        for (int row = 0; row < screens.length; row++) {
            // A new list is built for each row, because every tap finishes the list it was made
            // on.
            Layout_Category_List list = Robolectric.buildActivity(Layout_Category_List.class, launch).setup().get();
            ListView categories = list.findViewById(R.id.lvCategories);
            // The row index is passed as both position and id. The list chooses by position only:
            // 0 opens ChooseYourPhotoActivity, and any other row opens ChooseFemalePhotoActivity.
            categories.performItemClick(categories.getChildAt(row), row, row);
            assertEquals(screens[row].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            assertTrue(list.isFinishing());
        }
    }
}
