/*
 * Checks ImageUtil's resizing, size reading and picture detection against a real PNG. Before each
 * test an 80x40 picture is drawn and written into a temporary folder. Each output is read back
 * with ImageIO, and describe reduces it to a "format WxH" string, so one assertion checks both the
 * format and the size.
 */
package javax.util.zz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String png;

	@Before
	public void drawPicture() throws Exception {
		// Width 80 and height 40 give a 2:1 ratio, which every derived size in the tests follows.
		BufferedImage img = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 40);
		File f = new File(tmp.getRoot(), "pic.png");
		ImageIO.write(img, "png", f);
		png = f.getPath();
	}

	/** The format and size of a picture's bytes. */
	private String describe(Object input) throws Exception {
		// Takes the first reader ImageIO offers, so bytes that no reader recognises make it.next()
		// throw instead of returning a description.
		ImageInputStream in = ImageIO.createImageInputStream(input);
		Iterator it = ImageIO.getImageReaders(in);
		ImageReader r = (ImageReader) it.next();
		r.setInput(in);
		return r.getFormatName().toLowerCase() + " " + r.getWidth(0) + "x" + r.getHeight(0);
	}

	@Test
	public void resizeWritesJpegOfTheSizeAsked() throws Exception {
		String out = new File(tmp.getRoot(), "out.jpg").getPath();
		ImageUtil.resize(png, out, 20, 30);
		assertEquals("jpeg 20x30", describe(new File(out)));
		// A -1 side is derived from the other so the ratio is kept: width 40 is half of 80, so the
		// height becomes 40 * 0.5 = 20.
		ImageUtil.resize(png, out, 40, -1);
		assertEquals("jpeg 40x20", describe(new File(out)));
		// Height 10 is a quarter of 40, so the width becomes 80 * 0.25 = 20.
		ImageUtil.resize(png, out, -1, 10);
		assertEquals("jpeg 20x10", describe(new File(out)));
		// Float arguments are factors for each side: 80 * 0.5 = 40 wide and 40 * 2 = 80 high.
		ImageUtil.resize(png, out, 0.5f, 2f);
		assertEquals("jpeg 40x80", describe(new File(out)));
	}

	@Test
	public void getScaleImageGivesJpegBytes() throws Exception {
		byte[] b = ImageUtil.getScaleImage(new FileInputStream(png), 40, -1);
		assertEquals("jpeg 40x20", describe(new ByteArrayInputStream(b)));
		b = ImageUtil.getScaleImage(new FileInputStream(png), 0.25f, 0.25f);
		assertEquals("jpeg 20x10", describe(new ByteArrayInputStream(b)));
		// With both sides -1 no size can be derived, and the result is null.
		assertNull(ImageUtil.getScaleImage(new FileInputStream(png), -1, -1));
	}

	@Test
	public void sizeAndIsImageAndFilesThatAreNoPicture() throws Exception {
		assertArrayEquals(new int[] { 80, 40 }, ImageUtil.getSize(png));
		assertTrue(ImageUtil.isImage(png));
		File txt = new File(tmp.getRoot(), "no.png");
		// The file has a picture's extension but holds text, and all three calls must reject it.
		FileDeal.writeFile(txt, "not a picture".getBytes(), 64);
		assertFalse(ImageUtil.isImage(txt.getPath()));
		assertNull(ImageUtil.getSize(txt.getPath()));
		assertNull(ImageUtil.getScaleImage(new FileInputStream(txt), 10, 10));
	}
}
