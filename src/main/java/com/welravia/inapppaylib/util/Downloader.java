package com.welravia.inapppaylib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络下载工具
 *
 */
public class Downloader {
    private static Downloader mDownloader;
    private Downloader(){

    }
    public static Downloader getInstance(){
        if(mDownloader==null){
            synchronized (Downloader.class){
                if(mDownloader==null){
                    mDownloader = new Downloader();
                }
            }
        }
        return mDownloader;
    }

    /**
     * 下载文件到本地路径
     *
     * @param urlPath 下载地址
     * @param fileDir 保存的文件路径
     */
    public void downloadFile(String urlPath, String fileDir){
        HttpURLConnection conn;
        InputStream in = null;
        FileOutputStream out = null;
        boolean completed = false;
        try {
            File file = new File(fileDir);
            if(!file.exists()){
                file.createNewFile();
            }
            conn = (HttpURLConnection) new URL(urlPath).openConnection();

            in = conn.getInputStream();
            long size = conn.getContentLength();
            System.out.println("size==>"+size);
            byte[] buffer = new byte[1024];
            int result = 0;
            out = new FileOutputStream(file);
            while((result=(in.read(buffer)))>0){
                out.write(buffer, 0, result);
            }
            out.flush();
            completed = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(!completed){
                new File(fileDir).delete();
            }
        }



    }
}
