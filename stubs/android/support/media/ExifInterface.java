// Stand-in for the old support library's android.support.media.ExifInterface, which is not
// served: Picasso 2.71828 reads a file:// image's orientation through it. It hands on to androidx
// ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final androidx.exifinterface.media.ExifInterface exifInterface;

    public ExifInterface(String filename) throws IOException {
        exifInterface = new androidx.exifinterface.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exifInterface.getAttributeInt(tag, defaultValue);
    }
}
