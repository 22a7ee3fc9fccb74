package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.os.Environment;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.web.xml.NetListXmlSaxParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** 
 * Cache of {@link NetListInfo} XML on external storage
 */
public final class NetListInfoCacheSD {
	
	/** instance of this class */
	public static final NetListInfoCacheSD sCacheSD = new NetListInfoCacheSD();
	
	// --------------------------------------------------------------------------------------------------------------- 
	
	/**
	 * get the status of external memory
	 * 
	 * @return  if not mounted or read-only return false, otherwise true 
	 */
	public final boolean isExternalStorageAble() {
		
		boolean status = false;
		
		String extStorageStatus = Environment.getExternalStorageState();
		
		
		// A storage state that is mounted but read-only counts as not usable.
		if (!Environment.MEDIA_MOUNTED.equals(extStorageStatus) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageStatus)) {
		} else {
			status =  true;
		}
		
		return status;
	}
	
	
	/**
	 * get the cache directory of external memory
	 * 
	 * @param    context
	 * @return   the cache directory of external memory, or null if it cannot be created.
	 */
	public final String getExternalCachePath(Context context) {		
		
		String extCachePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" 
			 + context.getPackageName() + "/cache";
		
		// The directories are created one level at a time with mkdir, because the package
		// directory has to exist before cache can be created under it.
		File packageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/", context.getPackageName());
		
		if (!packageDir.exists() && !packageDir.mkdir()){
			extCachePath = null;
			Logger.w("NetListInfoCacheSD", "getExternalCachePath():AndroidOS 2.1 - packageDir No Path");
		}
		else {
			File CacheDir = new File (packageDir, "cache");
			if (!CacheDir.exists() && !CacheDir.mkdir()){
				extCachePath = null;
				Logger.w("NetListInfoCacheSD", "getExternalCachePath():AndroidOS 2.1 - CacheDir No Path");
			}
		}

		return extCachePath;
	}
	
	
	/**
	 * get {@link NetListInfo} from sd card
	 * 
	 * @param aPath the key (file name).
	 * @param context
	 * @return      return {@link NetListInfo}, if not found return null.
	 */
	public final NetListInfo getItemSD(String aPath, Context context){

		NetListInfo result = null;
		try{
			String xml = NetListInfoCacheSD.readFile(getExternalCachePath(context), aPath, "UTF-8");
			// Compares references, so an empty string read from a file is still parsed. readFile
			// returns "" when the file is unreadable.
			if(xml != null && xml != ""){
				NetListXmlSaxParser saxparser = new NetListXmlSaxParser();
				
				// parseSax is called before getContext; the result comes from the parser's state
				// after parsing.
				saxparser.parseSax(xml, "UTF-8");
				NetListInfo data = saxparser.getContext();
				result = data;
			}
		}
		catch (Exception e){
			e.printStackTrace();
			Logger.e("NetListInfoCacheSD", "getFile()");
		}
		
		return result;
	}
	
	
	/**
	 * write the XML to sd card
	 * 
	 * @param aPath           the key (file name)
	 * @param xmlstr          the XML to write
	 * @param context
	 */
	public void setItemSD(String aPath, String xmlstr, Context context){
		try{
			NetListInfoCacheSD.writeFile(getExternalCachePath(context), aPath, xmlstr, "UTF-8");			
		}
		catch (Exception e){
			e.printStackTrace();
			Logger.e("NetListInfoCacheSD", "setFile():write error!");
		}
	}
	
	
	
	/**
	 * find the file.
	 * 
	 * @param aPath         the key (file name)
	 * @param context
	 * @return              true if the file exists in the cache directory, otherwise false.
	 */
	public boolean find(String aPath, Context context) throws IOException{
		
		String filename = aPath;
		boolean result = false;
		
		try{
			String path = getExternalCachePath(context);
			File dir = new File(path);
			File[] filelist = dir.listFiles(); 
			// If the cache path is null, or listFiles returns null, this throws, and the exception
			// is caught, so the method returns false.
			for ( int i = 0; i < filelist.length; i++) {  
				File targetname = filelist[i];
				
				if(filename.equals(targetname.getName())) {
					result = true;
				
					break;
				}
			}	
		}
		catch (Exception e){
			e.printStackTrace();
			Logger.e("NetListInfoCacheSD", "Clear():write error!");
		}
		
		return result;
	}
	
	/**
	 * clear the files.
	 * 
	 * @param    context
	 */
	public void Clear(Context context) throws IOException{
		
		try{
			String path = getExternalCachePath(context);
			File dir = new File(path);
			File[] filelist = dir.listFiles(); 
			for ( int i = 0; i < filelist.length; i++) {  
				File targetname = filelist[i];

				// Deletes only plain files directly inside the cache directory; the result of
				// delete is ignored.
				File file = new File(path, targetname.getName());

				file.delete();	
			}	
		}
		catch (Exception e){
			e.printStackTrace();
			Logger.e("NetListInfoCacheSD", "Clear():write error!");
		}
		
	}
	
	/**
	 * delete the Folder.
	 * 
	 * @param    context
	 */
	public void deleteDir(Context context) throws IOException{

			if (isExternalStorageAble()){

				File packageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/", context.getPackageName());		
				if(packageDir.exists()){			
					Runtime localRuntime = Runtime.getRuntime();
					String cacheDir = (Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() );
					// This removes the entire package directory, including cache, through a shell
					// command that runs without waiting for it to finish.
					String cmd = "rm -R " + cacheDir;

					try
					{
						localRuntime.exec(cmd);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Logger.e("NetListInfoCacheSD", "Folder():delete error!");
					}				
				}
			}
	}
	
	
	/**
	 * Write a file.
	 * 
	 * @param path      write file(path).
	 * @param key       key(name).
	 * @param xml       XML Sax Pursing Results.
	 * @param encode    encode.
	 */
	private static void writeFile(String path, String key, String xml, String encode) throws IOException {

		File file;
		FileOutputStream fos;
		String filename;

		if(path == null || encode == null || key == null){

			Logger.w("NetListInfoCacheSD", "writeFile():parameter error!");
		}
		else{
			filename =  key;
			try{
				file = new File(path, filename);

				fos = new FileOutputStream(file);
				// A null xml throws a NullPointerException, which is not caught here; setItemSD
				// catches it. If write fails, the stream is not closed.
				fos.write(xml.getBytes(encode));

				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}
		}
	}
	
	
	/**
	 * read a file.
	 * 
	 * @param path      read file(path).
	 * @param key       key(name).
	 * @param encode    encode.
	 */
	private static final String readFile(String path, String key, String encode) throws IOException {

		String sData="";

		if (path==null || key == null || encode == null){
			sData = null;

			Logger.w("NetListInfoCacheSD", "readFile():parameter error!");
		}
		else{

			BufferedReader bufferedReaderObj=null;
			String FilePath=path+"/"+key;

			try
			{
				bufferedReaderObj=new BufferedReader(new InputStreamReader(new FileInputStream(FilePath), encode));
				String sLine;
				while ((sLine=bufferedReaderObj.readLine())!=null)
				{
					// Every line gets "\n" appended, so the text ends with a newline even if the
					// file did not; a read failure returns the partial text.
					sData+= sLine+"\n";
				}
			}
			catch (Exception e) {}
			finally
			{
				try
				{
					if (bufferedReaderObj!=null)
						bufferedReaderObj.close();
				}
				catch (IOException e) {}
			}
		}

		return sData;
	}
}
