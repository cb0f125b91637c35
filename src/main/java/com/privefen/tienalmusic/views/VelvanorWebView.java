/*
 * Shows an HTML fragment wrapped in theme CSS and a script read from assets, then swaps its images
 * for local copies as they download. Work reaches the UI through a WeakHandler: loadWebData posts
 * message 0, which builds and loads the page, and each download finished through loadImg posts
 * message 3. Message 3 copies the file under a .jpg name and calls the page's resetImage for every
 * entry with that URL. The copies made are deleted when the view leaves the window, and later
 * download results are ignored.
 */
package com.privefen.tienalmusic.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.image.ImageDownUtil;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.loader.SkinManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class VelvanorWebView extends WebView implements WeakHandler.WeakHandlerHolder{
	
	/**
	 * Pending (url, id) pairs matched against finished downloads; loadWebData empties the list
	 * before each new page.
	 */
	private final ArrayList<WebImageData> mList = new ArrayList<VelvanorWebView.WebImageData>();
	private WeakHandler mWeakHandler = null;
	/**
	 * Only copies created by this view are recorded, and these are the files deleteImageCache
	 * removes.
	 */
	private final ArrayList<File> mImageJpgFiles = new ArrayList<File>();
	/**
	 * Set in onDetachedFromWindow; download callbacks check it before posting.
	 */
	private boolean mIsDetached = false;

	public VelvanorWebView(Context context) {
		this(context, null);
	}

	public VelvanorWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VelvanorWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void init() {
		// A transparent view background lets the page's transparent CSS background show what lies
		// behind.
		setBackgroundColor(0);
		mIsDetached = false;
		mWeakHandler = new WeakHandler(this);
		// Installs the client below, so followed links load inside this view.
		setWebViewClient(mWebViewClient);
		
	    getSettings().setDefaultTextEncodingName("utf-8") ;  
	    getSettings().setJavaScriptEnabled(true);  
	    getSettings().setBuiltInZoomControls(false);
	    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    // Exposes the interface object to page scripts under the name myObj.
	    addJavascriptInterface(new VelvanorJavaScriptInterface(getContext()), "myObj");
	}
	
	public void loadWebData(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = data;
				// Message 0 carries the raw body, which handleMessage turns into a full page.
				mWeakHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 显示第一次页面
			// Messages with an unexpected payload type are dropped silently.
			if (msg.obj instanceof String) {
				loadVelvanorData((String) msg.obj);
			}
			break;
		case 2: // 页面底部回调
			if (mOnPageLoadingListener != null) {
				mOnPageLoadingListener.onPageFinished();
			}
			break;
		case 3: // 替换图片
			if (msg.obj instanceof File) {
				Bundle b = msg.getData();
				// The source URL travels in the bundle because obj already holds the file.
				imageLoadCompleted((File) msg.obj, b.getString("url"));
			}
			break;
		}
	}
	
	private void loadVelvanorData(String data) {
		loadDataWithBaseURL(null, createHtmlData(data, 0), "text/html", "utf-8",  null);
	}
	
	/**
	 * Style 0 picks text colours from the skin's dark or light theme at build time; any other
	 * style uses larger text and the bundled font.
	 */
	private String createHtmlData(String body, int style) {
		StringBuffer htmlData = new StringBuffer("<html><head>");
		htmlData.append("<style>");
		if (style == 0) {
			if (SkinManager.getInstance().isDarkTheme()) {
				htmlData.append("* {font-size:14px !important;line-height:18px !important;background-color:rgba(0,0,0,0)!important; color:rgba(255,255,255,0.93)!important;} p {color:rgba(255,255,255,0.93)!important;}");
			} else {
				htmlData.append("* {font-size:14px !important;line-height:18px !important;background-color:rgba(0,0,0,0)!important; color:rgba(48,48,48,1)!important;} p {color:rgba(48,48,48,1)!important;}");
			}
		} else {
			htmlData.append("* {font-size:20px !important;line-height:24px !important;background-color:rgba(0,0,0,0)!important; color:rgba(48,48,48,1)!important;} p {color:rgba(48,48,48,0.8)!important;}");
			htmlData.append("@font-face {font-family: 'himalaya';src:url('file:///android_asset/fonts/himalaya.ttf')format('truetype');}*{font-family: 'himalaya'!important;}");
		}
		// Every image gets a grey placeholder background from assets until its real file is
		// swapped in.
		htmlData.append("* img{background:#b5b5b5 url(file:///android_asset/web_default.png) no-repeat center !important;}");
		htmlData.append("</style>").append("</head><body>");
		if (null != body) {
			htmlData.append(body);
		}
				// The script goes after the body so it is parsed once the elements exist; if the
				// asset cannot be read, StringBuffer appends the text "null" instead.
				htmlData.append("<script>").append(getCommonJs()).append("</script>")
				.append("</body></html>");
		return htmlData.toString();
	}

	/**
	 * Builds the page at once on the calling thread, without clearing the pending image entries.
	 */
	public void loadDataWithoutImage(String data) {
		loadVelvanorData(data);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here stops the system from opening it in
			// another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

	};
	
	private String getCommonJs() {
        /***
         * 读取test.js文件
         */
        try {
            // Reads the script asset line by line, joining the lines with CRLF; any read failure
            // makes the method return null.
            InputStream inputStream = getContext().getAssets().open("test.js");
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = br.readLine()) != null) {
                buffer.append(line).append("\r\n");
            }
            return buffer.toString();

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Entries are appended, never replaced, and each one starts its own download whose callback
	 * posts message 3.
	 */
	public void loadImg(ArrayList<WebImageData> list) {
		for (WebImageData wd : list) {
			mList.add(wd);
			ImageDownUtil.getImageFile(wd.url, new ImageDownUtil.ImageDownloadListener() {
				
				@Override
				public void onResult(File file, String url) {
					if (!mIsDetached) {
						if (null == file) {
							// A null file is still sent, but handleMessage's instanceof check
							// drops it.
							VelvanorLog.e(null, "onResult file == null url:" + url);
						}
						Message msg = Message.obtain();
		        		msg.what = 3;
		        		msg.obj = file;
		        		Bundle b = new Bundle();
		        		b.putString("url", url);		
		        		msg.setData(b);
		        		mWeakHandler.sendMessage(msg);
					} else {
						VelvanorLog.d(null, "onResult mIsDetached url:" + url);
					}
				}
			}, getContext());
		}
	}

	private void imageLoadCompleted(File imageFile, String path) {
		// 先把无后缀名的图片文件拷贝一份为有后缀的图片文件
		File newFile = new File(imageFile.getAbsoluteFile() + ".jpg");
		// An existing copy is reused and not recorded again, so only copies made here are later
		// deleted.
		if (!newFile.exists()) {
			FileUtils.copyFile(imageFile,newFile);
			mImageJpgFiles.add(newFile);
		}
		String filePath = "file://" + newFile.getAbsolutePath();
		
		VelvanorLog.d(null, "imageLoadCompleted path=" + path);
		
		Iterator<WebImageData> it = mList.iterator();
		while(it.hasNext()) {
			WebImageData imageData = it.next();
			// Every entry sharing the URL is updated, so one download fills every image that uses
			// it.
			if (imageData.url.equals(path)) {
				// Calls the page's resetImage function with the element id and the local file URL.
				loadUrl("javascript:resetImage('" + imageData.id + "','" + filePath
						+ "');");
			}
		}
	}
	
	public void setOnPageLoadingListener(OnPageLoadingListener l) {
		mOnPageLoadingListener = l;
	}
	
	private OnPageLoadingListener mOnPageLoadingListener = null;
	
	public static interface OnPageLoadingListener {
		
		public void onPageLoading(int percentage);
		
		public void onPageFinished();
		
	}

	/**
	 * Non-static inner class, so callers create it through an instance, as in webView.new
	 * WebImageData(url, id).
	 */
	public class WebImageData {
		public String url;
		public String id;

		public WebImageData(String url, String id) {
			this.url = url;
			this.id = id;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The copies are deleted first, and then the flag makes later download callbacks skip
		// posting.
		deleteImageCache();
		mIsDetached = true;
	}
	
	public void deleteImageCache() {
		// 清除之前缓存的图片文件
		for(File file : mImageJpgFiles) {
			file.delete();
		}
	}
	
}
