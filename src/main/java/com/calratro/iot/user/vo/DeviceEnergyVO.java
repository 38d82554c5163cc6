/*
 * Describes one energy-use dimension and supports sorting and pinyin search by its name.
 * buildSortKey has to run before sorting, because compareTo uses sortKey and falls back to
 * comparing raw names when either key is blank. buildPinyin fills the full and short pinyin fields
 * and uses empty strings when the name is blank or a conversion fails.
 */
package com.calratro.iot.user.vo;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.jpinyin.PinyinFormat;
import com.calratro.iot.user.util.jpinyin.PinyinHelper;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 用能分项，用能维度
 */
public class DeviceEnergyVO extends BaseEntity implements Comparable<DeviceEnergyVO>{

    // 维度名称
    private String name;
    //维度状态
    private String state;
    //维度值
    private String value;
    //维度单位
    private String unit;

    //测点列表
    private List<MeasurePointVO> measurePoints;

    private String sortKey;

    private String pinyin;

    private String shortPinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * A blank value reads as "0", so display or number parsing always gets a digit string.
     */
    public String getValue() {
        return StringUtils.isBlank(value) ? "0" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<MeasurePointVO> getMeasurePoints() {
        return measurePoints;
    }

    public void setMeasurePoints(List<MeasurePointVO> measurePoints) {
        this.measurePoints = measurePoints;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void buildSortKey() {
        sortKey = getPinYin(name);
    }

    /**
     * Strips spaces, keeps "@" as it is, and otherwise returns the short pinyin. Only if that
     * throws does it fall back to the first character: a digit as is, a Latin letter lowercased,
     * anything else as full pinyin joined by commas. Any other failure returns the stripped name,
     * and a null name comes back null.
     */
    private String getPinYin(String name) {
        try {
            name = name.replaceAll(" ", "");
            if("@".equals(name))
                return name;

            try{
                return PinyinHelper.getShortPinyin(name);
            }catch (Exception e){
                e.printStackTrace();
            }

            char[] chars = name.toCharArray();
            if("0123456789".contains(String.valueOf(chars[0]))) {
                return String.valueOf(chars[0]);
            } else if(Pattern.compile("(?i)[a-z]").matcher(""+chars[0]).find()) {
                return String.valueOf(chars[0]).toLowerCase(Locale.CHINA);
            } else {
                return PinyinHelper.convertToPinyinString(name, ",", PinyinFormat.WITHOUT_TONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public void buildPinyin() {

        // A blank name yields empty strings rather than null, so search code can compare against
        // these fields directly.
        if (StringUtils.isNotBlank(name)) {

            try{
                // Full pinyin has no separator, and each conversion has its own try, so a failure
                // in one leaves the other filled.
                setPinyin(PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE));
            }catch (Exception e){
                e.printStackTrace();
                setPinyin("");
            }

            try{
                setShortPinyin(PinyinHelper.getShortPinyin(name));
            }catch (Exception e){
                e.printStackTrace();
                setShortPinyin("");
            }

        } else {
            setPinyin("");
            setShortPinyin("");
        }

    }

    /**
     * Keys are uppercased and trimmed before comparing, so "abc" and "ABC" compare equal. When a
     * key is blank but both names are set, plain String order of the names decides. Otherwise the
     * result is 0.
     */
    @Override
    public int compareTo(DeviceEnergyVO another) {
        if(StringUtils.isNotBlank(this.sortKey) && StringUtils.isNotBlank(another.getSortKey())) {

            String sortKey = this.sortKey.toUpperCase(Locale.CHINA).trim();
            String anoSortKey = another.getSortKey().toUpperCase(Locale.CHINA).trim();
            if(anoSortKey.charAt(0) > anoSortKey.charAt(0)) {
                return 1;
            } else if(sortKey.charAt(0) < anoSortKey.charAt(0)) {
                return -1;
            } else {
                return sortKey.compareTo(anoSortKey);
            }

        } else if(StringUtils.isNotBlank(this.name) && StringUtils.isNotBlank(another.getName())) {
            return this.name.compareTo(another.getName());
        } else {
            return 0;
        }
    }
}
