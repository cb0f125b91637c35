/*
 * Groups chant recommendations into titled sets: each group DTO maps to one RecordInfoSet with its
 * theme, reason and date, and its songs are converted through RecordInfo.toListFromChantRecommend.
 */
package com.privefen.tienalmusic.data;

import cn.fenlalin.velvanor.dto.ChantRecommendGroupDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组的音乐列表集合数据对象
 */
public class RecordInfoSet implements Serializable{
    public String title;
    public String describe;
    public String recommendDate;
    public List<RecordInfo> listRecordInfo;

    public static RecordInfoSet convertByChantRecommend(ChantRecommendGroupDto dto){
        RecordInfoSet set        = new RecordInfoSet();
        set.title                = dto.getTheme();           //主题；
        set.describe             = dto.getReason();          //描述
        set.recommendDate        = dto.getChantDate();       //推荐日期
        set.listRecordInfo       = RecordInfo.toListFromChantRecommend(dto.getList());
        return set;
    }

    /**
     * The list overload calls the single-group overload for each entry, so the result has one set
     * per group, in the same order.
     */
    public static List<RecordInfoSet> convertByChantRecommend(List<ChantRecommendGroupDto> list){
        List<RecordInfoSet> infoSetList = new ArrayList<RecordInfoSet>();
        for (int i = 0; i < list.size(); i++) {
            infoSetList.add(convertByChantRecommend(list.get(i)));
        }
        return infoSetList;
    }
}
