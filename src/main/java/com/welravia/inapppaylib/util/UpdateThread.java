package com.welravia.inapppaylib.util;

/**
 *更新线程 <Code>UpdateThread</Code>
 *
 */
public class UpdateThread extends Thread {

    private String Url,Path;

    public UpdateThread(String url,String path) {
        super();
        Url = url;
        Path = path;
    }

    @Override
    public void run() {
        Downloader.getInstance().downloadFile(Url,Path);
    }


}
