/*
 * Reads a whole text resource into a String, taking either an absolute filesystem path or a path
 * inside the app's assets. Any open failure is logged and yields an empty string instead of an
 * exception.
 */
package info.brilezo.anframe.utils;

import android.content.Context;

import com.drasatro.frame.utils.MXUtilsStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * read string from an absolute file path or from assets
 */

public class MXUtilsRawFile {

    public static final String getStringFromPath(Context context, String path){
        String content = "";
        InputStream is = null;
        // A leading slash selects the filesystem, so "/sdcard/a.txt" opens a file, while
        // "conf/a.txt" opens an asset.
        if(path.startsWith("/")){
            try {
                is = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            try {
                is = context.getAssets().open(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The stream stays null if opening failed, and then the initial "" is returned.
        if(is!=null){
            content = MXUtilsStream.readStringFromStrem( is);
        }
        return content;
    }

}
