/*
 * Sends one crash report, built by WFApp.reportCrash, to the bug-report URL off the main thread.
 * When the request fails, it writes the text to the crash log directory instead, in a file named
 * by the current time in milliseconds, so CrashCacheUploadTask can resend it on a later start.
 */
package com.galnovio.wonderfie;

import com.galnovio.wonderfie.network.HttpRequest;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URISyntaxException;

final class CrashReportTask implements Runnable {

	CrashReportTask(WFApp app, StringBuffer report) {
		this.app = app;
		this.report = report;
	}
	
	final WFApp app;
	final StringBuffer report;

	@Override
	public final void run() {
		try {
			HttpRequest request = new HttpRequest(new URI(WFApp.getBugReportUrl()));

			request.addParam("appname", "Wonderfie");
			request.addParam("msg", this.report.toString());
			request.addParam("Type", "Android");
			request.execute();

			// The request is released only on the success path.
			if (!request.isFailed()) {
				request.release();
			} else {
				// keep the report on disk so it can be sent later
				String fileName = StoragePaths.getCrashLogDir() + System.currentTimeMillis();
				StoragePaths.writeFile(new ByteArrayInputStream(report.toString().getBytes()), fileName);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
