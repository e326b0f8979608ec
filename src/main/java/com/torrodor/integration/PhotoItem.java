/*
 * Holds one key point: its snapshot path, two ints and the owning Main.
 */
package com.torrodor.integration;

/**
 * 關鍵點資料：快照檔案路徑與兩個整數值。
 */
final class PhotoItem {
    String path;
    int x;
    int y;
    final Main main;

    PhotoItem(Main main) {
        this.main = main;
    }

}
