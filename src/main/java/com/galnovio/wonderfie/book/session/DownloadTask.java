/*
 * Downloads every image of one book in order on the caller's thread, resuming partial files: each
 * image is written to a ".det" file using an HTTP Range request and renamed once complete. Each
 * image that ends up available (already on disk, an empty URL, or newly fetched) raises
 * downloadedCount through notifyProgress. notifyProgress posts a ProgressNotifier to the top
 * activity's UI thread, and the book is marked downloaded when the count equals the number of
 * URLs. cancel() sets a volatile flag, which is checked before each image, inside the read loop
 * and before counting. BookDownloader can swap the listener while the task runs.
 */
package com.galnovio.wonderfie.book.session;

import android.app.Activity;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebook.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public final class DownloadTask {
	final BookDownloader owner;
	/**
	 * volatile so that a cancel() from another thread is seen by the loops polling the flag.
	 */
	private volatile boolean cancelled;
	//已下载的数量
	int downloadedCount;
	
	/**
	 * The count of these URLs is the target that downloadedCount must reach.
	 */
	JSONArray imageUrls;
	MessageCallback listener;
	MyBook book;
	
	
	public DownloadTask(final BookDownloader owner,MyBook book,MessageCallback listener){
		this.owner = owner;
		downloadedCount = 0;
		cancelled = false;
		// getImages() supplies the image URLs; the book is complete when downloadedCount reaches
		// their count.
		imageUrls = book.getImages();
		this.listener = listener;
		this.book = book;
	}
	
	private void downloadImage(String p_uri) {
		// download stays true only when the task is not cancelled and the network is available.
		boolean download = true;
		if (cancelled){
			download = false;
		} else {
			download = DeviceUtils.isNetworkAvailable();
		}
		if (download){	
			boolean hasDownloaded = false;
			String imgPath;
			Logger.info(this.getClass(),"downloadImage:"+p_uri);
			
			if(!TextUtils.isEmpty(p_uri)) {
				String dirPath = BookDao.getBookDirPath(book.getBookType());
				// The local path comes from the book type's directory and the URL, so an image
				// already saved there is counted without any request.
				imgPath = StoragePaths.resolveFilePath(dirPath, p_uri);
				File img = new File(imgPath);
				// 如果存在,跳过
				if (img.exists()) {
					hasDownloaded = true;
				}else if (cancelled){
					// 如果cancel,直接返回
					download = false;
					Logger.warn(this.getClass(),"download is cacelled 3");
				}else{
					// 1.开始下载
					long startTick = System.currentTimeMillis();
					String category = WFApp.getInstance().getString(R.string.ga_network);
					String action = WFApp.getInstance().getString(R.string.ga_download);
					long initialSize = 0;
					
					// The size of the partial file before this attempt, so the speed below covers
					// only the bytes fetched now.
					String handleTarget = imgPath+".det";
					File file = new File(handleTarget);
					if (file.exists()){
						initialSize = file.length();
					}						
					// 会阻塞本线程,直至文件下载完成
					boolean canOpen=downloadFile(p_uri,imgPath);
					// 若已经取消下载了,就跳过
					if (cancelled){
						// Below, a failed attempt is retried once; an image that fails again is
						// left uncounted, so the book is not marked downloaded.
						Logger.warn(this.getClass(), "download is cacelled 4");
					}else if(!canOpen){
						// 再下载一次
						if (downloadFile(p_uri,imgPath)) this.notifyProgress();
						// GA
						Analytics.getInstance().sendEvent(category, action,"-1k/s");
					}else{
						// 要马上更新进度
						this.notifyProgress();
						// GA:下载速度(k/s)
						int bits = (int) ((new File(imgPath).length() - initialSize)/ 1024f / ((System.currentTimeMillis() - startTick)/1000f));
						// Speed is the new KiB divided by elapsed seconds; for example, 512000 new
						// bytes in 2000 ms give 500/2 = 250 k/s.
						Analytics.getInstance().sendEvent(category, action,bits+"k/s");
					}
				}
			} else {
				// 空地址也计入进度
				hasDownloaded = true;
			}
			// 已存在的文件也计入进度
			if (hasDownloaded){
				this.notifyProgress();
			}
		}else{
			Logger.warn(this.getClass(), "download is cacelled 2");
		}
	}
	// 支持断点续传...未完成的文件以.det结尾
	private boolean downloadFile(String p_uri,String p_filepath)
	{		
		File file = null;
		// 原始大小
		long bytediff = 0;
		int buffer_size = 1024;
		URL url;  
		BufferedInputStream bfis = null;
		HttpURLConnection connection = null;
		RandomAccessFile oSavedFile = null;
			
		try {  
			// 临时文件以.det结尾
			file = new File(p_filepath+".det");
			if (file.exists())
			{
				bytediff = file.length();
			}
			
			// 打开要下载的url
			url = new URL(p_uri);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(15 * 1000);
			byte[] bytes = new byte[buffer_size];
			// Asks for the bytes from the offset onward; an offset of 0 requests the whole file.
			connection.setRequestProperty("Range", "bytes="+bytediff+"-");
			connection.setAllowUserInteraction(true);
			bfis = new BufferedInputStream(connection.getInputStream());  
			// 服务器未按Range返回时,从头重新写入
			if (bytediff > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// A resume was requested but the reply is not 206 Partial Content, so the body is
				// the whole file: writing it at the old offset would corrupt the image, so the
				// offset returns to 0 and the partial file is deleted.
				bytediff = 0;
				file.delete();
			}
			//下载已经被取消 
			if (cancelled){
				// Thrown to reach the generic catch, which returns false and keeps the partial
				// file for a later resume.
				throw new InterruptedException();
			}
			int buffer_bytediff = 0;
			// 也是往缓冲文件区下载文件
			oSavedFile = new RandomAccessFile(p_filepath+".det", "rw");
			while((buffer_bytediff = bfis.read(bytes)) > 0)
			{
				synchronized (oSavedFile)
				{
					// Seeking to bytediff places each chunk right after the bytes already saved,
					// for both resumed and fresh downloads.
					oSavedFile.seek(bytediff);
					oSavedFile.write(bytes, 0, buffer_bytediff);
				}
				bytediff +=  buffer_bytediff;
				// Cancelling mid-stream keeps the bytes written so far, so a later call resumes
				// from them.
				if (cancelled){
					oSavedFile.close();
					throw new InterruptedException();
				}
			}			
			// 读取完成,将临时文件(.det)重命名为目标文件
			oSavedFile.close();
			connection.disconnect();
			// 若已经成功下载,就不需要重命名
			if(new File(p_filepath).exists()) {
				return true;
			}
			
			boolean renamed = file.renameTo(new File(p_filepath));
			Logger.info(BookDownloader.class, "end save file:" + p_uri + ",p_filepath:" + p_filepath);
			if (!renamed)
			{
				Logger.warn(DensityUtil.class, "rename failed");
				return false;
			}
			return true;
		} catch (IOException e) {  
			e.printStackTrace();
			// A FileNotFoundException, which HttpURLConnection throws for 404-style responses,
			// deletes the partial file so the next try starts from zero; other I/O errors keep it
			// for resuming.
			if (e instanceof FileNotFoundException)
			{
				file.delete();
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (bfis != null) {
				try { bfis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if (oSavedFile != null) {
				try { oSavedFile.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Every caught failure ends here with false.
		return false;
	}
	
	// 每下载完一页就同步UI
	private void notifyProgress(){
		// No image is counted after cancellation.
		if (!cancelled){
			downloadedCount ++;
			// With an activity in front, marking and listener delivery happen in ProgressNotifier
			// on the UI thread; for example, a 10-image book is marked when the count reaches 10.
			Activity topActivity = ActivityStack.getInstance().getTopActivity();
			if (topActivity != null){
				topActivity.runOnUiThread(new ProgressNotifier(this));
			} else if (downloadedCount == imageUrls.length()) {
				// With no top activity there is no UI update, but a complete book is still marked.
				new BookDao().markDownloaded(book);
			}
		}
	}
	
	public MyBook getBook() {
		return book;
	}
	public void setListener(MessageCallback uiCallback) {
		this.listener = uiCallback;
	}
	public void cancel() {
		cancelled = true;
	}
	public void downloadAll(){ 
		try {
			// The loop stops at the first cancellation or network loss; a JSON error from
			// getString also ends it, and the exception is printed.
			int tagTotal = imageUrls.length();
			for(int k=0;k<tagTotal;k++) {
				if (!cancelled && DeviceUtils.isNetworkAvailable()){
					downloadImage(imageUrls.getString(k));
				}else{
					Logger.warn(this.getClass(), "download is cacelled 1");
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
