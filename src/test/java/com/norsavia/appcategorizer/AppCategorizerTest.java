package com.norsavia.appcategorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrarex.standin.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App categories come from the cloud, in the SDK's own categories, once per package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCategorizerTest {

    @Test
    public void appsGetTheCloudsCategory() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start();
        try {
            AppCategorizer categorizer = AppCategorizer.getInstance();
            assertEquals(AppCategory.Entertainment_Games, categorizer.getCategory("com.example.game"));
            assertEquals(AppCategory.BusinessSoftware, categorizer.getCategory("com.example.bank"));
            assertNull(categorizer.getCategory("com.example.dropper"));
            assertNull(categorizer.getCategory(""));

            // A category once looked up is kept for the life of the process.
            cloud.add("app\tcom.example.game\tTrusted\tMultimedia");
            assertEquals(AppCategory.Entertainment_Games, categorizer.getCategory("com.example.game"));
        } finally {
            cloud.stop();
        }
    }
}
