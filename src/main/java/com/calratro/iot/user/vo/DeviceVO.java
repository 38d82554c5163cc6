/*
 * Carries one device record for display and list ordering, extends BaseEntity, and compares
 * devices by a pinyin-based sort key. Several getters substitute values so callers avoid null:
 * some text getters return an empty string, getName falls back to deviceName, and getUseStateName
 * derives a label from useStateCode. Pinyin data does not update itself. buildSortKey and
 * buildPinyin read the current name and must be called again after the name changes; otherwise
 * sortKey, pinyin and shortPinyin hold stale or null values, and compareTo falls back to comparing
 * names.
 */
package com.calratro.iot.user.vo;

import android.text.TextUtils;

import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.jpinyin.PinyinFormat;
import com.calratro.iot.user.util.jpinyin.PinyinHelper;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Comparable lets device lists be sorted directly, but the order depends on sortKey having been
 * built first.
 */
public class DeviceVO extends BaseEntity implements Comparable<DeviceVO> {

    private String num;
    private String currentVariation;
    private String voltageVariation;
    private String voltageLevel;
    /**
     * Boxed numeric fields like this one stay null when the source has no value, so callers must
     * check before unboxing.
     */
    private Integer powerBoxType;
    private Integer ratedCurrent;
    private Integer lineNum;
    private String filePath;
    private String leading;
    /**
     * deliveryTime and useTime are Long values, while serviceTime, stateChangeTime and buyTime are
     * Date objects.
     */
    private Long deliveryTime;
    private Integer maintenanceCycle;
    private Integer replacementCycle;
    private Long useTime;
    private String remarks;    //备注信息
    private String phone;      //负责人联系方式
    private Integer ratedCapacity;   //额定容量
    private String impPositionName;
    private String deviceName;
    private String name;      //设备名称
    private String sid;
    private String deviceSid; //厂商设备编号
    private Long depId;
    private String deviceTypeSid; //设备类型标识
    private String deviceTypeName;//设备类型名称
    private String model;    //设备型号
    private String installPlace; //安装地点
    private String position;//设备具体位置
    private Integer floor; //楼层
    //当前负责人
    private Long parentId;
    private Date serviceTime;
    /**
     * Only the codes "1" to "5" get a built-in label in getUseStateName; the code is a String, so
     * matching uses equals on the digit text.
     */
    private String useStateCode; //当前使用状态 1库存 2运行中 3生产中 4已停用 5废弃
    private Date stateChangeTime; //设备状态改变时间
    private Integer serviceStateCode; //服务状态
    private Integer indexUseState; //使用状态
    private String depName;
    private Long belongsId;  //设备所属机构
    private String belongsName;
    private Long orgId;         //系统所属机构
    private String orgName;
    private String useStateName;
    private String parentName;  //负责人姓名
    private String purchaseWayType;   //购买类型
    private String buyWayName;   //购买来源
    private String manufacturer;  //制造商
    private String supplier;      //供应商
    private Integer price;    //购买价格
    private Date buyTime;     //购买时间
    private String riskPointTypeName;//区域类型
    // 按首字母建立右侧定位
    private String sortKey;
    //名称拼音
    private String pinyin;
    //名称拼音简写
    private String shortPinyin;

    /**
     * Returns "" instead of null when the value is null or zero length, so display code can use it
     * directly.
     */
    public String getCurrentVariation() {
        return TextUtils.isEmpty(currentVariation) ? "" : currentVariation;
    }

    public void setCurrentVariation(String currentVariation) {
        this.currentVariation = currentVariation;
    }

    public String getVoltageVariation() {
        return voltageVariation;
    }

    public void setVoltageVariation(String voltageVariation) {
        this.voltageVariation = voltageVariation;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getVoltageLevel() {
        return TextUtils.isEmpty(voltageLevel) ? "" : voltageLevel;
    }

    public void setVoltageLevel(String voltageLevel) {
        this.voltageLevel = voltageLevel;
    }

    public Integer getPowerBoxType() {
        return powerBoxType;
    }

    public void setPowerBoxType(Integer powerBoxType) {
        this.powerBoxType = powerBoxType;
    }

    public Integer getRatedCurrent() {
        return ratedCurrent;
    }

    public void setRatedCurrent(Integer ratedCurrent) {
        this.ratedCurrent = ratedCurrent;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLeading() {
        return leading;
    }

    public void setLeading(String leading) {
        this.leading = leading;
    }

    public Long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getMaintenanceCycle() {
        return maintenanceCycle;
    }

    public void setMaintenanceCycle(Integer maintenanceCycle) {
        this.maintenanceCycle = maintenanceCycle;
    }

    public Integer getReplacementCycle() {
        return replacementCycle;
    }

    public void setReplacementCycle(Integer replacementCycle) {
        this.replacementCycle = replacementCycle;
    }

    public Long getUseTime() {
        return useTime;
    }

    public void setUseTime(Long useTime) {
        this.useTime = useTime;
    }

    /**
     * The trailing note describes only the values 1 and 0; as a primitive int it defaults to 0
     * when never set.
     */
    private int dataType;    //1拥有 0关注

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getRatedCapacity() {
        return ratedCapacity;
    }

    public void setRatedCapacity(Integer ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

    public String getImpPositionName() {
        return TextUtils.isEmpty(impPositionName) ? "" : impPositionName;
    }

    public void setImpPositionName(String impPositionName) {
        this.impPositionName = impPositionName;
    }

    /**
     * Falls back to deviceName when name is null or empty; for example name null and deviceName
     * "Pump" gives "Pump". If both are unset the result is null.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? deviceName : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Also seeds name when name is null, empty or whitespace only. A later setName overrides the
     * seeded value, but an earlier non-blank name is kept: setName("A") then setDeviceName("B")
     * leaves name as "A".
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        // isBlank treats whitespace as empty, while getName uses TextUtils.isEmpty, which does
        // not. A name of " " is replaced here, but getName would return it unchanged.
        if (StringUtils.isBlank(this.name)) {
            this.name = this.deviceName;
        }
    }

    public String getSid() {
        return notNull(sid);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public void setDeviceSid(String deviceSid) {
        this.deviceSid = deviceSid;
    }

    public Long getDepId() {
        return depId;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getInstallPlace() {
        return installPlace;
    }

    public void setInstallPlace(String installPlace) {
        this.installPlace = installPlace;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Date getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(Date serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getUseStateCode() {
        return useStateCode;
    }

    public void setUseStateCode(String useStateCode) {
        this.useStateCode = useStateCode;
    }

    public Date getStateChangeTime() {
        return stateChangeTime;
    }

    public void setStateChangeTime(Date stateChangeTime) {
        this.stateChangeTime = stateChangeTime;
    }

    public Integer getServiceStateCode() {
        return serviceStateCode;
    }

    public void setServiceStateCode(Integer serviceStateCode) {
        this.serviceStateCode = serviceStateCode;
    }

    public Integer getIndexUseState() {
        return indexUseState;
    }

    public void setIndexUseState(Integer indexUseState) {
        this.indexUseState = indexUseState;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Long getBelongsId() {
        return belongsId;
    }

    public void setBelongsId(Long belongsId) {
        this.belongsId = belongsId;
    }

    public String getBelongsName() {
        return TextUtils.isEmpty(belongsName) ? "" : belongsName;
    }

    public void setBelongsName(String belongsName) {
        this.belongsName = belongsName;
    }

    public String getUseStateName() {
        // A stored label takes priority over the code; only when it is null or empty is the code
        // mapped. For example useStateName null with code "2" returns the code-2 label, while code
        // "7" matches nothing and returns the stored null or empty value.
        if (TextUtils.isEmpty(useStateName)) {
            // A null code with no stored label yields "" rather than null.
            if (this.useStateCode == null) {
                return "";
            }
            if ("1".equals(this.useStateCode)) {
                return "库存中";
            } else if ("2".equals(this.useStateCode)) {
                return "运行中";
            } else if ("3".equals(this.useStateCode)) {
                return "生产中";
            } else if ("4".equals(this.useStateCode)) {
                return "已停用";
            } else if ("5".equals(this.useStateCode)) {
                return "已废弃";
            }
        }
        return useStateName;
    }

    public void setUseStateName(String useStateName) {
        this.useStateName = useStateName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPurchaseWayType() {
        return purchaseWayType;
    }

    public void setPurchaseWayType(String purchaseWayType) {
        this.purchaseWayType = purchaseWayType;
    }

    public String getBuyWayName() {
        return buyWayName;
    }

    public void setBuyWayName(String buyWayName) {
        this.buyWayName = buyWayName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Date getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }

    public String getRiskPointTypeName() {
        return riskPointTypeName;
    }

    public void setRiskPointTypeName(String riskPointTypeName) {
        this.riskPointTypeName = riskPointTypeName;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * Reads the name field directly, not getName; for a null name the helper returns null, so
     * sortKey stays null.
     */
    public void buildSortKey() {
        this.sortKey = getPinYin(this.name);
    }

    private String getPinYin(String name) {
        try {
            // Removes only plain spaces, not tabs or other whitespace; "A 1" becomes "A1" before
            // any conversion.
            name = name.replaceAll(" ", "");
            // "@" passes through unchanged and becomes its own sort key.
            if ("@".equals(name)) {
                return name;
            }
            String pinyin;
            try {
                pinyin = PinyinHelper.getShortPinyin(name);
            } catch (Exception e) {
                e.printStackTrace();
                // This fallback runs when the short-form conversion throws, and the first
                // character decides the result. A digit is kept as it is, so "3F" gives "3".
                char[] chars = name.toCharArray();
                if ("0123456789".contains(String.valueOf(chars[0]))) {
                    pinyin = String.valueOf(chars[0]);
                } else if (Pattern.compile("(?i)[a-z]").matcher("" + chars[0]).find()) {
                    pinyin = String.valueOf(chars[0]).toLowerCase(Locale.CHINA);
                } else {
                    // Any other first character gets the full toneless form, with syllables joined
                    // by commas.
                    pinyin = PinyinHelper.convertToPinyinString(name, ",", PinyinFormat.WITHOUT_TONE);
                }
            }

            return pinyin;
        } catch (Exception e) {
            e.printStackTrace();
            return name;
        }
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

    /**
     * A blank name (null, empty or whitespace) sets both fields to "" rather than null. The two
     * conversions are tried separately, so a failure in one sets only that field to "" and keeps
     * the other result. pinyin joins syllables with no separator, unlike the comma-joined fallback
     * in getPinYin.
     */
    public void buildPinyin() {
        if (StringUtils.isNotBlank(this.name)) {
            try {
                setPinyin(PinyinHelper.convertToPinyinString(this.name, "", PinyinFormat.WITHOUT_TONE));
            } catch (Exception e) {
                e.printStackTrace();
                setPinyin("");
            }
            try {
                setShortPinyin(PinyinHelper.getShortPinyin(this.name));
            } catch (Exception e) {
                e.printStackTrace();
                setShortPinyin("");
            }
        } else {
            setPinyin("");
            setShortPinyin("");
        }
    }

    @Override
    public int compareTo(DeviceVO o) {
        if (StringUtils.isNotBlank(this.sortKey) && StringUtils
                .isNotBlank(o.getSortKey())) {
            // Keys are upper-cased and trimmed, so case and surrounding spaces do not affect the
            // order; "ab" and " AB" compare as equal.
            String thisKey = this.sortKey.toUpperCase(Locale.CHINA).trim();
            String otherKey = o.getSortKey().toUpperCase(Locale.CHINA).trim();

            if (otherKey.charAt(0) > otherKey.charAt(0)) {
                return 1;
            } else if (thisKey.charAt(0) < otherKey.charAt(0)) {
                return -1;
            } else {
                // When the first characters are equal, the full normalised keys decide.
                return thisKey.compareTo(otherKey);
            }
        } else if (StringUtils.isNotBlank(this.name)
                && StringUtils.isNotBlank(o.getName())) {
            // Uses this.name directly but o.getName(), which may fall back to the other device's
            // deviceName. String.compareTo orders by UTF-16 code units, not by pinyin.
            return this.name.compareTo(o.getName());
        } else if (StringUtils.isNotBlank(this.position)
                && StringUtils.isNotBlank(o.getPosition())) {
            // Position is compared only when names are not usable on both sides.
            return this.position.compareTo(o.getPosition());
        } else {
            return 0;
        }
    }
}
