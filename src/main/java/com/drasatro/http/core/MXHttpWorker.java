/*
 * Sends HTTP and HTTPS requests over HttpURLConnection and passes each response stream to helpers
 * inherited from MXHttpCore. GET, POST and upload use doWithInputString, and the ranged download
 * uses doWithInputStream. Each public method picks a private builder by URL prefix. The builder
 * opens and configures the connection, then the public method reads the response and disconnects.
 * In the string-returning paths, IOException failures are reported to the MXWebReadListener
 * instead of being thrown.
 */
package com.drasatro.http.core;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.http.listener.MXReadFileListener;
import com.drasatro.http.listener.MXWebReadListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP工作类</br>
 * 包含GET请求、POST请求、上传文件<br/>
 */
public class MXHttpWorker extends MXHttpCore {
    /**
     * GET请求<br/>
     * @param urlStr    路径<br/>
     * @param listener  流的返回监听<br/>
     * @return          返回字符串<br/>
     */
    public String getWebContentByGet(String urlStr,MXWebReadListener listener){
        // Stays empty when the connection fails; an IOException is also reported to the listener
        // through onFailure.
        String result = "";
        try {
            // The prefix test is case-sensitive on the raw string, so only URLs starting with
            // lowercase "https" take the HttpsURLConnection branch; everything else is cast to
            // HttpURLConnection.
            if(urlStr.startsWith("https")) {
                HttpsURLConnection conn = getMethodHttps(urlStr);
                if (conn != null) {
                    result = doWithInputString(conn.getInputStream(), listener);
                    conn.disconnect();
                }
            }else{
                HttpURLConnection conn = getMethodHttp(urlStr);
                if (conn != null) {
                    result = doWithInputString(conn.getInputStream(), listener);
                    conn.disconnect();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(listener!=null){
                // Listeners see failures in this order: readListen with an empty result and a null
                // line, then readResult(""), then onFailure. With a null listener only the stack
                // trace is printed.
                listener.readListen("",null);
                listener.readResult("");
                listener.onFailure(e);
            }
        }
        return result;
    }

    /**
     * POST请求
     * @param urlStr        路径<br/>
     * @param listener      流的返回监听<br/>
     * @param headers       请求头部<br/>
     * @param postData      请求数据<br/>
     * @return              返回字符串<br/>
     */
    public String getWebContentByPost(String urlStr,MXWebReadListener listener,HashMap<String,String> headers,Object postData) {
        // Serializes postData with MXObjectParsorImpl.toJSONString and sends it through the String
        // overload. The default Content-Type stays form-urlencoded unless headers replace it.
        return getWebContentByPost(urlStr,listener,headers,MXObjectParsorImpl.toJSONString(postData));
    }

    /**
     * POST请求
     * @param urlStr        路径<br/>
     * @param listener      流的返回监听<br/>
     * @param headers       请求头部<br/>
     * @param postData      请求数据<br/>
     * @return              返回字符串<br/>
     */
    public String getWebContentByPost(String urlStr,MXWebReadListener listener,HashMap<String,String> headers,String postData){
        // Stays "" when the builder returns null or any IOException is caught.
        String result = "";
        try {
            if(urlStr.startsWith("https")) {
                HttpsURLConnection conn = postMethodHttps(urlStr, headers, postData);
                if (conn != null) {
                    result = doWithInputString(conn.getInputStream(), listener);
                    conn.disconnect();
                }
            }else{
                HttpURLConnection conn = postMethodHttp(urlStr, headers, postData);
                if (conn != null) {
                    result = doWithInputString(conn.getInputStream(), listener);
                    conn.disconnect();
                }
            }
        }catch(MalformedURLException e){
            if(listener!=null){
                listener.readListen("",null);
                listener.readResult("");
                listener.onFailure(e);
            }
        }
        catch (UnknownHostException e) {
            if(listener!=null){
                listener.readListen("",null);
                listener.readResult("");
                listener.onFailure(e);
            }
        }
        catch (IOException e) {
            if(listener!=null){
                listener.readListen("",null);
                listener.readResult("");
                listener.onFailure(e);
            }
        }catch(Exception e){
            // Any other exception, such as a ClassCastException from a non-HTTP URL like ftp, is
            // rethrown wrapped in a RuntimeException and never reaches the listener.
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Resumes a download into file. The Range header asks for bytes from the current file length
     * onward: a 1000-byte partial file sends "bytes=1000-" and a missing file sends "bytes=0-".
     * The header is set before getResponseCode opens the connection. An IOException is only
     * printed and the listener is not told.
     */
    @Deprecated
    public void downFileByGet(String urlStr, int limit, File file, MXReadFileListener listener){
        try {
            if(urlStr.startsWith("https")) {
                HttpsURLConnection conn = getMethodHttps(urlStr);
                if(conn!=null) {
                    conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
                    // A server that ignores the range sends the whole file, which starts it anew.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Opening with append=false and closing at once truncates the file to zero
                        // length.
                        new FileOutputStream(file, false).close();
                    }
                    // getContentLength is the size of what the server sends, which for a 206
                    // partial response is only the remaining bytes, or -1 when unknown.
                    doWithInputStream(conn.getInputStream(),listener,conn.getContentLength(),file,limit);
                    conn.disconnect();
                }
            }else{
                HttpURLConnection conn = getMethodHttp(urlStr);
                if(conn!=null){
                    conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
                    // A server that ignores the range sends the whole file, which starts it anew.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        new FileOutputStream(file, false).close();
                    }
                    doWithInputStream(conn.getInputStream(),listener,conn.getContentLength(),file,limit);
                    conn.disconnect();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Always builds the request with postFileHttp, for http and https URLs alike, since
     * HttpsURLConnection is an HttpURLConnection. A null headers map is replaced, while a supplied
     * map is changed in place by adding FileName. The string returned by doWithInputString is
     * discarded, so the response reaches the caller only through the listener.
     */
    public void upFileByPost(String urlStr,HashMap<String,String> headers,String fileParam,File file,MXWebReadListener listener) {
        try {
            if(headers==null){
                headers = new HashMap<>();
            }
            headers.put("FileName",file.getName());
            HttpURLConnection conn = postFileHttp(urlStr,headers,fileParam, file);
            if(conn!=null){
                doWithInputString(conn.getInputStream(),listener);
                conn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if(listener!=null){
                listener.readListen("",null);
                listener.readResult("");
                listener.onFailure(e);
            }
        }
    }
    /**
     * openConnection does not contact the server yet, so callers can still add request properties
     * before getResponseCode or getInputStream connects.
     */
    private HttpsURLConnection getMethodHttps(String urlStr) throws IOException {
        URL url;
        HttpsURLConnection conn;
        url = new URL(urlStr);
        conn = (HttpsURLConnection) url.openConnection();
        return conn;
    }
    private HttpURLConnection getMethodHttp(String urlStr) throws IOException {
        URL url;
        HttpURLConnection conn;
        url = new URL(urlStr);
        conn = (HttpURLConnection) url.openConnection();
        return conn;
    }

    /**
     * Defaults are set first and caller headers afterwards, so a header with the same name, such
     * as Content-Type, replaces the default. All properties must be set before connect(), since
     * setRequestProperty throws IllegalStateException after it.
     */
    private HttpURLConnection postMethodHttp(String urlStr,HashMap<String,String> headers,String postData) throws MalformedURLException, IOException {
        HttpURLConnection conn;
        URL url = new URL(urlStr);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Charset", "utf-8");
        if(headers!=null){
            for(String key:headers.keySet()){
                conn.setRequestProperty(key,headers.get(key));
            }
        }
        conn.connect();
        // Null or blank postData writes no body, and the request is then sent when the caller asks
        // for the input stream.
        if (postData!=null&&!postData.trim().isEmpty()) {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(postData.getBytes("utf-8"));
            out.flush();
            out.close();
        }
        return conn;
    }

    /**
     * Mirrors postMethodHttp for HttpsURLConnection and differs only in how an unknown host at
     * connect() is handled.
     */
    private HttpsURLConnection postMethodHttps(String urlStr,HashMap<String,String> headers,String postData) throws MalformedURLException, IOException {
        HttpsURLConnection conn;
        URL url = new URL(urlStr);
        conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Charset", "utf-8");
        if(headers!=null){
            for(String key:headers.keySet()){
                conn.setRequestProperty(key,headers.get(key));
            }
        }
        try {
            conn.connect();
        }catch (UnknownHostException e){
            // 忽略，后续写入或读取时再报错
        }
        if (postData!=null&&!postData.trim().isEmpty()) {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(postData.getBytes("utf-8"));
            out.flush();
            out.close();
        }
        return conn;
    }

    /**
     * Builds a multipart/form-data POST. Each file becomes a part named fileParam carrying its
     * file name and bytes, followed by a text field submit=Submit and the closing delimiter. The
     * connect timeout is 5 s and the read timeout 30 s.
     */
    private HttpURLConnection postFileHttp(String urlStr,HashMap<String,String> headers,String fileParam,File... files)
            throws MalformedURLException, IOException {
        HttpURLConnection conn;
        URL url = new URL(urlStr);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setConnectTimeout(5 * 1000);   //设置连接超时时间
        conn.setReadTimeout(30 * 1000);   //设置读取超时时间
        conn.setDoInput(true);      // 打开输入流，以便从服务器获取数据
        conn.setDoOutput(true);     // 打开输出流，以便向服务器提交数据
        conn.setRequestMethod("POST");    //指定请求方式为POST
        conn.setUseCaches(false);   //Post 请求不能使用缓存
        conn.setRequestProperty("Connection", "Keep-Alive");   //设置请求头的Connection字段值为Keep-Alive
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
        String boundary = "----WebKitFormBoundaryx9K2ixve1c5BBCMI";
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setRequestProperty("Charset", "utf-8");
        // Caller headers are applied after the multipart Content-Type, so a caller's Content-Type
        // would drop the boundary the body depends on.
        if(headers!=null){
            for(String key:headers.keySet()){
                conn.setRequestProperty(key,headers.get(key));
            }
        }
        conn.connect();
        OutputStream out = new DataOutputStream(conn.getOutputStream());
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            sb.append("--");
            sb.append(boundary);
            sb.append("\r\n");
            // With fileParam "upload" and a file a.txt this adds: Content-Disposition: form-data;
            // name="upload"; filename="a.txt".
            sb.append("Content-Disposition: form-data; name=\"" + fileParam + "\"; filename=\"" + file.getName() + "\"\r\n");
            String contentType = "";
            // The MIME type is probed only when os.name contains "Windows"; elsewhere the part
            // gets an empty Content-Type value.
            String os = System.getProperties().getProperty("os.name");
            if(os.contains("Windows")) {
                Path path = Paths.get(file.getAbsolutePath());
                contentType = Files.probeContentType(path);
            }
            sb.append("Content-Type: " + contentType + "\r\n\r\n");
            out.write(sb.toString().getBytes());
            out.flush();
            FileInputStream in = new FileInputStream(file);
            byte[] b = new byte[in.available()];
            in.read(b);
            out.write(b);
            // The part's bytes end with CRLF, which belongs to the delimiter that follows.
            out.write("\r\n".getBytes());
            out.flush();
            in.close();
        }
        StringBuilder fileEndSb = new StringBuilder();
        fileEndSb.append("--").append(boundary).append("\r\n");
        fileEndSb.append("Content-Disposition: form-data; name=\"").append("submit").append("\"").append("\r\n\r\n");
        fileEndSb.append("Submit").append("\r\n");
        // Only the final delimiter carries the trailing "--" that ends the multipart body.
        fileEndSb.append("--").append(boundary).append("--\r\n");
        out.write(fileEndSb.toString().getBytes());
        out.flush();
        out.close();
        // The response is not read here; the caller's getInputStream call completes the exchange.
        return conn;
    }
}
