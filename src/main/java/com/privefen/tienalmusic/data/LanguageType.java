/*
 * Builds the language filter choices as KeyValueData entries. Each entry's key is a numeric code
 * as text, and its value is a localized label from the Context. The list starts with an "all"
 * entry keyed "-1", then codes 0, 1, 3, 4 and 5, and ends with code 2. The public constants match
 * codes 1, 3, 4 and 5.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;

import com.privefen.tienalmusic.R;

import java.util.ArrayList;

public class LanguageType {
    public static final int ZANG = 1;
    public static final int ANDUO = 3;
    public static final int KANGBA = 4;
    public static final int LASHA = 5;
    /**
     * Needed by getLanguageList to look up labels, so the Context passed in must be non-null.
     */
    private Context mContext = null;
    /**
     * Public and created empty; it is only filled when getLanguageList runs.
     */
    public ArrayList<KeyValueData> languageList;

    public LanguageType(Context context) {
        mContext = context;
        languageList = new ArrayList<KeyValueData>();
    }

    /**
     * Appends the seven entries to the field and returns that same list, so a second call on one
     * instance yields fourteen entries. The raw return type holds KeyValueData items.
     */
    public ArrayList getLanguageList() {

        // put into hanyu type, used to all song search
        KeyValueData langTypeNone = new KeyValueData();
        langTypeNone.value = mContext.getString(R.string.all);
        // "-1" is outside the language codes and stands for no language filter.
        langTypeNone.key = "-1";
        languageList.add(langTypeNone);

        // put into hanyu type
        KeyValueData langTypeHan = new KeyValueData();
        langTypeHan.value = mContext.getString(R.string.language_type_han);
        langTypeHan.key = "0";
        languageList.add(langTypeHan);

        // put into zangyu type
        KeyValueData langTypeZang = new KeyValueData();
        langTypeZang.value = mContext.getString(R.string.language_type_zang);
        langTypeZang.key = "1";
        languageList.add(langTypeZang);


        // put into anduo type
        KeyValueData langTypeAnduo = new KeyValueData();
        langTypeAnduo.value = mContext.getString(R.string.language_type_anduo);
        langTypeAnduo.key = "3";
        languageList.add(langTypeAnduo);

        KeyValueData langTypeKangBa = new KeyValueData();
        langTypeKangBa.value = mContext.getString(R.string.language_type_kangba);
        langTypeKangBa.key = "4";
        languageList.add(langTypeKangBa);

        KeyValueData langTypeLasa = new KeyValueData();
        langTypeLasa.value = mContext.getString(R.string.language_type_lasa);
        langTypeLasa.key = "5";
        languageList.add(langTypeLasa);

        // put into else type
        KeyValueData langTypeElse = new KeyValueData();
        langTypeElse.value = mContext.getString(R.string.language_type_else);
        // Code 2 is added last, after 5, so display order is not numeric order.
        langTypeElse.key = "2";
        languageList.add(langTypeElse);

        return languageList;
    }
}
