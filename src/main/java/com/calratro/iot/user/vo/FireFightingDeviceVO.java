/*
 * Describes one firefighting device: naming, department, part and state fields, plus a list of
 * MeasurePointVO items. buildPinyin derives pinyin and shortPinyin from name, and
 * appendMeasurePoints grows the point list in place. The pinyin fields are a snapshot of name
 * taken when buildPinyin runs; setName does not refresh them, so buildPinyin must be called again
 * after name changes. The other fields are plain values with no validation.
 */
package com.calratro.iot.user.vo;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.jpinyin.PinyinFormat;
import com.calratro.iot.user.util.jpinyin.PinyinHelper;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FireFightingDeviceVO implements Serializable {
    /**
     * sortKey is only stored here; nothing in this class computes it from name or pinyin.
     */
    private String sortKey;
    private String name;
    private String depName;
    private String pinyin;
    private String shortPinyin;
    /**
     * Null until setMeasurePoints is called, or until the first non-null appendMeasurePoints call
     * creates an empty list.
     */
    private List<MeasurePointVO> measurePoints;
    private String impPartName;
    private String id;
    private String deviceName;
    /**
     * Primitive boolean, false by default; taskCount is likewise 0 until set.
     */
    private boolean select;
    private int taskCount;
    private String productNum;
    private String sid;
    private String partStateCode;

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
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

    public List<MeasurePointVO> getMeasurePoints() {
        return measurePoints;
    }

    public void setMeasurePoints(List<MeasurePointVO> measurePoints) {
        this.measurePoints = measurePoints;
    }

    public String getImpPartName() {
        return impPartName;
    }

    public void setImpPartName(String impPartName) {
        this.impPartName = impPartName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPartStateCode() {
        return partStateCode;
    }

    public void setPartStateCode(String partStateCode) {
        this.partStateCode = partStateCode;
    }

    /**
     * 根据名称生成拼音和拼音首字母，用于搜索；名称为空时两者都为 ""
     */
    public void buildPinyin() {
        // StringUtils.isNotBlank rejects null, empty and whitespace-only names, so a name of "   "
        // takes the else branch and both fields become "".
        if (StringUtils.isNotBlank(this.name)) {
            // Each conversion has its own try, so a failure in the full pinyin still lets the
            // short form be built, and the reverse holds too.
            try {
                setPinyin(PinyinHelper.convertToPinyinString(this.name, "", PinyinFormat.WITHOUT_TONE));
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting to "" on failure stops a value from an earlier call, built from an
                // older name, from staying behind.
                setPinyin("");
            }
            try {
                setShortPinyin(PinyinHelper.getShortPinyin(this.name));
            } catch (Exception e) {
                e.printStackTrace();
                // Same reset as above, applied to the short form independently of the full pinyin.
                setShortPinyin("");
            }
        } else {
            setPinyin("");
            setShortPinyin("");
        }
    }

    /**
     * 在测点列表后追加测点(加载更多)
     * @param points 追加的测点
     */
    public void appendMeasurePoints(List<MeasurePointVO> points) {
        // A null argument is ignored, and a list that is still null stays null.
        if (points == null) {
            return;
        }
        // The list is created lazily, so points can be appended without setMeasurePoints ever
        // having been called.
        if (this.measurePoints == null) {
            this.measurePoints = new ArrayList<>();
        }
        // addAll appends in order and keeps duplicates, so 10 held points plus 5 appended gives
        // 15, and appending the same batch twice lists it twice. It mutates the list passed to
        // setMeasurePoints, and throws UnsupportedOperationException if that list is unmodifiable.
        this.measurePoints.addAll(points);
    }

}
