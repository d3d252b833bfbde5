/*
 * everyLayoutInflates lists the XML files in the layout folder, relative to the working directory
 * the test runs in. It maps each file name to its layout resource id and inflates it with the app
 * theme. Any failure is rethrown as an AssertionError carrying the layout's name.
 */
package com.ixvalor.rennetra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 0);
        for (String file : files) {
            String name = file.replace(".xml", "");
            // A name with no resource gives id 0, whose inflate throws and fails the test.
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
            } catch (RuntimeException e) {
                throw new AssertionError(name, e);
            }
        }
    }
}
