/*
 * Parses a "styles_config" XML resource from a given package into a map from style name to
 * StyleSkinInfo, plus a light or dark theme flag, all held in one lazily created shared instance.
 * Callers run parserStyleSkin first, and getStyleSkinInfo and getThemeType then read what it
 * stored. Before a successful parse, lookups return null and the theme stays DefaultTheme. The map
 * and theme are replaced together only after the whole document has been read without an
 * exception, so a failed parse leaves the previous state in place.
 */
package com.velvanor.skin.loader;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.skin.entity.StyleSkinInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class StyleSkinLoader {

	private static StyleSkinLoader mThis;
	
	private Map<String, StyleSkinInfo> mSkinInfoMap;
	
	private int mSkinStyleTheme = DefaultTheme;
	
	public static final String THEME = "";
	
	public static final int DefaultTheme = 0;
	public static final int DarkTheme = 1;
	
	public static final String BACKGROUND = "android:background";
    public static final String SRC = "android:src";
    public static final String TEXT_COLOR = "android:textColor";
    protected static final String RES_TYPE_NAME_COLOR = "color";
    protected static final String RES_TYPE_NAME_DRAWABLE = "drawable";
	
	private StyleSkinLoader(){}
	
	/**
	 * Creates the instance on first use; the second null check inside the lock stops a thread that
	 * waited on the lock from building a second instance.
	 */
	public static StyleSkinLoader getInstance(){
        if (mThis == null){
            synchronized (StyleSkinLoader.class){
                if (mThis == null){
                	mThis = new StyleSkinLoader();
                }
            }
        }
        return mThis;
    }
	
	public boolean parserStyleSkin(Resources res,String pkgName){
		
		VelvanorLog.e(null, res+"===parserStyleSkin111==="+pkgName);
		
		if(res == null || pkgName == null){
			return false;
		}
		int id = 0;
		try {
	        // getIdentifier returns 0 when the package has no "styles_config" xml resource, so a
	        // 0 id returns false.
	        id = res.getIdentifier("styles_config", "xml", pkgName);
	        if (id == 0) {
	            return false;
	        }
	        XmlResourceParser xml = res.getXml(id);
	        
	        VelvanorLog.e(null, xml+"===parserStyleSkin222==="+id);
	        
	        if (xml == null) {
	            return false;
	        }
	        
	        Map<String,StyleSkinInfo> infoMap = new HashMap<String, StyleSkinInfo>();

	        int event = xml.getEventType();

	        String themeName = null;
	        
	        StyleSkinInfo curInfo = null;
	        
	        VelvanorLog.e(null, xml+"===parserStyleSkin333==="+id);
	        
	        while (event != XmlResourceParser.END_DOCUMENT) {

				// Text and other events without a tag name are skipped here, so the switch only
				// sees named tags.
				String tagName = xml.getName();

				if (TextUtils.isEmpty(tagName)) {
					event = xml.next();
					continue;
				}

				switch (event) {
				case XmlResourceParser.START_DOCUMENT:

					break;
				case XmlResourceParser.START_TAG:
					
					VelvanorLog.e(null, tagName+"===parserStyleSkin444==="+id);
					
					if("style_theme".equals(tagName)){
						// Reads the first attribute by position, whatever its name.
						themeName = xml.getAttributeValue(0);
					}else{
						if("style".equals(tagName)){
							// Each "style" tag starts a new entry that later "item" tags fill in;
							// a style with an empty name still becomes current but is never
							// stored, and a repeated name replaces the earlier entry.
							curInfo = new StyleSkinInfo();
							String name = xml.getAttributeValue(0);
							if(!TextUtils.isEmpty(name)){
								infoMap.put(name, curInfo);
							}
						}else{
							if(curInfo != null && "item".equals(tagName)){
								String nameVal = xml.getAttributeValue(0);
								if(BACKGROUND.equals(nameVal)){//背景
									// nextText consumes the element's text and moves to its end
									// tag, so the next() at the bottom of the loop moves past that
									// element.
									String val = xml.nextText();
									
									if(!TextUtils.isEmpty(val)){
										if(val.startsWith("@" + RES_TYPE_NAME_COLOR + "/")){
											// 7 is the length of "@color/", so "@color/title_bg"
											// is stored as "title_bg"; 10 below is the length of
											// "@drawable/". Values with neither prefix leave both
											// fields unset.
											curInfo.backgroundColor = val.substring(7);
										}else if(val.startsWith("@" + RES_TYPE_NAME_DRAWABLE + "/")){
											curInfo.backgroundDrawable = val.substring(10);
										}
									}
								}else if(TEXT_COLOR.equals(nameVal)){//字体颜色
									curInfo.textColor = xml.nextText();
									if(!TextUtils.isEmpty(curInfo.textColor)){
										// Drops the first 7 characters without checking the
										// prefix, so "@color/text_main" becomes "text_main".
										curInfo.textColor = curInfo.textColor.substring(7);
									}
								}else if(SRC.equals(nameVal)){//src
									curInfo.src = xml.nextText();
									if(!TextUtils.isEmpty(curInfo.src)){
										curInfo.src = curInfo.src.substring(10);
									}
								}
							}
						}
					}

					break;
				}
				event = xml.next();
			}
	        mSkinInfoMap = infoMap;
	        
	        // Only the exact, case-sensitive "Dark" selects DarkTheme; a missing or other theme
	        // name resets to DefaultTheme on every successful parse.
	        if("Dark".equals(themeName)){
	        	mSkinStyleTheme = DarkTheme;
	        }else{
	        	mSkinStyleTheme = DefaultTheme;
	        }
	        
	        VelvanorLog.e(null, mSkinInfoMap+"===parserStyleSkin555==="+mSkinStyleTheme);
	        
			return true;
		}catch(XmlPullParserException e){
			e.printStackTrace();
			return false;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns null when no parse has succeeded yet, when the key is empty, or when no style has
	 * that name.
	 */
	public StyleSkinInfo getStyleSkinInfo(String key){
		if(mSkinInfoMap == null || TextUtils.isEmpty(key)){
			return null;
		}
		return mSkinInfoMap.get(key);
	}
	
	public int getThemeType(){
		return mSkinStyleTheme;
	}
}
