package com.torrodor.camera;

/**
 * Writes a coordinate as the EXIF GPS rational triple "degrees/1,minutes/1,seconds*1000/1000";
 * the sign is dropped (the Ref tag carries it). 25.0375 gives "25/1,2/1,15000/1000".
 */
final class GpsFormatter {
    private GpsFormatter() {
    }

    static String format(double coordinate) {
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60.0D;
        int minutes = (int) value;
        value = (value - minutes) * 60.0D;
        int millis = (int) Math.round(value * 1000.0D);
        return degrees + "/1," + minutes + "/1," + millis + "/1000";
    }
}
