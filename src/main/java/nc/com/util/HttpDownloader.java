/*
 * Fetches a URL over HttpURLConnection in three forms: as text, as a decoded Bitmap, or as a file
 * saved under external storage through FileUtils. Every call stores its parsed address in the
 * shared url field. The text and image methods report failure as null, and downFile reports it as
 * -1. Only getInputStreamFromUrl throws; downFile uses it and closes the stream it returns.
 */
package nc.com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	/**
	 * 根据URL下载文本  
	 */
	public String download(String urlStr)
	{
		StringBuffer sb=new StringBuffer();
		String line=null;
		BufferedReader buffer=null;
		try {
			url=new URL(urlStr);
			HttpURLConnection urlConnection=(HttpURLConnection)
			url.openConnection();
			buffer=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			// readLine drops line terminators, so the lines are joined without breaks: a body of
			// "a\nb" returns "ab".
			while((line=buffer.readLine())!=null)
			{
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed URL or an HTTP error status that makes
			// getInputStream throw, gives null rather than partial text.
			return null;
		}finally
		{
			try {
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
		
	}
	
	
	/**
	 * 根据URL下载图片
	 */
	public Bitmap downloadPhoto(String urlStr){
		InputStream is = null; 
		Bitmap bitmap = null;
		try {
			url=new URL(urlStr);
			HttpURLConnection urlConnection=(HttpURLConnection)
			url.openConnection();
			is = urlConnection.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is returned
			// unchanged.
			bitmap = BitmapFactory.decodeStream(is);
			Log.d("TAG", "downloadPhoto里面下载图片bitmap----->"+bitmap);
		}catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", "异常了吗----->是滴--->"+bitmap);
		}finally
		{
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	} 
	
	
	/**
	 * 下载文件
	 * @param urlStr
	 * @param path 保存的路径
	 * @param fileName 保存的文件名
	 * @return	-1 表示下载失败 0表示下载成功 1表示文件已存在
	 */
	public int downFile(String urlStr,String path,String fileName){
		InputStream is = null;
		FileUtils fileUtils = new FileUtils();
		try{
			// isFileExist joins the name to the same storage root that write2SDFromInput writes
			// under, so a writable file from an earlier download is reused and reported as 1.
			if(fileUtils.isFileExist(path+fileName)){
				return 1;
			}else{
				is = this.getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName, is);
				if(resultFile==null){
					return -1;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}finally{
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/** 
	 * 根据URL得到输入流
	 */  
	public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException,IOException{
		url = new URL(urlStr);  
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
		return urlConn.getInputStream();
	}
}
