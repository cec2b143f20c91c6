/*
 * Serves the province and city lists from the fixed AREAS table, built lazily on first request
 * inside one shared singleton. Each entry is split once at ':' into a province name and then at
 * ',' into its cities. release drops both lists, and the next getter builds them again.
 */
package com.bravario.yunclassroom.view.wheelselector;

import com.bravario.yunclassroom.entity.AreaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provinces and their cities for the area picker. A province's id is its 1-based place in the
 * list; a city's id is the province id times 100 plus its 1-based place in that province.
 */
public class PickerManager {
    /**
     * Each entry needs exactly one ':' with the province name before it. Entry order fixes every
     * id, so inserting an entry renumbers the ones after it.
     */
    private static final String[] AREAS = {
            "北京:东城,西城,朝阳,海淀,丰台",
            "天津:和平,河西,南开,滨海",
            "河北:石家庄,唐山,保定,邯郸",
            "山西:太原,大同,运城",
            "内蒙古:呼和浩特,包头,赤峰",
            "辽宁:沈阳,大连,鞍山",
            "吉林:长春,吉林,延边",
            "黑龙江:哈尔滨,齐齐哈尔,大庆",
            "上海:黄浦,徐汇,浦东",
            "江苏:南京,苏州,无锡,徐州",
            "浙江:杭州,宁波,温州",
            "安徽:合肥,芜湖,安庆",
            "福建:福州,厦门,泉州",
            "江西:南昌,赣州,九江",
            "山东:济南,青岛,烟台",
            "河南:郑州,洛阳,开封",
            "湖北:武汉,宜昌,襄阳",
            "湖南:长沙,株洲,岳阳",
            "广东:广州,深圳,珠海,佛山",
            "广西:南宁,桂林,柳州",
            "海南:海口,三亚",
            "重庆:渝中,江北,万州",
            "四川:成都,绵阳,宜宾",
            "贵州:贵阳,遵义",
            "云南:昆明,大理,丽江",
            "西藏:拉萨,日喀则",
            "陕西:西安,宝鸡,咸阳",
            "甘肃:兰州,天水",
            "青海:西宁,海东",
            "宁夏:银川,石嘴山",
            "新疆:乌鲁木齐,克拉玛依",
            "台湾:台北,高雄",
            "香港:香港岛,九龙",
            "澳门:澳门半岛,氹仔"
    };

    private static PickerManager instance;
    private List<AreaInfo> provinces;
    private List<List<AreaInfo>> cities;

    public static synchronized PickerManager getInstance() {
        if (instance == null) {
            instance = new PickerManager();
        }
        return instance;
    }

    public void init() {
        provinces = new ArrayList<AreaInfo>();
        cities = new ArrayList<List<AreaInfo>>();
        for (int i = 0; i < AREAS.length; i++) {
            String[] parts = AREAS[i].split(":");
            // The third entry gets province id 3, and its four cities get ids 301 to 304.
            int provinceId = i + 1;
            provinces.add(new AreaInfo(provinceId, parts[0]));
            List<AreaInfo> list = new ArrayList<AreaInfo>();
            String[] names = parts[1].split(",");
            for (int j = 0; j < names.length; j++) {
                // The ×100 scheme keeps city ids unique only while no province has more than 99
                // cities.
                list.add(new AreaInfo(provinceId * 100 + j + 1, names[j]));
            }
            cities.add(list);
        }
    }

    public void release() {
        provinces = null;
        cities = null;
    }

    public List<AreaInfo> getProvinces() {
        if (provinces == null) {
            init();
        }
        return provinces;
    }

    /**
     * Ids outside 1 to the number of provinces give an empty immutable list rather than an
     * exception.
     */
    public List<AreaInfo> getCities(int provinceId) {
        if (cities == null) {
            init();
        }
        if (provinceId < 1 || provinceId > cities.size()) {
            return Collections.emptyList();
        }
        return cities.get(provinceId - 1);
    }
}
