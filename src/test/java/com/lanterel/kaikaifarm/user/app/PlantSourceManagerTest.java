/*
 * Asks PlantSourceManager for plants by name. The first answer arrives asynchronously from the
 * data fetched at start. Once the singletons are dropped, answers come from the stored copy at
 * once, and an unknown name gives null.
 */
package com.lanterel.kaikaifarm.user.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.entity.Plant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlantSourceManagerTest {

    @Test
    public void answersFromTheCatalogueUpdatedAtStart() throws Exception {
        List<Plant> got = new ArrayList<>();
        PlantSourceManager.getInstance().getPlantSource("黄瓜", got::add);
        // Nothing is delivered synchronously while the data is still loading.
        assertTrue(got.isEmpty());
        TestSupport.waitFor(() -> got.size() == 1);
        assertEquals("黄瓜", got.get(0).getName());

        // A fresh instance reads the stored data, so the next two lookups answer before returning,
        // as the size check right after them shows.
        TestKKFarmApplication.renew(SharedPreferenceManager.class, PlantSourceManager.class);
        PlantSourceManager.getInstance().getPlantSource("番茄", got::add);
        PlantSourceManager.getInstance().getPlantSource("没有的", got::add);
        assertEquals(3, got.size());
        assertEquals("番茄", got.get(1).getName());
        assertNull(got.get(2));
    }
}
