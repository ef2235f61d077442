package com.calvovik.hkuj.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.calvovik.hkuj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Every binding inflates its layout and finds each view it binds, with the class it casts. */
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.ActivityTranslucent);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        File dir = new File("src/main/java/com/calvovik/hkuj/databinding");
        String[] names = dir.list();
        assertEquals(38, names.length);
        for (String name : names) {
            Class<?> type = Class.forName("com.calvovik.hkuj.databinding." + name.replace(".java", ""));
            Method inflate = type.getMethod("inflate", LayoutInflater.class);
            try {
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
                assertNotNull(name, binding.getRoot());
            } catch (InvocationTargetException e) {
                throw new AssertionError(name, e.getCause());
            }
        }
    }
}
