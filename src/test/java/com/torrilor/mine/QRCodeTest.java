/*
 * Tests reading a QR code from a picture in the album. qrPicture encodes text with ZXing into a
 * 300x300 PNG, and gallery makes that file the only MediaStore image. scanFromAlbum opens the
 * scanner, picks the picture in the image selector and hands the pick back. A works-details link
 * opens that work, other links open as web pages, and a picture with no code leaves the scanner
 * open with a dialog.
 */
package com.torrilor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrilor.R;
import com.torrilor.activitys.QRCodeActivity;
import com.torrilor.activitys.WebViewActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;

import java.io.File;
import java.io.IOException;
import java.time.Duration;


import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes bitmaps hold real pixels, so drawing, PNG encoding and decoding in
 * the scanner all see the code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends MineBase {

	/** A picture of a QR code holding the text. */
	private static String qrPicture(String text) throws IOException, WriterException {
		// Each set bit of the 300x300 matrix is a dark module.
		BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// Set bits become black pixels and clear bits white ones.
				image.setPixel(x, y, bits.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The fixed name means each call overwrites the last picture, so every scan reads the
		// newest one.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "qr.png");
		write(image, file);
		return file.getPath();
	}

	/** Opens the scanner, picks the picture from the album and lets the scanner read it. */
	private static QRCodeActivity scanFromAlbum(String picture) {
		// Registered before the scanner opens so the picker lists just this file.
		gallery(picture);
		QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		scanner.findViewById(R.id.img).performClick();
		// Kept so the picker's result can be delivered with the scanner's original request.
		ShadowActivity.IntentForResult asked = shadowOf(scanner).peekNextStartedActivityForResult();
		MultiImageSelectorActivity picker = pick(next(scanner, MultiImageSelectorActivity.class));
		shadowOf(scanner).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Advances the main looper two seconds so work the scanner posts with a delay runs before
		// callers check it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return scanner;
	}

	@Test
	public void aWorksCodeFromTheAlbumOpensTheWork() throws Exception {
		// The id at the end of the works-details path, 5, becomes the work's id extra.
		QRCodeActivity scanner = scanFromAlbum(qrPicture("http://art-app.example/index.php/product/details/id/5"));
		idleUntil(scanner::isFinishing);
		assertEquals("5", next(scanner, WorksDetailsActivity_2_0.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void otherCodesOpenAsPagesAndAPictureWithoutOneSaysSo() throws Exception {
		QRCodeActivity scanner = scanFromAlbum(qrPicture("http://art.example/event/2017"));
		idleUntil(scanner::isFinishing);
		assertEquals("http://art.example/event/2017", next(scanner, WebViewActivity.class).getIntent().getStringExtra("url"));
		// A link under the same host's product path that is not a details link also opens as a
		// page.
		QRCodeActivity list = scanFromAlbum(qrPicture("http://art.example/product/list"));
		idleUntil(list::isFinishing);
		assertEquals("http://art.example/product/list", next(list, WebViewActivity.class).getIntent().getStringExtra("url"));

		// A blank 300x300 PNG holds no code: the scanner shows a dialog and stays open.
		QRCodeActivity again = scanFromAlbum(picture("plain.png", 300, 300));
		idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未发现二维码") != null);
		assertFalse(again.isFinishing());
	}
}
