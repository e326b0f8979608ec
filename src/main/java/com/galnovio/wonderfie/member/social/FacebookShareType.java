package com.galnovio.wonderfie.member.social;

/**
 * Facebook分享类型
 */
enum FacebookShareType {

    // 无分享类型
    NONE,

    // 图片
    POST_PHOTO,

    // 网页链接
    POST_STATUS_UPDATE
}
