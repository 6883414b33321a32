/*
 * Loads, rotates and downsamples images from content URIs or file paths, saves bitmaps as JPEG
 * files, builds app storage folders, and copies or reads files for other parts of the app. Every
 * image loader makes two passes over the stream. The first pass decodes only the bounds so
 * undecodable content returns null early. The second pass decodes pixels, optionally with a
 * power-of-two sample size. The EXIF rotation from getExifOrientation is then applied to the
 * pixels. The folder helpers build on getExternalFileDirPath and getFileDirPath, and pathSyncDive
 * is the root of the sync, download, update and OTA folders.
 */
package com.elvefen.diverlogplus.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.elvefen.diverlogplus.base.UILApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static-only helper; the annotation silences deprecation warnings for calls such as
 * TelephonyManager.getDeviceId and the one-argument URLDecoder.decode.
 */
@SuppressWarnings("deprecation")
public class MediaHelper {
	
	/**
	 * Returns the telephony device id when it is available, otherwise the secure ANDROID_ID
	 * setting; a thrown exception from the telephony call takes the same fallback, and the chosen
	 * string is trimmed.
	 */
	public static String getDeviceIMEI(Context context)
	{
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    
        String deviceCode;
        		
		try {
			if(tm.getDeviceId()!=null)
				deviceCode = tm.getDeviceId();
			else
				deviceCode = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			deviceCode = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); //Device id newer Android phones
		}
        
       return deviceCode.trim();
	}
		
	/**
	 * Shows a small thumbnail (longest side near 150 px) rotated by the file's EXIF orientation;
	 * an IOException is swallowed, so the view keeps whatever it showed before.
	 */
	public static void loadImage(Context context, Uri mUri, ImageView imageView) {
		Bitmap bMap;
		try {
			bMap = getThumbnail(context, mUri, getExifOrientation(MediaImagePath.getPath(context, mUri)));
			imageView.setImageBitmap(bMap);
			System.gc();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Same as loadImage but with the 480 px target, and it swallows every Exception, not only
	 * IOException.
	 */
	public static void loadImageLarge(Context context, Uri mUri, ImageView imageView) {
		Bitmap bMap;
		try {
			bMap = getThumbnailLarge(context, mUri, getExifOrientation(MediaImagePath.getPath(context, mUri)));
			imageView.setImageBitmap(bMap);
			System.gc();		} catch (Exception e) {
		}
	}
	/**
	 * Decodes the image at full resolution in ARGB_8888 and rotates it by orientation; only 90,
	 * 180 and 270 rotate, and any other value returns the bitmap as decoded.
	 */
	public static Bitmap getImgFullSize(Context context, Uri mUri, int orientation) throws IOException{
		  //Decode image size
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  opts.inJustDecodeBounds = true;
		  opts.inDither = true;
		  opts.inPreferredConfig = Bitmap.Config.RGB_565;
		  InputStream imageStream = context.getContentResolver().openInputStream(mUri);;
		  BitmapFactory.decodeStream(imageStream, null, opts);
		  imageStream.close();
		  // The bounds-only pass reports -1 dimensions when the stream is not a decodable image,
		  // so null is returned before allocating pixels.
		  if(opts.outWidth == -1 || opts.outHeight == -1) return null;
		  
		  BitmapFactory.Options opts2 = new BitmapFactory.Options();	  
		  opts2.inDither = false;
		  opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		  
		  imageStream = context.getContentResolver().openInputStream(mUri);
		  Bitmap bmImage = BitmapFactory.decodeStream(imageStream, null, opts2);
		  Matrix matrix = new Matrix();
		  if(orientation == 90){
			  matrix.postRotate(90);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }else if(orientation == 270){
			  matrix.postRotate(270);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }else if(orientation == 180){
			  matrix.postRotate(180);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }
		  imageStream.close();

		  return bmImage;
	}
	/**
	 * Same full-size decode as getImgFullSize, but starts from a file path: the orientation is
	 * read from the path's EXIF data and the pixels are read through a content URI that Utilities
	 * builds for the file.
	 */
	public static Bitmap getBitmap(Context context, String path) throws IOException{		
		int orientation = getExifOrientation(path);
		
		Uri pictureUri = Utilities.getImageContentUri(context, new File(path));
		//Decode image size
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream imageStream = context.getContentResolver().openInputStream(pictureUri);
		BitmapFactory.decodeStream(imageStream, null, opts);
		
		imageStream.close();
		
		if(opts.outWidth == -1 || opts.outHeight == -1) return null;
		
		BitmapFactory.Options opts2 = new BitmapFactory.Options();	  
		opts2.inDither = false;
		opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		  
		imageStream = context.getContentResolver().openInputStream(pictureUri);
		
		Bitmap bmImage = BitmapFactory.decodeStream(imageStream, null, opts2);		  
		  
		Matrix matrix = new Matrix();
		if(orientation == 90){
			matrix.postRotate(90);
			bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		}else if(orientation == 270){
			matrix.postRotate(270);
			bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		}else if(orientation == 180){
			matrix.postRotate(180);
			bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		}
		  
		imageStream.close();

		return bmImage;
	}
	
	/**
	 * Writes the rotated full-size image to a new file from createImageFile as JPEG at quality 80;
	 * the rotation is baked into the pixels, so the copy displays upright without EXIF handling.
	 */
	public static File saveImage(Context context, String path) throws IOException{
		Bitmap b = getBitmap(context,path);
		if (b == null) throw new IOException("Image cannot be decoded");
		File pictureFile = MediaHelper.createImageFile();
		
		FileOutputStream fos = new FileOutputStream(pictureFile);
		b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		
		fos.close();
		return pictureFile;
	}
	
	/**
	 * Compresses the given bitmap into a fresh file from createImageFile as JPEG at quality 80;
	 * the caller keeps ownership of the bitmap.
	 */
	public static File saveSignaturePad(Bitmap b) throws IOException{
		File pictureFile = MediaHelper.createImageFile();

		FileOutputStream fos = new FileOutputStream(pictureFile);
		b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		
		fos.close();
		return pictureFile;
	}

	public static Bitmap getThumbnail(Context context, Uri mUri, int orientation) throws IOException{
		  //Decode image size
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  opts.inJustDecodeBounds = true;
		  opts.inDither = true;
		  opts.inPreferredConfig = Bitmap.Config.RGB_565;
		  InputStream imageStream = context.getContentResolver().openInputStream(mUri);
		  BitmapFactory.decodeStream(imageStream, null, opts);
		  imageStream.close();

		  if(opts.outWidth == -1 || opts.outHeight == -1) return null;
		 
		  // Target for the longest side; the sample ratio is computed from it below.
		  int scaleSize = 150;
		  double sample_size = 1;
		  int size = (opts.outHeight > opts.outWidth) ? opts.outHeight : opts.outWidth; 
		  
		  if(size > scaleSize)
			  sample_size = size/scaleSize;
			
		  BitmapFactory.Options opts2 = new BitmapFactory.Options();
		  opts2.inSampleSize = getPowerOfTwoForSampleRatio(sample_size);		  
		  opts2.inDither = false;
		  opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		  
		  imageStream = context.getContentResolver().openInputStream(mUri);
		  Bitmap bmImage = BitmapFactory.decodeStream(imageStream, null, opts2);
		  Matrix matrix = new Matrix();
		  if(orientation == 90){
			  matrix.postRotate(90);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }else if(orientation == 270){
			  matrix.postRotate(270);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }else if(orientation == 180){
			  matrix.postRotate(180);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }
		  imageStream.close();

		  return bmImage;
	}
	/**
	 * Identical to getThumbnail except for the 480 px target: a 4000x3000 image gives 4000/480 =
	 * 8, an inSampleSize of 8 and a decode of 500x375.
	 */
	public static Bitmap getThumbnailLarge(Context context, Uri mUri, int orientation) throws IOException{
		  //Decode image size
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  opts.inJustDecodeBounds = true;
		  opts.inDither = true;
		  opts.inPreferredConfig = Bitmap.Config.RGB_565;
		  InputStream imageStream = context.getContentResolver().openInputStream(mUri);
		  BitmapFactory.decodeStream(imageStream, null, opts);
		  imageStream.close();

		  if(opts.outWidth == -1 || opts.outHeight == -1) return null;
		 
		  int scaleSize = 480;
		  double sample_size = 1;
		  int size = (opts.outHeight > opts.outWidth) ? opts.outHeight : opts.outWidth; 
		  
		  if(size > scaleSize)
			  sample_size = size/scaleSize;
			
		  BitmapFactory.Options opts2 = new BitmapFactory.Options();
		  opts2.inSampleSize = getPowerOfTwoForSampleRatio(sample_size);		  
		  opts2.inDither = false;
		  opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		  
		  imageStream = context.getContentResolver().openInputStream(mUri);
		  Bitmap bmImage = BitmapFactory.decodeStream(imageStream, null, opts2);
		  Matrix matrix = new Matrix();
		  if(orientation == 90){
			  matrix.postRotate(90);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }else if(orientation == 270){
			  matrix.postRotate(270);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }else if(orientation == 180){
			  matrix.postRotate(180);
			  bmImage = Bitmap.createBitmap(bmImage, 0, 0, bmImage.getWidth(), bmImage.getHeight(), matrix, true);
		  }
		  imageStream.close();

		  return bmImage;
	}
	/**
	 * Rounds the ratio down to a power of two, because the decoder works with power-of-two sample
	 * sizes; rounding down keeps the decoded longest side at or above the target size. A ratio of
	 * 26 gives 16, and a ratio below 1 gives 0 from highestOneBit, which maps to 1 (no
	 * subsampling).
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio){
		int k = Integer.highestOneBit((int)Math.floor(ratio));
		if(k==0) return 1;
		else return k;
	}
	
	/**
	 * Maps the EXIF orientation tag to degrees; a missing tag (-1) and any value other than the
	 * three plain rotations, such as mirrored variants, yield 0.
	 */
	public static int getExifOrientation(String path) throws IOException{
		  int orientation = 0;
		  
		  // A literal plus sign is escaped to %2B first, because URLDecoder would otherwise turn
		  // it into a space and ExifInterface would open the wrong path.
		  ExifInterface exif = new ExifInterface(URLDecoder.decode(path.replace("+", "%2B")));
		  int orien = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

		  if(orien != -1){
			  switch(orien){
			  case ExifInterface.ORIENTATION_ROTATE_90:
				  orientation = 90;
				  break;
			  case ExifInterface.ORIENTATION_ROTATE_180:
				  orientation = 180;
				  break;
			  case ExifInterface.ORIENTATION_ROTATE_270:
				  orientation = 270;
				  break; 
			  }
		  }
		  
		  return orientation;
	}	
	
	/**
	 * Appends subPath verbatim to the app-specific external directory for type, so callers pass a
	 * leading slash, e.g. "/Camera"; an empty or null subPath returns the base directory.
	 */
	public static String getExternalFileDirPath(Context context, String type, String subPath) {
		String pathString = new ContextWrapper(context).getExternalFilesDir(type).getPath();
		if (!TextUtils.isEmpty(subPath)) {
			return pathString.concat(subPath);
		}
		return pathString;
	}
	
	/**
	 * Same concatenation rule as getExternalFileDirPath, but rooted at the app's internal files
	 * directory.
	 */
	public static String getFileDirPath(Context context, String subPath) {
		String pathString = new ContextWrapper(context).getFilesDir().getPath();
		if (!TextUtils.isEmpty(subPath)) {
			return pathString.concat(subPath);
		}
		return pathString;
	}
	
	/**
	 * Builds a path under the app's external DCIM/Camera folder without creating the file; it
	 * returns null when the folder cannot be created. The name has one-second resolution, so two
	 * calls within the same second return the same path.
	 */
	public static File getOutputMediaFile(){
		File mediaStorageDir = new File(MediaHelper.getExternalFileDirPath(UILApplication.getContext(), Environment.DIRECTORY_DCIM, "/Camera"));

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            return null;
	        }
	    }
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator 
	    							+ timeStamp + ".jpg");
	    return mediaFile;
	}
	
	/**
	 * Unlike getOutputMediaFile, this actually creates an empty file in Pictures/DiverLog+;
	 * createTempFile inserts random digits between the timestamp prefix and ".jpg", so repeated
	 * calls in one second still get distinct names. It returns null if the folder cannot be made.
	 */
	public static File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss-").format(new Date());
	    
	    File storageDir = new File(MediaHelper.getExternalFileDirPath(UILApplication.getContext(), Environment.DIRECTORY_PICTURES, "/DiverLog+"));
	    if (!storageDir.exists() && !storageDir.mkdirs()){
            return null;
        }
	    
	    File image = File.createTempFile(
	    		timeStamp,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );
	    
	    return image;
	}
	
    public static String copyFileToInternalStorage(Context mContext, Uri uri, String newDirName) {
        /*
         * Without a given name, take the display name of the content
         * from the first row of the Cursor.
         * */
        String output_file = newDirName;
        // With no name given, the display name comes from the first cursor row; getName then
        // strips any directory parts so the copy lands directly in userfiles.
        if(TextUtils.isEmpty(output_file))
        {
        	Cursor returnCursor = mContext.getContentResolver().query(uri, new String[]{
        	        OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
        	}, null, null, null);
        	int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
	        returnCursor.moveToFirst();
	        output_file = returnCursor.getString(nameIndex);
	        returnCursor.close();
	        if (output_file != null) {
	        	output_file = new File(output_file).getName();
	        }
        }
        
        
        // Only one level is created with mkdir, which relies on the app's files directory already
        // existing.
        File output = new File(mContext.getFilesDir()+"/"+"userfiles");
        if(!output.exists())	output.mkdir();
        
        output = new File(mContext.getFilesDir() + "/" + "userfiles"
                + "/" + output_file);
        
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = mContext.getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(output);
            int read = 0;
            int bufferSize = 1024;
            final byte[] buffers = new byte[bufferSize];
            // Streams the content 1024 bytes at a time, so large files are never held in memory
            // whole.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            inputStream.close();
            outputStream.close();

       
        } catch (Exception e) {

        	  // Failures are only logged; the method still returns the target path, which may
        	  // point to a partial or missing file.
        	  Log.e("Exception", e.getMessage());
        } finally {
            try { if (inputStream != null) inputStream.close(); } catch (IOException e) { }
            try { if (outputStream != null) outputStream.close(); } catch (IOException e) { }
        }

        return output.getPath();
    }
    
    /**
     * Returns the external Pictures/DiverLog+/ path with a trailing slash, creating the Pictures
     * folder and then the subfolder when the subfolder is missing.
     */
    public static String pathSaveImageDive(Context context) {
		String pathString = MediaHelper.getExternalFileDirPath(context, Environment.DIRECTORY_PICTURES, "/DiverLog+/");
		
		File directory = new File(pathString);

		if(!directory.exists()) {
			
			File file = new File(MediaHelper.getExternalFileDirPath(context, Environment.DIRECTORY_PICTURES, ""));
			if (!file.exists()) {
				file.mkdirs();
			}
			
			file = new File(file.getPath().concat("/DiverLog+/"));
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	     
		return pathString;
	}

    /**
     * Returns the internal files/DiverLog+/ folder with a trailing slash, creating it if needed;
     * the Upload, Download, Update and DFU_OTA folders below are built on this path.
     */
    public static String pathSyncDive(Context context) {
		String pathString = MediaHelper.getFileDirPath(context, "/DiverLog+/"); // internal file storage folder
		File directory = new File(pathString);
 
		if(!directory.exists()) {
			File file = new File(pathString);
	    	 if (!file.exists()) {
	             if (!file.mkdirs()) {
	            	 file.mkdir();
	             }
	         }
		}
	     
		return pathString;
	}
    
    public static String pathUploadloadDive(Context context) {
		// pathSyncDive already ends in a slash, so the string contains "DiverLog+//Upload/";
		// java.io.File collapses the doubled separator, so the folder created is DiverLog+/Upload.
		String pathString = MediaHelper.pathSyncDive(context)+"/Upload/";
		File directory = new File(pathString);
 
		if(!directory.exists()) {
			File file = new File(pathString);
	    	 if (!file.exists()) {
	             if (!file.mkdirs()) {
	            	 file.mkdir();
	             }
	         }
		}
	     
		return pathString;
	}
    /**
     * Same pattern as pathUploadloadDive for the Download subfolder of the sync root.
     */
    public static String pathDownloadDive(Context context) {
		String pathString = MediaHelper.pathSyncDive(context)+"/Download/";
		File directory = new File(pathString);
 
		if(!directory.exists()) {
			File file = new File(pathString);
	    	 if (!file.exists()) {
	             if (!file.mkdirs()) {
	            	 file.mkdir();
	             }
	         }
		}
	     
		return pathString;
	}
    
    /**
     * Same pattern for the Update subfolder of the sync root.
     */
    public static String pathUpateFirmware(Context context) {
		String pathString = MediaHelper.pathSyncDive(context)+"/Update/";		
		
		File directory = new File(pathString);
 
		if(!directory.exists()) {
			File file = new File(pathString);
	    	 if (!file.exists()) {
	             if (!file.mkdirs()) {
	            	 file.mkdir();
	             }
	         }
		}
	     
		return pathString;
	}

    /**
     * Same pattern for the DFU_OTA subfolder of the sync root.
     */
    public static String pathOTAUpdateFirmware(Context context) {
		String pathString = MediaHelper.pathSyncDive(context)+"/DFU_OTA/";		
		
		File directory = new File(pathString);
 
		if(!directory.exists()) {
			File file = new File(pathString);
	    	 if (!file.exists()) {
	             if (!file.mkdirs()) {
	            	 file.mkdir();
	             }
	         }
		}
	     
		return pathString;
	}
    
    public static String getAndroidVersion() {
		  try {
		    String osVersion = Build.VERSION.RELEASE;
		    int osAPILevel = Build.VERSION.SDK_INT;

		    // Produces the API level followed by the release name, e.g. "33 (13)".
		    return osAPILevel + " (" + osVersion + ")";
		  } catch(Exception ex) {
		    // We could not get the Android version
		  }

		  return "Android OS";
	}
    
    /**
     * Writes the string's bytes, encoded with the platform default charset, to fullPath/fileName.
     * createNewFile leaves an existing file in place, and the FileOutputStream then truncates it,
     * so old content is replaced. The File is returned even when writing failed.
     */
    public static File write2SDFromString(String fullPath,String fileName,String appContent) {
		File file = null;
		FileOutputStream fos = null;
		
		try {
			InputStream input = new ByteArrayInputStream(appContent.getBytes());
			file = new File(fullPath.concat(File.separator).concat(fileName));
			file.createNewFile();
			
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
	        int length;
	        
	        while ((length = input.read(buffer)) != -1) {
	            fos.write(buffer, 0, length);
	        }       
	        fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				fos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		System.gc();
		return file;
	}
    
    /**
     * Copies the stream to fullPath/fileName in 2048-byte chunks and replaces any existing
     * content; the input stream is not closed here, so the caller still owns it.
     */
    public static File write2SDFromInput(String fullPath,String fileName,InputStream input) {
		File file = null;
		FileOutputStream fos = null;
		
		try {
			file = new File(fullPath.concat(File.separator).concat(fileName));
			file.createNewFile();
			
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
	        int length;
	        
	        while ((length = input.read(buffer)) != -1) {
	            fos.write(buffer, 0, length);
	        }       
	        fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				fos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		System.gc();
		return file;
	}
    
    /**
	 * @param f firmware file
	 * @return the bytes of the file as ints
	 */
    public static int[] readFirmwareUpdate(File f) {
    	// Each byte is read singly as an unsigned value 0 to 255, held as a decimal string and
    	// parsed back below, so a byte 0xFF ends up as 255.
    	List<String> stream = new ArrayList<String>();
    	FileInputStream is = null;
    	try {
    		is = new FileInputStream(f);
    		int in = -1;
    		while((in = is.read())!=-1)
    		{	    	        
    			stream.add(String.valueOf(in));
    	    }
    	} catch (Exception e) {
    		// On a read error the bytes collected so far are still returned, and a file that
    		// cannot be opened yields an empty array.
    		e.printStackTrace();
    	} finally {
    		if (is != null) {
    			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
    		}
    	}
    	// The array length equals the number of bytes read, normally the file size.
    	int[] dat = new int[stream.size()];
    	for (int i = 0; i < stream.size(); i++) {
    		dat[i] = Integer.parseInt(stream.get(i));
    	}
    	
    	return dat;
    }
}
