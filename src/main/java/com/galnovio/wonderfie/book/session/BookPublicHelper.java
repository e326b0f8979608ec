package com.galnovio.wonderfie.book.session;

import android.text.TextUtils;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;

import java.util.List;

public final class BookPublicHelper {

	/**
	 * 修改图书的分享状态
	 * @param bookList 目标图书列表
	 * @param isPublic 分享状态 
	 */
	public static LoadResult setBooksPublic(List<MyBook> bookList, boolean isPublic) {
		
		try {
			// get authorNbr
			String authors = "";
			// Book nbrs come from getNbr(). Empty ones are skipped and the rest are joined
			// with commas.
			if (bookList != null) {
				for (int i = 0, size = bookList.size(); i < size; ++i) {
					MyBook book = bookList.get(i);
					String author = book.getNbr();
					if (TextUtils.isEmpty(author)) {
						continue;
					}
					if (!TextUtils.isEmpty(authors)) {
						authors = authors + ",";
					}
					authors = authors + author;
				}
			}
			
			// If no nbr is collected, no request is sent, and this fresh result decides whether
			// the local update below runs.
			LoadResult result = new LoadResult();
			
			// set books public by authorNbr
			if (!TextUtils.isEmpty(authors)) {
				GatewayRequest request = new GatewayRequest("album", "setPublicByNbrs");
				request.addParam("nbrs", authors);
				request.addParam("public_yn", String.valueOf((isPublic == true) ? 1 : 0));
				
				result = ResponseHandler.parseResponse(request);
			}
			
			// update local cache
			if (!result.isFailed()) {
				// Local flags change only when the result reports success, meaning isFailed() is
				// false.
				if (bookList != null) {
					new BookDao();
					BookDao.setSharePublicAllowed(bookList, isPublic);
					
					for (int i = 0, size = bookList.size(); i < size; ++i) {
						MyBook book = bookList.get(i);
						book.setSharePublicAllowed(isPublic);
					}
				}
			}
			
			return result;
		} catch (Exception e) {

			e.printStackTrace();
			// Any exception is reported as unknownError().
			return ResponseHandler.unknownError();
		}

	}
}
