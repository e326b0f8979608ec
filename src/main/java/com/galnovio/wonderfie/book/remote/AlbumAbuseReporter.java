/*
 * Files an abuse report for an album through the gateway's album/abuse call, sending the album
 * number and reason. Any exception is printed and turned into ResponseHandler's unknown-error
 * result instead of being thrown.
 */
package com.galnovio.wonderfie.book.remote;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;

public final class AlbumAbuseReporter {

	public static LoadResult reportAbuse(String albumNbr, String reason){
		try {
			GatewayRequest request = new GatewayRequest("album","abuse");
			request.addParam("AlbumNbr", albumNbr);
			request.addParam("Reason", reason);
			return ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseHandler.unknownError();
		}
	}
}
