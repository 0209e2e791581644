/*
 * Checks that each OfflineMapManager action calls its listeners right away with fixed values,
 * recorded as strings in call order, and that listeners can be added but not removed with null.
 */
package com.melravan.api.maps.offlinemap;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapManagerTest {

    @Test
    public void actionsNotifyEveryListenerInOrder() {
        List<String> calls = new ArrayList<>();
        OfflineMapManager.OfflineMapDownloadListener listener = new OfflineMapManager.OfflineMapDownloadListener() {
            public void onDownload(int status, int completeCode, String downName) {
                calls.add("download " + status + " " + completeCode + " " + downName);
            }

            public void onCheckUpdate(boolean hasNew, String name) {
                calls.add("update " + hasNew + " " + name);
            }

            public void onRemove(boolean success, String name, String describe) {
                calls.add("remove " + success + " " + name + " " + describe);
            }

            public void reloadCityList() {
                calls.add("reload");
            }
        };
        OfflineMapManager manager = new OfflineMapManager(RuntimeEnvironment.getApplication(), listener);
        // Passing null does not drop the listener given to the constructor; every later action is
        // still recorded.
        manager.setOfflineMapDownloadListener(null);

        manager.download(440300, "深圳市");
        manager.downloadByCityName("广州市");
        manager.pause(440300);
        manager.pause();
        manager.remove(440300);
        manager.remove("广州市");
        manager.checkUpdate();
        manager.reloadCityList();
        // Downloads report status 0 with the given name, and both pause forms report status 3 with
        // a null name. Removing by code gives a null name, while removing by name echoes it.
        // checkUpdate reports false.
        assertEquals(Arrays.asList("download 0 0 深圳市", "download 0 0 广州市", "download 3 0 null",
                "download 3 0 null", "remove true null null", "remove true 广州市 null", "update false null",
                "reload"), calls);

        calls.clear();
        manager.setOfflineMapDownloadListener(listener);
        // Registering the same listener again makes one reload call it twice, so duplicates are
        // kept.
        manager.reloadCityList();
        assertEquals(Arrays.asList("reload", "reload"), calls);
    }
}
