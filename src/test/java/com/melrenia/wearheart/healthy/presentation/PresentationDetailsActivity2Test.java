/*
 * Checks the full-strip report screen reached from the report details: it waits for the completion
 * toast, checks the heart rate and date labels, then shares the strip as an image and as a PDF.
 * shared follows each share chooser to its ACTION_SEND intent and copies the content URI's bytes
 * through the content resolver into a temp file, so the test reads what a receiving app would. The
 * PDF copy must equal the report file under external storage and open as a single page.
 */
package com.melrenia.wearheart.healthy.presentation;

import static com.melrenia.wearheart.healthy.Wearer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lowagie.text.pdf.PdfReader;
import com.melrenia.wearheart.AppStart;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.healthy.Wearer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationDetailsActivity2Test {

    /** The file offered to other apps, copied as they read it through the app's content provider. */
    static File shared(Intent chooser) throws Exception {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Each call makes a new temp directory, so Files.copy never meets an existing target,
        // which it would refuse; the copy keeps the URI's last path segment as its name, so the
        // .png check reads the shared name.
        File copy = new File(Files.createTempDirectory("shared").toFile(), uri.getLastPathSegment());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath());
        }
        return copy;
    }

    @Test
    public void fullStripIsSharedAsAnImageAndAsAPdf() throws Exception {
        Activity details = PresentationDetailsActivityTest.openReport("13900000113");
        details.findViewById(R.id.go_to_presentation2).performClick();
        Activity strip = AppStart.open(shadowOf(details).getNextStartedActivity());
        String done = strip.getString(R.string.report_generation_completed);
        // The report is built asynchronously; until polls for the toast before the labels are
        // read.
        Wearer.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(": 72bpm", text(strip, R.id.presentation_user_heart));
        assertEquals(": " + PresentationDetailsActivityTest.DATE, text(strip, R.id.ecg_time));

        // Granted before either share tap so the screen can write the files it shares.
        shadowOf(strip.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        strip.findViewById(R.id.public_share).performClick();
        File image = shared(shadowOf(strip).getNextStartedActivity());
        assertTrue(image.getName().endsWith(".png") && image.length() > 0);

        strip.findViewById(R.id.pdf_share).performClick();
        // the PDF is written and offered off the main thread
        Wearer.until(() -> shadowOf(strip).peekNextStartedActivity() != null);
        File pdf = shared(shadowOf(strip).getNextStartedActivity());
        // what other apps read is the report written under wear_heart/report
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "wear_heart/report/"
                + PresentationDetailsActivityTest.DATE + ".pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        assertTrue(reader.getPageSize(1).getWidth() > 0);
    }
}
