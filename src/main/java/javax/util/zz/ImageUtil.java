/*
 * Decodes an image with ImageIO, redraws it onto an RGB BufferedImage at a new size, and encodes
 * the result as JPEG through the com.sun JPEG codec, either into a file or into a byte array.
 * Every public method reads its source on its own, so no state is shared between calls. The
 * pixel-size variants derive one negative dimension from the aspect ratio, and the scale variants
 * multiply the original size. File variants throw IOException on unreadable input, while stream
 * variants return null. getSize and isImage reuse the same read-then-getWidth probe.
 */
package javax.util.zz;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 使用com.sun.image.codec.jpeg包下的类来实现采样和缩放的功能，
 * 注意:~~~~~~~这是sun公司的内部包，对于一些webapp服务器可能不适合。 
 */
public class ImageUtil {
	
	/**
	 * 缩放图片并以JPEG格式写入目标文件。宽或高为负数时按比例计算，两者都为负数时不做处理
	 */
	public static void resize(String source,String target,int w,int h)
	throws ImageFormatException, IOException{
		
		// Both dimensions negative leaves nothing to derive, so nothing is read or written; a zero
		// dimension is not replaced here, unlike in getScaleImage.
		if(w <0&&h<0){
			return;
		}
		Image src=null;
		int width =0;
		File file = new File(source); //读入文件
		// ImageIO.read returns null for an unsupported format, so getWidth throws here and the
		// catch reports that as an IOException, the same as for a missing or unreadable file.
		try {
			src = ImageIO.read(file);
			width = src.getWidth(null); //得到源图宽
		} catch (Exception e) {
			file = null;
			src = null; 
			throw new IOException("Can not read image: " + source);
		}

		// With an 800x600 source, w=400 and h=-1, the steps below give
		// h=(int)(600*(400f/800))=300; the float cast keeps the ratio from collapsing to 0 in
		// integer division.
		int height = src.getHeight(null); //得到源图长
		//如果传递进的宽或高是负数，则按比例计算
		if(w<0)
			w=(int)(width*((float)h/height));
		if(h<0)
			h=(int)(height*((float)w/width));
		// TYPE_INT_RGB has no alpha channel, so transparent source pixels end up over the image's
		// initial black.
		BufferedImage tag = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		tag.getGraphics().drawImage(src,0,0,w,h,null); //绘制缩小后的图

		// The stream is closed also when encode throws.
		FileOutputStream out = new FileOutputStream(target); //输出到文件流
		try {
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			encoder.encode(tag);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Sizes the image the way the pixel-size resize does, but returns null on a decode failure and
	 * then clamps each dimension to the source, so it never enlarges: 800x600 with w=1000 and h=-1
	 * first derives h=750, then clamps w to 800 and h to 600.
	 */
	public static byte[] getScaleImage(InputStream in,int w,int h)
	throws ImageFormatException, IOException{
		
		if(w <0&&h<0){
			return null;
		}
		Image src=null;
		int width =0;
		try {
			src = ImageIO.read(in);
			width = src.getWidth(null); //得到源图宽
		} catch (Exception e) {
			src = null; 
			return null;
		}

		int height = src.getHeight(null); //得到源图长
		//如果传递进的宽或高是负数，则按比例计算
		if(w<0)
			w=(int)(width*((float)h/height));
		if(h<0)
			h=(int)(height*((float)w/width));
		//如果传递进的宽是0或大于原始尺寸，则采用原始尺寸
		if(w>width||w==0)
			w=width;
		if(h>height||h==0)
			h=height;
		BufferedImage tag = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		tag.getGraphics().drawImage(src,0,0,w,h,null); //绘制缩小后的图

		ByteArrayOutputStream out = new ByteArrayOutputStream(); //输出到字节流
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		encoder.encode(tag);
		// toByteArray copies the buffer, and closing a ByteArrayOutputStream has no effect, so
		// this order is harmless.
		byte[] b = out.toByteArray();
		out.close();
		return b;
	}	
	
	/**
	 * Factors multiply the source size and the product is truncated, so 801 wide at 0.5 gives
	 * (int)400.5=400; a factor of 0 yields a zero dimension, which BufferedImage rejects with
	 * IllegalArgumentException.
	 */
	public static void resize(String source,String target,float scaleW,float scaleH)
	throws ImageFormatException, IOException{
		if(scaleW<0||scaleH<0){
			return;
		}
		File file = new File(source); //读入文件
		Image src=null;
		int width =0;
		try {
			src = ImageIO.read(file);
			width = src.getWidth(null); //得到源图宽
		} catch (Exception e) {
			file = null;
			src = null; 
			throw new IOException("Can not read image: " + source);
		}
		int height = src.getHeight(null); //得到源图长

		BufferedImage tag = new BufferedImage((int)(width*scaleW),(int)(height*scaleH),BufferedImage.TYPE_INT_RGB);
		tag.getGraphics().drawImage(src,0,0,(int)(width*scaleW),(int)(height*scaleH),null); //绘制缩小后的图

		FileOutputStream out = new FileOutputStream(target); //输出到文件流
		try {
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			encoder.encode(tag);
		} finally {
			out.close();
		}
	}	
	
	/**
	 * Stream form of the scaled resize: a negative factor or a read failure returns null, and no
	 * clamping is applied, so factors above 1 enlarge.
	 */
	public static byte[] getScaleImage(InputStream in,float scaleW,float scaleH)
	throws ImageFormatException, IOException{
		if(scaleW<0||scaleH<0){
			return null;
		}
		Image src=null;
		int width =0;
		try {
			src = ImageIO.read(in);
			width = src.getWidth(null); //得到源图宽
		} catch (Exception e) {
			src = null; 
			return null;
		}

		int height = src.getHeight(null); //得到源图长

		BufferedImage tag = new BufferedImage((int)(width*scaleW),(int)(height*scaleH),BufferedImage.TYPE_INT_RGB);
		tag.getGraphics().drawImage(src,0,0,(int)(width*scaleW),(int)(height*scaleH),null); //绘制缩小后的图

		ByteArrayOutputStream out = new ByteArrayOutputStream(); //输出到字节流
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		encoder.encode(tag);
		byte[] b = out.toByteArray();
		out.close();
		return b;
	}	
	
	/**
	 * 返回图片的大小。number[0]为宽度，number[1]为高度
	 * @param source 图片路径
	 * @return 宽高数组，文件不存在或无法读取时为null
	 */
	public static int[] getSize(String source)throws IOException{
		File file = new File(source);
		// A missing file returns null before any decode; an existing file that cannot be decoded
		// also returns null through the catch.
		if(!file.exists()){
			return null;
		}
		Image src=null;
		int width =0;
		try {
			src = ImageIO.read(file);
			width = src.getWidth(null); //得到源图宽
		} catch (Exception e) {
			file = null;
			src = null; 
			return null;
		}
		int height = src.getHeight(null); //得到源图长
		int[] result = new int[2];
		result[0] = width;
		result[1] = height;
		return result;
	}
	
	/**
	 * True only when the file exists and ImageIO decodes it into an image whose width can be read.
	 */
	public static boolean isImage(String source)throws IOException{
		File file = new File(source);
		if(!file.exists()){
			return false;
		}
		Image src=null;
		try {
			src = ImageIO.read(file);
			src.getWidth(null); //无法读取为图片时抛出异常
		} catch (Exception e) {
			file = null;
			src = null; 
			return false;
		}
		return true;
	}	
	
	public static void main(String[] args) {  
        try {  
            // Manual check that resizes one fixed local file to 626x441 and writes it as JPEG
            // data.
            resize("d:/temp/{890BE56A-F8F7-40F9-9EF7-1D4AD5540B2C}.bmp", "d:/temp/{890BE56A-F8F7-40F9-9EF7-1D4AD5540B2C}2.bmp", 626,441);
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
}
