/*
 * Drives the bracelet firmware update end to end under Robolectric. A temp directory serves a
 * firmware zip, and the test taps from a paired account through the bracelet hub to the update
 * screen and starts the download. After letting the app settle, it checks the downloaded copy, the
 * frame sent to the bracelet, the shown device name and the DFU service.
 */
package com.melrenia.wearheart.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.mine.MineSteps;
import com.melrenia.wearheart.utils.EcgConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BleDfuActivityTest {

    /**
     * The server offers firmware 31 for the bracelet (model 100, version 30): the user asks for the
     * update, the file is downloaded, the bracelet is put into DFU mode and its boot loader, found
     * by the scan, is handed to the Nordic DFU service with the file.
     */
    @Test
    public void newerFirmwareIsDownloadedAndHandedToTheDfuService() throws Exception {
        // The zip is named 100-31.zip, model then offered version as in the test's description,
        // and holds only a minimal manifest.json so that it is a valid archive. The property
        // pointing at its directory is set before any screen is opened.
        File served = Files.createTempDirectory("firmware").toFile();
        System.setProperty("wearheart.firmware", served.getPath());
        File zip = new File(served, "100-31.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write("{\"manifest\":{}}".getBytes("UTF-8"));
        }

        Activity hub = MineSteps.tap(MineSteps.paired("13900000261"), R.id.rl_mines_bracelet_manage);
        Activity dfu = MineSteps.tap(hub, R.id.r_device_update);
        dfu.findViewById(R.id.down_dfu_zip).performClick();
        // Settles four times because the flow chains several asynchronous steps: download, mode
        // switch, scan and service start.
        for (int i = 0; i < 4; i++) {
            AppStart.settle();
        }
        // The stored ww.zip must match the served zip byte for byte.
        assertArrayEquals(Files.readAllBytes(zip.toPath()),
                Files.readAllBytes(new File(EcgConstants.FIRMWARE_DIR, "ww.zip").toPath()));
        // Some frame with code 0x0C must have been recorded.
        assertNotNull(MineSteps.last(0x0C));
        assertEquals("DfuTarg", ((TextView) dfu.findViewById(R.id.device_name)).getText().toString());
        assertNotNull(DfuManager.getInstance().runningService);
    }
}
