package com.app.videoeditor.videoallinone.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFileHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void durationLabelsUseTheAppsFormats() {
        assertEquals("1:02:05", MediaFileHelper.formatDuration(activity, 3725));
        assertEquals("2:05", MediaFileHelper.formatDuration(activity, 125));
        assertEquals("1:02:05", MediaFileHelper.formatDurationLabel(activity, 3725));
        assertEquals("2:05", MediaFileHelper.formatDurationLabel(activity, 125));
        assertEquals("00:00:59", MediaFileHelper.formatProgressDuration(activity, 59));
    }
}
