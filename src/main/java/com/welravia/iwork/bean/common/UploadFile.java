/*
 * Collects local file paths and sends them all in one multipart/form-data POST to the file upload
 * servlet, returning the first line of the server's reply. Paths must be added with addFilePath
 * before uploadFile is called, and each path becomes one part named "file". Any exception is
 * printed and leaves the result null.
 */
package com.welravia.iwork.bean.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 *文件上传
 */
public class UploadFile {
    private List<String> pathList;//要上传的文件路径
    private static final String TWOHYPHENS = "--";
    /**
     * Separator between parts; the same value goes into the Content-Type header so the server can
     * split the body.
     */
    private static final String BOUNDARY = "***nIke_nAme**daTa********123****";
    private static final String END = "\r\n";
    private String httpUrl = "/servlet/FileUploadServlet?actType=1&respType=1";

    public UploadFile(){
        pathList = new ArrayList<String>();
        // The relative servlet path is passed through CommonUtil.buildClientReqUrl once, at
        // construction.
        this.httpUrl = CommonUtil.buildClientReqUrl(this.httpUrl);
    }

    public void addFilePath(String filePath) {
        this.pathList.add(filePath);
    }

    public String uploadFile(){
        String rsXml = null;
        FileInputStream fis = null;
        DataOutputStream dos = null;
        InputStream is = null;
        InputStreamReader isr = null;
        try {

            URL url = new URL(httpUrl);
            HttpURLConnection httpURLConn = (HttpURLConnection) url.openConnection();
            httpURLConn.setDoInput(true);
            httpURLConn.setDoOutput(true);
            httpURLConn.setUseCaches(false);
            httpURLConn.setRequestMethod("POST");
            httpURLConn.setRequestProperty("Connection", "Keep-Alive");
            httpURLConn.setRequestProperty("Charset", "UTF-8");
            httpURLConn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);

            dos = new DataOutputStream(httpURLConn.getOutputStream());

            String filePath,filename;

            for(String fp : this.pathList){
                filePath = fp;
                // Only the text after the last '/' is sent as the name, e.g. "a/b/c.jpg" gives
                // "c.jpg"; with no '/', lastIndexOf gives -1, so the whole path is used.
                filename = filePath.substring(filePath.lastIndexOf("/")+1);

                //写文件流
                dos.writeBytes(TWOHYPHENS + BOUNDARY + END);
                // Encoded as UTF-8 because writeBytes keeps only the low byte of each char, which
                // would garble non-ASCII file names.
                dos.write(("Content-Disposition: form-data; name=\"file\"; "
                        + "filename=\""
                        + filename+ "\""
                        + END).getBytes("UTF-8"));
                // This blank line ends the part headers; the file bytes follow it.
                dos.writeBytes(END);

                fis = new FileInputStream(filePath);

                byte[] buffer = new byte[8192];
                int count;
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }

                // CRLF ends the file data before the next boundary line.
                dos.writeBytes(END);

                // Each file is closed before the next one is opened; the finally block closes the
                // last stream again.
                fis.close() ;
            }

            // The closing delimiter carries a trailing "--"; with an empty path list, this is the
            // only part of the body that is sent.
            dos.writeBytes(TWOHYPHENS + BOUNDARY + TWOHYPHENS + END);
            dos.flush();

            is = httpURLConn.getInputStream();
            isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first line of the response is kept.
            rsXml = br.readLine();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try{
                if(fis != null)fis.close();
                if(dos != null)dos.close();
                if(is != null)is.close();
                if(isr != null)isr.close();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        return rsXml;
    }
}
