/*
 * Builds small image previews and serves bundled raw resources as byte arrays tagged with a MIME
 * type. decodeSampled reads an image file at a reduced power-of-two sample size. resizeAndEncode
 * scales that result so its longer side is 70 pixels and re-encodes it according to the file
 * extension. loadAssetResource maps a fixed set of lowercased file names to raw resources. Each
 * public method returns null instead of throwing when something fails or the type is not
 * recognised.
 */
package hp.aurelionsol.kindred.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.model.ByteEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ImageLoader {

	private static Bitmap decodeSampled(File f){
		try{
			int scale=1;
			final BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions into o, without allocating pixels. That
			// consumes the stream, so a second stream is opened for the real decode.
			o.inJustDecodeBounds = true;
			final FileInputStream stream = new FileInputStream(f);
			BitmapFactory.decodeStream(stream,null,o);
			stream.close();
			// double the sample size while both sides stay at least 70px
			while(o.outWidth/scale/2>=70&&o.outHeight/scale/2>=70)
			   scale*=2;
			final BitmapFactory.Options o2 = new BitmapFactory.Options();
			// For a 1000x800 image the loop stops at scale 8, because 1000/8/2 is 62. The decode
			// is then about 125x100.
			o2.inSampleSize=scale;
			final FileInputStream stream2 = new FileInputStream(f);
			final Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		}catch(Exception e){
		}
		return null;
	}
	
	public static ByteEntry resizeAndEncode(String fullName){
		try{
			// If the decode failed, the null bitmap makes getWidth throw, and the catch turns that
			// into a null result.
			Bitmap originalBitmap = decodeSampled(new File(fullName));
			int width = originalBitmap.getWidth();
			int height = originalBitmap.getHeight();
			float scaleWidth = 1;
			float scaleHeight = 1;
			if(width>70||height>70){
				// The target of 70 is multiplied by 100 and divided back afterwards. For 125x100
				// the width is larger: 7000/125 is 56, and 56/100 gives 0.56, so the output is
				// 70x56. When both sides are at most 70, the scale stays 1.
				float desiredSize = 70 * 100;
				if(width>height){
				    scaleWidth = desiredSize / width;
				    scaleHeight = scaleWidth;
				}else{
					scaleHeight = desiredSize / height;
				    scaleWidth = scaleHeight;
				}
				scaleWidth = scaleWidth / 100;
				scaleHeight = scaleHeight / 100;
			}
			final Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			final Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
			final ByteArrayOutputStream byteOuput = new ByteArrayOutputStream();
			String ext = "";
			final int dotIndex = fullName.lastIndexOf(".");
			if(dotIndex>=0) 
				ext = fullName.substring(dotIndex+1).toLowerCase();
			String mimeType = "";
			if(ext.length()>0){
				if(ext.equals("jpg")||ext.equals("jpeg")){
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG,80,byteOuput);
					mimeType = "image/jpeg";
				}else if(ext.equals("gif")){
					resizedBitmap.compress(Bitmap.CompressFormat.PNG,80,byteOuput);
					mimeType = "image/png";
				}else if(ext.equals("png")){
					resizedBitmap.compress(Bitmap.CompressFormat.PNG,80,byteOuput);
					mimeType = "image/png";
				}else if(ext.equals("bmp")){
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG,80,byteOuput);
					mimeType = "image/jpeg";
				}
			}
		    // Any other extension, or none, leaves mimeType empty, so nothing is written and null
		    // is returned.
		    if(mimeType.length()>0){
		    	final byte[] bytes = byteOuput.toByteArray();
		    	return new ByteEntry(mimeType,bytes);
		    }
		}catch(Exception e){
		}
		return null;
	}
	
	public static ByteEntry loadAssetResource(String fileName,Context context){
		try{
			BufferedInputStream bis = null;
			// Names are compared in lowercase, so HEADER3.PNG also matches. Any name not in the
			// list leaves bis null, and the method returns null.
			fileName = fileName.toLowerCase();
			if(fileName.equals("header3.png"))
				bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.header3));
			else if(fileName.equals("arrow.gif"))
				bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.arrow));
			else if(fileName.equals("addressbar.png"))
				bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.addressbar));
			else if(fileName.equals("sorta.gif"))
				bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.sorta));
			else if(fileName.equals("sortd.gif"))
				bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.sortd));
			else if(fileName.equals("remove.png"))
				bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.remove));
			else if(fileName.equals("file.gif"))
			    bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.file));
			else if(fileName.equals("folder.gif"))
				 bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.folder));
			else if(fileName.equals("smallfile.gif"))
				 bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.smallfile));
			else if(fileName.equals("smallfolder.gif"))
				 bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.smallfolder));
			else if(fileName.equals("details.gif"))
				 bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.details));
			else if(fileName.equals("thumbs.gif"))
				 bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.thumbs));
			else if(fileName.equals("favicon.ico"))
				 bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.favicon));
			if(bis!=null){
			    final byte[] bytes = new byte[bis.available()];
			    bis.read(bytes, 0, bytes.length);
			    bis.close();
			    String ext = "";
				final int dotIndex = fileName.lastIndexOf(".");
				// The MIME type comes from the requested name, not from the resource itself. Only
				// gif, png and ico are mapped.
				if(dotIndex>0){
					ext = fileName.substring(dotIndex+1);
					if(ext!=null&&ext.length()>0){
					   ext = ext.toLowerCase();
					   String mimeType = "";
					   if(ext.equals("gif"))
						   mimeType = "image/gif";
					   else if(ext.equals("png"))
						   mimeType = "image/png";
					   else if(ext.equals("ico"))
						   mimeType = "image/x-icon";
					   if(mimeType.length()>0)
						   return new ByteEntry(mimeType, bytes);
					}
				}
			}
		}catch(Exception e){
		}
		return null;
	}
	
}
