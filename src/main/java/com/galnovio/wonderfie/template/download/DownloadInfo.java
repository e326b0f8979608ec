/*
 * Holds the total byte size of one template download and the file URLs to fetch for it.
 */
package com.galnovio.wonderfie.template.download;

import java.util.List;

public final class DownloadInfo {
    public long totalSize;

    public List<String> fileUrls;
}
