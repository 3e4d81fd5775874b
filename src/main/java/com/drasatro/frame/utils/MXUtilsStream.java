/*
 * Reads a whole input stream as text in the platform default charset and returns its lines joined
 * with no separators; a null stream gives an empty string.
 */
package com.drasatro.frame.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MXUtilsStream {

    public static String readStringFromStrem(InputStream in){
        StringBuilder resultData=new StringBuilder();
        if(in!=null){
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader buffreader = new BufferedReader(inputStreamReader);
            try {
                while (true){
                    String readLineTemp=buffreader.readLine();
                    if(readLineTemp!=null){
                        // readLine drops each line terminator, so two lines "a" and "b" come back
                        // as "ab".
                        resultData.append(readLineTemp);
                    }else{
                        buffreader.close();
                        inputStreamReader.close();
                        in.close();
                        break;
                    }
                }
            } catch (IOException e) {
                // On a read failure the trace is printed and the text read up to that point is
                // returned.
                e.printStackTrace();
            }
        }
        return resultData.toString();
    }

}
