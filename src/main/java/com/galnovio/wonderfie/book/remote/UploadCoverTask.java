package com.galnovio.wonderfie.book.remote;

import android.content.ContentValues;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;

final class UploadCoverTask implements Runnable{

	final AlbumUploader owner;
	final MyBook book;
	
	UploadCoverTask(final AlbumUploader owner,
			final MyBook book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void run() {
		final String cover = book.getFrontPic();

		// 失败时重试,最多尝试3次
		int retry = 0;
		// isFailed() true is treated as failure, as in BookLikeSync; three failed attempts end the
		// task without setting the synced flag.
		while(owner.uploadCover(cover,book.getNbr()).isFailed()){
			retry ++;
			if (retry == 3){
				return;
			}
		}
		Logger.info(this.getClass(),"uploadCover success");
		BookDao bookDao = new BookDao();
		int bookSeq = book.getSeq();
		ContentValues vals = new ContentValues();
		// 将成功标志设为true
		vals.put("book_isFrontSynced", 1);
		bookDao.update2("book_mstr", vals, "book_seq="+bookSeq, null);
	}

}
