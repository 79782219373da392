/*
 * Checks the map picker when the location engine reports no position. Location permissions are
 * granted, and a caller requests the picker with code 1101. The picker, started from that intent,
 * shows no places, and its locate button shows a failure toast. Going back finishes the picker as
 * cancelled with no result intent, and afterwards no location callback is left registered.
 */
package cn.com.taltenia.fdbl.law;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.BaiduLocationHelper;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.news.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map picker with no map engine and no position: nothing to pick, the locate button says
 * so, and leaving returns no address to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {

    @Test
    public void withNoPositionThereIsNothingToPickAndNoAddressIsReturned() {
        // Granted first so the picker goes on to ask for a position instead of stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, LocationActivity.class), 1101);
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        AppHost host = new AppHost();
        Activity picker = host.start(LocationActivity.class, asked);
        AppHost.settle(300);

        ListView places = picker.findViewById(R.id.lvPoiList);
        // With no position there is no place search, so the list never gets an adapter.
        assertNull(places.getAdapter());
        picker.findViewById(R.id.ibMLLocate).performClick();
        assertEquals("定位失败,请稍后重试", Pages.toast());

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // The caller gets RESULT_CANCELED and no intent, so it receives no address.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
        // Closed, the screen stops the periodic location request that found no position.
        host.stopServer();
        // The helper's static callback is cleared once the screen is torn down, so the periodic
        // request no longer reports to it.
        assertNull(BaiduLocationHelper.callback);
    }
}
